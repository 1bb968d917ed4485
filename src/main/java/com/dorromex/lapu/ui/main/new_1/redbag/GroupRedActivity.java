/*
 * Shows a titled screen with two tabs, each backed by its own GroupRedBagFragment page in a
 * ViewPager. The layout is set in loadViewLayout, and processLogic then binds the views and builds
 * the tab titles and pages. Titles and pages go to MyViewPagerAdapter as two lists that must stay
 * in the same order.
 */
package com.dorromex.lapu.ui.main.new_1.redbag;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.dorromex.lapu.R;
import com.dorromex.lapu.adapter.MyViewPagerAdapter;
import com.dorromex.lapu.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupRedActivity extends BaseActivity {


    @BindView(R.id.imgBack)
    View imgBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tabLayout)
    XTabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    //Tab List
    private List<String> titeList;
    //FragmentList
    private List<Fragment> fragmentList;
    private MyViewPagerAdapter adapter;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_group_red);
    }

    @Override
    protected void processLogic() {
        ButterKnife.bind(this);
        tvTitle.setText("红包");
        // Both lists are rebuilt on each call, and the adapter gets them only after the ViewPager
        // holds it.
        fragmentList = new ArrayList<>();
        titeList = new ArrayList<>();
        titeList.add("拼手气红包");
        titeList.add("普通红包");
        fragmentList.add(new GroupRedBagFragment());
        fragmentList.add(new GroupRedBagFragment());
        adapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // Titles and fragments are paired by index, so a new tab needs an entry at the same
        // position in both lists.
        adapter.bind(fragmentList, titeList);
        // Runs after the adapter has its data, so the tabs are built from the titles given above.
        tabLayout.setupWithViewPager(viewpager);

    }

    @OnClick(R.id.imgBack)
    public void onViewClicked() {
        finish();
    }
}
