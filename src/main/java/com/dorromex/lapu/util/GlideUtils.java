/*
 * Loads images into ImageViews with Glide, always through the application context, so requests
 * follow the application lifecycle rather than an Activity's. Every load uses the current user
 * token as the cache signature. Cached images are therefore keyed per token, and a new token
 * fetches them again instead of reusing old entries.
 */
package com.dorromex.lapu.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.dorromex.lapu.MyApplication;

/**
 * glide 工具类 加载图片
 */

public class GlideUtils {

    /**
     * @param url      访问路径
     */

    public static void loadImage(ImageView imageView, String url) {
        RequestOptions options = new RequestOptions();
        Glide.with(MyApplication.getInstance())
                .load(url)
                .signature(new ObjectKey(AccountUtils.getUserToken()))
                .into(imageView);
    }

    public static void loadImageWithSpecificSize(ImageView imageView,String url,int width,int height){
        // override makes Glide decode the image at the given width and height in pixels instead of
        // the view's size.
        Glide.with(MyApplication.getInstance())
                .load(url).override(width,height)
                .signature(new ObjectKey(AccountUtils.getUserToken()))
                .into(imageView);
    }
    /**
     * @param url      访问路径
     */

    public static void headImage(ImageView imageView, String url) {
        Glide.with(MyApplication.getInstance())
                .load(url)
                .signature(new ObjectKey(AccountUtils.getUserToken()))
                .into(imageView);
    }

    /**
     * @param url     本地资源路径
     */

    public static void loadLoacalImage(ImageView imageView, int url) {
        // The int is a drawable resource id, yet it still carries the token signature, so cached
        // copies are also separate per token.
        Glide.with(MyApplication.getInstance())
                .load(url)
                .signature(new ObjectKey(AccountUtils.getUserToken()))
                .into(imageView);
    }
}
