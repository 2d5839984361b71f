// Stand-in for the IM cloud SDK's UI kit pull indicator
// (io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader), which is not served: the served
// SmartRefreshLayout's classic header, usable as header and as footer.
package io.rong.imkit.widget.refresh.wrapper;

import android.content.Context;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshFooter;

public class RongRefreshHeader extends ClassicsHeader implements RefreshFooter {
    public RongRefreshHeader(Context context) {
        super(context);
    }
}
