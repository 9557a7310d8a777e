/*
 * Forwards JavaScript calls from a web page to the hosting screen through a JsCallToolListener.
 * Each @JavascriptInterface method runs on the WebView's bridge thread, not the UI thread. So it
 * copies its arguments into final locals and posts a Runnable to the shared main-looper Handler,
 * and the matching listener method runs there in posting order, after the page's call has already
 * returned. JSON text arguments are parsed with the app's Gson instance inside that Runnable, into
 * ShareModel, VcJumpModel or a String map, before the listener sees them. Nothing is returned to
 * the page directly.
 */
package com.k12.student.frag.h5frag;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.k12.student.utils.PTTools.PTTools;

import java.util.Map;

/**
 * 页面调用 App 的接口，注册为 WTK。每个请求都在 UI 线程交给 listener，JSON 参数以文本传入
 */
public class JsCallTool {

    /**
     * This class calls every callback here only from a Runnable posted to the main looper, so
     * implementations may touch views directly.
     */
    public interface JsCallToolListener {
        void setWebViewModel(int model);

        void setShareInfor(ShareModel model);

        void jsShare(ShareModel model);

        void getUserData();

        void goToChargeVc();

        void getImg(boolean isHeaderImg);

        void savePauseData(String data);

        void setRrefreshEnd();

        void pop(boolean anim);

        void setVcCanGoBack(boolean isCanGoBack);

        void openVc(VcJumpModel model);

        void appPay(String data);

        /**
         * http() always passes 0 as textVersion. params is null when the page sends null or empty
         * JSON, because Gson returns null for such input.
         */
        void httpConnect(int connectId, String url, Map<String, String> params, boolean isPost, boolean showProgress, int textVersion);

        void showSixPwView();

        void broadcast(int action, String var);
    }

    /**
     * Plain holder that Gson fills from the page's share JSON; keys the page leaves out stay null.
     */
    public static class ShareModel {
        public String shareTitle;
        public String shareContent;
        public String shareImgUrl;
        public String shareLinkUrl;
    }

    /**
     * Gson fills the private fields by reflection, so fields without a setter are still populated
     * from the openVc JSON.
     */
    public static class VcJumpModel {
        private String url;
        private String nvTitle;
        private String data;
        private int vcType;
        private int needNewNv;
        private ShareModel shareModel;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getNvTitle() {
            return nvTitle;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public int getVcType() {
            return vcType;
        }

        public int getNeedNewNv() {
            return needNewNv;
        }

        public ShareModel getShareModel() {
            return shareModel;
        }

        public void setShareModel(ShareModel shareModel) {
            this.shareModel = shareModel;
        }
    }

    /**
     * Static, so a single main-thread Handler serves every bridge instance; work posted from any
     * of them runs where views may be changed.
     */
    private static final Handler h = new Handler(Looper.getMainLooper());
    private final JsCallToolListener listener;

    /**
     * Only the listener is stored; every page call below is forwarded to it.
     */
    public JsCallTool(JsCallToolListener listener, WebView webView) {
        this.listener = listener;
    }

    // 下拉模式：0 关闭，1 下拉，2 上下拉
    @JavascriptInterface
    public void setPullMode(final int mode) {
        // Posted rather than called directly because this method is entered on the JavaScript
        // bridge thread.
        h.post(new Runnable() {
            @Override
            public void run() {
                listener.setWebViewModel(mode);
            }
        });
    }

    @JavascriptInterface
    public void setShare(final String shareJson) {
        h.post(new Runnable() {
            @Override
            public void run() {
                // Parsing runs on the main thread, so malformed JSON makes Gson throw inside the
                // Runnable rather than back in the page's call.
                listener.setShareInfor(PTTools.getGson().fromJson(shareJson, ShareModel.class));
            }
        });
    }

    @JavascriptInterface
    public void share(final String shareJson) {
        h.post(new Runnable() {
            @Override
            public void run() {
                // Same parsing as setShare, but the listener is asked to share at once instead of
                // storing the data.
                listener.jsShare(PTTools.getGson().fromJson(shareJson, ShareModel.class));
            }
        });
    }

    // 结果由页面的 setUser 收到
    @JavascriptInterface
    public void getUser() {
        h.post(new Runnable() {
            @Override
            public void run() {
                listener.getUserData();
            }
        });
    }

    @JavascriptInterface
    public void goCharge() {
        h.post(new Runnable() {
            @Override
            public void run() {
                listener.goToChargeVc();
            }
        });
    }

    // 图片上传后由页面的 setImg 收到地址
    @JavascriptInterface
    public void getImg(final boolean isHeaderImg) {
        h.post(new Runnable() {
            @Override
            public void run() {
                listener.getImg(isHeaderImg);
            }
        });
    }

    // 下次 vcLoaded 时交还页面
    @JavascriptInterface
    public void savePause(final String data) {
        h.post(new Runnable() {
            @Override
            public void run() {
                listener.savePauseData(data);
            }
        });
    }

    @JavascriptInterface
    public void endRefresh() {
        h.post(new Runnable() {
            @Override
            public void run() {
                listener.setRrefreshEnd();
            }
        });
    }

    @JavascriptInterface
    public void pop(final boolean anim) {
        h.post(new Runnable() {
            @Override
            public void run() {
                listener.pop(anim);
            }
        });
    }

    // false 时返回键交给页面的 vcBack
    @JavascriptInterface
    public void setCanGoBack(final boolean can) {
        h.post(new Runnable() {
            @Override
            public void run() {
                listener.setVcCanGoBack(can);
            }
        });
    }

    @JavascriptInterface
    public void openVc(final String vcJson) {
        h.post(new Runnable() {
            @Override
            public void run() {
                // The page's JSON becomes a VcJumpModel before the listener sees it; missing keys
                // leave the numeric fields at 0 and the references null.
                listener.openVc(PTTools.getGson().fromJson(vcJson, VcJumpModel.class));
            }
        });
    }

    // 结果由页面的 payResult 收到
    @JavascriptInterface
    public void appPay(final String data) {
        h.post(new Runnable() {
            @Override
            public void run() {
                listener.appPay(data);
            }
        });
    }

    // 应答原文由页面的 httpDone(id, reply) 收到，失败时 httpFail(id, msg)
    @JavascriptInterface
    public void http(final int id, final String url, final String paramsJson, final boolean isPost, final boolean showProgress) {
        h.post(new Runnable() {
            @Override
            public void run() {
                // The TypeToken keeps the generic Map<String, String> type for Gson; e.g.
                // {"page":"2"} gives a map with page mapped to "2".
                Map<String, String> params = PTTools.getGson().fromJson(paramsJson, new TypeToken<Map<String, String>>() {
                }.getType());
                // id passes through unchanged so the reply can be matched to the request that made
                // it.
                listener.httpConnect(id, url, params, isPost, showProgress, 0);
            }
        });
    }

    // 输入的密码由页面的 setPwd 收到
    @JavascriptInterface
    public void inputPwd() {
        h.post(new Runnable() {
            @Override
            public void run() {
                listener.showSixPwView();
            }
        });
    }

    @JavascriptInterface
    public void broadcast(final int action, final String var) {
        h.post(new Runnable() {
            @Override
            public void run() {
                // action and var are forwarded as given; what each action number means is up to
                // the listener.
                listener.broadcast(action, var);
            }
        });
    }
}
