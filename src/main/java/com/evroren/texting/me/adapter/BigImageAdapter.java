/*
 * Supplies ViewPager pages, one PhotoView per AlbumMediaBean, and loads each image through Glide.
 * For each page it prefers the bean's camera URL and falls back to its preview URL. When the
 * chosen URL is empty it skips the load but still adds the page. When the adapter is built with
 * fromMsg true, load failures are logged as an analytics event.
 */
package com.evroren.texting.me.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evroren.common.libs.bean.AlbumMediaBean;
import com.evroren.common.libs.utils.EventTracker;
import com.evroren.texting.MyApplication;
import com.evroren.texting.R;

import java.util.List;

import imageload.ImageUrl;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pager that shows each AlbumMediaBean as a full-screen PhotoView. Tapping a photo finishes the
 * host activity.
 */
public class BigImageAdapter extends PagerAdapter {
    private AppCompatActivity activity;
    private List<AlbumMediaBean> imageUrls;
    private int mType;
    /**
     * When true, Glide load failures are reported through EventTracker; otherwise they produce no
     * event.
     */
    private boolean fromMsg;
    public BigImageAdapter(List<AlbumMediaBean> imageUrls, AppCompatActivity activity, int type, boolean fromMsg) {
        this.imageUrls = imageUrls;
        this.activity = activity;
        this.mType=type;
        this.fromMsg=fromMsg;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than throwing.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every existing page as gone on
        // notifyDataSetChanged, so all pages are rebuilt from the current list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoView photoView = new PhotoView(activity);
        String url;
        // Only null triggers the fallback, so an empty camera URL is still chosen and that page
        // gets no image load.
        if (imageUrls.get(position).getCamear_url()!=null){
            url=imageUrls.get(position).getCamear_url();
        }else {
            url=imageUrls.get(position).getPreview_url();
        }

        if(!TextUtils.isEmpty(url)) {
            final RequestOptions options = new RequestOptions();
            options.priority(Priority.IMMEDIATE);
            options.placeholder(R.drawable.ic_zensaza_def);
            // ImageUrl wraps the string as Glide's model; IMMEDIATE priority, the placeholder and
            // fitCenter apply to this request only.
            Glide.with(activity).load(new ImageUrl(url)).apply(options).fitCenter().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (fromMsg) {
                        // The event carries the exception message, or an empty string when Glide
                        // passes no exception.
                        EventTracker.instance.logEvent(MyApplication.getInstance().getAppContext(), "log_loading_img_err", "err_msg", e != null ? e.getMessage() : "");
                    }
                    // Returning false lets Glide go on with its normal failure handling on the
                    // target.
                    return false;
                }
            }).into(photoView);
        }

        // The view is added even when no load was started, so every position has a page to show
        // and later remove.
        container.addView(photoView);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                activity.finish();
            }
        });
        return photoView;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the PhotoView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }
}
