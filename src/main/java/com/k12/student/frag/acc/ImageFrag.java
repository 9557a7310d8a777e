/*
 * Viewer built in code from a single black ImageView. Universal Image Loader loads the URL given
 * in argument "data" into it, and the view is kept in mRoot for the life of the fragment.
 */
package com.k12.student.frag.acc;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import z.frame.BaseFragment;

/**
 * 全屏看图（data 为图片地址），点击关闭
 */
public class ImageFrag extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only on the first call; later calls return the same view, so each fragment
        // instance requests the image once.
        if (mRoot == null) {
            ImageView iv = new ImageView(inflater.getContext());
            iv.setBackgroundColor(Color.BLACK);
            iv.setOnClickListener(this);
            ImageLoader.getInstance().displayImage(getArguments().getString("data"), iv);
            mRoot = iv;
        }
        return mRoot;
    }

    @Override
    public void onClick(View v) {
        pop(true);
    }
}
