/*
 * Binds ScenesAlbumBean items into album cells that show a cover, a tag name and image and video
 * counts. The cover source depends on the URL. A null URL leaves the image as it is, an empty one
 * shows a local add icon, and one starting with "http" loads a remote ImageUrl with a placeholder.
 * Any other string goes to Glide as it is. The counts decide which badges show, with a separating
 * point only when both are positive, and taps on the select layout go to the base class's
 * onItemClickListener with the position.
 */
package com.evroren.texting.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evroren.common.libs.base.BaseRecyclerAdapter;
import com.evroren.common.libs.bean.ScenesAlbumBean;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.widget.image.ShapeImageView;
import com.evroren.texting.R;

import imageload.ImageUrl;

public class SceneAlbumAdapter extends BaseRecyclerAdapter<SceneAlbumAdapter.SceneAlbumViewHolder, ScenesAlbumBean> {

    Context context3;
    public SceneAlbumAdapter(Context context) {
        super(context);
        this.context3 = context;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables"})
    public void onBindViewHolder(SceneAlbumViewHolder holder, @SuppressLint("RecyclerView") int position) {

        ScenesAlbumBean item = data.get(position);
        // An empty string is the add-entry case; only null skips cover loading altogether.
        if (item.getUrl()!= null){
            if (item.getUrl().isEmpty()){
                ImageLoader.loadResource(holder.photoImage, R.drawable.ic_add_zensaza);
            }else {
                // The "http" prefix check also matches "https". Remote URLs get ImageUrl wrapping
                // and a placeholder, while other strings load with no placeholder.
                RequestBuilder<Drawable> request = item.getUrl().startsWith("http") ? Glide.with(context3).load(new ImageUrl(item.getUrl())).placeholder(R.drawable.ic_zensaza_def) : Glide.with(context3).load(item.getUrl());
                request.into(holder.photoImage);
            }
        }
        // INVISIBLE keeps the name's space, so cells with and without a tag stay aligned.
        if (item.getTag_name() != null && !item.getTag_name().isEmpty()){
            holder.nameView.setVisibility( View.VISIBLE );
            holder.nameView.setText(item.getTag_name());
        }else{
            holder.nameView.setVisibility( View.INVISIBLE );
        }

        if(item.getImage_cnt() > 0 ){
            holder.imageCountView.setVisibility( View.VISIBLE );
            holder.imageView.setVisibility( View.VISIBLE );
            // String.format with %d uses the default locale, so the digits follow that locale's
            // conventions.
            holder.imageCountView.setText(String.format("%d",item.getImage_cnt()));
        }else{
            // Either zero count hides the point, and the check after both blocks shows it only
            // when both counts are positive. For 3 images and 0 videos, the video branch hides the
            // point and the final check leaves it hidden.
            holder.imageCountView.setVisibility( View.GONE );
            holder.imageView.setVisibility( View.GONE );
            holder.pointView.setVisibility( View.GONE );
        }

        if(item.getVideo_cnt() > 0 ){
            holder.videoCountView.setVisibility( View.VISIBLE );
            holder.videoView.setVisibility( View.VISIBLE );
            holder.videoCountView.setText(String.format("%d",item.getVideo_cnt()));
        }else{
            holder.videoCountView.setVisibility( View.GONE );
            holder.videoView.setVisibility( View.GONE );
            holder.pointView.setVisibility( View.GONE );
        }

        // Must run after both blocks above, since it turns the point on only in the case where
        // neither else branch ran.
        if(item.getImage_cnt() > 0 && item.getVideo_cnt() > 0 ){
            holder.pointView.setVisibility( View.VISIBLE );
        }

        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick( position ,v);
            }
        });
    }

    /**
     * With no listener set, taps are ignored.
     */
    private void onItemClick(int position, View v) {
        if (onItemClickListener != null){
            onItemClickListener.onItemClick(v,position);
        }
    }

    @Override
    public SceneAlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sences_album, viewGroup,false);
        return new SceneAlbumViewHolder(view);
    }

    class SceneAlbumViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView imageCountView;
        TextView videoCountView;
        ImageView imageView;
        ImageView videoView;
        View pointView;
        ShapeImageView photoImage;
        View selectLayout;

        public SceneAlbumViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            imageCountView = (TextView) itemView.findViewById(R.id.tv_image_count);
            videoCountView = (TextView) itemView.findViewById(R.id.tv_video_count);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            videoView = (ImageView) itemView.findViewById(R.id.iv_video);
            pointView = itemView.findViewById(R.id.view_point);
            photoImage = (ShapeImageView) itemView.findViewById(R.id.iv_photo_image);
            selectLayout = itemView.findViewById(R.id.ll_photoselect);
        }
    }
}
