/*
 * Shows a web page on top of BaseH5Frag, supplying the WebView, title text and share button that
 * the base class drives through the overridden hooks. onCreateView builds the layout once and
 * routes the title bar's left and right clicks to this fragment. It also sets the share button's
 * first visibility from the share data given when the page was opened. The refresh hooks are left
 * empty.
 */
package com.k12.student.frag.h5frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.k12.student.R;

import z.frame.ICommon.Util;

/**
 * 通用网页：标题取页面标题，返回先退页面历史，有分享数据时显示分享按钮
 */
public class PTShareWebFrag extends BaseH5Frag {
    public static final int FID = 11700;

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_h5_web, null);
            webView = (WebView) mRoot.findViewById(R.id.webView);
            Util.setText(mRoot, R.id.tv_right, "分享");
            Util.setOnClick(mRoot, R.id.left, this);
            Util.setOnClick(mRoot, R.id.right, this);
            // 不用 WTK 的页面也能返回；页面可经 setCanGoBack(false) 自己处理返回
            isCanGoBack = true;
            initWebView();
            // Visible only when the opening model carries a ShareModel; otherwise it stays hidden
            // until showNShareBtn is called again.
            showNShareBtn(vcJumpModel != null && vcJumpModel.getShareModel() != null ? View.VISIBLE : View.GONE);
        }
        return mRoot;
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the two title-bar buttons are handled here.
        super.onClick(v);
        if (v.getId() == R.id.left) {
            onBackPressed();
        } else if (v.getId() == R.id.right) {
            // Share data sent by the page through urlShareModel wins over the data given when the
            // page was opened.
            share(urlShareModel != null ? urlShareModel : vcJumpModel.getShareModel());
        }
    }

    @Override
    protected WebView getWebView() {
        return webView;
    }

    /**
     * 本页没有下拉刷新
     */
    @Override
    protected void setRefreshModel(PullToRefreshBase.Mode model) {
    }

    @Override
    protected void endRefresh() {
    }

    @Override
    protected void setNvTitle(String title) {
        Util.setText(mRoot, R.id.tv_title, title);
    }

    @Override
    protected void showNShareBtn(int visibility) {
        // Toggles the title bar's right button, which is the share button.
        Util.setVisible(mRoot, R.id.right, visibility);
    }
}
