/*
 * Tests the H5 pages hosted in WebViews: the home tab page, the share page, the user-info page and
 * the activity list, together with the JavaScript bridge they register as WTK. Tests call bridge
 * methods straight from Java, then settle() so the work those methods post reaches the main
 * looper. They then read the result back from the script last evaluated in the page, from the
 * intents the app started, or from the parameters the stub backend recorded. The helpers find the
 * WebView in either of two layouts, fail on a missing activity start, and build PTSecondAct from a
 * fragmentId and a data extra.
 */
package com.k12.student;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.k12.student.activity.HomeAct;
import com.k12.student.activity.LiveAct;
import com.k12.student.activity.PTSecondAct;
import com.k12.student.activity.SecondAct;
import com.k12.student.activity.StartAct;
import com.k12.student.db.dao.IUser;
import com.k12.student.frag.acc.FillUserInforFrag;
import com.k12.student.frag.h5frag.JsCallTool;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.frag.h5frag.PTShareWebFrag;
import com.k12.student.frag.home.MyClassListFrag;
import com.k12.student.frag.live.LiveHorizontalFrag;
import com.k12.student.frag.main.ActiveFragVc;
import com.k12.student.frag.main.HomeFrag;
import com.k12.student.frag.main.TabHomeFrag;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.BackendServer;
import stubserver.Paid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeH5Test extends AppTest {
    private static String base() {
        return app().getString(R.string.server_url);
    }

    private static WebView web(Fragment f) {
        View v = f.getView().findViewById(R.id.bodyWebView);
        // Pages with pull-to-refresh keep their WebView inside bodyWebView; other pages use a
        // plain webView id. Checking for the first one lets a single helper serve both layouts.
        return v != null ? ((PullToRefreshWebView) v).getRefreshableView() : (WebView) f.getView().findViewById(R.id.webView);
    }

    private static JsCallTool wtk(Fragment f) {
        // The shadow returns the object the page registered under the name WTK, or null when none
        // was added.
        return (JsCallTool) shadowOf(web(f)).getJavascriptInterface("WTK");
    }

    private static String js(Fragment f) {
        // The shadow keeps only the last evaluated script. Assertions must therefore follow right
        // after the call that produced it.
        return shadowOf(web(f)).getLastEvaluatedJavascript();
    }

    private static Intent next(Activity a) {
        // Reading the intent removes it from the queue. The null check turns a start that never
        // happened into a clear failure here.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    private static PTSecondAct second(Intent i) {
        PTSecondAct a = Robolectric.buildActivity(PTSecondAct.class, i).setup().get();
        // Settling here lets the page's first requests and load finish before the caller inspects
        // it.
        settle();
        return a;
    }

    private static PTSecondAct page(int fid, String json) {
        // PTSecondAct reads the page id from fragmentId and the page's JSON from data.
        return second(new Intent(app(), PTSecondAct.class).putExtra("fragmentId", fid).putExtra("data", json));
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static void drag(View v, int... ys) {
        // Sends one gesture at x 10 with every event stamped at the same time. The first y becomes
        // ACTION_DOWN, the last ACTION_UP and those between ACTION_MOVE. For example, ys 10, 300,
        // 600, 600 give a down, two moves and an up, a 590-pixel pull downward.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, ys[i], 0));
    }

    @Test
    public void homeTabLoadsPageAndOpensScreens() throws Exception {
        HomeAct a = home();
        TabHomeFrag f = frag(a, TabHomeFrag.class);
        ShadowWebView w = shadowOf(web(f));
        // The home tab loads h5/stu_homeView.html under server_url. The request carries the extra
        // headers isInK12 and isInStudent, both "true".
        assertEquals(base() + "h5/stu_homeView.html", w.getLastLoadedUrl());
        assertEquals("true", w.getLastAdditionalHttpHeaders().get("isInK12"));
        assertEquals("true", w.getLastAdditionalHttpHeaders().get("isInStudent"));
        assertEquals("k12教育", text(f, R.id.tv_title));
        f.getView().findViewById(R.id.activeBtn).performClick();
        // Each header button starts PTSecondAct; the page id travels in the fragmentId extra.
        assertEquals(ActiveFragVc.FID, next(a).getIntExtra("fragmentId", 0));
        f.getView().findViewById(R.id.myClsBtn).performClick();
        assertEquals(MyClassListFrag.FID, next(a).getIntExtra("fragmentId", 0));

        // The page reaches the fragment itself under the name currentVc. The calls below are
        // therefore the ones the H5 page would make.
        TabHomeFrag vc = (TabHomeFrag) w.getJavascriptInterface("currentVc");
        RadioGroup tabs = (RadioGroup) a.findViewById(R.id.btmRg);
        vc.goToMic();
        settle();
        assertEquals(R.id.secondBtn, tabs.getCheckedRadioButtonId());
        // Leaving the home tab makes the app evaluate a script that calls vcPause in the page.
        assertTrue(js(f).contains("vcPause"));
        vc.goToSchool();
        settle();
        assertEquals(R.id.thirdBtn, tabs.getCheckedRadioButtonId());
        vc.goToMyOrderCls();
        settle();
        // goToMyOrderCls opens a new screen instead of changing the tab.
        assertEquals(MyClassListFrag.FID, next(a).getIntExtra("fragmentId", 0));
    }

    @Test
    public void fixOpenShowsHomeOnAskedTab() {
        login();
        StartAct s = Robolectric.buildActivity(StartAct.class).setup().get();
        // fixOpen returns true here and starts HomeAct. The test adds select_tab 2 to that intent
        // itself before building the activity.
        assertTrue(HomeAct.fixOpen(s));
        Intent i = next(s).putExtra(HomeFrag.kSelectTab, 2);
        HomeAct a = Robolectric.buildActivity(HomeAct.class, i).setup().get();
        settle();
        assertNotNull(frag(a, TabHomeFrag.class));
        // With select_tab 2, midBtn is the checked tab.
        assertEquals(R.id.midBtn, ((RadioGroup) a.findViewById(R.id.btmRg)).getCheckedRadioButtonId());
    }

    @Test
    public void bridgeRunsPageRequestsOnUiThreadAndAnswersPage() throws Exception {
        TabHomeFrag f = frag(home(), TabHomeFrag.class);
        final JsCallTool wtk = wtk(f);
        // getUser runs on a worker thread, the way a WebView's JavaScript thread would call it.
        Thread t = new Thread(wtk::getUser);
        t.start();
        t.join();
        // Nothing reaches the page before the looper runs, which shows the bridge posts its work
        // to the main thread.
        assertFalse(js(f).contains("setUser"));
        settle();
        // The reply is guarded by window.setUser&&, so a page without setUser does not throw, and
        // it carries the student's mobile number.
        assertTrue(js(f), js(f).startsWith("window.setUser&&setUser(") && js(f).contains(MOBILE));

        PullToRefreshWebView pull = (PullToRefreshWebView) f.getView().findViewById(R.id.bodyWebView);
        // Mode 2 turns on both pull directions and also puts the view into the refreshing state.
        // endRefresh below clears that state.
        wtk.setPullMode(2);
        settle();
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
        assertTrue(pull.isRefreshing());
        wtk.endRefresh();
        settle();
        assertFalse(pull.isRefreshing());
        // The value stored by savePause is handed back on the next page load as the second
        // argument of vcLoaded. The first argument is empty here.
        wtk.savePause("p1");
        settle();
        shadowOf(web(f)).getWebViewClient().onPageFinished(web(f), base());
        settle();
        assertEquals("window.vcLoaded&&vcLoaded(\"\",\"p1\")", js(f));
    }

    @Test
    public void otherSitesStayOutsideTheBridge() throws Exception {
        HomeAct a = home();
        WebView w = web(frag(a, TabHomeFrag.class));
        // Pages must not have universal access from file URLs.
        assertFalse(w.getSettings().getAllowUniversalAccessFromFileURLs());
        String own = base() + "h5/act.html?id=a1", other = "https://example.com/news.html";
        // Both URLs return true from shouldOverrideUrlLoading. The one under server_url is loaded
        // in the same WebView.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, own));
        assertEquals(own, shadowOf(w).getLastLoadedUrl());
        // The outside URL is not loaded, so the last loaded URL stays the own one. The app hands
        // the outside URL to the system as an ACTION_VIEW intent instead.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, other));
        assertEquals(own, shadowOf(w).getLastLoadedUrl());
        Intent i = next(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(other, i.getDataString());

        // When openVc opens the outside site, it shows in PTShareWebFrag with no WTK interface on
        // its WebView.
        wtk(frag(a, TabHomeFrag.class)).openVc("{\"vcType\":0,\"url\":\"" + other + "\"}");
        settle();
        assertNull(shadowOf(web(frag(a, PTShareWebFrag.class))).getJavascriptInterface("WTK"));
    }

    private static Intent vc(HomeAct a, int type, String data) {
        // data is itself a JSON string, nested as a string value inside the openVc argument. The
        // intent started as a result is returned.
        wtk(frag(a, TabHomeFrag.class)).openVc(new JSONObject().fluentPut("vcType", type).fluentPut("data", data).toJSONString());
        settle();
        return next(a);
    }

    /**
     * Checks the target activity class and one int extra, since each activity reads its own key.
     */
    private static void opens(Intent i, Class<?> c, String key, int v) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        assertEquals(v, i.getIntExtra(key, 0));
    }

    /**
     * Every paid course opens SecondAct on ConfirmPaymentFrag. The course type and fee travel in
     * the payment page's own extras.
     */
    private static void pays(Intent i, int type, double fee) {
        opens(i, SecondAct.class, "kFID", ConfirmPaymentFrag.FID);
        assertEquals(type, i.getIntExtra(ConfirmPaymentFrag.kCourseType, 0));
        assertEquals(fee, i.getDoubleExtra(ConfirmPaymentFrag.kCourseMoney, 0), 0);
    }

    @Test
    public void openVcPerType() throws Exception {
        HomeAct a = home();
        JsCallTool wtk = wtk(frag(a, TabHomeFrag.class));
        // Course x2 has play_fee 12. It goes to payment with type 1 and sends no PlayXt request.
        Intent i = vc(a, 1004, "{\"xt_info\":{\"course_id\":\"x2\",\"play_fee\":12}}");
        pays(i, ConfirmPaymentFrag.TYPE_XTCLASS, 12);
        assertEquals(1, i.getIntExtra("type", 0));
        assertNull(BackendServer.lastParams("PlayXt"));
        // Course w1 goes to payment with fee_scale 15 as the money and its course id passed along.
        i = vc(a, 1005, "{\"wkt_info\":{\"course_id\":\"w1\",\"fee_scale\":15}}");
        pays(i, ConfirmPaymentFrag.TYPE_MIRCLASS, 15);
        assertEquals("w1", i.getStringExtra(ConfirmPaymentFrag.kCourseId));

        // A play_fee of 0 skips payment: PlayXt is sent for x1 and LiveHorizontalFrag opens in
        // SecondAct.
        opens(vc(a, 1004, "{\"xt_info\":{\"course_id\":\"x1\",\"play_fee\":0,\"content_type\":0}}"), SecondAct.class, "kFID", LiveHorizontalFrag.FID);
        assertEquals("x1", BackendServer.lastParams("PlayXt").get("course_id"));
        // Marking a course paid on the stub lets these types open LiveAct. The classType extra is
        // 4 for 1006, 2 for 1007 and 3 for 1008.
        Paid.markPaid("w2");
        opens(vc(a, 1006, "w2"), LiveAct.class, "classType", 4);
        Paid.markPaid("y2");
        opens(vc(a, 1007, "y2"), LiveAct.class, "classType", 2);
        Paid.markPaid("y4");
        opens(vc(a, 1008, "y4"), LiveAct.class, "classType", 3);
        // Type 1008 fetches the room data with QueryYywInfo for its course before starting
        // LiveAct.
        assertEquals("y4", BackendServer.lastParams("QueryYywInfo").get("course_id"));

        String url = base() + "h5/act.html?id=a1";
        // needNewNv 1 starts a separate PTSecondAct that holds PTShareWebFrag and loads the URL.
        wtk.openVc("{\"vcType\":0,\"needNewNv\":1,\"url\":\"" + url + "\"}");
        settle();
        i = next(a);
        assertEquals(PTShareWebFrag.FID, i.getIntExtra("fragmentId", 0));
        assertEquals(url, shadowOf(web(frag(second(i), PTShareWebFrag.class))).getLastLoadedUrl());

        // Without needNewNv, the share page is added inside HomeAct and HomeFrag is hidden. The
        // back key removes the share page and shows HomeFrag again.
        wtk.openVc("{\"vcType\":0,\"url\":\"" + url + "\"}");
        settle();
        assertEquals(url, shadowOf(web(frag(a, PTShareWebFrag.class))).getLastLoadedUrl());
        assertTrue(frag(a, HomeFrag.class).isHidden());
        a.onBackPressed();
        settle();
        assertNull(frag(a, PTShareWebFrag.class));
        assertTrue(frag(a, HomeFrag.class).isVisible());
    }

    @Test
    public void openVcWithoutCourseAndCharge() throws Exception {
        HomeAct a = home();
        JsCallTool wtk = wtk(frag(a, TabHomeFrag.class));
        // The queue is cleared so that starts from home() do not count toward the check below.
        shadowOf(a).clearNextStartedActivities();
        // Data without course info starts nothing for 1004 and 1005, not even the payment page.
        wtk.openVc("{\"vcType\":1004,\"data\":\"{}\"}");
        wtk.openVc("{\"vcType\":1005,\"data\":\"{}\"}");
        settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        wtk.goCharge();
        settle();
        // goCharge opens SecondAct with kFID 7100.
        opens(next(a), SecondAct.class, "kFID", 7100);
    }

    @Test
    public void shareWebPageTitleBackAndShare() throws Exception {
        login();
        String url = base() + "h5/act.html?id=a1";
        // nvTitle gives the first title. shareModel makes the right-hand share button visible.
        PTSecondAct a = page(PTShareWebFrag.FID, "{\"url\":\"" + url + "\",\"nvTitle\":\"活动\",\"shareModel\":{\"shareTitle\":\"打卡\",\"shareLinkUrl\":\""
                + url + "\",\"shareImgUrl\":\"" + base() + "img/a1\"}}");
        PTShareWebFrag f = frag(a, PTShareWebFrag.class);
        WebView wv = web(f);
        assertEquals("活动", text(f, R.id.tv_title));
        // A title that the page reports itself replaces nvTitle.
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "每日学习打卡");
        assertEquals("每日学习打卡", text(f, R.id.tv_title));

        View share = f.getView().findViewById(R.id.right);
        assertEquals(View.VISIBLE, share.getVisibility());
        // last is cleared first so the wait sees only this share. waitFor keeps running the looper
        // until the share is recorded, for at most fifteen seconds.
        ShareAction.last = null;
        share.performClick();
        waitFor(() -> ShareAction.last != null);
        // The share uses the shareLinkUrl and the page's current title, not shareTitle.
        assertEquals(url, ShareAction.last.media.url);
        assertEquals("每日学习打卡", ShareAction.last.media.title);

        // The left button follows a fixed order. If the WebView has history, it calls goBack.
        shadowOf(wv).setCanGoBack(true);
        f.getView().findViewById(R.id.left).performClick();
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        // When the page has said setCanGoBack(false), the left button asks the page through vcBack
        // and the activity stays open.
        wtk(f).setCanGoBack(false);
        settle();
        f.getView().findViewById(R.id.left).performClick();
        assertEquals("window.vcBack&&vcBack()", js(f));
        assertFalse(a.isFinishing());
        // When the page allows going back and the WebView has no history, the left button finishes
        // the activity.
        wtk(f).setCanGoBack(true);
        settle();
        shadowOf(wv).setCanGoBack(false);
        f.getView().findViewById(R.id.left).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void fillUserInfoUploadsHeadImage() throws Exception {
        login();
        PTSecondAct a = page(FillUserInforFrag.FID, "{\"url\":\"" + base() + "h5/stu_fillUserInfor.html?vcType=0\",\"data\":\"0\"}");
        Fragment f = frag(a, FillUserInforFrag.class);
        assertEquals(base() + "h5/stu_fillUserInfor.html?vcType=0", shadowOf(web(f)).getLastLoadedUrl());
        // getImg(true) starts an ACTION_GET_CONTENT picker for a result.
        wtk(f).getImg(true);
        settle();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 40 by 60 PNG is written to the cache and returned as the picker's file URI, so
        // the app has an actual image to upload.
        File img = new File(app().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        settle();
        // The image is sent through UploadFile. The page then gets setImg with a URL under
        // server_url/files/.
        assertNotNull(BackendServer.lastParams("UploadFile"));
        assertTrue(js(f), js(f).startsWith("window.setImg&&setImg(\"" + base() + "files/"));
    }

    @Test
    public void appPayAnswersUnpaidOrFailed() {
        TabHomeFrag f = frag(home(), TabHomeFrag.class);
        // The app answers appPay only through payResult in the page. The code is 2 for this
        // complete order and 1 for an empty one.
        wtk(f).appPay("{\"appid\":\"a\",\"partnerid\":\"p\",\"prepayid\":\"r\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        settle();
        assertEquals("window.payResult&&payResult(2)", js(f));
        wtk(f).appPay("{}");
        settle();
        assertEquals("window.payResult&&payResult(1)", js(f));
    }

    @Test
    public void httpForPageGivesRawReplyOrFailure() {
        TabHomeFrag f = frag(home(), TabHomeFrag.class);
        // The first argument is the request id, which the page gets back in httpDone or httpFail.
        // With the fourth argument true, the stored token is added to the parameters.
        wtk(f).http(7, base() + "api/QueryXtList", "{\"pagesize\":\"2\",\"pageno\":\"1\"}", true, false);
        settle();
        assertEquals("2", BackendServer.lastParams("QueryXtList").get("pagesize"));
        assertEquals(IUser.Dao.getToken(), BackendServer.lastParams("QueryXtList").get("token"));
        // The raw reply JSON reaches the page as an escaped string literal that starts with
        // errorcode 0.
        assertTrue(js(f), js(f).startsWith("window.httpDone&&httpDone(7,\"{\\\"errorcode\\\":0"));
        wtk(f).http(8, base() + "api/QueryXtList", "{\"pageno\":\"2\"}", false, false);
        settle();
        assertEquals("2", BackendServer.lastParams("QueryXtList").get("pageno"));
        assertTrue(js(f).startsWith("window.httpDone&&httpDone(8,"));
        // A path the backend does not serve ends in httpFail with the same id and the app's
        // network error text.
        wtk(f).http(9, base() + "none", "{}", true, false);
        settle();
        assertEquals("window.httpFail&&httpFail(9,\"网络错误\")", js(f));
    }

    @Test
    public void activityListPagesAndOpensRow() throws Exception {
        HomeAct h = home();
        frag(h, TabHomeFrag.class).getView().findViewById(R.id.activeBtn).performClick();
        PTSecondAct a = second(next(h));
        // The list asks for page 1 with pagesize 30.
        assertEquals("30", BackendServer.lastParams("queryActList").get("pagesize"));
        assertEquals("1", BackendServer.lastParams("queryActList").get("pageno"));
        ListView lv = (ListView) a.findViewById(R.id.bodyListView);
        assertEquals(4, lv.getCount());
        assertEquals("每日学习打卡", ((TextView) lv.getChildAt(1).findViewById(R.id.titleLabel)).getText().toString());

        // One act is removed on the stub before the pull. The pull reloads from page one, so the
        // count drops from 4 to 3.
        BackendServer.state().getJSONArray("acts").remove(2);
        drag(lv, 10, 300, 600, 600);
        settle();
        assertEquals(3, lv.getCount());
        // After the clock moves on, scrolling to the last row and going idle asks for page 2. The
        // count stays 3, so that page adds no rows.
        lv.setSelection(lv.getCount() - 1);
        later();
        ((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals("2", BackendServer.lastParams("queryActList").get("pageno"));
        assertEquals(3, lv.getCount());

        // Row 1 opens act a1 in PTShareWebFrag inside the same activity, with its share button
        // visible.
        lv.performItemClick(null, 1, lv.getAdapter().getItemId(1));
        settle();
        PTShareWebFrag w = frag(a, PTShareWebFrag.class);
        assertEquals(base() + "h5/act.html?id=a1", shadowOf(web(w)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, w.getView().findViewById(R.id.right).getVisibility());
    }
}
