// Stand-in for ninegridview's NineGridView (com.lzy.widget:ninegridview, not on Maven Central):
// lays out up to nine pictures of a NineGridViewAdapter: one alone at singleImageRatio
// (width/height), four as 2x2, otherwise rows of three. Pictures are drawn by the static ImageLoader.
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NineGridView extends ViewGroup {

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }

    private static ImageLoader mImageLoader;

    private int maxImageSize = 9;
    private int gridSpacing;
    private int singleImageSize;
    private float singleImageRatio = 1.0f;
    private int columnCount, rowCount, gridWidth, gridHeight;
    private final List<ImageView> imageViews = new ArrayList<>();
    private List<ImageInfo> mImageInfo;
    private NineGridViewAdapter mAdapter;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs only goes to ViewGroup. The library's NineGridView reads its spacing, single size,
     * ratio, max size and mode from XML attributes, which this stub ignores.
     */
    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        gridSpacing = (int) (3 * density);
        singleImageSize = (int) (250 * density);
    }

    public static void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public static ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void setSingleImageRatio(float ratio) {
        singleImageRatio = ratio;
    }

    public void setSingleImageSize(int size) {
        singleImageSize = size;
    }

    public void setGridSpacing(int spacing) {
        gridSpacing = spacing;
    }

    public void setMaxSize(int maxSize) {
        maxImageSize = maxSize;
    }

    public int getMaxSize() {
        return maxImageSize;
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        mAdapter = adapter;
        List<ImageInfo> info = adapter.getImageInfo();
        if (info == null || info.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Pictures past maxImageSize are dropped with no mark, whereas the library's view shows
        // how many more there are on the last cell.
        int count = Math.min(info.size(), maxImageSize);
        if (count == 4) {
            rowCount = 2;
            columnCount = 2;
        } else {
            columnCount = Math.min(count, 3);
            rowCount = (count + 2) / 3;
        }
        if (mImageInfo == null) {
            for (int i = 0; i < count; i++) addView(imageView(i));
        } else {
            int old = Math.min(mImageInfo.size(), maxImageSize);
            if (old > count) removeViews(count, old - count);
            for (int i = old; i < count; i++) addView(imageView(i));
        }
        mImageInfo = info;
        requestLayout();
    }

    public NineGridViewAdapter getAdapter() {
        return mAdapter;
    }

    private ImageView imageView(final int position) {
        ImageView imageView;
        if (position < imageViews.size()) {
            imageView = imageViews.get(position);
        } else {
            imageView = mAdapter.generateImageView(getContext());
            imageView.setOnClickListener(v ->
                    mAdapter.onImageItemClick(getContext(), NineGridView.this, position, mAdapter.getImageInfo()));
            imageViews.add(imageView);
        }
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int total = width - getPaddingLeft() - getPaddingRight();
        if (mImageInfo != null && !mImageInfo.isEmpty()) {
            if (mImageInfo.size() == 1) {
                gridWidth = Math.min(singleImageSize, total);
                gridHeight = (int) (gridWidth / singleImageRatio);
                if (gridHeight > singleImageSize) {
                    gridWidth = (int) (gridWidth * (singleImageSize * 1.0f / gridHeight));
                    gridHeight = singleImageSize;
                }
            } else {
                gridWidth = gridHeight = (total - gridSpacing * 2) / 3;
            }
            width = gridWidth * columnCount + gridSpacing * (columnCount - 1) + getPaddingLeft() + getPaddingRight();
            height = gridHeight * rowCount + gridSpacing * (rowCount - 1) + getPaddingTop() + getPaddingBottom();
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mImageInfo == null) return;
        int count = Math.min(mImageInfo.size(), getChildCount());
        for (int i = 0; i < count; i++) {
            ImageView child = (ImageView) getChildAt(i);
            int row = i / columnCount, column = i % columnCount;
            int left = (gridWidth + gridSpacing) * column + getPaddingLeft();
            int top = (gridHeight + gridSpacing) * row + getPaddingTop();
            child.layout(left, top, left + gridWidth, top + gridHeight);
            if (mImageLoader != null) {
                mImageLoader.onDisplayImage(getContext(), child, mImageInfo.get(i).thumbnailUrl);
            }
        }
    }
}
