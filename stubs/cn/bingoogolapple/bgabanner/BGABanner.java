// Stand-in for the BGABanner carousel view (cn.bingoogolapple.bgabanner; not on Maven Central): a
// ViewPager of one item view per model, filled by the adapter. Item views come from the given
// layout, or are ImageViews when no layout is given.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager viewPager;
    private final List<View> views = new ArrayList<>();
    private final List<Object> models = new ArrayList<>();
    private Adapter adapter;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * tips is ignored here, where the library shows the tips as captions under the pages.
     */
    public void setData(List<?> models, List<String> tips) {
        List<View> itemViews = new ArrayList<>();
        if (models != null) {
            for (int i = 0; i < models.size(); i++) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                itemViews.add(iv);
            }
        }
        setItems(itemViews, models);
    }

    public void setData(int layoutResId, List<?> models, List<String> tips) {
        List<View> itemViews = new ArrayList<>();
        if (models != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < models.size(); i++) {
                itemViews.add(inflater.inflate(layoutResId, viewPager, false));
            }
        }
        setItems(itemViews, models);
    }

    @SuppressWarnings("unchecked")
    private void setItems(List<View> itemViews, List<?> newModels) {
        views.clear();
        views.addAll(itemViews);
        models.clear();
        if (newModels != null) {
            models.addAll(newModels);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Exactly one page per model, with no wrap-around or auto-play, unlike the
                // library, which loops and turns pages on a timer by default.
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = views.get(position);
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                container.addView(v);
                if (adapter != null) {
                    adapter.fillBannerItem(BGABanner.this, v, models.get(position), position);
                }
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public List<View> getViews() {
        return views;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item, false);
    }
}
