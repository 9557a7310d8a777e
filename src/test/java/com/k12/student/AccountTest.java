/*
 * Robolectric tests of the student account screens, each opened in SecondAct by its kFID against
 * the stubbed BackendServer and Paid state. They cover the profile refresh and its LocalCenter
 * triggers, the my-courses tabs, load-more after a lost connection, row image recycling, the
 * buttons that start other screens, busy/idle time slots and fee settings. Helpers open screens,
 * click, and read what a click started.
 */
package com.k12.student;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.k12.student.activity.PTSecondAct;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.UserBean;
import com.k12.student.db.dao.IUser;
import com.k12.student.frag.acc.BusyIdleFrag;
import com.k12.student.frag.acc.FillUserInforFrag;
import com.k12.student.frag.acc.MyCouponFrag;
import com.k12.student.frag.acc.MyCourseFrag;
import com.k12.student.frag.acc.MyMirClassFrag;
import com.k12.student.frag.acc.MyRealTimeFrag;
import com.k12.student.frag.acc.MySchoolFrag;
import com.k12.student.frag.acc.SetupCostFrag;
import com.k12.student.frag.home.TeacherFrag;
import com.k12.student.frag.main.TabAccountFrag;
import com.k12.student.view.PullRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.Paid;
import z.frame.BaseAct;
import z.frame.LocalCenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    /**
     * setup() drives the activity through create, start, post-create, resume and visible.
     */
    private static SecondAct open(Intent i) {
        return Robolectric.buildActivity(SecondAct.class, i).setup().get();
    }

    /**
     * Logs in first, then opens SecondAct with the fragment id as the kFID extra and calls
     * settle().
     */
    private static SecondAct open(int fid) {
        login();
        SecondAct a = open(new Intent(app(), SecondAct.class).putExtra("kFID", fid));
        settle();
        return a;
    }

    /**
     * Every click in these tests goes through later() before the performClick and settle() after
     * it.
     */
    private static void click(View v) {
        later();
        v.performClick();
        settle();
    }

    /** What pressing the button started. */
    private static Intent press(BaseAct a, int id) {
        click(a.findViewById(id));
        // Takes the next started activity's intent off the queue, or null when the click started
        // none.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static String text(BaseAct a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Object top(BaseAct a) {
        // Null when the activity has no page open.
        return a.getCurrentFrag() == null ? null : a.getCurrentFrag().fg;
    }

    @Test
    public void profileShowsSavedUserAndRefreshes() {
        String token = login().token;
        BackendServer.student().put("name", "李大明");
        Paid.setBalance(12.5);
        // Only created and started, so the first assertions see the page before resume triggers
        // its refresh.
        ActivityController<SecondAct> c = Robolectric.buildActivity(SecondAct.class,
                new Intent(app(), SecondAct.class).putExtra("kFID", TabAccountFrag.FID)).create().start();
        SecondAct a = c.get();
        // Before resume, the stored user's name shows, not the backend's new one.
        assertEquals("李小明", text(a, R.id.mTvName));
        assertEquals("邀请码：S10001", text(a, R.id.mTvNum));
        c.resume().visible();
        settle();
        // The refresh sends the login token to the Info call, then shows and stores the new name
        // and shows the balance with its K豆 suffix.
        assertEquals(token, BackendServer.lastParams("Info").get("token"));
        assertEquals("李大明", text(a, R.id.mTvName));
        assertEquals("12.5K豆", text(a, R.id.mTvMoney));
        assertEquals("李大明", IUser.Dao.getUser().name);
        assertEquals(token, IUser.Dao.getToken());
        // Each of these three ids makes the page fetch the profile again, seen as the name turning
        // into "n" plus the id.
        for (int id : new int[]{8101, 7103, TabAccountFrag.IA_MyInfo}) {
            BackendServer.student().put("name", "n" + id);
            LocalCenter.send(id, 0, null);
            settle();
            assertEquals("n" + id, text(a, R.id.mTvName));
        }
        UserBean u = IUser.Dao.getUser();
        u.name = "小明";
        IUser.Dao.saveUser(u);
        // 5201 shows the stored user without going to the backend, whose name still differs.
        LocalCenter.send(5201, 0, null);
        settle();
        assertEquals("小明", text(a, R.id.mTvName));
        Intent i = press(a, R.id.ll_photo);
        assertEquals(PTSecondAct.class.getName(), i.getComponent().getClassName());
        // This screen reads its id from a "fragmentId" extra, not kFID.
        assertEquals(FillUserInforFrag.FID, i.getIntExtra("fragmentId", 0));
        i = press(a, R.id.kefuBtn);
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:010-55550100", i.getDataString());
        // Offline, a refresh only toasts the network message and leaves the name as it was.
        online(false);
        LocalCenter.send(TabAccountFrag.IA_MyInfo, 0, null);
        settle();
        assertEquals("请检查你的网络状况~", ShadowToast.getTextOfLatestToast());
        assertEquals("小明", text(a, R.id.mTvName));
        online(true);
        // With the backend reset, the next refresh ends in the login-expired toast.
        BackendServer.reset();
        LocalCenter.send(TabAccountFrag.IA_MyInfo, 0, null);
        settle();
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** The page of the 7600 screen of that class. */
    private static View page(BaseAct a, Class<?> c) {
        // Looks among the top page's child fragments for one of class c and gives its view, or
        // null.
        for (Fragment f : ((Fragment) top(a)).getChildFragmentManager().getFragments())
            if (c.isInstance(f))
                return f.getView();
        return null;
    }

    @Test
    public void myCoursesCountsAndSwitchesPages() {
        Paid.markPaid("w2");
        // put returns the old value, kept in qs so the real list can be put back; until then the
        // backend returns no questions.
        Object qs = BackendServer.state().put("jsws", new JSONArray());
        // Presses the course button on the account screen and opens the activity it started.
        SecondAct a = open(press(open(TabAccountFrag.FID), R.id.mTvCourse));
        settle();
        assertTrue(top(a) instanceof MyCourseFrag);
        View empty = page(a, MyRealTimeFrag.class).findViewById(R.id.mRlEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        BackendServer.state().put("jsws", qs);
        // Clicking the empty view reloads from the restored list, giving 3 questions and 1
        // micro-class in the tab labels.
        click(empty);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("即时问(3)", text(a, R.id.mTvSubmit));
        assertEquals("微课堂(1)", text(a, R.id.mTvDown));
        ViewPager vp = (ViewPager) a.findViewById(R.id.mVp);
        click(a.findViewById(R.id.rl_down));
        assertEquals(1, vp.getCurrentItem());
        ListView lv = (ListView) page(a, MyMirClassFrag.class).findViewById(R.id.mLv);
        // The photo in list child 1 opens a TeacherFrag whose id argument is t2.
        click(lv.getChildAt(1).findViewById(R.id.mIvPhoto));
        assertTrue(top(a) instanceof TeacherFrag);
        assertEquals("t2", ((Fragment) top(a)).getArguments().getString("id"));
        // Back pops the teacher page and returns to the course tabs.
        a.onBackPressed();
        click(a.findViewById(R.id.rl_submit));
        assertEquals(0, vp.getCurrentItem());
    }

    /** Adds n copies of list k's item at; the list's load-more, tried once with no network, then again. */
    private static PullRefreshListView loadMoreAfterNetLoss(int fid, String k, int at, int n) {
        JSONArray l = BackendServer.state().getJSONArray(k);
        // The copies get ids c0 to c(n-1); clone makes each copy a separate object.
        for (int i = 0; i < n; i++)
            l.add(((JSONObject) l.getJSONObject(at).clone()).fluentPut("id", "c" + i));
        PullRefreshListView lv = (PullRefreshListView) open(fid).findViewById(R.id.mLv);
        // Scrolls to the last row so an idle scroll asks for the next page; the first try is made
        // offline, the second online.
        lv.setSelection(lv.getCount() - 1);
        later();
        online(false);
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        online(true);
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        return lv;
    }

    @Test
    public void myQuestionsLoadTheMissedPageAndRowsDropOldImages() {
        PullRefreshListView lv = loadMoreAfterNetLoss(MyRealTimeFrag.FID, "jsws", 1, 20);
        // Page 2 is requested, so the offline try did not advance the page. The 3 original rows
        // plus 20 copies give 23, beside the adapter's 2 extra rows.
        assertEquals("2", BackendServer.lastParams("QueryMyJswList").get("pageno"));
        assertEquals(23, lv.getAdapter().getCount() - 2);
        View row = lv.getAdapter().getView(1, null, lv);
        ImageView photo = row.findViewById(R.id.mIvPhoto);
        assertNotNull(ImageLoader.getInstance().getLoadingUriForView(photo));
        // Reusing the row for position 21 returns the same view and clears the photo load attached
        // to it, so no load for the old row's photo stays on the recycled row.
        assertSame(row, lv.getAdapter().getView(21, row, lv));
        assertEquals("小实验的原理", text(row, R.id.mTvTitle));
        assertNull(ImageLoader.getInstance().getLoadingUriForView(photo));
    }

    @Test
    public void myMicroClassesLoadMoreAfterNetLoss() {
        Paid.markPaid("w2");
        PullRefreshListView lv = loadMoreAfterNetLoss(MyMirClassFrag.FID, "wkts", 1, 20);
        assertEquals("2", BackendServer.lastParams("QueryWktList").get("pageno"));
        // One original micro-class plus 20 copies gives 21.
        assertEquals(21, lv.getAdapter().getCount() - 2);
    }

    @Test
    public void accountButtonsOpenCouponsAndSchool() {
        SecondAct a = open(TabAccountFrag.FID);
        // The coupon button starts the coupon screen; the school button starts the school screen
        // with type 1.
        assertEquals(MyCouponFrag.FID, press(a, R.id.mTvCoupon).getIntExtra("kFID", 0));
        Intent i = press(a, R.id.mTvXT);
        assertEquals(MySchoolFrag.FID, i.getIntExtra("kFID", 0));
        assertEquals(1, i.getIntExtra("type", 0));
    }

    @Test
    public void screensNoneWroteOpenNothing() {
        SecondAct a = open(TabAccountFrag.FID);
        // Each of these buttons starts a SecondAct that ends up with no page open.
        for (int id : new int[]{R.id.mTvWallet, R.id.mTvCollect, R.id.mTvSetting, R.id.mTvShare})
            assertNull(top(open(press(a, id))));
    }

    @Test
    public void busyIdleSlotsToggleAndSave() {
        SecondAct a = open(BusyIdleFrag.FID);
        GridView am = (GridView) a.findViewById(R.id.firstGridView), pm = (GridView) a.findViewById(R.id.secondGridView),
                ev = (GridView) a.findViewById(R.id.thirdGridView);
        // The first slot reads 08:00 - 09:00, and the second morning slot starts selected while
        // the morning switch is off.
        assertEquals("08:00 - 09:00", text(a, R.id.mTvTime));
        assertTrue(am.getChildAt(1).findViewById(R.id.mTvTime).isSelected());
        assertFalse(a.findViewById(R.id.firstSwitchBtn).isSelected());
        // Switching the morning on selects every morning slot.
        click(a.findViewById(R.id.firstSwitchBtn));
        for (int i = 0; i < am.getChildCount(); i++)
            assertTrue(am.getChildAt(i).findViewById(R.id.mTvTime).isSelected());
        // After one tap each on the first afternoon and evening slots, the afternoon slot ends up
        // selected and the evening slot does not.
        pm.performItemClick(pm.getChildAt(0), 0, 0);
        ev.performItemClick(ev.getChildAt(0), 0, 0);
        assertTrue(pm.getChildAt(0).findViewById(R.id.mTvTime).isSelected());
        assertFalse(ev.getChildAt(0).findViewById(R.id.mTvTime).isSelected());
        click(a.findViewById(R.id.mBtnSubmit));
        // Saved as the four morning slots plus a1 from the afternoon, with nothing from the
        // evening. A successful save toasts and finishes the page.
        assertEquals("[\"m1\",\"m2\",\"m3\",\"m4\",\"a1\"]", BackendServer.student().getJSONArray("schedule").toJSONString());
        assertEquals("设置预约时段成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void busyIdleWaitsForSlotsAndStaysWhenSaveFails() {
        // With the slots state removed, submitting sends no EditSchedule call.
        Object slots = BackendServer.state().remove("slots");
        SecondAct a = open(BusyIdleFrag.FID);
        click(a.findViewById(R.id.firstSwitchBtn));
        click(a.findViewById(R.id.mBtnSubmit));
        assertNull(BackendServer.lastParams("EditSchedule"));
        BackendServer.state().put("slots", slots);
        a = open(BusyIdleFrag.FID);
        ((JSONObject) slots).getJSONArray("morning").remove(3);
        // slots is the object just put back into the state, so the morning slot removed from it
        // above no longer exists on the backend when the page submits it. The result is the error
        // toast, and the page stays open.
        click(a.findViewById(R.id.firstSwitchBtn));
        click(a.findViewById(R.id.mBtnSubmit));
        assertEquals("时段不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void setupCostStepsAndSaves() {
        BackendServer.student().put("yyw_fee_scale", 1);
        SecondAct a = open(SetupCostFrag.FID);
        // The real-time fee starts at 10, and the other fee starts at 1, the scale set above.
        assertEquals("10", text(a, R.id.mTvRealtimeMoney));
        assertEquals("1", text(a, R.id.mTvSubMoney));
        // Two plus taps leave the real-time fee at 12. Two minus taps leave the other fee at 0, so
        // the second minus from 1 goes no lower.
        click(a.findViewById(R.id.mBtnPlus1));
        click(a.findViewById(R.id.mBtnPlus1));
        click(a.findViewById(R.id.mBtnReduce2));
        click(a.findViewById(R.id.mBtnReduce2));
        assertEquals("12", text(a, R.id.mEtRealCost));
        assertEquals("0", text(a, R.id.mTvSubCost));
        click(a.findViewById(R.id.mBtnRealtimeConfirm));
        assertEquals("调整费用成功", ShadowToast.getTextOfLatestToast());
        // Each confirm saves its own fee: 12 for jsw_fee_scale, 0 for yyw_fee_scale.
        click(a.findViewById(R.id.mBtnSubConfirm));
        assertEquals(12, BackendServer.student().getIntValue("jsw_fee_scale"));
        assertEquals(0, BackendServer.student().getIntValue("yyw_fee_scale"));
    }
}
