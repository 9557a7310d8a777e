/*
 * Hosts an H5 page in a WebView supplied by the subclass and bridges that page to native screens.
 * initWebView parses jsonData into a VcJumpModel, configures the WebView, registers JsCallTool
 * under "WTK" only when the URL starts with the server_url string, and loads the URL with two
 * extra headers. Calls from the page arrive through the JsCallToolListener, which opens native
 * screens, runs HTTP requests, picks and uploads images, shares and pays. Results and lifecycle
 * events (resume, pause, back, page finished) go back to the page through one lazily created
 * CallJsTool. Subclasses supply the WebView, the title bar, the share button and the
 * pull-to-refresh hooks.
 */
package com.k12.student.frag.h5frag;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.k12.student.R;
import com.k12.student.activity.LiveAct;
import com.k12.student.activity.PTActivity.PTBaseFragment;
import com.k12.student.activity.PTSecondAct;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.UserBean;
import com.k12.student.bean.school.SchoolBean;
import com.k12.student.bean.school.XTBean;
import com.k12.student.bean.subscribe.MicClassBean;
import com.k12.student.bean.subscribe.MicClassListBean;
import com.k12.student.bean.subscribe.SubscribeListBean;
import com.k12.student.common.ContantValue;
import com.k12.student.core.IAct;
import com.k12.student.db.dao.IUser;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.frag.live.LiveFrag;
import com.k12.student.frag.live.LiveHorizontalFrag;
import com.k12.student.frag.live.ShareData;
import com.k12.student.pay.PayController;
import com.k12.student.utils.PTTools.DateTool;
import com.k12.student.utils.PTTools.FileTool;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDESUtils;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTGetImgTool;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTShareTool;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.utils.PTTools.PhoneInfo;
import com.k12.student.utils.PTTools.SixInputPwDialogTool;
import com.k12.student.utils.PublicTool;
import com.k12lib.afast.utils.NetUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import z.frame.BaseFragment;
import z.frame.JsonTree;

/**
 * Base H5 页面类
 */
public abstract class BaseH5Frag extends PTBaseFragment implements IAct {

    /**
     * Called many times per page; getCallJsTool keeps the CallJsTool built around whatever this
     * returns the first time, so it should keep returning that same WebView.
     */
    protected abstract WebView getWebView();

    /**
     * Receives the mode the page asks for: 0 disables pull-to-refresh, 1 pulls from the start
     * only, 2 allows both directions; any other value changes nothing.
     */
    protected abstract void setRefreshModel(PullToRefreshBase.Mode mode);

    /**
     * Called when the page reports through setRrefreshEnd that its refresh is done.
     */
    protected abstract void endRefresh();

    /**
     * Set first from the jump model's title and afterwards from every title WebChromeClient
     * reports.
     */
    protected abstract void setNvTitle(String title);

    /**
     * Receives View.VISIBLE or View.GONE; the button is hidden at each page start and shown again
     * when share info arrives.
     */
    protected abstract void showNShareBtn(int visibility);


    /**
     * SharedPreferences file that stores, per cached H5 body, the time it was downloaded, keyed by
     * the MD5 of the URL.
     */
    private static final String SHAREID = "com.k12";
    private static final int Http_Photo = 12312;

    /**
     * Filled from jsonData in initWebView and holds the URL, title, data and share model; getUrl
     * dereferences it unchecked, so it may only be called after initWebView has succeeded.
     */
    protected JsCallTool.VcJumpModel vcJumpModel;

    /**
     * Share info the current page set through the bridge; onPageStarted clears it for every new
     * page.
     */
    protected JsCallTool.ShareModel urlShareModel;
    private CallJsTool callJsTool;

    /**
     * Built on first use so it wraps the WebView that exists at that moment; later calls reuse it.
     */
    protected CallJsTool getCallJsTool() {
        if (callJsTool == null) {
            callJsTool = new CallJsTool(getWebView());
        }
        return callJsTool;
    }

    /**
     * A null model is stored but leaves the button as it is; onPageStarted is what hides it.
     */
    protected void setShareInfor(JsCallTool.ShareModel urlShareModel) {
        this.urlShareModel = urlShareModel;
        if (urlShareModel != null) {
            showNShareBtn(View.VISIBLE);
        }

    }

    protected String getUrl() {
        return vcJumpModel.getUrl();
    }

    @Override
    public void onResume() {
        // Skipped while the subclass has no WebView yet, so an early resume does not build a
        // CallJsTool around null.
        if (getWebView() != null) {
            getCallJsTool().vcOnResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (getWebView() != null) {
            getCallJsTool().vcOnPause();
        }
        super.onPause();

    }

    /**
     * Must run after the subclass has its WebView; the fragment pops itself if jsonData is missing
     * or does not parse into a VcJumpModel.
     */
    protected void initWebView() {
        getWebView();
        if (jsonData == null) {
            pop();
            return;
        }

        if (jsonData != null) {
            vcJumpModel = PTTools.getGson().fromJson(jsonData, JsCallTool.VcJumpModel.class);
        }

        if (vcJumpModel == null) {
            pop();
            return;
        }

        setNvTitle(vcJumpModel.getNvTitle());


        // The bridge object has to exist before it can be passed to addJavascriptInterface below.
        initJsCallTool();
        getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getWebView().setWebChromeClient(webChromeClient);
        getWebView().setWebViewClient(webViewClient);
        // WTK 只给本应用服务器（server_url）的页面
        if (isAppPage(getActivity(), getUrl())) {
            // Only the starting URL is checked here; shouldOverrideUrlLoading keeps later
            // navigation on server_url pages by sending every other link to the system.
            getWebView().addJavascriptInterface(jsCallTool, "WTK");
        }

        // Lets the page start media without a tap; the setter exists from API 17.
        if (Build.VERSION.SDK_INT >= 17) {
            getWebView().getSettings().setMediaPlaybackRequiresUserGesture(false);
        }


        WebSettings mWebSettings = getWebView().getSettings();

        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setSupportZoom(false);//是否有支持缩放
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setAllowFileAccess(true);
        // File access is allowed, but pages loaded from file URLs still cannot reach other
        // origins.
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        // 缩放工具
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        getWebView().requestFocusFromTouch();

        // Replaces the hardware layer set earlier with a software layer on devices below API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        }

        // The same two headers are sent again by shouldOverrideUrlLoading, so every page opened
        // inside the app carries them, not just the first one.
        Map<String, String> head = new HashMap<>();
        head.put("isInK12", "true");
        head.put("isInStudent", "true");
        String url = getUrl();
        PTTools.loge("页面链接》》》" + url);

        getWebView().loadUrl(url, head);

    }

    @Override
    public void onBackPressed() {
        // isCanGoBack is set by the page through setVcCanGoBack. When it is true the key walks
        // back through WebView history and closes the fragment at the first page; otherwise the
        // press is only reported via vcWantToGoBack and the page decides, for example by calling
        // pop.
        if (isCanGoBack) {
            if (getWebView().canGoBack()) {
                getWebView().goBack();
                return;
            } else {
                pop();
                return;
            }
        }
        getCallJsTool().vcWantToGoBack();

    }

    @Override
    public void onDestroy() {
        // Clearing runs before destroy because the WebView cannot be used once destroyed.
        getWebView().clearCache(true);
        getWebView().clearFormData();
        getWebView().clearHistory();
        getWebView().clearMatches();
        getWebView().clearSslPreferences();
        getWebView().destroy();
        super.onDestroy();
    }


    /**
     * State the page saved through savePauseData; handed back once in h5ViewdidLoad at the next
     * page finish and then reset to "".
     */
    private String h5PauseData = "";
    private JsCallTool jsCallTool;

    /**
     * Returns the existing instance on repeat calls so only one bridge object is ever registered.
     */
    private JsCallTool initJsCallTool() {
        if (jsCallTool != null) {
            return jsCallTool;
        }

        jsCallTool = new JsCallTool(new JsCallTool.JsCallToolListener() {
            @Override
            public void setWebViewModel(int model) {
                switch (model) {
                    case 0:
                        setRefreshModel(PullToRefreshBase.Mode.DISABLED);
                        break;
                    case 1:
                        setRefreshModel(PullToRefreshBase.Mode.PULL_FROM_START);
                        break;
                    case 2:
                        setRefreshModel(PullToRefreshBase.Mode.BOTH);
                        break;
                }

            }

            @Override
            public void setShareInfor(JsCallTool.ShareModel model) {
                BaseH5Frag.this.setShareInfor(model);
            }

            @Override
            public void jsShare(JsCallTool.ShareModel model) {
                share(model);
            }

            @Override
            public void getUserData() {
                // Builds a snapshot of the stored user for the page; subject is sent twice, as the
                // label from getUserSubject and as its raw value turned into a string, and the
                // last field is always 0.
                UserBean user = IUser.Dao.getUser();
                CallJsTool.JsUserModel jsUserModel = new CallJsTool.JsUserModel(
                        user.student_no,
                        user.head_img_url,
                        user.name,
                        user.grade,
                        user.city_id,
                        user.city_name,
                        user.school,
                        user.mobile,
                        PublicTool.getUserSubject(user.subject),
                        user.subject + "",
                        0);
                String json = PTTools.getGson().toJson(jsUserModel);


                getCallJsTool().setUserData(json);
            }

            @Override
            public void goToChargeVc() {
                // Posted through h, as onPageFinished also does, instead of starting the activity
                // on the thread the bridge call arrived on.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), SecondAct.class);
                        intent.putExtra("kFID", 7100);
                        startActivity(intent);
                    }
                });

            }

            @Override
            public void getImg(boolean isHeaderImg) {
                BaseH5Frag.this.getImg(isHeaderImg);

            }

            @Override
            public void savePauseData(String data) {
                // Kept only until the next onPageFinished hands it back.
                h5PauseData = data;
            }

            @Override
            public void setRrefreshEnd() {
                endRefresh();

            }


            @Override
            public void pop(boolean anim) {
                BaseH5Frag.this.pop(anim);
            }

            @Override
            public void setVcCanGoBack(boolean isCanGoBack) {
                // Switches onBackPressed between native history navigation and letting the page
                // handle the key.
                BaseH5Frag.this.isCanGoBack = isCanGoBack;
            }

            @Override
            public void openVc(JsCallTool.VcJumpModel vcNewModel) {
                // Numbered vcType values open fixed native screens; anything else opens the
                // model's URL in a new PTShareWebFrag, passing the whole model as JSON.
                switch (vcNewModel.getVcType()) {

                    // Opens the same screen as goToChargeVc.
                    case 1000: {
                        Intent intent = new Intent(getActivity(), SecondAct.class);
                        intent.putExtra("kFID", 7100);
                        getActivity().startActivity(intent);
                    }
                    break;
                    // data is SchoolBean JSON. A play_fee of 0 plays at once through httpPlay; any
                    // other fee, say 30, opens ConfirmPaymentFrag with the course name, id,
                    // content_type and 30 as the amount.
                    case 1004: {
                        SchoolBean schoolBean = PTTools.getGson().fromJson(vcNewModel.getData(), SchoolBean.class);
                        if (schoolBean == null || schoolBean.xt_info == null) {
                            return;
                        }
                        SchoolBean.CourseInfo courseInfo = schoolBean.xt_info;
                        if (courseInfo.play_fee == 0) {
                            SchoolBean.CourseInfo info = schoolBean.xt_info;
                            if (schoolBean == null || info == null) {
                                return;
                            }
                            httpPlay(schoolBean);
                        } else {
                            new BaseFragment.Builder(getContext(), SecondAct.class, ConfirmPaymentFrag.FID)
                                    .with(ConfirmPaymentFrag.kCourseTitle, courseInfo.name)
                                    .with(ConfirmPaymentFrag.kCourseType, ConfirmPaymentFrag.TYPE_XTCLASS)
                                    .with(ConfirmPaymentFrag.kCourseId, courseInfo.course_id)
                                    .with(ConfirmPaymentFrag.kCourseMoney, courseInfo.play_fee)
                                    .with("playType", courseInfo.content_type)
                                    .with("type", 1)
                                    .show();
                        }
                        break;
                    }
                    // data is micro-class JSON; always goes to the payment screen with fee_scale
                    // as the amount, with no free shortcut as in 1004.
                    case 1005: {
                        MicClassListBean.MicClassList model = PTTools.getGson().fromJson(vcNewModel.getData(), MicClassListBean.MicClassList.class);
                        if (model == null || model.wkt_info == null) {
                            return;
                        }
                        MicClassBean classBean = model.wkt_info;
                        new BaseFragment.Builder(mRoot.getContext(), SecondAct.class, ConfirmPaymentFrag.FID)
                                .with(ConfirmPaymentFrag.kCourseTitle, classBean.course_name)
                                .with(ConfirmPaymentFrag.kCourseType, ConfirmPaymentFrag.TYPE_MIRCLASS)
                                .with(ConfirmPaymentFrag.kCourseId, classBean.course_id)
                                .with(ConfirmPaymentFrag.kCourseMoney, classBean.fee_scale)
                                .show();
                    }
                    break;
                    // data is a course id; the course info is fetched and LiveFrag opens only for
                    // status 1, 2, 6 or 7, any other status silently opens nothing.
                    case 1006: {//直播课详情
                        PTPostObject object = new PTPostObject();
                        object.addParams("course_id", vcNewModel.getData());
                        PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryWktInfo, object, new ObjNetData<MicClassListBean.MicClassList>() {
                            @Override
                            public void onResponse(NetModel<MicClassListBean.MicClassList> model) {
                                if (model.getErrorcode() == 0) {
                                    MicClassListBean.MicClassList bean = model.getModel();
                                    if (bean == null) {
                                        PTTools.loge("bean = null");
                                        return;
                                    }

                                    if (bean.wkt_info.status == 1 || bean.wkt_info.status == 2 || bean.wkt_info.status == 6 || bean.wkt_info.status == 7) {
                                        new BaseFragment.Builder(mRoot.getContext(), LiveAct.class, LiveFrag.FID).with("data", JsonTree.toJSONString(bean)).with("classType", ShareData.ClassType_MirClass).show();
                                    }


                                } else {
                                    PTTools.toast(getActivity(), model.getErrormessage());
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                PTTools.toast(getActivity(), "网络错误");
                            }
                        });
                    }
                    break;
                    // 1007 and 1008 query the same F_QueryYywInfo endpoint and differ only in the
                    // classType handed to LiveFrag.
                    case 1007://跳转题库直播课详情
                    {
                        PTPostObject object = new PTPostObject();
                        object.addParams("course_id", vcNewModel.getData());
                        PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryYywInfo, object, new ObjNetData<SubscribeListBean.SubList>() {
                            @Override
                            public void onResponse(NetModel<SubscribeListBean.SubList> model) {
                                if (model.getErrorcode() == 0) {
                                    SubscribeListBean.SubList bean = model.getModel();
                                    if (bean == null) {
                                        PTTools.loge("bean = null");
                                        return;
                                    }

                                    new BaseFragment.Builder(mRoot.getContext(), LiveAct.class, LiveFrag.FID).with("data", JsonTree.toJSONString(bean)).with("classType", ShareData.ClassType_Sub1v1).show();

                                } else {
                                    PTTools.toast(getActivity(), model.getErrormessage());
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                PTTools.toast(getActivity(), "网络错误");
                            }
                        });
                    }
                    break;
                    case 1008://跳转名师直播课详情
                    {
                        PTPostObject object = new PTPostObject();
                        object.addParams("course_id", vcNewModel.getData());
                        PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryYywInfo, object, new ObjNetData<SubscribeListBean.SubList>() {
                            @Override
                            public void onResponse(NetModel<SubscribeListBean.SubList> model) {
                                if (model.getErrorcode() == 0) {
                                    SubscribeListBean.SubList bean = model.getModel();
                                    if (bean == null) {
                                        PTTools.loge("bean = null");
                                        return;
                                    }

                                    new BaseFragment.Builder(mRoot.getContext(), LiveAct.class, LiveFrag.FID).with("data", JsonTree.toJSONString(bean)).with("classType", ShareData.ClassType_SubFight).show();

                                } else {
                                    PTTools.toast(getActivity(), model.getErrormessage());
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                PTTools.toast(getActivity(), "网络错误");
                            }
                        });


                    }
                    case 1009:
                    {

                    }
                    break;
                    default: {
                        // needNewNv 1 starts a separate PTSecondAct with its own navigation bar;
                        // any other value pushes the page onto this fragment's stack.
                        if (vcNewModel.getNeedNewNv() == 1) {
                            Intent intent = new Intent(getActivity(), PTSecondAct.class);
                            intent.putExtra("fragmentId", PTShareWebFrag.FID);
                            intent.putExtra("data", PTTools.getGson().toJson(vcNewModel));
                            getActivity().startActivity(intent);
                        } else {
                            push(new PTShareWebFrag(), PTTools.getGson().toJson(vcNewModel));
                        }
                    }
                }

            }

            @Override
            public void appPay(String data) {
                // The payment string from the page is passed on unchanged.
                wxPay(data);
            }

            @Override
            public void httpConnect(int connectId, String url, Map<String, String> params, boolean isPost, boolean showProgress, int textVersion) {
                BaseH5Frag.this.httpConnect(connectId, url, params, isPost, showProgress, textVersion);
            }

            @Override
            public void showSixPwView() {
                // The button in the dialog opens the same kFID 7100 screen as goToChargeVc; a
                // finished six-digit entry is handed back to the page with setUserSixPw.
                SixInputPwDialogTool.showSixInputPwDialog(getActivity(), new SixInputPwDialogTool.SixPwInPutListener() {
                    @Override
                    public void pwBtnClick() {
                        Intent intent = new Intent(getActivity(), SecondAct.class);
                        intent.putExtra("kFID", 7100);
                        startActivity(intent);
                    }

                    @Override
                    public void sixPwEnd(String pw) {
                        getCallJsTool().setUserSixPw(pw);
                    }
                });
            }

            @Override
            public void broadcast(int action, String var) {

            }
        }, getWebView());


        return jsCallTool;
    }

    /**
     * Expects bean.xt_info to be non-null, as the 1004 branch checks. Network is checked before
     * the progress dialog shows, and both response paths dismiss it.
     */
    public void httpPlay(final SchoolBean bean) {
        if (!NetUtil.checkNet(getContext())) {
            PTTools.toast(getActivity(), getResources().getString(R.string.net_error));
            return;
        }
        PTPostObject object = new PTPostObject();
        object.addParams("course_id", bean.xt_info.course_id);
        PTDialogProfig.showProgressDialog(getActivity());
        PTHttpManager.getInstance().postHttpData(ContantValue.F_PlayXt, object, new ObjNetData<XTBean>() {
            @Override
            public void onResponse(NetModel<XTBean> model) {
                PTDialogProfig.dissMissDialog(getActivity());
                if (model.getErrorcode() == 0) {
                    // 请求成功
                    XTBean xtBean = model.getModel();
                    if (xtBean == null) {
                        // A success with no body only closes the dialog; nothing opens.
                        return;
                    }
                    // The response gets course_id and course_type copied from the request bean
                    // before it is serialised for LiveHorizontalFrag.
                    xtBean.xt_info.course_id = bean.xt_info.course_id;
                    xtBean.xt_info.course_type = bean.xt_info.content_type;
                    new BaseFragment.Builder(getContext(), SecondAct.class, LiveHorizontalFrag.FID)
                            .with("data", JsonTree.toJSONString(xtBean))
                            .with("type", 1)
                            .with("classType", ShareData.ClassType_School)
                            .with("playType", bean.xt_info.content_type)
                            .show();
                } else {
                    PTTools.toast(getActivity(), model.getErrormessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PTDialogProfig.dissMissDialog(getActivity());
                PTTools.toast(getActivity(), "网络错误");
            }
        });
    }

    /**
     * Runs a request on behalf of the page and echoes connectId, url and params back in both
     * callbacks so the page can match each reply to its request. On any response the raw JSON is
     * returned with no errorcode check. The dialog is dismissed even when showProgress was false.
     */
    protected void httpConnect(final int connectId, final String url, final Map<String, String> params, boolean isPost, boolean showProgress, int textVertion) {
        if (showProgress) {
            PTDialogProfig.showProgressDialog(getActivity());
        }
        PTPostObject object = new PTPostObject();
        object.addParams(params);
        ObjNetData objNetData = new ObjNetData<String>() {
            @Override
            public void onResponse(NetModel<String> model) {
                PTDialogProfig.dissMissDialog(getActivity());
                getCallJsTool().setNetConnectSucceed(connectId, url, params, model.getOriginjson());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PTDialogProfig.dissMissDialog(getActivity());
                getCallJsTool().setNetConnectFaild(connectId, url, params, "网络错误");
            }
        };
        // The same params object goes out as a POST body or as GET parameters.
        if (isPost) {
            getHttpManager().postHttpData(url, object, objNetData);
        } else {
            getHttpManager().getHttpData(url, object, objNetData);
        }

    }

    /**
     * The share image is downloaded first and sharing starts only once it arrives; if loading
     * fails or is cancelled the user gets a toast and nothing is shared. shareTitle fills both
     * title slots, and the share listener reports nothing back to the page.
     */
    protected void share(final JsCallTool.ShareModel shareModel) {
        PTDialogProfig.showProgressDialog(getActivity());
        ImageLoader.getInstance().loadImage(shareModel.shareImgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                PTDialogProfig.dissMissDialog(getActivity());
                PTTools.toast(getActivity(), "图片获取失败");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                PTDialogProfig.dissMissDialog(getActivity());
                PTShareTool.shareUrl(getActivity(), shareModel.shareTitle, shareModel.shareContent, shareModel.shareTitle, shareModel.shareLinkUrl, bitmap, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                });

            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                PTDialogProfig.dissMissDialog(getActivity());
                PTTools.toast(getActivity(), "图片获取失败");
            }
        });

    }

    private void wxPay(final String data) {
        // The controller is initialised and the callback registered again on every call, before
        // pay starts.
        PayController.init(getActivity());
        PayController.setPayResultCallback(new PayController.onPayResultCallback() {
            /**
             * 支付结果回调，结果码 0、-1、-2 分别以 0、1、2 传给 H5
             */
            @Override
            public void onPayResult(int code, String message, String out_trade_no) {

                // Any code other than 0, -1 or -2 sends nothing to the page.
                if (code == 0) {
                    getCallJsTool().setWxPayResult(0);
                    return;
                }
                if (code == -1) {
                    getCallJsTool().setWxPayResult(1);
                    return;
                }
                if (code == -2) {
                    getCallJsTool().setWxPayResult(2);
                    return;
                }

            }

            @Override
            public void onSdkPayStart(String payInfo) {

            }

            /**
             * 发起支付的回调
             */
            @Override
            public void onPayStart(String payInfo) {

            }
        });
        // Pays with the "weixin" channel, passing the page's payment string as given.
        PayController.getInstance().pay(getActivity(), data, "weixin");    // WX
    }

    public void getImg(final boolean isCut) {
        // Exactly one of the two listeners is registered each time and the other cleared, so a
        // picked image reaches only the upload path matching isCut.
        if (isCut) {
            PTGetImgTool.setGetlistener(null);
            PTGetImgTool.setCroplistener(new PTGetImgTool.PTCropImgListener() {
                @Override
                public void getCropComImg(String path) {
                    // Decoding only confirms the file is a readable image; the bitmap is dropped
                    // and the path is uploaded.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        return;
                    }
                    httpUpload(path);

                }
            });
        } else {
            PTGetImgTool.setGetlistener(new PTGetImgTool.PTGetImgListener() {
                @Override
                public void getComImg(List<String> list) {
                    // Only the first picked file is used.
                    String fileName = list.get(0);
                    Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                    if (bitmap == null) {
                        return;
                    }
                    httpUpload(fileName);
                }

                @Override
                public void getDefaultImg(List<String> list) {

                }
            });
            PTGetImgTool.setCroplistener(null);
        }

        // Passes isCut and the screen width and height in pixels to the picker.
        PTGetImgTool.getImg(getActivity(), 1, true, isCut, 1, 1, PhoneInfo.getPhoneWidth(getActivity()), PhoneInfo.getPhoneHeight(getActivity()));
    }

    /**
     * Uploads one file and returns its server URL to the page with setImgUrl; a network check runs
     * first, before any dialog shows.
     */
    private void httpUpload(String file) {
        if (!NetUtil.checkNet(getActivity())) {
            PTTools.toast(getActivity(), getResources().getString(R.string.net_error));
            return;
        }

        PTPostObject object = new PTPostObject();

        //上传文件部分
        PTHttpManager.PTPostFileModel fileModel = new PTHttpManager.PTPostFileModel("file", DateTool.getTimestampFromSystemMillion() + ((int) (Math.random() * 1000)) + ".jpg", new File(file));
        List<PTHttpManager.PTPostFileModel> list = new ArrayList<>();
        list.add(fileModel);
        PTDialogProfig.showProgressDialog(getActivity());
        getHttpManager().postHttpData(ContantValue.F_UploadFile, object, list, new ObjNetData<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                PTTools.toast(getActivity(), "网络出错");
                PTDialogProfig.dissMissDialog(getActivity());
            }

            @Override
            public void onResponse(NetModel<String> model) {
                PTDialogProfig.dissMissDialog(getActivity());
                if (model.getErrorcode() != 0) {
                    PTTools.toast(getActivity(), model.getErrormessage());
                    return;
                }
                String js = model.getModel();
                // The body is a JSON object read as a plain Map; its file_url value is what the
                // page receives.
                Map map = (Map) PTTools.getGson().fromJson(js, Object.class);

                String url = (String) map.get("file_url");
                getCallJsTool().setImgUrl(url);

            }
        });
    }

    /**
     * Called from onReceivedError; does nothing here, so subclasses override it to show their own
     * error view.
     */
    public void webLoadError() {
    }

    /**
     * A plain prefix match against the server_url string resource; a null URL counts as external.
     */
    private static boolean isAppPage(Context ctx, String url) {
        return url != null && url.startsWith(ctx.getString(R.string.server_url));
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // 其他网站的链接交给系统浏览器，不在带 WTK 的页面里打开
            if (!isAppPage(webView.getContext(), s)) {
                try {
                    webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                } catch (ActivityNotFoundException e) {
                    // 没有能打开这个链接的应用
                }
                return true;
            }

            Map<String, String> head = new HashMap<>();
            head.put("isInK12", "true");
            head.put("isInStudent", "true");

            // In-app links are reloaded manually so they carry the same headers as the first page.
            webView.loadUrl(s, head);


            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // The page has to call setShareInfor again after each navigation to get the share
            // button back.
            urlShareModel = null;
            showNShareBtn(View.GONE);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    if (!getWebView().canGoBack()) {
                        vcJumpModel.getData();
                    }

                    // Saved pause data is delivered once, then cleared so a later page does not
                    // receive it again.
                    getCallJsTool().h5ViewdidLoad("", h5PauseData);
                    h5PauseData = "";
                    // On the first page, with no back history, the button is shown when the jump
                    // model carries a share image URL, even if no page set share info.
                    if (!getWebView().canGoBack() && vcJumpModel != null && vcJumpModel.getShareModel() != null
                            && vcJumpModel.getShareModel().shareImgUrl != null) {
                        showNShareBtn(View.VISIBLE);
                    }
                }
            });

        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError); // 证书校验失败时取消加载
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This override is only invoked from API 23 on; it then calls the webLoadError hook.
            super.onReceivedError(view, request, error);

            webLoadError();
        }
    };
    public WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            // Alerts are shown as a native dialog that cannot be cancelled.
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(view
                    .getContext());
            localBuilder.setMessage(message).setPositiveButton("确定", null);
            localBuilder.setCancelable(false);
            localBuilder.create().show();

            // Confirmed immediately, so the page's script continues without waiting for the dialog
            // to close; returning true tells the WebView the alert is handled.
            result.confirm();
            return true;


        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title overwrites the jump model's share title, so later shares use the
            // current page title.
            if (vcJumpModel != null && vcJumpModel.getShareModel() != null) {
                vcJumpModel.getShareModel().shareTitle = title;
            }
            setNvTitle(title);
        }
    };

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        PTTools.loge("onViewStateRestored   页面重建了    ");
    }

    /**
     * Creates ptcache/h5 under external storage if it is missing; an empty path returns the folder
     * itself, which is how the downloader gets its target directory.
     */
    public String getH5LoadCachePath(String path) {
        String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ptcache/h5/";
        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return cachePath + path;
    }

    /**
     * Returns a cached copy of the page body or null. URLs containing both "m=" and "t=" are never
     * cached. Missing storage permissions are requested with code 120 and this call returns null.
     * On a miss a download into the cache file starts and null is returned, so the body is only
     * available on a later call.
     */
    private String readStoreH5Body(String url) {
        if (url.contains("m=") && url.contains("t=")) {
            return null;
        }

        String[] per = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        List<String> list = new ArrayList<>();
        for (int i = 0; i < per.length; i++) {
            if (ActivityCompat.checkSelfPermission(getActivity(), per[i]) != PackageManager.PERMISSION_GRANTED) {
                list.add(per[i]);
            }
        }
        if (list.size() > 0) {
            String[] permissions = new String[list.size()];
            ActivityCompat.requestPermissions(getActivity(), list.toArray(permissions), 120);
            return null;
        }

        String name = PTDESUtils.getMyMD5(url);

        String filePath = getH5LoadCachePath(name);
        String content = FileTool.readFromSD(filePath);


        long newS = Long.parseLong(DateTool.getTimestampFromSystemMillion());
        // getUrlContentTime returns 0 when no time was recorded, so a file without a record counts
        // as expired and is deleted; the age limit is 12 * 60 * 60 in the units DateTool returns.
        if (content != null && newS - getUrlContentTime(name) > (12 * 60 * 60L)) {
            FileTool.delete(new File(filePath));
            content = null;
        }
        if (content == null) {

            FileCallBack back = new FileCallBack(getH5LoadCachePath(""), name) {

                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed download deletes whatever was written, so no partial body is read
                    // later.
                    FileTool.delete(new File(filePath));
                }

                @Override
                public void onResponse(File response, int id) {
                    String webContent = FileTool.readFromSD(filePath);
                    // The stored time is the one taken before the download started, not when it
                    // finished.
                    saveUrlContenTime(name, newS);
                }
            };
            PTHttpManager.getInstance().downLoadFile(url, null, back);

        }
        return content;
    }

    private void saveUrlContenTime(String key, long time) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(SHAREID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        // commit writes synchronously and the returned result is not checked.
        editor.putLong(key, time);
        editor.commit();
    }

    private long getUrlContentTime(String key) {
        SharedPreferences prefs = getActivity().getSharedPreferences(SHAREID, Context.MODE_PRIVATE);
        // 0 when the key was never saved.
        return prefs.getLong(key, 0);
    }
}
