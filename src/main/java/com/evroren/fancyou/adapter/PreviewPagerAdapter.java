/*
 * Feeds a fragment pager with one page per AlbumMediaBean. getCount follows the list size. getItem
 * picks a video fragment for an item with a positive duration and a photo fragment for anything
 * else, including a null entry. getTabView is separate: it inflates a tab view and sets its dot
 * background from the hasRed flag.
 */
package com.evroren.fancyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evroren.common.libs.bean.AlbumMediaBean;
import com.moon.kita.R;

import app.preview.PrivatePhotoFragment;
import app.preview.PrivateVideoFragment;

import java.util.List;

public class PreviewPagerAdapter extends FragmentPagerAdapter {

    private List<AlbumMediaBean> list;
    private Context context;

    public PreviewPagerAdapter(FragmentManager fm, Context context, List<AlbumMediaBean> list) {
        super(fm);
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (list.get(position) != null && list.get(position).getDuration() > 0) {
            return PrivateVideoFragment.newInstance(list.get(position));
        } else {
            return PrivatePhotoFragment.newInstance(list.get(position));
        }

    }

    public View getTabView(boolean hasRed) {
        View v = LayoutInflater.from(context).inflate(R.layout.tab_layout_item, null);
        // The id comes from the com.lihang library's R class. findViewById returns null if
        // tab_layout_item has no view with that id.
        View red = v.findViewById(com.lihang.R.id.icon);
        red.setBackgroundResource(hasRed ? R.drawable.rc_picture_num_oval : R.drawable.wbg_white_oval);
        return v;
    }
}
