/*
 * Contract for one gift tab: its id, its page view, its label text, and a notice when it is
 * selected.
 */
package io.rong.imkit.conversation.extension.gift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
* @description 礼物Tab
*/
public interface IGiftTab {

    String getTabId();

    View obtainTabPager(Context context, ViewGroup parent);

    String obtainTabText(Context context);

    void onTableSelected(int tableIndex);

}
