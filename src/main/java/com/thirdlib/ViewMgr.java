/*
 * Holds the live document and video views for its GenseeMgr, along with the current pen. A click
 * on the document is reported through the owner as message 12004 with arg1 4.
 */
package com.thirdlib;

import android.view.View;

import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.view.LocalVideoView;

/**
 * 直播画面：文档、本地与远端视频，以及当前画笔
 */
public class ViewMgr {
    /** 当前画笔，即画笔栏中的下标 */
    public int mPenIdx = 1;
    private final GenseeMgr mGm;
    private GSDocViewGx mDoc;
    /**
     * Set by init; fixLayer needs init to have received a non-null local view first.
     */
    private LocalVideoView mLocal;

    ViewMgr(GenseeMgr gm) {
        mGm = gm;
    }

    /** doc 可为 null（即时问没有文档） */
    public void init(GSDocViewGx doc, LocalVideoView local, GSVideoView remote) {
        // The remote view is not kept.
        mDoc = doc;
        mLocal = local;
        if (doc != null) {
            doc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGm.post(12004, 4, null);
                }
            });
        }
    }

    /** 本地视频叠在远端视频之上 */
    public void fixLayer() {
        mLocal.setZOrderOnTop(true);
    }

    /** 横竖屏切换后重排文档 */
    public void screenChange(boolean isHorizontal) {
        if (mDoc != null) {
            // With no document there is nothing to lay out.
            mDoc.requestLayout();
        }
    }

    public static class Msg {
        public String text;
        public int w, h;
        /** 0 文字，1003 系统通知，其它为图片（text 为地址） */
        public int type;
        public User user;
    }

    public static class User {
        public String id, nick, avatar;
    }
}
