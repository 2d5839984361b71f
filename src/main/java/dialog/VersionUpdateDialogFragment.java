/*
 * Adapts a server's update notice to the shared upgrade dialog. The constructor wraps the text and
 * version in the response object that the superclass displays, and it hands on the Kotlin update
 * callback.
 */
package dialog;

import android.annotation.SuppressLint;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.evroren.texting.UpgradeDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The upgrade dialog for an update announced by the server (JsonResult remind): the release notes
 * and the version come from the remind, the update button runs onUpdate. Being an
 * UpgradeDialogFragment, it takes the download progress calls.
 */
@SuppressLint("ValidFragment")
public class VersionUpdateDialogFragment extends UpgradeDialogFragment {

    /**
     * Used when the framework recreates the fragment; nothing is passed to the superclass in that
     * case.
     */
    public VersionUpdateDialogFragment() {
    }

    public VersionUpdateDialogFragment(String content, String version, Function0<Unit> onUpdate) {
        // The method reference turns the Kotlin Function0 into the callback type the superclass
        // constructor takes.
        super(upgradeRes(content, version), onUpdate::invoke);
    }

    private static ClientUpgradeRes upgradeRes(String content, String version) {
        ClientUpgradeRes res = new ClientUpgradeRes();
        res.resultStatus = 0;
        res.newestVersion = version;
        // A null text becomes empty so the superclass always gets a string for the notes.
        res.guideMemo = content == null ? "" : content;
        return res;
    }
}
