/*
 * Hands the given fragments to MyViewPagerAdapter by calling bind right after the superclass
 * receives the FragmentManager, with null as the second argument.
 */
package com.dorromex.lapu.ui.main.Mine.photo;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.dorromex.lapu.adapter.MyViewPagerAdapter;
import com.dorromex.lapu.base.BaseFragment;

import java.util.List;

/**
 * 功能：相册的“照片/视频”两页（没有标题，页签由页面自己画）。
 */
public class FragmentViewPagerAdapter extends MyViewPagerAdapter {

    public FragmentViewPagerAdapter(FragmentManager fm, Context context, List<BaseFragment> fragments) {
        super(fm);
        bind(fragments, null);
    }
}
