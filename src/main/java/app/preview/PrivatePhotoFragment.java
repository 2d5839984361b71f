/*
 * Shows one album item's preview in the picture layout. newInstance puts the bean in the arguments
 * bundle and onCreate reads it back. onViewCreated then chooses a placeholder, a remote load or a
 * resource load from the preview url, and onDestroyView clears whatever load is on the image view.
 * lazyLoad is empty, so the lifecycle calls do all the work.
 */
package app.preview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evroren.common.libs.base.BaseFragment;
import com.evroren.common.libs.bean.AlbumMediaBean;
import com.evroren.common.libs.utils.ImageLoader;
import com.moon.kita.R;

/**
 * Shows one private photo, taken from the bean passed to newInstance.
 */
public class PrivatePhotoFragment extends BaseFragment {
    /**
     * Read in onViewCreated, which the fragment lifecycle runs after onCreate has set it from the
     * arguments.
     */
    private AlbumMediaBean photoBean;
    /**
     * Kept past onViewCreated so onDestroyView can clear the load on the same view.
     */
    private ImageView imageView;

    public static PrivatePhotoFragment newInstance(AlbumMediaBean bean) {
        PrivatePhotoFragment fragment = new PrivatePhotoFragment();
        Bundle bundle = new Bundle();
        // The key "position" actually holds the bean and must match the read in onCreate.
        bundle.putSerializable("position", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        // This layout must contain R.id.imageView, which onViewCreated looks up.
        return R.layout.activity_picture;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments survive the fragment being recreated, so the bean is found again after a
            // restore.
            photoBean = (AlbumMediaBean) getArguments().getSerializable("position");
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Cancels any pending load so it does not land on a detached view.
        if (null!=imageView) ImageLoader.clear(imageView);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.imageView);
        // A null preview url leaves the image empty.
        if (null != photoBean.getPreview_url()) {
            // An empty url shows the add-photo placeholder instead of loading.
            if (photoBean.getPreview_url().isEmpty()) {
                ImageLoader.loadResource(imageView, R.drawable.ic_add_zensaza);
            } else {
                // Only urls starting with "http" are fetched remotely; anything else is handed
                // over as a resource id string.
                if ((photoBean.getPreview_url()).startsWith("http")) {
                    ImageLoader.loadUrlWithSize(imageView, photoBean.getPreview_url(), R.drawable.ic_zensaza_def, 90);
                } else {
                    ImageLoader.loadResourceId(imageView, photoBean.getPreview_url());
                }
            }
        }

    }
}
