/*
 * Builds a two-tab screen from a TabLayout linked to a ViewPager. The ViewPager's adapter holds
 * one ChargeFragment and one SendFragment. loadViewLayout inflates the layout, binds the views,
 * hides the bottom line and styles the title. processLogic then creates the adapter, pairs the tab
 * titles with the fragments by index, and makes the back view close the activity. Page-change
 * events are only logged.
 */
package com.dorromex.lapu.ui.main.Mine.readbag;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.ui.main.Mine.readbag.fargment.ChargeFragment;
import com.dorromex.lapu.ui.main.Mine.readbag.send.SendFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RedBagActivity extends BaseActivity {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @BindView(R.id.img_back_icon)
    ImageView iv_back_icon;

    @BindView(R.id.title_bottom_line)
    View bottom_line;
    @BindView(R.id.title_bar)
    LinearLayout ll_title_bar;

    @BindView(R.id.back)
    View imgBack;
    @BindView(R.id.title)
    TextView tvTitle;


    private List<String> titeList;
    private List<Fragment> fragmentList;
    private ViewPagerAdapter adapter;
    ChargeFragment chargeFragment;
    SendFragment sendFragment;
    /**
     * Static, so any value stored here is shared by every instance and outlives a single activity.
     */
    public static int index = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_red_bag);
        ButterKnife.bind(this);
        bottom_line.setVisibility(View.GONE);
        setActivityTitle("红包记录");
        // The title size is fixed at 18; processLogic later sets the title text directly on
        // tvTitle.
        tvTitle.setTextSize(18);
    }

    @Override
    protected void processLogic() {
        tvTitle.setText("红包明细");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat yearformat = new SimpleDateFormat("yyyy");
        long time = System.currentTimeMillis();
        String currentMonth = format.format(time);
        titeList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        // The adapter and the tab link exist before any pages are added; the pages and titles are
        // supplied later through adapter.bind.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewpager);
        // Titles and fragments are matched by position: index 0 pairs the first title with
        // chargeFragment, and index 1 pairs the second title with sendFragment.
        titeList.add("我收到的");
        titeList.add("我发出的");
        chargeFragment = new ChargeFragment();
        sendFragment = new SendFragment();
        fragmentList.add(chargeFragment);
        fragmentList.add(sendFragment);
        // Both lists go to the adapter together, so their order decides the tab order.
        adapter.bind(fragmentList, titeList);
        // The back view's click is handled here rather than through a bound click method.
        imgBack.setOnClickListener(v -> RedBagActivity.this.finish());
        // Logging only; this listener tracks no page state.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.e("xxx", "OnPageChangeListener : onPageScrolled");
            }

            @Override
            public void onPageSelected(int i) {
                Log.e("xxx", "OnPageChangeListener : onPageSelected");
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.e("xxx", "OnPageChangeListener :  onPageScrollStateChanged");
            }
        });
    }


}
