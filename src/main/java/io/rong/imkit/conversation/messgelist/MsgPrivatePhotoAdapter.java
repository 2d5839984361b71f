/*
 * Binds album media items into a horizontal strip of cells. Each cell shows the item's preview
 * image, a duration label for videos and a status label when the item has a media flag. Tapping a
 * video cell opens the video player screen with a Bundle of its URLs, duration and flags. Tapping
 * any other cell routes to the big-image screen with a JSON list holding one copy of the item.
 * Both screens receive mTargetId, so setmTargetId should be called before the user can tap.
 */
package io.rong.imkit.conversation.messgelist;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.bean.AlbumMediaBean;
import com.evroren.common.libs.utils.DateUtils;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.widget.list.adapter.BaseListAdapter;
import com.google.gson.Gson;

import router.ARouterManager;
import list_item_adapter.BaseViewHolder;

import io.rong.imkit.R;
import io.rong.imkit.picture.tools.JumpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 私密照片列表适配器
 */
public class MsgPrivatePhotoAdapter extends BaseListAdapter<AlbumMediaBean, BaseViewHolder> {

    /**
     * Passed to the video player and the image viewer. It is null until setmTargetId is called.
     */
    private String mTargetId;

    /**
     * The adapter attaches itself to the given list with a horizontal linear layout, so callers
     * need not set either.
     */
    public MsgPrivatePhotoAdapter(RecyclerView recyclerView) {
        // The base adapter gets the list and the cell layout; mContext, used next, is inherited
        // from it.
        super(recyclerView, R.layout.item_msg_private_photo_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(this);
    }

    @Override
    protected void convertData(BaseViewHolder holder, AlbumMediaBean item, int position, boolean isSelected) {
        // The duration is divided by 1000 before formatting, e.g. 65000 becomes 65.
        if (item.getMedia_type() != null && item.getMedia_type().equals("video")) {
            // 视频显示时长
            holder.getTextView(R.id.tv_time).setText(DateUtils.formatDuration(Long.valueOf(item.getDuration() / 1000)));
            holder.findView(R.id.tv_time).setVisibility(View.VISIBLE);

        } else {
            // Hidden explicitly because cells are reused: a cell that last showed a video would
            // otherwise keep its label.
            holder.findView(R.id.tv_time).setVisibility(View.GONE);
        }

        // A null or empty flag hides the status label; any other text is shown as is.
        if (item.getMedia_flag() != null && !item.getMedia_flag().isEmpty()) {
            // 显示媒体状态
            holder.findView(R.id.tv_status).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.tv_status).setText(item.getMedia_flag());
        } else {
            holder.findView(R.id.tv_status).setVisibility(View.GONE);
        }

        // Only the preview URL is loaded into the cell; the private and public URLs are used on
        // tap.
        ImageLoader.loadWithOptions(holder.findImageView(R.id.iv_msg_pic), item.getPreview_url(), R.drawable.im_private_default_bg, R.drawable.im_private_default_bg, false, 0);

        // The listener is replaced on each bind, so a reused cell opens the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check is null-safe. The private flag check below is null-safe too, so
                // videos without a private flag open as not private.
                if ("video".equals(item.getMedia_type())) {  // 视频

                    Bundle bundle = new Bundle();
                    bundle.putString("video_path", item.getPrivate_url());
                    // Unlike the label, the raw duration goes to the player, e.g. 65000 stays
                    // 65000.
                    bundle.putLong("time", item.getDuration());
                    bundle.putString("public_url", item.getPublic_url());
                    bundle.putString("image_url", item.getPreview_url());
                    // needsend is always true from this list.
                    bundle.putBoolean("needsend", true);
                    // isprivate is true only when the flag is exactly yes.
                    bundle.putBoolean("isprivate", "yes".equals(item.getPrivate_flag()));
                    bundle.putString("mTargetId", mTargetId);

                    JumpUtils.startPictureVideoPlayActivity(holder.getContext(), bundle);

                } else {
                    // Photos open in the viewer as a one-item copy serialized to JSON under
                    // "urls". That is why currentPosition is always 0.
                    List<AlbumMediaBean> msgList = new ArrayList<>();
                    // The copy carries every field the adapter reads, so the viewer gets the same
                    // URLs, type, duration, id and flags.
                    AlbumMediaBean mediaBean = new AlbumMediaBean();
                    mediaBean.setPreview_url(item.getPreview_url());
                    mediaBean.setPublic_url(item.getPublic_url());
                    mediaBean.setPrivate_url(item.getPrivate_url());
                    mediaBean.setMedia_type(item.getMedia_type());
                    mediaBean.setDuration(item.getDuration());
                    mediaBean.setSigned_id(item.getSigned_id());
                    mediaBean.setPrivate_flag(item.getPrivate_flag());
                    mediaBean.setMedia_flag(item.getMedia_flag());

                    msgList.add(mediaBean);
                    // The big-image route gets, as extras, the flag saying it was opened from a
                    // message, the start index and the target id.
                    ARouterManager.getInstance()
                            .build("/me/bigimage_activity")
                            .withBoolean("comeFromMessage", true)
                            .withInt("currentPosition", 0)
                            .withString("mTargetId",mTargetId)
                            .withString("urls", new Gson().toJson(msgList))
                            .navigation();
                }
            }
        });
    }

    public void setmTargetId(String mTargetId) {
        this.mTargetId = mTargetId;
    }
}
