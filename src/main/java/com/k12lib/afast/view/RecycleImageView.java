/*
 * An ImageView that can be inflated from layout XML; init hands the URL and display options to the
 * shared Universal Image Loader, which loads the picture into this view.
 */
package com.k12lib.afast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecycleImageView extends ImageView {
    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(String url, DisplayImageOptions opts) {
        ImageLoader.getInstance().displayImage(url, this, opts);
    }
}
