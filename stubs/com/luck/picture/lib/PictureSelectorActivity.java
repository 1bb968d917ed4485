// Stand-in for PictureSelector 2.x's gallery screen (com.luck.picture.lib; a gallery is a device
// here). It lists the pictures or videos found in the shared DCIM, Pictures and Movies folders,
// newest first. In SINGLE mode a tap chooses; in MULTIPLE mode taps mark up to maxSelectNum and
// "完成" chooses them. Chosen images are centre-cropped to the aspect ratio when crop is on, and
// re-encoded as JPEG (cropCompressQuality) into the cache when compress is on and the file is larger
// than minimumCompressSize KB. The choice returns as RESULT_OK with PictureSelector.putIntentResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.luck.picture.lib.PictureSelectionModel.*;

public class PictureSelectorActivity extends Activity {

    private final List<LocalMedia> media = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent config = getIntent();
        int chooseMode = config.getIntExtra(CHOOSE_MODE, PictureMimeType.ofAll());
        int videoMaxMs = config.getIntExtra(VIDEO_MAX_SECOND, 0) * 1000;
        List<File> files = new ArrayList<>();
        // Media is found by walking the shared DCIM, Pictures and Movies folders and up to three
        // levels of their subfolders. The library's screen reads the MediaStore index instead and
        // groups items by folder, so files kept elsewhere on the device appear in the library's
        // list but not in this one.
        for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), files, 3);
        }
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File f : files) {
            String type = PictureMimeType.fileToType(f.getName());
            if (!PictureMimeType.matches(chooseMode, type)) continue;
            long duration = type.startsWith("video/") ? duration(f) : 0;
            if (videoMaxMs > 0 && duration > videoMaxMs) continue;
            int kind = type.startsWith("video/") ? PictureMimeType.ofVideo() : PictureMimeType.ofImage();
            media.add(new LocalMedia(f.getAbsolutePath(), duration, kind, type));
            names.add(f.getName());
        }
        boolean single = config.getIntExtra(SELECTION_MODE, PictureConfig.MULTIPLE) == PictureConfig.SINGLE;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this,
                single ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_multiple_choice, names));
        list.setChoiceMode(single ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (single) {
            list.setOnItemClickListener((parent, view, position, id) -> finishWith(Collections.singletonList(media.get(position))));
        } else {
            final int max = config.getIntExtra(MAX, 9);
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (list.getCheckedItemCount() > max) {
                    list.setItemChecked(position, false);
                    Toast.makeText(this, "你最多可以选择" + max + "张", Toast.LENGTH_SHORT).show();
                }
            });
            Button done = new Button(this);
            done.setText("完成");
            done.setOnClickListener(v -> {
                List<LocalMedia> chosen = new ArrayList<>();
                for (int i = 0; i < media.size(); i++) {
                    if (list.isItemChecked(i)) chosen.add(media.get(i));
                }
                int min = config.getIntExtra(MIN, 0);
                if (chosen.isEmpty() || chosen.size() < min) {
                    Toast.makeText(this, "最少选择" + Math.max(min, 1) + "张", Toast.LENGTH_SHORT).show();
                    return;
                }
                finishWith(chosen);
            });
            root.addView(done);
        }
        setContentView(root);
    }

    private static void collect(File dir, List<File> out, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) {
                if (depth > 0) collect(f, out, depth - 1);
            } else if (PictureMimeType.fileToType(f.getName()) != null) {
                out.add(f);
            }
        }
    }

    private static long duration(File f) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(f.getAbsolutePath());
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void finishWith(List<LocalMedia> chosen) {
        Intent config = getIntent();
        boolean crop = config.getBooleanExtra(CROP, false);
        boolean compress = config.getBooleanExtra(COMPRESS, false);
        for (LocalMedia m : chosen) {
            if (m.getMimeType() != PictureMimeType.ofImage()) continue;
            String source = m.getPath();
            // Cropping here is a fixed centre cut to the aspect ratio with no user input, whereas
            // the library opens its uCrop screen so the user can frame the picture.
            if (crop) {
                String cut = writeJpeg(source, config.getIntExtra(ASPECT_X, 0), config.getIntExtra(ASPECT_Y, 0), 100, "cut_");
                if (cut != null) {
                    m.setCut(true);
                    m.setCutPath(cut);
                    source = cut;
                }
            }
            // Compression here is one JPEG re-encode at the given quality, whereas the library
            // runs its Luban compressor.
            if (compress) {
                String out = source;
                if (new File(source).length() > config.getIntExtra(MIN_COMPRESS_KB, 100) * 1024L) {
                    String c = writeJpeg(source, 0, 0, config.getIntExtra(QUALITY, 90), "compress_");
                    if (c != null) out = c;
                }
                m.setCompressed(true);
                m.setCompressPath(out);
            }
        }
        setResult(RESULT_OK, PictureSelector.putIntentResult(chosen));
        finish();
    }

    /** Re-encodes an image as JPEG into the cache, centre-cropped to x:y when both are > 0; null on failure. */
    private String writeJpeg(String path, int x, int y, int quality, String prefix) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        try {
            if (x > 0 && y > 0) {
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                int cw = Math.min(w, h * x / y), ch = Math.min(h, w * y / x);
                if (cw > 0 && ch > 0) bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
            }
            File out = new File(getCacheDir(), prefix + System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) return null;
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
