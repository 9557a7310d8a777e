// Stand-in for the Gensee live SDK's video view: a plain SurfaceView, no video is decoded or drawn.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GSVideoView extends SurfaceView {
    public enum RenderMode { RM_FILL_CENTER_CROP }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderMode(RenderMode mode) {
    }
}
