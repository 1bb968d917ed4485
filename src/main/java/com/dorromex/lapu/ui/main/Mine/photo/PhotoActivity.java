/*
 * Hosts a two-page album screen: a ViewPager with a photo fragment and a video fragment, two text
 * tabs and two underline views above it. Tab clicks move the pager, and the page-change listener
 * restyles tabs and underlines when the selected page changes. initViewPager uses the bound
 * viewpager field, so ButterKnife.bind in loadViewLayout must have run before processLogic builds
 * the pager.
 */
package com.dorromex.lapu.ui.main.Mine.photo;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.base.BaseFragment;
import com.dorromex.lapu.ui.main.Mine.photo.photo.PhotoFragment;
import com.dorromex.lapu.ui.main.Mine.photo.video.VideoFragment;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {


    @BindView(R.id.tv_photo)
    TextView tv_photo;
    @BindView(R.id.tv_video)
    TextView tv_video;
    @BindView(R.id.viewpager)
    ViewPager viewpager;//空间内容

    @BindView(R.id.view_one)
    View view_one;
    @BindView(R.id.view_two)
    View view_two;


    /**
     * A list index is the pager position, so the photo fragment must stay at 0 and the video
     * fragment at 1 to match the indices used by the tab clicks and the listener.
     */
    List<BaseFragment> fragmentList;

    PhotoFragment photoFragment;
    VideoFragment videoFragment;
    FragmentViewPagerAdapter viewPagerAdapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_photo);
        setActivityTitle("相册");
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        initViewPager();
    }


    /**
     * Page 0 is already current when the listener is attached, so neither setCurrentItem(0) call
     * fires onPageSelected, and the listener applies no styling for the first page.
     */
    private void initViewPager() {
        photoFragment = new PhotoFragment();
        videoFragment = new VideoFragment();
        fragmentList = new ArrayList<>();
        fragmentList.clear();
        fragmentList.add(photoFragment);
        fragmentList.add(videoFragment);
        viewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);
        viewpager.setAdapter(viewPagerAdapter);
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewpager.setCurrentItem(0, false);
    }

    /**
     * The tab branches set only text colour and selection. The underlines change only when
     * setCurrentItem moves to a different page and the ViewPager reports it through
     * onPageSelected, so clicking the tab of the page already shown leaves them as they are. tv_my
     * returns result code 30 to the caller and closes the screen.
     */
    @OnClick({R.id.tv_my, R.id.tv_photo, R.id.tv_video})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_my://取消和确定
                setResult(30);
                finish();
                break;
            case R.id.tv_photo://照片
                tv_photo.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_photo.setSelected(true);
                tv_video.setTextColor(getResources().getColor(R.color.color_text));
                tv_video.setSelected(false);
                viewpager.setCurrentItem(0);
                break;
            case R.id.tv_video://视频
                tv_photo.setTextColor(getResources().getColor(R.color.color_text));
                tv_photo.setSelected(false);
                tv_video.setSelected(true);
                tv_video.setTextColor(getResources().getColor(R.color.colorAccent));
                viewpager.setCurrentItem(1);
                break;
        }
    }


    /**
     * Keeps tabs in step with swipes as well as clicks. Position 0 highlights the photo tab and
     * first underline and whitens the second; position 1 does the reverse. Any other position
     * changes nothing.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            viewpager.setCurrentItem(position);
            if (position == 0) {
                tv_photo.setTextColor(getResources().getColor(R.color.colorAccent));
                view_one.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                tv_photo.setSelected(true);

                tv_video.setTextColor(getResources().getColor(R.color.color_text));
                view_two.setBackgroundColor(getResources().getColor(R.color.white));
                tv_video.setSelected(false);
                viewpager.setCurrentItem(0);
            } else if (position == 1) {
                tv_photo.setTextColor(getResources().getColor(R.color.color_text));
                view_one.setBackgroundColor(getResources().getColor(R.color.white));
                tv_photo.setSelected(false);

                tv_video.setSelected(true);
                tv_video.setTextColor(getResources().getColor(R.color.colorAccent));
                view_two.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                viewpager.setCurrentItem(1);
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
