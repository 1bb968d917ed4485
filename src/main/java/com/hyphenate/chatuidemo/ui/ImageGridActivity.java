/*
 * Queries the media store once in onCreate and keeps the videos whose file still exists. It shows
 * them as a three-column grid of thumbnails, each with its length, or as a centred "no video" text
 * when none are found. The grid adapter reads the same videos list by position, so the list is
 * filled before the adapter is set, and nothing changes it afterwards. Tapping a cell checks the
 * length limit, then either shows a toast or returns the choice to the caller and closes.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dorromex.lapu.R;
import com.hyphenate.util.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Video picker: the videos on the device in a grid; a tap answers RESULT_OK with "path" (the
 * video file) and "dur" (its length in milliseconds).
 */
public class ImageGridActivity extends AppCompatActivity {
    /** videos longer than this are not sent */
    private static final int MAX_DURATION = 5 * 60 * 1000;

    /**
     * One media-store row: the file path from the DATA column and the DURATION column value, read
     * as milliseconds.
     */
    private static class Video {
        String path;
        int duration;
    }

    /**
     * Filled once by loadVideos with the newest video at index 0; adapter positions index it
     * directly.
     */
    private final List<Video> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads before any view is chosen, because an empty result shows the text view instead of
        // the grid.
        loadVideos();
        if (videos.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setGravity(Gravity.CENTER);
            empty.setText(R.string.ease_no_video);
            setContentView(empty);
            return;
        }
        // The adapter sizes each cell's height to a third of the grid width, matching the three
        // columns.
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new VideoAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Video video = videos.get(position);
            // The check is strictly greater: a video of exactly 300000 ms passes, while one of
            // 300001 ms gets the toast and the picker stays open.
            if (video.duration > MAX_DURATION) {
                Toast.makeText(this, R.string.ease_video_too_long, Toast.LENGTH_SHORT).show();
                return;
            }
            // dur is put as an int extra, so the caller must read it with an int getter.
            setResult(Activity.RESULT_OK, new Intent().putExtra("path", video.path).putExtra("dur", video.duration));
            finish();
        });
        setContentView(grid);
    }

    /** The device's videos, newest first. */
    private void loadVideos() {
        // Column order matters: getString(0) and getInt(1) below read the columns by index.
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        // Rows are sorted ascending by date added; try-with-resources closes the cursor even when
        // a read throws.
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Video.Media.DATE_ADDED)) {
            // query may return null, so the null check ends the loop at once and the list stays
            // empty.
            while (cursor != null && cursor.moveToNext()) {
                Video video = new Video();
                video.path = cursor.getString(0);
                video.duration = cursor.getInt(1);
                // Rows with no path, or whose file is gone, are skipped, so every listed path
                // pointed to an existing file at load time.
                if (video.path != null && new File(video.path).exists()) {
                    // Inserting at the front reverses the ascending order: the row read last ends
                    // up at index 0, which puts the newest first.
                    videos.add(0, video);
                }
            }
        } catch (Exception e) {
            // A failing query keeps whatever was read before the failure; if nothing was read,
            // onCreate shows the empty text.
            e.printStackTrace();
        }
    }

    /**
     * Adapter over the outer videos list; a position is both the list index and the item id.
     */
    private class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Video getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Before the first layout the parent width is 0, so size is 0 and the 300 px fallback
            // below is used.
            int size = parent.getWidth() / 3;
            // A recycled cell already holds the thumbnail at child 0 and the length text at child
            // 1; only new cells build them.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(ImageGridActivity.this);
                ImageView thumb = new ImageView(ImageGridActivity.this);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(thumb);
                TextView length = new TextView(ImageGridActivity.this);
                length.setTextColor(Color.WHITE);
                // -2 is WRAP_CONTENT, so the length text sits in the bottom end corner over the
                // thumbnail.
                cell.addView(length, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
            }
            // -1 is MATCH_PARENT width. The height is set on every bind, so a recycled cell
            // follows the current grid width.
            cell.setLayoutParams(new AbsListView.LayoutParams(-1, size > 0 ? size : 300));
            Video video = videos.get(position);
            // Glide loads a frame of the file into child 0, the index at which the thumbnail view
            // was added.
            Glide.with(ImageGridActivity.this).load(new File(video.path)).into((ImageView) cell.getChildAt(0));
            ((TextView) cell.getChildAt(1)).setText(DateUtils.toTime(video.duration));
            return cell;
        }
    }
}
