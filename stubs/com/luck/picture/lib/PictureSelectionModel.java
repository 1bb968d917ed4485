// Stand-in for PictureSelector 2.x's PictureSelectionModel (com.luck.picture.lib): the choices for
// one gallery visit, handed to PictureSelectorActivity as Intent extras. The display options
// (spans, crop frame look, camera entry, recording length) have no effect on the stand-in gallery.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;

public class PictureSelectionModel {

    static final String CHOOSE_MODE = "chooseMode", SELECTION_MODE = "selectionMode", MAX = "maxSelectNum",
            MIN = "minSelectNum", COMPRESS = "compress", QUALITY = "cropCompressQuality",
            MIN_COMPRESS_KB = "minimumCompressSize", VIDEO_MAX_SECOND = "videoMaxSecond", CROP = "enableCrop",
            ASPECT_X = "aspectRatioX", ASPECT_Y = "aspectRatioY";

    private final PictureSelector selector;
    private final Intent config = new Intent();

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        config.putExtra(CHOOSE_MODE, chooseMode);
        config.putExtra(SELECTION_MODE, PictureConfig.MULTIPLE);
        config.putExtra(MAX, 9);
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        config.putExtra(SELECTION_MODE, selectionMode);
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        config.putExtra(MAX, maxSelectNum);
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        config.putExtra(MIN, minSelectNum);
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        config.putExtra(COMPRESS, compress);
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        config.putExtra(QUALITY, quality);
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        config.putExtra(MIN_COMPRESS_KB, kb);
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int seconds) {
        config.putExtra(VIDEO_MAX_SECOND, seconds);
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        config.putExtra(CROP, enable);
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean enabled) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circle) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        config.putExtra(ASPECT_X, x);
        config.putExtra(ASPECT_Y, y);
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hide) {
        return this;
    }

    /** Opens the gallery; the choice comes back to onActivityResult with this request code. */
    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        if (activity == null) return;
        Intent intent = new Intent(config).setClass(activity, PictureSelectorActivity.class);
        selector.startForResult(intent, requestCode);
    }
}
