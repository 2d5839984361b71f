/*
 * Sends a chosen album item (picture or video, private or public) to a one-to-one chat as a custom
 * Rong message, then closes the picking activity. sendPPV is the only public entry, and it picks
 * one of four senders from the item's media type and private flag. A private item first calls the
 * server's send_ppv endpoint, and only a successful reply leads to the Rong send. A public item
 * goes to Rong at once. After a successful send, each sender posts a MessageSentEvent plus a photo
 * or video event on the shared event bus, and logs tracking events that use
 * RongConversationActivity's static mConversationId.
 */
package io.rong.imkit.utils;

import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.base.AnalyticsApplication;
import com.evroren.common.libs.bean.AlbumMediaBean;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.ClickThrottle;
import com.evroren.common.libs.utils.CustomToast;
import com.evroren.common.libs.utils.EventTracker;

import io.rong.imkit.CustomPublicpicTipMessage;
import io.rong.imkit.CustomTipMessage;
import io.rong.imkit.CustomTipPublicVideoMessage;
import io.rong.imkit.CustomTipVideoMessage;
import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imkit.event.SendFinishPhotoEvent;
import io.rong.imkit.event.SendPhotoEvent;
import io.rong.imkit.event.SendVideoEvent;
import io.rong.imkit.utils.im.ImPageSessionToken;
import io.rong.imkit.utils.im.ImSessionFeatureGate;
import io.rong.imkit.utils.im.ImSessionRuntime;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.HashMap;

import eventbus_events.MessageSentEvent;

/**
 * Holds static helpers only; each method works on its arguments and shared singletons.
 */
public class SendPPVUtils {

  /**
   * mTargetId is the recipient. The three gift arguments are used only on the private paths, where
   * giftId must be non-null because equals is called on it.
   */
  public static void sendPPV(Activity mContext, AlbumMediaBean privateBean, String mTargetId,
      String giftId, String giftCover, String giftCoin) {
    // A throttled repeat click returns before any toast, event or finish, so the activity stays
    // open.
    if (ClickThrottle.isClickThrottled()) {
      return;
    }

    if (privateBean != null) {
      // The page token is taken once here, before any async work, and handed on to every sender;
      // with the V2 gate off, each send gets null.
      ImPageSessionToken sessionToken =
          ImSessionFeatureGate.isV2Enabled()
              ? ImSessionRuntime.getPageRequestRegistry().getCurrentToken()
              : null;
      // If either field is null, nothing is sent and a toast is shown, but the finish event and
      // finish below still run.
      if (privateBean.getMedia_type() != null && privateBean.getPrivate_flag() != null) {
        // The current IM user id is captured now as sendId. The private senders compare it with
        // the id current when the server replies, so a user switch in between stops the send.
        String conversationId = RongIM.getInstance().getCurrentUserId();
        // Only media type "video" picks a video sender; anything else picks a picture sender. Only
        // private flag "yes" picks the private variant, so "no" or "YES" sends publicly. For
        // example, video plus yes goes to sendPrivateVideo.
        if (privateBean.getMedia_type().equals("video")) {
          if (privateBean.getPrivate_flag().equals("yes")) {
            sendPrivateVideo(mContext, conversationId, Uri.parse(privateBean.getPublic_url()),
                String.valueOf(privateBean.getDuration()), mTargetId, giftId, giftCover, giftCoin,
                sessionToken);
          } else {
            // The public URL becomes the shown Uri. The private URL, parsed and turned back into
            // text, is stored as the video path.
            sendPublicVideo(mContext, Uri.parse(privateBean.getPublic_url()),
                Uri.parse(privateBean.getPrivate_url()).toString(),
                String.valueOf(privateBean.getDuration()), mTargetId, sessionToken);
          }
        } else {
          if (privateBean.getPrivate_flag().equals("yes")) {
            sendPrivatePicture(mContext, conversationId, privateBean.getPublic_url(), mTargetId,
                giftId, giftCover, giftCoin, sessionToken);
          } else {
            sendPublicPicture(mContext, privateBean.getPublic_url(),
                privateBean.getPrivate_url(), mTargetId, sessionToken);
          }
        }
      } else {
        new CustomToast(mContext, "Data Exception", 2).show();
      }
      // Sending is asynchronous, so the finish event and finish happen right after dispatch,
      // before the server or Rong replies. Toasts from later callbacks still use this activity as
      // their context.
      EventBusHelper.getInstance().post(new SendFinishPhotoEvent());
      mContext.finish();
    } else {
      // A null bean only shows a toast: no finish event is posted and the activity stays open.
      new CustomToast(mContext, "PrivateBean Data Exception", 2).show();
    }
  }

  /**
   * Runs only after send_ppv succeeds. It sends a CustomTipMessage with the public URL as its
   * remote Uri, and the gift details and state travel in the message expansion.
   */
  private static void sendPrivatePhotoByRong(Activity mContext, String sendId,
      final String stringURL, final String mTargetId, String giftId, String giftCover,
      String giftCoin, ImPageSessionToken sessionToken) {
    EventTracker.Companion
        .track(AnalyticsApplication.getInstance().getThinkingSdk(), "rong_send_private_photo",
            "conversation_id",
            RongConversationActivity.mConversationId + "", "target_uid", mTargetId);
    Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    Uri url = Uri.parse(stringURL);
    CustomTipMessage customTipMessage = CustomTipMessage.obtain();
    customTipMessage.setRemoteUri(url);
    final Message originalMsg =
        Message.obtain(mTargetId, conversationType, customTipMessage);
    // Marks the message as able to carry the expansion map set below.
    originalMsg.setCanIncludeExpansion(true);
    HashMap<String, String> msgExtra = new HashMap<>(1);
    // Gift keys are written only for a non-empty giftId, so an empty id sends no gift_id,
    // gift_cover_url or gift_coin. Cover and coin are stored as given.
    if (!(giftId.equals(""))) {
      msgExtra.put("gift_id", giftId);
      msgExtra.put("gift_cover_url", giftCover);
      msgExtra.put("gift_coin", giftCoin);
    }

    // state is 1 on every private photo, with or without a gift.
    msgExtra.put("state", "1");
    originalMsg.setExpansion(msgExtra);
    String imId = RongIM.getInstance().getCurrentUserId();
    // If the logged-in user changed after sendPPV, nothing is sent and no toast appears; only a
    // ppv_send_err report with both ids is made.
    if (sendId.equals(imId)) {
      // Passes the captured page token, the message, a fixed English prompt and an empty string,
      // with the callbacks below.
      IMCenter.getInstance()
          .sendMediaMessage(sessionToken, originalMsg, "Someone just sent you a message!", "",
              new IRongCallback.ISendMediaMessageCallback() {
                @Override public void onAttached(Message message) {
                }

                @Override public void onSuccess(Message message) {
                  String content = "";
                  // Only a text message has readable content; any other object name leaves the
                  // event's content as an empty string.
                  if (message.getObjectName().equals("RC:TxtMsg")) {
                    content = ((TextMessage) message.getContent()).getContent();
                  }
                  EventBusHelper.getInstance().post(
                      new MessageSentEvent(message.getObjectName(), content,
                          message.getSentTime()));
                  // Follows the generic MessageSentEvent; the video senders post SendVideoEvent
                  // here instead.
                  EventBusHelper.getInstance().post(new SendPhotoEvent());
                  EventTracker.Companion
                      .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_success",
                          "conversation_id",
                          RongConversationActivity.mConversationId + "",
                          "target_uid", mTargetId);
                }

                // Shows a toast such as RongIM:<message>:<code> and logs send_error with the Rong
                // message text; nothing is retried.
                @Override public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                  new CustomToast(mContext, "RongIM:" + errorCode.getMessage() +
                      ":" + errorCode.code, 2).show();
                  EventTracker.Companion
                      .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_error",
                          "conversation_id",
                          RongConversationActivity.mConversationId + "",
                          "senderror_msg", "Rong " + errorCode.getMessage(), "target_uid",
                          mTargetId);
                }

                // Cancel and progress callbacks are ignored, so no upload progress reaches the
                // user from here.
                @Override public void onCanceled(Message message) {

                }

                @Override public void onProgress(Message message, int i) {

                }
              });
    } else {
      EventTracker.Companion
          .report("ppv_send_err", "err_msg", "private_photo", "sendId", sendId, "imId", imId);
    }
  }

  /**
   * Asks the server to allow the private picture, then sends it through Rong. sendId and the gift
   * values are only carried through to that step.
   */
  private static void sendPrivatePicture(Activity mContext, String sendId,
      final String realimageurl, final String mTargetId, String giftId, String mPPVgiftCover,
      String mPPVgiftPrice, ImPageSessionToken sessionToken) {
    EventTracker.Companion
        .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_private_photo",
            "conversation_id",
            RongConversationActivity.mConversationId + "", "target_uid", mTargetId);
    // Sends a GET with an empty parameter map; with mConversationId 42, the path is
    // ct/v4/conversations/42/send_ppv. The reply body is not read on this path.
    HttpFacade.getWithMap(
        "ct/v4/conversations/" + RongConversationActivity.mConversationId + "/send_ppv",
        new SilentCallback<JSONObject>() {
          @SuppressLint("SetTextI18n")
          @Override protected void onSuccess(JSONObject object, String desc) {
            // Only this success branch leads to the Rong send; both failure branches stop here.
            super.onSuccess(object, desc);
            sendPrivatePhotoByRong(mContext, sendId, realimageurl, mTargetId, giftId,
                mPPVgiftCover, mPPVgiftPrice, sessionToken);
          }

          // A thrown error shows its message in a toast and logs send_error; nothing is sent to
          // Rong.
          @Override public void onError(Throwable e) {
            super.onError(e);
            new CustomToast(mContext, e.getMessage(), 2).show();
            EventTracker.Companion
                .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_error",
                    "conversation_id",
                    RongConversationActivity.mConversationId + "",
                    "senderror_msg", e.getMessage(), "target_uid", mTargetId);
          }

          // A non-success reply shows the server's desc in a toast and logs it; the status code is
          // neither shown nor logged.
          @Override protected void onFailure(int status, String desc) {
            super.onFailure(status, desc);
            new CustomToast(mContext, desc, 2).show();
            EventTracker.Companion
                .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_error",
                    "conversation_id",
                    RongConversationActivity.mConversationId + "",
                    "senderror_msg", desc, "target_uid", mTargetId);
          }
        }, new HashMap<>());
  }

  /**
   * Uses the same server gate and send_ppv path as sendPrivatePicture, then hands the Uri,
   * duration text and gift values to sendPrivateVideoByRong.
   */
  private static void sendPrivateVideo(Activity mContext, String sendId, final Uri url,
      final String videotime, final String mTargetId, String giftId, String mPPVgiftCover,
      String mPPVgiftPrice, ImPageSessionToken sessionToken) {
    EventTracker.Companion
        .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_private_video",
            "conversation_id",
            RongConversationActivity.mConversationId + "", "target_uid", mTargetId);

    HttpFacade.getWithMap(
        "ct/v4/conversations/" + RongConversationActivity.mConversationId + "/send_ppv",
        new SilentCallback<JSONObject>() {
          @SuppressLint("SetTextI18n")
          @Override protected void onSuccess(JSONObject object, String desc) {
            super.onSuccess(object, desc);
            boolean can_send_ppv = object.getBooleanValue("can_send_ppv");
            boolean can_bind_gift = object.getBooleanValue("can_bind_gift");

            sendPrivateVideoByRong(mContext, sendId, url, videotime, mTargetId, giftId,
                mPPVgiftCover, mPPVgiftPrice, sessionToken);
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            new CustomToast(mContext, e.getMessage(), 2).show();
            EventTracker.Companion
                .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_error",
                    "conversation_id",
                    RongConversationActivity.mConversationId + "",
                    "senderror_msg", e.getMessage(), "target_uid", mTargetId);
          }

          @Override protected void onFailure(int status, String desc) {
            super.onFailure(status, desc);
            new CustomToast(mContext, desc, 2).show();
            EventTracker.Companion
                .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_error",
                    "conversation_id",
                    RongConversationActivity.mConversationId + "",
                    "senderror_msg", desc, "target_uid", mTargetId);
          }
        }, new HashMap<>());
  }

  /**
   * The video counterpart of sendPrivatePhotoByRong. It sends a CustomTipVideoMessage with the
   * public URL as its remote Uri, and adds the duration text to the expansion.
   */
  private static void sendPrivateVideoByRong(Activity mContext, String sendId, Uri url,
      String videotime, String mTargetId, String giftId, String mPPVgiftCover, String mPPVgiftPrice,
      ImPageSessionToken sessionToken) {
    EventTracker.Companion
        .track(AnalyticsApplication.getInstance().getThinkingSdk(), "rong_send_private_video",
            "conversation_id",
            RongConversationActivity.mConversationId + "", "target_uid", mTargetId);
    Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    CustomTipVideoMessage customTipMessage = CustomTipVideoMessage.obtain();
    customTipMessage.setRemoteUri(url);
    final Message originalMsg =
        Message.obtain(mTargetId, conversationType, customTipMessage);
    originalMsg.setCanIncludeExpansion(true);
    HashMap<String, String> msgExtra = new HashMap<>(2);
    if (!(giftId.equals(""))) {
      // Follows the same gift rule as the photo path; prefixing an empty string leaves giftId's
      // text unchanged.
      msgExtra.put("gift_id", "" + giftId);
      msgExtra.put("gift_cover_url", mPPVgiftCover);
      msgExtra.put("gift_coin", mPPVgiftPrice);
    }
    msgExtra.put("state", "1");
    // videotime is the duration from sendPPV as text, so 15 becomes "15". It is written whether or
    // not a gift is attached.
    msgExtra.put("videotime", videotime);

    originalMsg.setExpansion(msgExtra);
    String imId = RongIM.getInstance().getCurrentUserId();
    // Uses the same user check as the photo path; a mismatch only reports ppv_send_err tagged
    // private_video.
    if (sendId.equals(imId)) {
      // Unlike the other senders, this one passes null rather than an empty string as the fourth
      // argument.
      IMCenter.getInstance()
          .sendMediaMessage(sessionToken, originalMsg, "Someone just sent you a message!", null,
              new IRongCallback.ISendMediaMessageCallback() {
                @Override public void onAttached(Message message) {
                }

                @Override public void onSuccess(Message message) {
                  String content = "";
                  if (message.getObjectName().equals("RC:TxtMsg")) {
                    content = ((TextMessage) message.getContent()).getContent();
                  }
                  EventBusHelper.getInstance().post(
                      new MessageSentEvent(message.getObjectName(), content,
                          message.getSentTime()));
                  // Posts SendVideoEvent, where the photo senders post SendPhotoEvent.
                  EventBusHelper.getInstance().post(new SendVideoEvent());
                  EventTracker.Companion
                      .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_success",
                          "conversation_id",
                          RongConversationActivity.mConversationId + "",
                          "target_uid", mTargetId);
                }

                @Override public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                  new CustomToast(mContext, "RongIM:" + errorCode.getMessage() +
                      ":" + errorCode.code, 2).show();
                  EventTracker.Companion
                      .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_error",
                          "conversation_id",
                          RongConversationActivity.mConversationId + "",
                          "senderror_msg", "Rong " + errorCode.getMessage(), "target_uid",
                          mTargetId);
                }

                @Override public void onCanceled(Message message) {

                }

                @Override public void onProgress(Message message, int i) {

                }
              });
    } else {
      EventTracker.Companion
          .report("ppv_send_err", "err_msg", "private_video", "sendId", sendId, "imId", imId);
    }
  }

  /**
   * Sends a public picture straight to Rong with no server call. The public URL is the shown Uri,
   * and the private URL travels in the expansion as realimageurl.
   */
  private static void sendPublicPicture(Activity mContext, final String publicurl,
      final String realimageurl, final String mTargetId, ImPageSessionToken sessionToken) {
    EventTracker.Companion
        .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_public_photo",
            "conversation_id",
            RongConversationActivity.mConversationId + "", "target_uid", mTargetId);

    Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    Uri url = Uri.parse(publicurl);
    CustomPublicpicTipMessage customTipMessage = CustomPublicpicTipMessage.obtain();
    customTipMessage.setRemoteUri(url);
    final Message originalMsg =
        Message.obtain(mTargetId, conversationType, customTipMessage);
    originalMsg.setCanIncludeExpansion(true);
    HashMap<String, String> msgExtra = new HashMap<>(1);
    msgExtra.put("realimageurl", realimageurl);
    originalMsg.setExpansion(msgExtra);
    // Here sendId is the device id from AppState rather than a user id, and it is compared with
    // the IM user id only for reporting.
    String sendId = AppState.deviceId;
    String imId = RongIM.getInstance().getCurrentUserId();
    // Unlike the private paths, a mismatch does not stop the send: the report is made and the
    // message still goes out below. imId must be non-null, since equals is called on it.
    if (!imId.equals(sendId)) {
      EventTracker.Companion
          .report("ppv_send_err", "err_msg", "PublicPicture", "sendId", sendId, "imId", imId);
    }
    IMCenter.getInstance()
        .sendMediaMessage(sessionToken, originalMsg, "Someone just sent you a message!", "",
            new IRongCallback.ISendMediaMessageCallback() {

              @Override public void onAttached(Message message) {
              }

              @Override public void onSuccess(Message message) {
                String content = "";
                if (message.getObjectName().equals("RC:TxtMsg")) {
                  content = ((TextMessage) message.getContent()).getContent();
                }
                EventBusHelper.getInstance().post(
                    new MessageSentEvent(message.getObjectName(), content, message.getSentTime()));
                // Public pictures post the same SendPhotoEvent as private ones, so listeners
                // cannot tell the two apart by event type.
                EventBusHelper.getInstance().post(new SendPhotoEvent());
                EventTracker.Companion
                    .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_success",
                        "conversation_id",
                        RongConversationActivity.mConversationId + "", "target_uid", mTargetId);
              }

              // Handles errors like the other senders: a toast with message and code, plus
              // send_error tracking.
              @Override public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                new CustomToast(mContext,
                    "RongIM:" + errorCode.getMessage() + ":" + errorCode.code, 2)
                    .show();
                EventTracker.Companion
                    .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_error",
                        "conversation_id",
                        RongConversationActivity.mConversationId + "",
                        "senderror_msg", "Rong " + errorCode.getMessage(), "target_uid", mTargetId);
              }

              @Override public void onCanceled(Message message) {

              }

              @Override public void onProgress(Message message, int i) {

              }
            });
  }

  /**
   * Sends a public video straight to Rong. realimageurl is the parsed public URL and becomes the
   * shown Uri, while realvideoUrl is the private URL as text.
   */
  private static void sendPublicVideo(Activity mContext, final Uri realimageurl,
      final String realvideoUrl, final String videotime, final String mTargetId,
      ImPageSessionToken sessionToken) {
    EventTracker.Companion
        .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_public_video",
            "conversation_id",
            RongConversationActivity.mConversationId + "", "target_uid", mTargetId);
    Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    CustomTipPublicVideoMessage customTipMessage = CustomTipPublicVideoMessage.obtain();
    customTipMessage.setRemoteUri(realimageurl);
    final Message originalMsg =
        Message.obtain(mTargetId, conversationType, customTipMessage);
    originalMsg.setCanIncludeExpansion(true);
    HashMap<String, String> msgExtra = new HashMap<>(2);
    // The expansion holds three keys: video_path is the private URL, image_url is the public URL
    // again as text, and videotime is the duration text.
    msgExtra.put("video_path", realvideoUrl);
    msgExtra.put("image_url", realimageurl.toString());
    msgExtra.put("videotime", videotime);
    originalMsg.setExpansion(msgExtra);

    String sendId = AppState.deviceId;
    String imId = RongIM.getInstance().getCurrentUserId();
    // Reports a mismatch between device id and IM user id, tagged PublicVideo, but sends anyway.
    if (!imId.equals(sendId)) {
      EventTracker.Companion
          .report("ppv_send_err", "err_msg", "PublicVideo", "sendId", sendId, "imId", imId);
    }

    IMCenter.getInstance()
        .sendMediaMessage(sessionToken, originalMsg, "Someone just sent you a message!", "",
            new IRongCallback.ISendMediaMessageCallback() {
              @Override public void onAttached(Message message) {
              }

              @Override public void onSuccess(Message message) {
                String content = "";
                if (message.getObjectName().equals("RC:TxtMsg")) {
                  content = ((TextMessage) message.getContent()).getContent();
                }
                EventBusHelper.getInstance().post(
                    new MessageSentEvent(message.getObjectName(), content, message.getSentTime()));
                // Posts SendVideoEvent, as the private video path does.
                EventBusHelper.getInstance().post(new SendVideoEvent());
                EventTracker.Companion
                    .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_success",
                        "conversation_id",
                        RongConversationActivity.mConversationId + "", "target_uid", mTargetId);
              }

              // Shows the same error toast and tracking as the other three senders; the failed
              // message is not retried here.
              @Override public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                new CustomToast(mContext,
                    "RongIM:" + errorCode.getMessage() + ":" + errorCode.code, 2)
                    .show();
                EventTracker.Companion
                    .track(AnalyticsApplication.getInstance().getThinkingSdk(), "send_error",
                        "conversation_id",
                        RongConversationActivity.mConversationId + "",
                        "senderror_msg", "Rong " + errorCode.getMessage(), "target_uid", mTargetId);
              }

              @Override public void onCanceled(Message message) {

              }

              @Override public void onProgress(Message message, int i) {

              }
            });
  }
}
