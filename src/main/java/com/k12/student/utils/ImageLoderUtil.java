/*
 * Thin helpers over Universal Image Loader. One builds display options for rounded images cached
 * in memory and on disk; the other passes a load request to the shared ImageLoader.
 */
package com.k12.student.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoderUtil {
    /**
     * 圆角图片的显示配置，res 为加载中、失败和无地址时的默认图
     */
    public static DisplayImageOptions setImageRoundLogder(int res, int radius) {
        // A new options object is built on each call. RoundedBitmapDisplayer takes the radius in
        // pixels.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(res)
                .showImageOnFail(res)
                .showImageForEmptyUri(res)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius))
                .build();
    }

    /**
     * opt 为 null 时用全局默认配置
     */
    public static void displayImageFirst(String uri, ImageView iv, DisplayImageOptions opt) {
        // ImageLoader must already be initialised with a configuration, or this call throws.
        ImageLoader.getInstance().displayImage(uri, iv, opt);
    }
}
