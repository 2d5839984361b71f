/*
 * Binds AlbumMediaBean items from the base adapter's data list into grid cells. onCreateViewHolder
 * picks one of two layouts by showPrice. The full bind loads the preview, sets the upload, status,
 * marker and video views, and routes clicks on the cell and on the error icon to the base
 * adapter's onItemClickListener. The payload bind lets a "state" notification redraw only the
 * status icon. The shared position index ties both binds to data, so the list and the notify calls
 * must stay in step.
 */
package app.selectphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.common.libs.bean.AlbumMediaBean;
import com.evroren.common.libs.utils.DateUtils;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.widget.image.ShapeImageView;
import com.moon.kita.R;

import java.util.List;

/**
 * Shows AlbumMediaBean items in a grid. showPrice picks the cell layout and whether the upload
 * and selection overlays are used.
 */
public class SelectPhotoAdapter extends BaseRecyclerAdapter<SelectPhotoAdapter.PhotoViewHolder, AlbumMediaBean> {

    /**
     * This is read when cells are inflated and on every bind, so changing it after cells exist
     * pairs the old layout with the new visibility rules.
     */
    boolean showPrice = true;
    Context adapterContext;

    /**
     * This constructor leaves showPrice true, so cells use the price layout.
     */
    public SelectPhotoAdapter(Context context) {
        super(context);
        adapterContext = context;
    }

    /**
     * Passing false selects item_select_photo and lets the upload and status views follow each
     * bean's codes.
     */
    public SelectPhotoAdapter(Context context, boolean showPrice) {
        super(context);
        this.adapterContext = context;
        this.showPrice = showPrice;
    }

    @Override
    public int getItemCount() {
        // The count reads data directly, so data must be non-null whenever the RecyclerView asks
        // for it.
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed and cannot serve as
        // stable ids.
        return position;
    }

    @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(PhotoViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // position indexes data directly, so data must change only together with a matching notify
        // call, or this get can go out of range.
        AlbumMediaBean bean = data.get(position);
        // An empty preview URL shows the add-picture placeholder instead of loading anything.
        if (TextUtils.isEmpty(bean.getPreview_url())) {
            ImageLoader.loadResource(holder.photoImage, R.drawable.ic_add_pic_price);
        } else {
            // The "http" prefix also matches https. Both fall back to the default photo drawable
            // on error.
            if (bean.getPreview_url().startsWith("http")) {
                ImageLoader.loadUrlWithError(holder.photoImage.getContext(), holder.photoImage, bean.getPreview_url(), R.drawable.ic_zensaza_def);
            } else {
                ImageLoader.loadUrlWithError(holder.photoImage.getContext(), holder.photoImage, bean.getPreview_url(), R.drawable.ic_zensaza_def);
            }
        }
        // Every branch sets all four overlay views because cells are recycled. A branch that
        // skipped one would leave the previous item's overlay showing.
        if (!showPrice) {
            // Upload code 1 shows progress, 2 shows the error and re-upload icons, and 3 or any
            // other value hides the overlay.
            if (bean.getUploading() == 1) {
                holder.uploadView.setVisibility(View.VISIBLE);
                holder.uploadProgress.setVisibility(View.VISIBLE);
                holder.uploadErrorIcon.setVisibility(View.GONE);
                holder.reuploadIcon.setVisibility(View.GONE);
            } else if (bean.getUploading() == 2) {
                holder.uploadView.setVisibility(View.VISIBLE);
                // Here the progress bar is INVISIBLE rather than GONE, so it still takes up its
                // space while the error icons show.
                holder.uploadProgress.setVisibility(View.INVISIBLE);
                holder.uploadErrorIcon.setVisibility(View.VISIBLE);
                holder.reuploadIcon.setVisibility(View.VISIBLE);
            } else if (bean.getUploading() == 3) {
                holder.uploadView.setVisibility(View.INVISIBLE);
                holder.uploadProgress.setVisibility(View.INVISIBLE);
                holder.uploadErrorIcon.setVisibility(View.GONE);
                holder.reuploadIcon.setVisibility(View.GONE);
            } else {
                holder.uploadView.setVisibility(View.INVISIBLE);
                holder.uploadProgress.setVisibility(View.INVISIBLE);
                holder.uploadErrorIcon.setVisibility(View.GONE);
                holder.reuploadIcon.setVisibility(View.GONE);
            }
            // Status codes 1, 2 and 3 each show the icon with a different drawable, and any other
            // code hides it; the payload bind repeats this mapping, so both must be changed
            // together.
            if (bean.getState() == 1) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.ic_select);
            } else if (bean.getState() == 2) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.ps_ic_selected);
            } else if (bean.getState() == 3) {
                holder.statusIcon.setImageResource(R.drawable.ic_selected);
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.GONE);
            }
        } else {
            // In price mode the error icon is reused as a marker. It shows whenever the preview
            // URL is non-empty, and it stays clickable.
            holder.uploadView.setVisibility(View.GONE);
            // Along with the overlay above, the progress bar is hidden whatever the bean's upload
            // code is.
            holder.uploadProgress.setVisibility(View.GONE);
            holder.reuploadIcon.setVisibility(View.GONE);
            // The status icon is hidden too, so state codes have no visible effect in price mode.
            holder.statusIcon.setVisibility(View.GONE);
            if (TextUtils.isEmpty(bean.getPreview_url())) {
                holder.uploadErrorIcon.setVisibility(View.GONE);
            } else {
                // In price mode this is the only case where the error icon's click listener below
                // can be reached, since a GONE view takes no taps.
                holder.uploadErrorIcon.setVisibility(View.VISIBLE);
            }
        }
        // The null check comes first so a missing media type counts as a photo.
        if (bean.getMedia_type() != null && bean.getMedia_type().equals("video")) {
            // Integer division drops the last three digits, for example 65500 becomes 65.
            holder.durationText.setText(DateUtils.formatDuration(Long.valueOf(bean.getDuration() / 1000)));
            // Both views are set in each branch, so a photo that reuses a video's cell hides the
            // old duration.
            holder.durationText.setVisibility(View.VISIBLE);
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.durationText.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
        }

        // Both listeners capture the position at bind time and report to the same callback. The
        // callback must tell them apart by the clicked view.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks, and a null listener makes the click do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });

        holder.uploadErrorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }


    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A "state" payload in the first slot refreshes only the status icon. Later payloads are
        // not read, and anything else goes to the superclass bind.
        if (payloads != null && payloads.size() > 0 && payloads.get(0).equals("state")) {
            // The bean is re-read here, so its state must already be changed before notifying with
            // the "state" payload; for example, setting state 2 and then notifying shows the
            // ps_ic_selected icon.
            AlbumMediaBean bean = getData().get(position);
            // Only the status icon is touched, so a state change does not reload the preview
            // image.
            if (bean.getState() == 1) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.ic_select);
            } else if (bean.getState() == 2) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.ps_ic_selected);
            } else if (bean.getState() == 3) {
                holder.statusIcon.setImageResource(R.drawable.ic_selected);
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.GONE);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Both layouts must contain every id PhotoViewHolder looks up. Otherwise a field is null
        // and binding throws.
        if (showPrice) {
            view = LayoutInflater.from(context).inflate(R.layout.item_price_content_select_photo, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_select_photo, parent, false);
        }
        return new PhotoViewHolder(view);
    }

    /**
     * Each field is found once per inflated cell, and the assignments cast to the field types. In
     * both layouts ll_photoselect must therefore be a RelativeLayout, iv_photo_image a
     * ShapeImageView, tv_status an ImageView and progress_upload a ProgressBar, or the constructor
     * throws a ClassCastException.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout selectLayout;
        ShapeImageView photoImage;
        View uploadView;
        ImageView uploadErrorIcon;
        ImageView reuploadIcon;
        ProgressBar uploadProgress;
        ImageView statusIcon;
        TextView durationText;
        View videoIcon;


        public PhotoViewHolder(View itemView) {
            super(itemView);
            selectLayout = itemView.findViewById(R.id.ll_photoselect);
            photoImage = itemView.findViewById(R.id.iv_photo_image);
            uploadView = itemView.findViewById(R.id.view_upload);
            uploadProgress = itemView.findViewById(R.id.progress_upload);
            uploadErrorIcon = itemView.findViewById(R.id.iv_upload_err);
            reuploadIcon = itemView.findViewById(R.id.iv_upload_reup);
            durationText = itemView.findViewById(R.id.tv_time);
            statusIcon = itemView.findViewById(R.id.tv_status);
            videoIcon = itemView.findViewById(R.id.view_video);
        }
    }

    private PhotoDiffCallback diffCallback = new PhotoDiffCallback();

    private class PhotoDiffCallback extends DiffUtil.Callback {

        private List<AlbumMediaBean> newList;

        @Override
        public int getOldListSize() {
            // A null data list counts as empty here, and newList is treated the same way below.
            return (data == null) ? 0 : data.size();
        }

        @Override
        public int getNewListSize() {
            return (newList == null) ? 0 : newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            AlbumMediaBean oldBean = data.get(oldItemPosition);
            AlbumMediaBean newBean = newList.get(newItemPosition);
            if (oldBean.getState() == newBean.getState()) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            AlbumMediaBean oldBean = data.get(oldItemPosition);
            AlbumMediaBean newBean = newList.get(newItemPosition);
            if (oldBean.equals(newBean)) {
                //如果内容相同，就不刷新了。。。
                return true;
            } else {
                return false;
            }
        }
    }
}
