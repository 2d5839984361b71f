/*
 * Shows album media entries as grid cells: a photo or video thumbnail, an upload-state overlay, a
 * duration badge for videos, an optional status label and, in select mode for premium users, a
 * selection icon. onCreateViewHolder inflates the cell, and onBindViewHolder reads the bean at
 * that position from the inherited data list. It then sets the visibility of the overlay, badge,
 * label and icon views in every branch, so a recycled cell never keeps another entry's state. Taps
 * on the select layout, the error icon and the select icon all go to the inherited
 * onItemClickListener with the same position, so the listener tells them apart by the view it is
 * passed.
 */
package com.evroren.texting.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.common.libs.bean.AlbumMediaBean;
import com.evroren.common.libs.custom.AppState;
import com.evroren.common.libs.utils.DateUtils;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.texting.R;

import imageload.ImageUrl;

public class AlbumPhotoAdapter extends BaseRecyclerAdapter<AlbumPhotoAdapter.PhotoViewHolder, AlbumMediaBean> {
    Context mContext;
    /**
     * Only the value 1 can show the selection icon, and only while AppState.premium is also true.
     * Any other value hides the icon.
     */
    int selectMode;

    /**
     * Looks up each child view once per inflated cell, so binding does not repeat the findViewById
     * calls.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {
        TextView statusView, timeView;
        ImageView reuploadView;
        ImageView errorView;
        ProgressBar progressBar;
        View uploadView;
        ImageView photoView;
        ImageView selectView;
        View timeLayout;
        RelativeLayout selectLayout;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            reuploadView = (ImageView) itemView.findViewById(R.id.iv_upload_reup);
            errorView = (ImageView) itemView.findViewById(R.id.iv_upload_err);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_upload);
            uploadView = itemView.findViewById(R.id.view_upload);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo_image);
            selectLayout = (RelativeLayout) itemView.findViewById(R.id.ll_photoselect);
            timeLayout = itemView.findViewById(R.id.ll_time);
            selectView = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_private_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    public AlbumPhotoAdapter(Context context, int selectMode) {
        super(context);
        mContext = context;
        this.selectMode = selectMode;
    }

    @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(PhotoViewHolder holder, @SuppressLint("RecyclerView") int position) {
        AlbumMediaBean bean = data.get(position);
        // A null preview URL starts no load at all, so the image view keeps whatever it last
        // showed. An empty string shows the add-item drawable instead of a photo.
        if (null != bean.getPreview_url()) {
            if (bean.getPreview_url().isEmpty()) {
                ImageLoader.loadResource(holder.photoView, R.drawable.ic_add_zensaza);
            } else {
                // URLs that start with "http" are wrapped in ImageUrl and get the default
                // placeholder while loading. Any other string is handed to Glide as is, with no
                // placeholder.
                RequestBuilder<Drawable> request = bean.getPreview_url().startsWith("http") ?
                        Glide.with(mContext).load(new ImageUrl(bean.getPreview_url())).placeholder(R.drawable.ic_zensaza_def)
                        : Glide.with(mContext).load(bean.getPreview_url());
                request.into(holder.photoView);
            }
        }

        // Upload states: 1 shows the overlay with the spinner, 2 shows the overlay with the error
        // and re-upload icons, and any other value hides the overlay. INVISIBLE, unlike GONE,
        // keeps the overlay's layout space.
        if (bean.getUploading() == 1) {
            holder.uploadView.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.errorView.setVisibility(View.GONE);
            holder.reuploadView.setVisibility(View.GONE);
        } else if (bean.getUploading() == 2) {
            holder.uploadView.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.errorView.setVisibility(View.VISIBLE);
            holder.reuploadView.setVisibility(View.VISIBLE);
        } else {
            holder.uploadView.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.errorView.setVisibility(View.GONE);
            holder.reuploadView.setVisibility(View.GONE);
        }
        // The duration is divided by 1000 with integer division before formatting, so 65500
        // becomes 65. Only a media type of exactly "video" shows the badge.
        if (bean.getMedia_type() != null && bean.getMedia_type().equals("video")) {
            holder.timeView.setText(DateUtils.formatDuration(Long.valueOf(bean.getDuration() / 1000)));
            holder.timeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.timeLayout.setVisibility(View.GONE);
        }
        // The flag text is used directly as the label. A null or empty flag hides the label.
        if (bean.getMedia_flag() != null && !bean.getMedia_flag().isEmpty()) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(bean.getMedia_flag());
        } else {
            holder.statusView.setVisibility(View.GONE);
        }


        // Both conditions must hold. Otherwise the icon is hidden, whatever the bean's selected
        // value is.
        if (selectMode == 1 && AppState.premium) {
            holder.selectView.setVisibility(View.VISIBLE);
            if (bean.getSelected() == 0) {
                holder.selectView.setImageResource(R.drawable.ic_private_photo_select);
            } else {
                holder.selectView.setImageResource(R.drawable.ic_private_photo_selected);
            }
        } else {
            holder.selectView.setVisibility(View.GONE);
        }

        // All three listeners report the position passed to this bind. They are set again on every
        // bind, replacing the ones from the cell's previous entry.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });

        holder.errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });

        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id, so an id follows the slot, not the entry.
        return position;
    }

}
