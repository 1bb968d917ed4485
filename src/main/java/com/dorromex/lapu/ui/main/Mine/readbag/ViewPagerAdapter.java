/*
 * Adds nothing to MyViewPagerAdapter beyond passing the FragmentManager to it.
 */
package com.dorromex.lapu.ui.main.Mine.readbag;

import androidx.fragment.app.FragmentManager;

import com.dorromex.lapu.adapter.MyViewPagerAdapter;

/**
 * 功能：红包记录的“收到的/发出的”两页，即 MyViewPagerAdapter。
 */
public class ViewPagerAdapter extends MyViewPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
