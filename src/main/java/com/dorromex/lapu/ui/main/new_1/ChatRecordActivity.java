/*
 * Shows chat history in three tabs (all, pictures and videos). Each tab is backed by its own
 * fragment in a ViewPager, and the tab layout is linked to that pager.
 */
package com.dorromex.lapu.ui.main.new_1;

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
import com.dorromex.lapu.ui.main.new_1.chat.MessageTextRecordFragment;
import com.dorromex.lapu.ui.main.new_1.chat.PhotoFragment;
import com.dorromex.lapu.ui.main.new_1.chat.VideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看聊天记录
 */
public class ChatRecordActivity extends BaseActivity {

    private MyViewPagerAdapter adapter;
    private List<Fragment> fragmentList;
    private List<String> titeList;
    String groupId = "";
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tabLayout)
    XTabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_chat_record);
    }

    @Override
    protected void processLogic() {

        // Binding waits until processLogic, after loadViewLayout has set the layout.
        ButterKnife.bind(this);
        tvTitle.setText("查看聊天记录");
        fragmentList = new ArrayList<>();
        adapter = new MyViewPagerAdapter(getSupportFragmentManager());
        titeList = new ArrayList<>();
        // Titles pair with fragments by index, so both lists must keep the same order and length.
        titeList.add("全部");
        titeList.add("图片");
        titeList.add("视频");

        fragmentList.add(new MessageTextRecordFragment());
        fragmentList.add(new PhotoFragment());
        fragmentList.add(new VideoFragment());

        viewpager.setAdapter(adapter);
        adapter.bind(fragmentList, titeList);
        // The tab layout is set up only after bind has given the adapter its pages and titles.
        tabLayout.setupWithViewPager(viewpager);


    }

    @OnClick(R.id.back_ll)
    public void onViewClicked() {
        finish();
    }


}
