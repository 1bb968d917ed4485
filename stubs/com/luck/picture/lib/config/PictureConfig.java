// Stand-in for PictureSelector 2.x's PictureConfig (com.luck.picture.lib; the served 2.7.3 builds
// refuse the app's calls): selection modes, the default request code and the result extra.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final String EXTRA_CONFIG = "PictureSelectorConfig";
}
