/*
 * Home tab that shows the home web page inside a pull-to-refresh WebView, built on BaseH5Frag's
 * page handling. initWebView fills jsonData with the page's jump model (URL and data "0") before
 * calling the base, then exposes this fragment to page script as "currentVc". Pull gestures go to
 * page script through the JS tool's refreshTop and refreshBtm. The base class switches pulling on
 * and ends it through setRefreshModel and endRefresh. A failed load sets a flag, so the next
 * onResume reloads the page instead of starting a pull refresh.
 */
package com.k12.student.frag.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.k12.student.R;
import com.k12.student.activity.PTActivity.PTBaseFragment;
import com.k12.student.activity.PTSecondAct;
import com.k12.student.common.GlobaleParms;
import com.k12.student.frag.h5frag.BaseH5Frag;
import com.k12.student.frag.h5frag.JsCallTool;
import com.k12.student.frag.home.MyClassListFrag;
import com.k12.student.utils.PTTools.PTTools;

public class TabHomeFrag extends BaseH5Frag {

    public static final int FID_PUT_ON_TOP = -1800;

    private ImageView actBtn;
    private Button myClsBtn;
    private PullToRefreshWebView bodyView;
    private WebView webView;
    private TextView titleLabel;
    /**
     * Set by webLoadError and cleared in the next onResume once the page has been reloaded.
     */
    private boolean isNeedFresh = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup contanier, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_tab_home, null);
            initView();
            initData();
        }

        return mRoot;
    }

    @Override
    public void onResume() {
        if (getWebView() != null) {
            // After a failed load the whole page is reloaded. Otherwise the pull view is put into
            // its refreshing state, which asks the page for fresh content.
            if (isNeedFresh) {
                getWebView().reload();
                isNeedFresh = false;
            } else
                bodyView.setRefreshing();
        }
        super.onResume();
    }

    private void initView() {
        actBtn = (ImageView) mRoot.findViewById(R.id.activeBtn);
        myClsBtn = (Button) mRoot.findViewById(R.id.myClsBtn);
        myClsBtn.setOnClickListener(this);
        bodyView = (PullToRefreshWebView) mRoot.findViewById(R.id.bodyWebView);
        // The inner WebView is the one the base class drives through getWebView.
        webView = bodyView.getRefreshableView();
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        titleLabel = (TextView) mRoot.findViewById(R.id.tv_title);
        titleLabel.setText("k12教育");

        bodyView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                getCallJsTool().refreshTop();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
                getCallJsTool().refreshBtm();
            }
        });
        // Pulling starts switched off; the base class turns it on through setRefreshModel.
        bodyView.setMode(PullToRefreshBase.Mode.DISABLED);

        initWebView();
    }

    private void initData() {
        actBtn.setOnClickListener(this);
    }

    @Override
    protected void initWebView() {
        JsCallTool.VcJumpModel model = new JsCallTool.VcJumpModel();
        model.setUrl(GlobaleParms.getWebUrl("stu_homeView.html"));
        model.setData("0");

        // jsonData, a field of the base class, is filled in before super.initWebView runs.
        jsonData = PTTools.getGson().toJson(model);
        super.initWebView();

        // Page script reaches goToMic, goToMyOrderCls and goToSchool through the name "currentVc".
        getWebView().addJavascriptInterface(this, "currentVc");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void webLoadError() {
        super.webLoadError();
        isNeedFresh = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.activeBtn: // 活动
                Intent intent = new Intent(getActivity(), PTSecondAct.class);
                intent.putExtra("fragmentId", ActiveFragVc.FID);
                getActivity().startActivity(intent);
                break;
            case R.id.myClsBtn: // 我的课程
                Intent intent1 = new Intent(getActivity(), PTSecondAct.class);
                intent1.putExtra("fragmentId", MyClassListFrag.FID);
                getActivity().startActivity(intent1);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected WebView getWebView() {
        return webView;
    }

    @Override
    protected void setNvTitle(String title) {

    }


    @Override
    protected void showNShareBtn(int visibility) {

    }

    @Override
    protected void setRefreshModel(PullToRefreshBase.Mode model) {
        bodyView.setMode(model);
    }

    @Override
    protected void endRefresh() {
        bodyView.onRefreshComplete();
    }

    // 供页面调用，发出广播
    @JavascriptInterface
    public void goToMic() {
        // WebView calls JavascriptInterface methods on a background thread, so the broadcast is
        // posted to h instead of being sent directly.
        h.post(new Runnable() {
            @Override
            public void run() {
                PTBaseFragment.broadcast(HomeFrag.GoMicFrag, 0, null);
            }
        });

    }

    // 供页面调用，打开课程页
    @JavascriptInterface
    public void goToMyOrderCls() {
        // Opens the same class list screen as the myClsBtn tap, posted to h for the same threading
        // reason.
        h.post(new Runnable() {
            @Override
            public void run() {
                Intent intent1 = new Intent(getActivity(), PTSecondAct.class);
                intent1.putExtra("fragmentId", MyClassListFrag.FID);
                getActivity().startActivity(intent1);
            }
        });
    }

    // 供页面调用，发出广播
    @JavascriptInterface
    public void goToSchool() {
        // Broadcasts HomeFrag.GoSchoolFrag through h, the same way goToMic broadcasts its action.
        h.post(new Runnable() {
            @Override
            public void run() {
                PTBaseFragment.broadcast(HomeFrag.GoSchoolFrag, 0, null);
            }
        });
    }
}
