/*
 * Callback that receives the gift a user chose to send.
 */
package io.rong.imkit.conversation.extension.gift;

import com.evroren.common.libs.bean.Gift;

/**
* @description 礼物点击回调
*/
public interface IGiftClickListener {
    void onGiftClick(Gift gift);
}
