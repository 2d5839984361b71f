/*
 * Draws and handles taps on a burn-after-reading picture message whose lifecycle is kept in the
 * message's expansion map under the key "state". Value "2" means unlocked and counting down, "3"
 * means destroyed, and any other value shows a masked, locked preview. Binding reads the expansion
 * to choose which views show, and starts or cancels a countdown in CountDownManager keyed by the
 * local message id; when time runs out it writes state "3" back through
 * RongCoreClient.updateMessageExpansion. Tapping a sent message fetches a private URL from the
 * server and opens it, while tapping a received one either unlocks it (state "1", which writes
 * state "2", the remaining time and the real URL) or reopens an already unlocked image. After each
 * successful expansion write, a MessageStateChangeEvent is posted and the local expansion is
 * replaced, so the next bind sees the new state.
 */
package io.rong.imkit.conversation.messgelist.provider;

import app.http.ApiConfig;
import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evroren.common.libs.bean.AlbumMediaBean;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.CountDownManager;
import com.evroren.common.libs.utils.DateUtils;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.utils.LoadingUtils;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.common.libs.widget.image.ShapeImageView;
import com.google.gson.Gson;

import prefs.PrefsHelper;

import io.rong.imkit.CustomTipMessage;
import io.rong.imkit.R;
import io.rong.imkit.config.ConversationConfig;
import io.rong.imkit.event.MessageStateChangeEvent;
import io.rong.imkit.feature.resend.ResendManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import router.ARouterManager;

public class PicPrivateMessageItemProvider
    extends BaseMessageItemProvider<CustomTipMessage> {

    /**
     * The item layout draws its own frame and read marker, so the base class's content bubble and
     * read-state indicator are turned off here.
     */
    public PicPrivateMessageItemProvider() {
        mConfig.showContentBubble = false;
        mConfig.showReadState = false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Only CustomTipMessage content is claimed, so every message of that type in the list is
        // rendered by this provider.
        return messageContent instanceof CustomTipMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the list adapter attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_pic_message_private_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder,
                                                ViewHolder parentHolder,
                                                CustomTipMessage content,
                                                UiMessage message,
                                                int position,
                                                List<UiMessage> list,
                                                IViewProviderListener<UiMessage> listener) {
        ShapeImageView imageView = holder.getView(R.id.rc_shape_image);
        ImageView imageView1 = holder.getView(R.id.rc_read_text);
        ImageView iv_eye = holder.getView(R.id.iv_msg_eye);
        ShapeImageView iv_shadow = holder.getView(R.id.shadowview);
        ShapeImageView iv_bg_gift = holder.getView(R.id.iv_bg_gift);
        ImageView iv_gift = holder.getView(R.id.iv_gift);

        TextView tv_time = holder.getView(R.id.tv_time);
        LinearLayout ll_over = holder.getView(R.id.ll_over);
        RelativeLayout rl_pic = holder.getView(R.id.rl_pic);
        LinearLayout ll_private_time = holder.getView(R.id.ll_private_time);
        LinearLayout ll_gained_diamond = holder.getView(R.id.ll_diamond);
        TextView tv_gained_diamond = holder.getView(R.id.tv_diamond);

            //消息方向，自己发送的为true，接受的为false
            // 更新消息接收状态
            boolean isSelf = message.getMessage().getMessageDirection() ==
                    Message.MessageDirection.SEND;
            // A UiMessage state of 1 registers the message with ResendManager by its local message
            // id, not by its UId.
            int state = message.getState();
            if (state == 1) {
                ResendManager.getInstance().needResend(message.getMessageId());
            }
            // Received messages get the left-facing destroyed-overlay background and sent ones the
            // right-facing one, so the overlay matches the side the row sits on.
            if (!isSelf) {
                ll_over.setBackgroundResource(R.drawable.bg_video_over_left);
            } else {
                ll_over.setBackgroundResource(R.drawable.bg_video_over);
            }

            // The diamond badge needs a non-empty gained_diamonds value and a gained_timestamp
            // later than ConversationConfig.conversationModelBindTime. For example, a timestamp of
            // 500 against a bind time of 400 shows the badge, while 300, or no timestamp at all,
            // hides it.
            if (message.getMessage().getExpansion() != null &&
                    !TextUtils.isEmpty(message.getMessage().getExpansion().get("gained_diamonds"))) {
                String diamonds = message.getMessage().getExpansion().get("gained_diamonds");
                String timestamp = message.getMessage().getExpansion().get("gained_timestamp");
                if (timestamp != null && (Long.parseLong(timestamp) > ConversationConfig.conversationModelBindTime)) {
                    ll_gained_diamond.setVisibility(View.VISIBLE);
                    tv_gained_diamond.setText(diamonds);
                } else {
                    ll_gained_diamond.setVisibility(View.GONE);
                }
            } else {
                ll_gained_diamond.setVisibility(View.GONE);
            }

            // The root view is tagged with the message UId so that code holding this holder can
            // check that it still shows the same message after the row is recycled.
            holder.getConvertView().setTag(message.getMessage().getUId());
            // When there is no content or remote URI, all state handling is skipped and the
            // picture is only filled with a placeholder colour.
            if (content != null && content.getRemoteUri() != null) {

                // State "2" is the unlocked branch: it shows the real image and a countdown, or
                // burns the message at once if no time is left.
                if (message.getMessage().getExpansion() != null && message.getMessage().getExpansion().get("state") != null && message.getMessage().getExpansion().get("state").equals("2")) {
                    //有礼物蒙版
                    if (message.getMessage().getExpansion() != null && message.getMessage().getExpansion().get("gift_id") != null && !message.getMessage().getExpansion().get("gift_id").equals("")) {
                        iv_bg_gift.setVisibility(View.VISIBLE);
                        iv_gift.setVisibility(View.VISIBLE);
                        iv_eye.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(message.getMessage().getExpansion().get("gift_cover_url"))) {
                            ImageLoader.loadResourceId(iv_gift, message.getMessage().getExpansion().get("gift_cover_url"));
                        }
                    } else {
                        //无礼物蒙版，隐藏
                        iv_bg_gift.setVisibility(View.GONE);
                        iv_gift.setVisibility(View.GONE);
                        iv_eye.setVisibility(View.VISIBLE);
                    }

                    iv_shadow.setVisibility(View.GONE);
                    // The unlocked image uses realimageurl with the token appended when present,
                    // and otherwise falls back to the content's remote URI. The last argument is
                    // false here, unlike the locked branch, which passes true.
                    ImageLoader.display(imageView, message.getMessage().getExpansion().get("realimageurl") != null ? ApiConfig.withToken(message.getMessage().getExpansion().get("realimageurl"))
                            : content.getRemoteUri().toString(), false);
                    imageView1.setVisibility(View.GONE);
                    ll_private_time.setVisibility(View.VISIBLE);
                    // time is the number of seconds since the "nowTime" preference value. It is 0
                    // when that preference is absent, because the default passed in is the current
                    // time itself.
                    long nowTime = System.currentTimeMillis() / 1000;
                    long time = nowTime - PrefsHelper.getLong("nowTime", nowTime);

                    // The countdown only runs while "times" is greater than the elapsed seconds.
                    // For example, times 120 and time 30 start a 90-second countdown, while times
                    // 20 and time 30 fall to the burn branch.
                    if (!TextUtils.isEmpty(message.getMessage().getExpansion().get("times")) && Long.valueOf(message.getMessage().getExpansion().get("times")) > time) {
                        ll_private_time.setVisibility(View.VISIBLE);
                        Long remoteTime = Long.valueOf(message.getMessage().getExpansion().get("times"));
                        int messageId = message.getMessageId();
                        // Any timer already running for this message id is cancelled first, so
                        // binding the same message again does not leave two timers writing to the
                        // rows.
                        CountDownManager.INSTANCE.cancel(messageId);
                        tv_time.setText(DateUtils.formatDuration(Long.valueOf(remoteTime - time)));
                        // The listener keeps the tv_time captured during this bind, so each tick
                        // writes into that view.
                        CountDownManager.INSTANCE.start(messageId, remoteTime - time,
                                new CountDownManager.CountDownListener() {
                                    @Override
                                    public void onCountDownTick(int id, long left_times) {
                                        // The shown value is capped at one hour, so 5000 seconds
                                        // left displays formatDuration(3600). A negative value
                                        // clears the text.
                                        if (left_times > 3600) {
                                            left_times = 3600L;
                                        }
                                        if (left_times < 0) {
                                            tv_time.setText("");
                                        } else {
                                            String time = DateUtils.formatDuration(left_times);
                                            tv_time.setText(time);
                                        }
                                    }

                                    @Override
                                    public void onCountDownFinish(int index) {
                                        // The expansion is copied into a new map with state set to
                                        // "3" and every other key kept. The message's own map is
                                        // only replaced after the server confirms the write.
                                        Map<String, String> extraMap1 = message.getMessage().getExpansion();
                                        HashMap<String, String> extraMap = new HashMap<>();
                                        if (extraMap1 != null) {
                                            extraMap.putAll(extraMap1);
                                        }
                                        extraMap.put("state", "3");
                                        RongCoreClient.getInstance().
                                                updateMessageExpansion(extraMap, message.getMessage().getUId() + "",
                                                        new IRongCoreCallback.OperationCallback() {
                                                            @Override
                                                            public void onSuccess() {
                                                                // On success, an event carrying the UId lets
                                                                // listeners refresh, and the local expansion is
                                                                // swapped so the next bind takes the state "3"
                                                                // branch.
                                                                EventBusHelper.getInstance().post(new MessageStateChangeEvent(message.getMessage().getUId() + ""));
                                                                message.getMessage().setExpansion(extraMap);
                                                            }

                                                            @Override
                                                            public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                                                            }
                                                        });
                                    }
                                });
                    } else {
                        //显示已焚毁
                        CountDownManager.INSTANCE.cancel(message.getMessageId());
                        // This does the same burn write as the countdown finish handler, but runs
                        // immediately because no time is left.
                        Map<String, String> extraMap1 = message.getMessage().getExpansion();
                        HashMap<String, String> extraMap = new HashMap<>();
                        if (extraMap1 != null) {
                            extraMap.putAll(extraMap1);
                        }
                        extraMap.put("state", "3");
                        RongCoreClient.getInstance().
                                updateMessageExpansion(extraMap, message.getMessage().getUId() + "",
                                        new IRongCoreCallback.OperationCallback() {
                                            @Override
                                            public void onSuccess() {
                                                EventBusHelper.getInstance().post(new MessageStateChangeEvent(message.getMessage().getUId() + ""));
                                                message.getMessage().setExpansion(extraMap);

                                            }

                                            @Override
                                            public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                                            }
                                        });
                    }
                    // In the unlocked state the picture area shows and the destroyed overlay is
                    // hidden.
                    rl_pic.setVisibility(View.VISIBLE);
                    ll_over.setVisibility(View.GONE);
                } else if (message.getMessage().getExpansion() != null && message.getMessage().getExpansion().get("state") != null && message.getMessage().getExpansion().get("state").equals("3")) {
                    // The timer is cancelled by local message id, the same key used when it was
                    // started.
                    int messageId = message.getMessageId();
                    CountDownManager.INSTANCE.cancel(messageId);
                    rl_pic.setVisibility(View.GONE);
                    ll_over.setVisibility(View.VISIBLE);
                    iv_shadow.setVisibility(View.GONE);
                    iv_bg_gift.setVisibility(View.GONE);
                    iv_gift.setVisibility(View.GONE);
                } else {
                    // Any other state, including a missing expansion or state key, draws the
                    // locked preview. Here the gift mask depends only on gift_id being non-empty.
                    if (message.getMessage().getExpansion() != null && message.getMessage().getExpansion().get("gift_id") != null && !message.getMessage().getExpansion().get("gift_id").equals("")) {
                        iv_bg_gift.setVisibility(View.VISIBLE);
                        iv_gift.setVisibility(View.VISIBLE);
                        if (message.getMessage().getExpansion().get("gift_cover_url") != null) {
                            ImageLoader.loadResourceId(iv_gift, message.getMessage().getExpansion().get("gift_cover_url").toString());
                        }
                    } else {
                        //无礼物蒙版，隐藏
                        iv_bg_gift.setVisibility(View.GONE);
                        iv_gift.setVisibility(View.GONE);
                    }

                    // The shadow view and the read-text marker show only in the locked state. The
                    // eye icon and countdown row are hidden there.
                    iv_shadow.setVisibility(View.VISIBLE);
                    //未阅后即焚太阳眼黑遮罩
                    ImageLoader.display(imageView, content.getRemoteUri().toString(), true);
                    imageView1.setVisibility(View.VISIBLE);
                    iv_eye.setVisibility(View.GONE);
                    ll_private_time.setVisibility(View.GONE);
                    rl_pic.setVisibility(View.VISIBLE);
                    ll_over.setVisibility(View.GONE);
                }
            } else {
                // A placeholder colour stands in for the picture when there is no remote URI.
                ImageLoader.loadResourceIntoView(imageView, R.color.black47, true);
            }

        // The read-text icon is chosen by direction after every branch, including the one with no
        // URI.
        if (!isSelf) {
            imageView1.setImageResource(R.drawable.ic_msg_private_recieve_text);
        } else {
            imageView1.setImageResource(R.drawable.ic_msg_private_send_text);
        }


    }

    @Override
    public Spannable getSummarySpannable(Context context, CustomTipMessage data) {
        // The conversation-list summary is always the same fixed string, whatever the message
        // content.
        return new SpannableString(context.getString(R.string.rc_conversation_summary_content_burn));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder,
                                  CustomTipMessage data,
                                  UiMessage message,
                                  int position,
                                  List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        // A tap acts only when the expansion has a state other than "3". With no expansion, no
        // state, or a burned message, nothing happens, and the method always returns true to
        // consume the click.
        boolean isSelf = message.getMessage().getMessageDirection() ==
                Message.MessageDirection.SEND;
        if (message.getMessage().getExpansion() != null
                && message.getMessage().getExpansion().get("state") != null &&
                !message.getMessage().getExpansion().get("state").equals("3")) {
            // Without a UId the server request cannot name the message, so the tap is consumed and
            // nothing else happens.
            if (message.getMessage().getUId() == null || message.getMessage().getUId().isEmpty()) {
                return true;
            }
            // The sender side asks the server for private_url and opens it in the viewer. This
            // path never changes the expansion or starts a countdown.
            if (isSelf) {
                LoadingUtils.showLoading();
                HashMap<String, Object> params = new HashMap<>();
                params.put("msg_uid", message.getMessage().getUId());
                // The path is built as ct/models/{model_id}/unlock_message, with model_id read
                // from preferences and defaulting to an empty string. msg_uid is passed as the
                // request argument.
                HttpFacade.postWithArgs("ct/models/" +
                        PrefsHelper.readString(holder.getContext(), "model_id", "") +
                        "/unlock_message", new SilentCallback<JSONObject>() {
                    @Override
                    public void onError(Throwable e) {
                        // Every callback path dismisses the loading dialog, and a server failure
                        // also shows the returned message as a toast.
                        super.onError(e);
                        LoadingUtils.dismissDialog();
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        ToastUtils.showToast(msg);
                        LoadingUtils.dismissDialog();
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    protected void onSuccess(JSONObject result, String msg) {
                        super.onSuccess(result, msg);
                        String realimageurl = result.getString("private_url");
                        LoadingUtils.dismissDialog();
                        jumpBigImage(realimageurl);
                    }
                }, "msg_uid", message.getMessage().getUId());
            } else {
                //判断当前状态
                if (message.getExpansion() != null && message.getExpansion().get("state") != null &&
                        message.getExpansion().get("state").equals("1")) {
                    // On the receiver side the state is read from the UiMessage's expansion: state
                    // "1" starts the server unlock.
                    toUnLock(holder, message);

                } else if (message.getExpansion() != null && message.getExpansion().get("state") != null &&
                        message.getExpansion().get("state").equals("2")) {
                    // State "2" reopens the image from the stored realimageurl. jumpBigImage
                    // appends the token.
                    String realimageurl = message.getMessage().getExpansion().get("realimageurl");
                    jumpBigImage(realimageurl);
                }
            }
        }

        return true;
    }

    /**
     * Wraps the single URL, with the token appended, in a one-item AlbumMediaBean list. It
     * serialises that list with Gson and routes to the big-image screen at position 0, with the
     * message-origin and hide-send flags set.
     */
    private void jumpBigImage(String url) {
        List<AlbumMediaBean> mediaBeans = new ArrayList<>();
        AlbumMediaBean mediaBean = new AlbumMediaBean();
        mediaBean.setPreview_url(ApiConfig.withToken(url));
        mediaBean.setMedia_type("image");
        mediaBeans.add(mediaBean);
        ARouterManager.getInstance().build("/me/bigimage_activity")
                .withBoolean("comeFromMessage", true)
                .withInt("currentPosition", 0)
                .withBoolean("goneSend", true)
                .withString("urls", new Gson().toJson(mediaBeans)).navigation();
    }

    /**
     * Unlocks a received message: it posts msg_uid to the unlock endpoint, opens the returned
     * private_url, and on success moves the expansion from state "1" to "2".
     */
    private void toUnLock(ViewHolder holder, UiMessage message) {
        LoadingUtils.showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("msg_uid", message.getMessage().getUId());
        HttpFacade.postWithArgs("ct/models/" +
                PrefsHelper.readString(holder.getContext(), "model_id", "") +
                "/unlock_message", new SilentCallback<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingUtils.dismissDialog();
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                LoadingUtils.dismissDialog();
                ToastUtils.showToast(msg);
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject result, String msg) {
                super.onSuccess(result, msg);
                LoadingUtils.dismissDialog();
                String realimageurl = result.getString("private_url");
                // expired_timestamp is parsed as a long and stored under "times" as a string. The
                // bind at state "2" reads it back to compute the remaining seconds.
                long timestamp = Long.parseLong(result.getString("expired_timestamp"));
                // The viewer opens before the expansion write, so showing the image does not wait
                // on that write.
                jumpBigImage(realimageurl);

                // The expansion is only written if the state is still "1" when the response
                // arrives, so a message already moved past "1" is not reset.
                if (message.getExpansion() != null && message.getExpansion().get("state") != null &&
                        message.getExpansion().get("state").equals("1")) {
                    Map<String, String> extraMap1 = message.getMessage().getExpansion();
                    HashMap<String, String> extraMap = new HashMap<>();
                    if (extraMap1 != null) {
                        extraMap.putAll(extraMap1);
                    }
                    // The new map keeps every existing key and sets state "2", the time value and
                    // the real URL. The gift keys below are put again with the same values they
                    // already have in the copy.
                    extraMap.put("state", "2");
                    extraMap.put("times", timestamp + "");
                    extraMap.put("realimageurl", realimageurl);
                    if (message.getMessage().getExpansion().get("gift_id") != null && !message.getMessage().getExpansion().get("gift_id").equals("")) {
                        //礼物id
                        extraMap.put("gift_id",
                                message.getMessage().getExpansion().get("gift_id"));
                    }
                    if (message.getMessage().getExpansion().get("gift_cover_url") != null) {
                        //礼物图片
                        extraMap.put("gift_cover_url",
                                message.getMessage().getExpansion().get("gift_cover_url"));
                    }

                    // The UId is passed as is here, while the burn writes in the bind method
                    // append an empty string to it.
                    RongCoreClient.getInstance().
                            updateMessageExpansion(extraMap, message.getMessage().getUId(),
                                    new IRongCoreCallback.OperationCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // On success, the event is posted and the local
                                            // expansion replaced, so the next bind draws the
                                            // unlocked state with its countdown.
                                            EventBusHelper.getInstance().post(new MessageStateChangeEvent(message.getMessage().getUId() + ""));
                                            message.getMessage().setExpansion(extraMap);
                                        }

                                        @Override
                                        public void onError(IRongCoreEnum.CoreErrorCode errorCode) {
                                            LoadingUtils.dismissDialog();
                                        }
                                    });
                }
            }
        }, "msg_uid", message.getMessage().getUId());
    }


    private static class DestructListener implements RongIMClient.DestructCountDownTimerListener {

        private final UiMessage mUIMessage;
        private final WeakReference<ViewHolder> mHolder;

        public DestructListener(ViewHolder holder, UiMessage uiMessage) {
            mHolder = new WeakReference<>(holder);
            mUIMessage = uiMessage;
        }

        @Override
        public void onTick(long millisUntilFinished, String messageId) {
            if (mUIMessage.getMessage().getUId().equals(messageId)) {
                ViewHolder holder = mHolder.get();
                if (holder != null && messageId.equals(holder.getConvertView().getTag())) {
                    String now = String.valueOf(millisUntilFinished);
                    if (millisUntilFinished <= 1) {
                        now = String.valueOf(1);
                    }
                    mUIMessage.setDestructTime(now);
                }
            }
        }

        @Override
        public void onStop(String messageId) {
            if (mUIMessage.getMessage().getUId().equals(messageId)) {
                ViewHolder holder = mHolder.get();
                if (holder != null && messageId.equals(holder.getConvertView().getTag())) {
                    mUIMessage.setDestructTime(null);
                }
            }
        }
    }
}
