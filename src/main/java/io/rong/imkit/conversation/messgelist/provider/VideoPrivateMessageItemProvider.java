/*
 * Renders and handles taps for a chat item carrying a pay-to-unlock video, driven by string keys
 * in the message's expansion map such as "state", "times", "gift_id" and "realimageurl". Binding
 * treats state "2" as unlocked with a countdown, "3" as expired and anything else as locked. For
 * state 2 it starts a countdown keyed by message id, and when that ends it writes state "3"
 * through RongCoreClient.updateMessageExpansion. Tapping a non-expired item posts to an unlock
 * endpoint; for received items in state "1", toUnLock also writes state "2", the expiry and the
 * media URLs into the expansion. Each expansion update copies the current map, changes keys, and
 * replaces the local expansion and posts a MessageStateChangeEvent only after the update call
 * succeeds.
 */
package io.rong.imkit.conversation.messgelist.provider;

import app.http.ApiConfig;
import app.http.HttpFacade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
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
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.http.api.SilentCallback;
import com.evroren.common.libs.utils.CountDownManager;
import com.evroren.common.libs.utils.DateUtils;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.utils.LoadingUtils;
import com.evroren.common.libs.utils.ToastUtils;
import com.evroren.common.libs.widget.image.ShapeImageView;

import prefs.PrefsHelper;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.CustomTipVideoMessage;
import io.rong.imkit.R;
import io.rong.imkit.config.ConversationConfig;
import io.rong.imkit.event.MessageStateChangeEvent;
import io.rong.imkit.feature.resend.ResendManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.picture.tools.JumpUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongCoreClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPrivateMessageItemProvider extends BaseMessageItemProvider<CustomTipVideoMessage> {

       public VideoPrivateMessageItemProvider() {
           super();
           // These items draw their own layout, so the shared bubble and the read-state indicator
           // are turned off for every instance.
           mConfig.showContentBubble = false;
           mConfig.showReadState = false;
       }
    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof CustomTipVideoMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(
            ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rc_video_message_private_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    /**
     * Only closeDis touches this field, and it checks for null before disposing.
     */
    Disposable mdDisposable;

    /**
     * Resets every state-dependent view on each call because list items are recycled; each branch
     * below sets visibility for the views it uses so a previous message's layout does not leak
     * through.
     */
    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder holder,
            ViewHolder parentHolder,
            CustomTipVideoMessage videoMessage,
            UiMessage message,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {

        ShapeImageView shapeImageView = holder.getView(R.id.rc_shape_image);
        ImageView rc_read_text = holder.getView(R.id.rc_read_text);
        ImageView date = holder.getView(R.id.iv_msg_eye);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_video_time = holder.getView(R.id.tv_video_time);
        LinearLayout ll_over = holder.getView(R.id.ll_over);
        RelativeLayout rl_video = holder.getView(R.id.rl_video);
        LinearLayout ll_private_time = holder.getView(R.id.ll_private_time);
        LinearLayout ll_videotime = holder.getView(R.id.ll_videotime);
        LinearLayout ll_diamond  = holder.getView(R.id.ll_diamond);
        TextView tv_diamond  = holder.getView(R.id.tv_diamond);
        ShapeImageView shadowview = holder.getView(R.id.shadowview);
        ShapeImageView iv_bg_gift = holder.getView(R.id.iv_bg_gift);
        ImageView iv_gift = holder.getView(R.id.iv_gift);

        // isLeft is true for messages this user sent (direction SEND); it picks the
        // over-background, the lock badge icon and, on click, which unlock flow runs.
        boolean isLeft = message.getMessage().getMessageDirection()
                == Message.MessageDirection.SEND;

        // Only UiMessage state 1 does anything here, passing the message id to ResendManager;
        // state 2 and all other states fall through untouched.
        switch (message.getState()) {
            case 2:
                break;
            case 1://等待发送状态，加入发送队列
                ResendManager.getInstance().needResend(message.getMessageId());

                break;

        }

        if (isLeft){
            ll_over.setBackgroundResource(R.drawable.bg_video_over);
        }else {
            ll_over.setBackgroundResource((R.drawable.bg_video_over_left));
        }
        // The message UId is stored as the view tag so DestructListener can confirm the recycled
        // view still shows the same message before writing to it.
        holder.getConvertView().setTag(message.getMessage().getUId());//tag mesaage.uid
        videoMessage.getThumUri();

        // "videotime" is read as milliseconds and cut to whole seconds, e.g. "90500" becomes 90
        // seconds; a non-numeric value makes Long.parseLong throw.
        if(message.getMessage().getExpansion() != null && !TextUtils.isEmpty(message.getMessage().getExpansion().get("videotime"))){
            ll_videotime.setVisibility(View.VISIBLE);
            String ti = message.getMessage().getExpansion().get("videotime");
            long totalSecond = Long.parseLong(ti)/1000;
            tv_video_time.setText(DateUtils.formatDuration(totalSecond));
        }else {
            ll_videotime.setVisibility(View.GONE);

        }

        // The diamond badge appears only when "gained_timestamp" exists and is strictly greater
        // than ConversationConfig.conversationModelBindTime; an equal or earlier timestamp, or a
        // missing one, hides it.
        if(message.getMessage().getExpansion() != null && !TextUtils.isEmpty(message.getMessage().getExpansion().get("gained_diamonds"))){
            String gained_diamonds = message.getMessage().getExpansion().get("gained_diamonds");
            String timeStr = message.getMessage().getExpansion().get("gained_timestamp");

            if(timeStr != null && Long.parseLong(timeStr) > ConversationConfig.conversationModelBindTime ){
                ll_diamond.setVisibility(View.VISIBLE);
                tv_diamond.setText(gained_diamonds);
            } else {
                ll_diamond.setVisibility(View.GONE);
            }
        }else {
            ll_diamond.setVisibility(View.GONE);
        }

        // Without a remote URI none of the lock states are applied and only a solid placeholder
        // colour is loaded at the end.
        if (videoMessage.getRemoteUri() != null) {

            // State "2": the video has been unlocked, so the blur overlay is hidden and a
            // countdown of the remaining viewing time is shown.
            if(message.getMessage().getExpansion() != null && message.getMessage().getExpansion().get("state") != null && message.getMessage().getExpansion().get("state").equals("2")){
                // unlocked, counting down
                shadowview.setVisibility(View.GONE);
                // A non-empty "gift_id" swaps the eye icon for the gift background and its cover
                // image; the cover loads only if "gift_cover_url" is present.
                if(message.getMessage().getExpansion().get("gift_id") != null && !message.getMessage().getExpansion().get("gift_id").equals("")){
                    iv_bg_gift.setVisibility(View.VISIBLE);
                    iv_gift.setVisibility(View.VISIBLE);
                    date.setVisibility(View.GONE);
                    if(message.getMessage().getExpansion().get("gift_cover_url") != null){
                        ImageLoader.loadResourceId(iv_gift,message.getMessage().getExpansion().get("gift_cover_url"));
                    }
                }else {
                    iv_bg_gift.setVisibility(View.GONE);
                    iv_gift.setVisibility(View.GONE);
                    date.setVisibility(View.VISIBLE);
                }

                // An unlocked preview URL stored in the expansion is preferred and passed through
                // ApiConfig.withToken; otherwise the message's own remote URI is loaded with the
                // flag false, while the locked branch passes true.
                if(message.getMessage().getExpansion().get("realimageurl") != null){
                    String realimageurls = ApiConfig.withToken(message.getMessage().getExpansion().get("realimageurl"));
                    ImageLoader.loadResourceId(shapeImageView, realimageurls);
                }else {
                    ImageLoader.loadCropped(shapeImageView, videoMessage.getRemoteUri().toString(), false);
                }

                rc_read_text.setVisibility(View.GONE);
                ll_private_time.setVisibility(View.VISIBLE);
                // Elapsed seconds are now minus the "nowTime" preference, which defaults to now so
                // a missing value gives 0; e.g. a stored value 100 seconds old gives time = 100.
                long nowTimes = System.currentTimeMillis() / 1000;

                long _nowTime = PrefsHelper.getLong("nowTime", nowTimes);
                long time = nowTimes - _nowTime ;

                // The countdown runs only if "times" exceeds the elapsed seconds; otherwise the
                // else branch marks the message expired right away. With times = 300 and time =
                // 100, the label starts at 200 seconds.
                if(!TextUtils.isEmpty(message.getMessage().getExpansion().get("times"))
                        && Long.parseLong(message.getMessage().getExpansion().get("times")) > time){
                    ll_private_time.setVisibility(View.VISIBLE);



                    long ltime = Long.parseLong(message.getMessage().getExpansion().get("times"));
                    int messageId = message.getMessageId();
                    long cha = ltime - time;

                    tv_time.setText(DateUtils.formatDuration(cha));

                    // Cancelling first means a rebind of the same message restarts its timer
                    // instead of running a second one beside it.
                    CountDownManager.INSTANCE.cancel(messageId);
                    CountDownManager.INSTANCE.start(messageId, cha, new CountDownManager.CountDownListener() {
                        @Override
                        public void onCountDownTick(int messageId, long millisTime) {
                            String _time;
                            // Tick values are capped at 3600 before formatting, and a negative
                            // value leaves the label empty.
                            if(millisTime > 3600) {
                                millisTime = 3600;
                            }

                            if( millisTime < 0) {
                                _time = "";
                            }else {
                                _time = DateUtils.formatDuration(millisTime);
                            }

                            tv_time.setText(_time);
                        }

                        @Override
                        public void onCountDownFinish(int messageId) {

                            // On finish the expansion is copied with "state" set to "3"; the local
                            // map changes only in onSuccess, so after an error the next bind finds
                            // state "2" and, once "times" is exceeded, retries through the expired
                            // path.
                            Map<String, String> map = message.getMessage().getExpansion();
                            Map<String, String> hashMap = new HashMap<>();

                            if( map != null){
                                hashMap.putAll(map);
                            }
                            hashMap.put("state", "3");

                            RongCoreClient.getInstance().updateMessageExpansion(hashMap, ""+message.getMessage().getUId(), new IRongCoreCallback.OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    EventBusHelper.getInstance().post(new MessageStateChangeEvent(""+message.getMessage().getUId()));
                                    message.getMessage().setExpansion(hashMap);
                                }

                                @Override
                                public void onError(IRongCoreEnum.CoreErrorCode errorCode) {


                                }
                            });                        }
                    });
                }else {
                    // The remaining time is already used up, so any running timer for this id is
                    // cancelled and state "3" is written the same way as when a countdown
                    // finishes.
                    CountDownManager.INSTANCE.cancel(message.getMessageId());

                    Map<String, String> map = message.getMessage().getExpansion();
                    Map<String, String> hashMap = new HashMap<>();

                    if( map != null){
                        hashMap.putAll(map);
                    }
                    hashMap.put("state", "3");

                    RongCoreClient.getInstance().updateMessageExpansion(hashMap, ""+message.getMessage().getUId(), new IRongCoreCallback.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            EventBusHelper.getInstance().post(new MessageStateChangeEvent(""+message.getMessage().getUId()));
                            message.getMessage().setExpansion(hashMap);
                        }

                        @Override
                        public void onError(IRongCoreEnum.CoreErrorCode errorCode) {


                        }
                    });
                }

                // Unlocked items show the video area and hide the expired layout.
                rl_video.setVisibility(View.VISIBLE);
                ll_over.setVisibility(View.GONE);
            } else if(message.getMessage().getExpansion() != null && message.getMessage().getExpansion().get("state") != null && message.getMessage().getExpansion().get("state").equals("3")){
                // expired
                CountDownManager.INSTANCE.cancel(message.getMessageId());

                shadowview.setVisibility(View.GONE);
                rl_video.setVisibility(View.GONE);
                ll_over.setVisibility(View.VISIBLE);

                iv_bg_gift.setVisibility(View.GONE);
                iv_gift.setVisibility(View.GONE);
            }else {
                // locked
                if(message.getMessage().getExpansion() != null && message.getMessage().getExpansion().get("gift_id") != null && !message.getMessage().getExpansion().get("gift_id").equals("")){
                    iv_bg_gift.setVisibility(View.VISIBLE);
                    iv_gift.setVisibility(View.VISIBLE);
                    if(message.getMessage().getExpansion().get("gift_cover_url") != null){
                        ImageLoader.loadResourceId(iv_gift,message.getMessage().getExpansion().get("gift_cover_url").toString());
                    }
                }else {
                    iv_bg_gift.setVisibility(View.GONE);
                    iv_gift.setVisibility(View.GONE);
                }



                // Locked items keep the shadow overlay and load the remote URI with the flag true,
                // unlike the unlocked path.
                shadowview.setVisibility(View.VISIBLE);
                ImageLoader.loadCropped(shapeImageView, videoMessage.getRemoteUri().toString(), true);


                // The lock badge is shown and both the eye icon and the countdown row are hidden.
                rc_read_text.setVisibility(View.VISIBLE);
                date.setVisibility(View.GONE);
                ll_private_time.setVisibility(View.GONE);
                rl_video.setVisibility(View.VISIBLE);
                ll_over.setVisibility(View.GONE);
            }
        } else {
            ImageLoader.loadResourceIntoView(shapeImageView,R.color.black47,true);
        }
        // The badge image is set on every bind, whatever branch ran, and depends only on the
        // message direction.
        rc_read_text.setImageResource(isLeft ? R.drawable.ic_msg_private_send_text : R.drawable.ic_msg_private_recieve_text);
    }

    /**
     * Tracks a destruct countdown for one UiMessage and writes the remaining time into it. The
     * holder is held weakly so the listener does not keep a recycled view alive, and each callback
     * acts only when both the UiMessage's UId and the view's tag match the id it receives.
     */
    private static class DestructListener implements RongIMClient.DestructCountDownTimerListener {
        private WeakReference<ViewHolder> mHolder;
        private UiMessage mUIMessage;

        public DestructListener(ViewHolder holder, UiMessage uiMessage) {
            mHolder = new WeakReference<>(holder);
            mUIMessage = uiMessage;
        }

        @Override
        public void onTick(long remainTime, String messageId) {
            if (mUIMessage.getMessage().getUId().equals(messageId)){
                final ViewHolder holder = mHolder.get();
                if (holder != null) {
                    if(messageId.equals(holder.getConvertView().getTag())){
                        // The remaining time stored while ticking never falls below 1; only onStop
                        // clears it to null.
                        remainTime = Math.max(remainTime, 1);
                        mUIMessage.setDestructTime(String.valueOf(remainTime));
                    }
                }
            }
        }

        @Override
        public void onStop(String messageId) {
            if (mUIMessage.getMessage().getUId().equals(messageId)){

                final ViewHolder holder = mHolder.get();
                if (holder != null) {
                    if(messageId.equals(holder.getConvertView().getTag())){
                        mUIMessage.setDestructTime(null);
                    }
                }
            }
        }
    }

    /**
     * Disposes the held subscription if one was set; calling it again just disposes the same
     * object again.
     */
    public void closeDis(){
        if(mdDisposable != null){
            mdDisposable.dispose();
        }
    }

    /**
     * The conversation list summary is a fixed string resource, whatever the message content.
     */
    @Override
    public Spannable getSummarySpannable(Context context, CustomTipVideoMessage message) {
        return new SpannableString(context.getString(R.string.rc_conversation_summary_content_burn_video));
    }

    /**
     * Always returns true, so the tap is consumed even when nothing happens. It acts only when the
     * expansion has a "state" other than "3" and the message has a non-empty UId.
     */
    @Override
    protected boolean onItemClick(
            ViewHolder holder,
            CustomTipVideoMessage videoMessage,
            UiMessage message,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        boolean isLeft = message.getMessage().getMessageDirection()
                == Message.MessageDirection.SEND;

        if(message.getMessage().getExpansion() != null && message.getMessage().getExpansion().get("state") != null && (!message.getMessage().getExpansion().get("state").equals("3"))){
            if(message.getMessage().getUId() != null && !message.getMessage().getUId().isEmpty()){
                // For sent messages the unlock request is made but the expansion is left
                // unchanged; the returned URLs are only used to open the player.
                if(isLeft){
                    LoadingUtils.showLoading();
                    //解锁接口
                    //拼接地址
                    String requestUrl = "ct/models/" + PrefsHelper.getStringWithContext(holder.getContext(), "model_id", "") +
                            "/unlock_message";

                    // The server identifies the message by its UId, sent as "msg_uid".
                    Map<String,Object> map = new HashMap<>();
                    map.put("msg_uid",message.getMessage().getUId());
                    HttpFacade.postWithMap(requestUrl, new SilentCallback<JSONObject>(){



                        @Override
                        public void onError(Throwable e) {
                            // Every outcome of the request dismisses the loading dialog shown
                            // before it; only onFailure also shows the server's error text.
                            super.onError(e);
                            LoadingUtils.dismissDialog();
                        }

                        @Override
                        protected void onFailure(int code, String errorMsg) {
                            super.onFailure(code, errorMsg);
                            LoadingUtils.dismissDialog();
                            ToastUtils.showToast(errorMsg);
                        }

                        @SuppressLint("SetTextI18n")
                        @Override
                        protected void onSuccess(JSONObject rootObject, String rootString) {
                            //success
                            LoadingUtils.dismissDialog();
                            // Here "private_url" goes to the player as the video path and
                            // "preview_url" as the image.
                            String imgUrl = rootObject.getString("private_url");
                            String privateImgUrl = rootObject.getString("preview_url");
                            super.onSuccess(rootObject, rootString);
                            Bundle bundle = new Bundle();
                            bundle.putString("video_path", imgUrl);
                            bundle.putString("image_url", privateImgUrl);
                            JumpUtils.startPictureVideoPlayActivity(holder.getContext(),bundle);

                        }
                    },map);

                }else {
                    // For received messages, state "1" triggers a paid unlock, and state "2"
                    // replays from the URLs already saved in the expansion without any network
                    // call.
                    if(message.getExpansion() != null && message.getExpansion().get("state") != null && message.getExpansion().get("state").equals("1")){

                        toUnLock(holder, message);
                    } else if(message.getExpansion() != null && message.getExpansion().get("state") != null && message.getExpansion().get("state").equals("2")){

                        Bundle bundle = new Bundle();
                        bundle.putString("video_path", message.getMessage().getExpansion().get("video_path"));
                        bundle.putString("image_url", message.getMessage().getExpansion().get("realimageurl"));
                        JumpUtils.startPictureVideoPlayActivity(holder.getContext(),bundle);
                    }
                }
            }
        }

        return true;
    }


    /**
     * Performs the unlock request for a received message, opens the player on success, and
     * promotes the expansion from state "1" to "2" so the next bind starts the countdown.
     */
    private void toUnLock(ViewHolder holder, UiMessage message){
        LoadingUtils.showLoading();
        //解锁接口
        //拼接地址
        String requestUrl = "ct/models/" + PrefsHelper.getStringWithContext(holder.getContext(), "model_id", "") +
                "/unlock_message";

        Map<String,Object> map = new HashMap<>();
        map.put("msg_uid",message.getMessage().getUId());
        HttpFacade.postWithMap(requestUrl, new SilentCallback<JSONObject>(){



            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingUtils.dismissDialog();
            }

            @Override
            protected void onFailure(int code, String errorMsg) {
                super.onFailure(code, errorMsg);
                LoadingUtils.dismissDialog();
                ToastUtils.showToast(errorMsg);
            }
            @SuppressLint("SetTextI18n")
            @Override
            protected void onSuccess(JSONObject rootObject, String rootString) {
                //success
                LoadingUtils.dismissDialog();
                // The response must hold "preview_url", "private_url" and "expired_timestamp"; a
                // missing or non-numeric timestamp makes Long.parseLong throw before the player
                // opens.
                super.onSuccess(rootObject, rootString);
                String imgUrl = rootObject.getString("preview_url");
                String priUrl = rootObject.getString("private_url");
                String exTimestamp = rootObject.getString("expired_timestamp");
                long expired_timestamp = Long.parseLong(exTimestamp);
                // The player is started before the expansion update, so playback does not wait for
                // that call.
                Bundle bundle = new Bundle();
                bundle.putString("image_url", imgUrl);
                bundle.putString("video_path", priUrl);
                JumpUtils.startPictureVideoPlayActivity(holder.getContext(), bundle);

                // The expansion is promoted only while state is still "1" and "videotime" exists;
                // "times" gets the server's expiry value, which bind later compares with elapsed
                // seconds.
                if(message.getExpansion() != null && message.getExpansion().get("state") != null && message.getExpansion().get("videotime") != null && message.getExpansion().get("state").equals("1")){
                    Map<String, String> map = message.getMessage().getExpansion();
                    Map<String, String> hashMap = new HashMap<>();

                    if( map != null){
                        hashMap.putAll(map);
                    }
                    hashMap.put("state", "2");
                    hashMap.put("times",""+expired_timestamp);
                    hashMap.put("videotime", message.getExpansion().get("videotime"));
                    hashMap.put("realimageurl", imgUrl);
                    hashMap.put("video_path", priUrl);

                    // On success the event lets the list redraw this item, and the local expansion
                    // is replaced so the next bind sees state "2".
                    RongCoreClient.getInstance().updateMessageExpansion(hashMap, message.getMessage().getUId(), new IRongCoreCallback.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            EventBusHelper.getInstance().post(new MessageStateChangeEvent(""+message.getMessage().getUId()));
                            message.getMessage().setExpansion(hashMap);
                        }

                        @Override
                        public void onError(IRongCoreEnum.CoreErrorCode errorCode) {


                        }
                    });
                }
            }
        },map);

    }


}
