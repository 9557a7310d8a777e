// Stand-in for the Gensee live SDK's camera preview: a plain SurfaceView, no camera is opened.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class LocalVideoView extends SurfaceView {
    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
    }

    public void setVideoSize(int w, int h) {
    }

    public void doCameraSwitch() {
    }
}
