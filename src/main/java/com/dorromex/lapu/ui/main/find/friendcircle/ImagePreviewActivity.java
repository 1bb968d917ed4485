/*
 * Shows a list of pictures in a ViewPager, one full-screen ImageView per page, with a counter such
 * as "3/7" kept in step with the selected page. Each page loads the large image through Glide,
 * with the small image as a quicker thumbnail request. A page's view is added when the page is
 * created and removed when it is destroyed, so only the pages the pager keeps alive hold views.
 */
package com.dorromex.lapu.ui.main.find.friendcircle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.lzy.ninegrid.ImageInfo;

import java.util.List;

/**
 * Full-screen preview of pictures: extras "IMAGE_INFO" (List<ImageInfo>) and "CURRENT_ITEM"
 * (index shown first). Swipe between them; a tap closes the preview.
 */
public class ImagePreviewActivity extends BaseActivity {

    /**
     * Set once in processLogic and read by the adapter's count, by each page and by the counter.
     */
    private List<ImageInfo> imageInfo;
    private TextView tvPager;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_image_preview);
    }

    @Override
    protected void processLogic() {
        imageInfo = (List<ImageInfo>) getIntent().getSerializableExtra("IMAGE_INFO");
        int currentItem = getIntent().getIntExtra("CURRENT_ITEM", 0);
        tvPager = findViewById(R.id.tv_pager);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageInfo.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page key is the ImageView itself, the same object instantiateItem returns.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                // The thumbnail request shows the small URL first, and Glide replaces it once the
                // big image loads.
                Glide.with(ImagePreviewActivity.this).load(imageInfo.get(position).getBigImageUrl())
                        .thumbnail(Glide.with(ImagePreviewActivity.this).load(imageInfo.get(position).getThumbnailUrl()))
                        .into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Jumps to the starting page, then sets the counter directly: at index 0 the page does not
        // change, so onPageSelected would not fire.
        viewPager.setCurrentItem(currentItem);
        showIndex(currentItem);
    }

    private void showIndex(int position) {
        // Turns the zero-based position into a one-based count; for example, position 2 of 5
        // images shows "3/5".
        tvPager.setText((position + 1) + "/" + imageInfo.size());
    }
}
