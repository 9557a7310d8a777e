/*
 * Covers the subscribe tab: the bookable-teacher list with paging, date slot and subject filter,
 * the booking form through to payment, the teacher page, and the instant-question list with the
 * teacher choice. page() logs in and opens the tab in a SecondAct, and keeps its controller in tab
 * so tests can pause and resume it around screens opened on top. next() builds each started
 * SecondAct from its intent. Rows are found by teacher name among the laid-out children, and API
 * parameters are read from BackendServer's latest calls.
 */
package com.k12.student;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.k12.student.activity.LiveAct;
import com.k12.student.activity.SecondAct;
import com.k12.student.adapter.subscribe.SubscribeAdapter;
import com.k12.student.bean.subscribe.SubscribeListBean;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.frag.main.TabSubscribeFrag;
import com.k12.student.frag.subscribe.RealTimeFrag;
import com.k12.student.frag.subscribe.SubjectFrag;
import com.k12.student.frag.subscribe.SubscribeFrag;
import com.k12.student.view.PullRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.BackendServer;
import stubserver.Paid;
import z.frame.BaseFragment;
import z.frame.LocalCenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 2000dp-tall screen lets the lists lay out their rows as children, which row() and the
 * getChildAt lookups depend on.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class SubscribeTest extends AppTest {
    /**
     * Holds the controller of the tab activity from the last page() call; tests pause it while
     * another screen is in front and resume it to check what the tab does on return.
     */
    private ActivityController<SecondAct> tab;

    /** The subscribe tab with the given page shown. */
    private View page(int i) {
        // Page 0 is the real-time list and page 1 the bookable-teacher list; the matching header
        // is clicked before that fragment's view is returned.
        login();
        tab = Robolectric.buildActivity(SecondAct.class, new Intent(app(), SecondAct.class).putExtra("kFID", TabSubscribeFrag.FID)).setup();
        settle();
        click(tab.get().findViewById(i == 0 ? R.id.mRlRealtime : R.id.mRlSubscribe));
        return (i == 0 ? frag(tab.get(), RealTimeFrag.class) : frag(tab.get(), SubscribeFrag.class)).getView();
    }

    private static void click(View v) {
        // Each click is wrapped in later() and settle() so tests can assert on its effects
        // straight after it.
        later();
        v.performClick();
        settle();
    }

    /** The screen the last click started, built as the system would. */
    private static SecondAct next() {
        // Reads the next intent from the application's started-activity queue and fails unless it
        // targets SecondAct.
        Intent i = shadowOf(app()).getNextStartedActivity();
        assertEquals(SecondAct.class.getName(), i.getComponent().getClassName());
        SecondAct a = Robolectric.buildActivity(SecondAct.class, i).setup().get();
        settle();
        return a;
    }

    private static ListView list(View root) {
        return (ListView) root.findViewById(R.id.mLv);
    }

    /**
     * Searches only attached children, so the row must be laid out; fails the test, naming the
     * text, when no row matches.
     */
    private static View row(ListView lv, String text) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView n = (TextView) lv.getChildAt(i).findViewById(R.id.mTvName);
            if (n != null && text.equals(n.getText().toString()))
                return lv.getChildAt(i);
        }
        fail("no row " + text);
        return null;
    }

    /** Rows less the pull header and the footer. */
    private static int rows(ListView lv) {
        // For example, a count of 22 means 20 rows.
        return lv.getCount() - 2;
    }

    private static String param(String api, String k) {
        return BackendServer.lastParams(api).get(k);
    }

    /** Picks tomorrow's first slot in the date-time picker. */
    private static void pickTomorrow(View sub) {
        click(sub.findViewById(R.id.mTvDate));
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.options1)).setValue(1);
        click(d.findViewById(R.id.btnSubmit));
    }

    @Test
    public void listsBookableTeachersByPage() {
        // Teacher index 5 is kept as a template before the list is emptied, so the first load
        // shows the empty panel.
        JSONArray ts = BackendServer.state().getJSONArray("teachers");
        JSONObject t6 = ts.getJSONObject(5);
        ts.clear();
        View sub = page(1);
        assertEquals("没有可预约的课程，点击刷新试试", text(sub, R.id.mTvError));
        assertEquals(View.VISIBLE, sub.findViewById(R.id.mRlEmpty).getVisibility());
        String shown = text(sub, R.id.mTvDate);
        // The label is today as MM月dd日 followed by a half-hour slot. Its first six characters are
        // the date, so substring(6) is the space and the time, such as " 14:30", which appended to
        // today's yyyy-MM-dd must equal appoint_time.
        assertTrue(shown, shown.matches(new SimpleDateFormat("MM月dd日").format(new Date()) + " \\d+:[03]0"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + shown.substring(6), param("QueryYywList", "appoint_time"));
        // Twenty-five clones with ids n0 … n24 make a full first page and leave five for the
        // second; tapping the empty panel reloads.
        for (int i = 0; i < 25; i++)
            ts.add(((JSONObject) t6.clone()).fluentPut("id", "n" + i));
        click(sub.findViewById(R.id.mRlEmpty));
        PullRefreshListView lv = (PullRefreshListView) list(sub);
        assertEquals("20", param("QueryYywList", "pagesize"));
        assertEquals(20, rows(lv));
        // The footer is the adapter's last position. It stays hidden after page 1 and is visible
        // once page 2 has brought the last 5 rows.
        View foot = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        assertEquals(View.GONE, foot.getVisibility());
        lv.setSelection(lv.getCount() - 1);
        settle();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals("2", param("QueryYywList", "pageno"));
        assertEquals(25, rows(lv));
        assertEquals(View.VISIBLE, foot.getVisibility());
        // Changing the slot restarts from page 1 with tomorrow's date, and the label switches to
        // the 明天 prefix.
        pickTomorrow(sub);
        assertEquals("1", param("QueryYywList", "pageno"));
        // 86400000 ms is one day, so this is tomorrow's date in the request's format.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        assertTrue(param("QueryYywList", "appoint_time").startsWith(tomorrow));
        assertTrue(text(sub, R.id.mTvDate).startsWith("明天"));
        assertEquals(20, rows(lv));
        // The 刘洋 row must show the teacher's number, level and subject, a price with one decimal
        // and the booking type.
        View r = row(lv, "刘洋");
        assertEquals("预约", text(r, R.id.mTvState));
        assertEquals("编号：T1006", text(r, R.id.mTvNum));
        assertEquals("小学 | 科学", text(r, R.id.mTvSubTitle));
        assertEquals("￥ 25.0", text(r, R.id.mTvMoney));
        assertEquals("特约", text(r, R.id.mTvType));
    }

    @Test
    public void loadMoreAfterNetworkLossAsksTheSamePageAndRowsKeepNoOldTeacher() {
        JSONArray ts = BackendServer.state().getJSONArray("teachers");
        JSONObject t6 = ts.getJSONObject(5);
        ts.clear();
        for (int i = 0; i < 25; i++)
            ts.add(((JSONObject) t6.clone()).fluentPut("id", "n" + i));
        PullRefreshListView lv = (PullRefreshListView) list(page(1));
        assertEquals(20, rows(lv));
        // Offline, the load-more shows the network error and does not advance. The next idle
        // scroll made online asks for page 2, which takes the list to 25 rows.
        online(false);
        lv.setSelection(lv.getCount() - 1);
        settle();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals(app().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        online(true);
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals("2", param("QueryYywList", "pageno"));
        assertEquals(25, rows(lv));

        // Row 1 loses its teacher and is bound into the view built for row 0. If a photo click
        // started a screen, the reused view would still carry row 0's teacher.
        SubscribeAdapter ad = (SubscribeAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        ((SubscribeListBean.SubList) ad.getItem(1)).teacher_info = null;
        View r = ad.getView(1, ad.getView(0, null, lv), lv);
        // Clearing the queue first makes the null check apply to this click only.
        shadowOf(app()).clearNextStartedActivities();
        r.findViewById(R.id.mIvPhoto).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void subjectFilterNarrowsTheNextRequest() {
        View sub = page(1);
        // The tab is paused while the subject screen is in front, as it would be under another
        // activity.
        tab.pause();
        click(sub.findViewById(R.id.mTvScreening));
        SecondAct s = next();
        assertTrue(s.getCurrentFrag().fg instanceof SubjectFrag);
        assertEquals(2, s.getIntent().getIntExtra("type", 0));
        ListView lv = list(s.getWindow().getDecorView());
        // Clicks the entry whose item text is 科学. The chooser finishes and the tab's label
        // changes, and the request checked after resume carries subject 11 and returns only the 刘洋
        // row.
        for (int i = 0; i < lv.getCount(); i++)
            if ("科学".equals(String.valueOf(lv.getItemAtPosition(i))))
                lv.performItemClick(lv.getChildAt(i), i, lv.getItemIdAtPosition(i));
        settle();
        assertTrue(s.isFinishing());
        assertEquals("科学", text(sub, R.id.mTvScreening));
        tab.resume();
        settle();
        assertEquals("11", param("QueryYywList", "subject"));
        assertEquals(1, rows(list(sub)));
        row(list(sub), "刘洋");
    }

    @Test
    public void bookingOpensPaymentAndPaymentFinishes() {
        View sub = page(1);
        pickTomorrow(sub);
        // The appoint_time chosen by the slot pick must come back both on the booking form and as
        // PublishYyw's course_time.
        String time = param("QueryYywList", "appoint_time");
        click(row(list(sub), "刘洋").findViewById(R.id.mTvState));
        SecondAct c = next();
        assertEquals("刘洋", text(c.getWindow().getDecorView(), R.id.mTvName));
        assertEquals(time, text(c.getWindow().getDecorView(), R.id.mTvTime));
        ((EditText) c.findViewById(R.id.mEtQuestion)).setText("分数怎么约分");
        click(c.findViewById(R.id.mRbtnTogether));
        click(c.findViewById(R.id.mBtnPay));
        assertEquals("t6", param("PublishYyw", "teacher_id"));
        assertEquals(time, param("PublishYyw", "course_time"));
        assertEquals("3", param("PublishYyw", "course_type"));
        // After PublishYyw, the payment fragment opens in the same activity and receives the new
        // booking's id, course type 3 and 15.0.
        Fragment pay = c.getCurrentFrag().fg;
        assertTrue(pay instanceof ConfirmPaymentFrag);
        String id = pay.getArguments().getString(ConfirmPaymentFrag.kCourseId);
        assertEquals(3, pay.getArguments().getInt(ConfirmPaymentFrag.kCourseType));
        assertEquals(15.0, pay.getArguments().getDouble(ConfirmPaymentFrag.kCourseMoney), 0);
        // The booking is looked up in BackendServer's state by the id handed to payment, to check
        // that the question was stored with it.
        JSONObject b = null;
        for (Object o : BackendServer.state().getJSONArray("bookings"))
            if (((JSONObject) o).getString("id").equals(id))
                b = (JSONObject) o;
        assertEquals("分数怎么约分", b.getString("question"));
        // With a balance of 20, above the 15.0 due, message 9601 carrying PAY_PWD marks the
        // booking paid and closes the form.
        Paid.setBalance(20);
        LocalCenter.send(9601, 0, PAY_PWD);
        settle();
        assertTrue(b.getBooleanValue("paid"));
        assertTrue(c.isFinishing());
    }

    @Test
    public void bookingRefusesIncompleteForms() {
        View sub = page(1);
        click(list(sub).getChildAt(1).findViewById(R.id.mTvState));
        SecondAct c = next();
        // Checks run in order: the question first, then the lesson mode, then the network. Each
        // refusal stops before PublishYyw is called, so no call is ever recorded.
        click(c.findViewById(R.id.mBtnPay));
        assertEquals("请简介描述需要辅导的问题", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.mEtQuestion)).setText("分数怎么约分");
        click(c.findViewById(R.id.mBtnPay));
        assertEquals("请选择上课形式", ShadowToast.getTextOfLatestToast());
        click(c.findViewById(R.id.rl_1by1));
        online(false);
        click(c.findViewById(R.id.mBtnPay));
        assertEquals(app().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.lastParams("PublishYyw"));
    }

    @Test
    public void teacherPageShowsTeacherAndComments() {
        // teachers[0] gets hours 0 to 24 so that its 张明 row is still listed in tomorrow's first
        // slot.
        BackendServer.state().getJSONArray("teachers").getJSONObject(0).put("hours", new int[]{0, 24});
        View sub = page(1);
        pickTomorrow(sub);
        click(row(list(sub), "张明").findViewById(R.id.mIvPhoto));
        SecondAct t = next();
        assertEquals("t1", param("QueryTeacherInfo", "teacher_id"));
        View v = t.getWindow().getDecorView();
        assertEquals("张明", text(v, R.id.mTvName));
        ListView lv = list(v);
        // Position 2 is the comments heading with the count 2, and position 3 is the first
        // comment.
        assertEquals("学生评价（2）", lv.getItemAtPosition(2));
        assertTrue(String.valueOf(lv.getItemAtPosition(3)).contains("讲题思路很清楚"));
    }

    @Test
    public void instantQuestionChoosesTeacherAndEntersRoom() {
        View rt = page(0);
        ListView lv = list(rt);
        assertEquals("1", param("QueryMyJswList", "isme"));
        // Child 2 is question j2, which still waits for a teacher to be chosen.
        View j2 = lv.getChildAt(2);
        assertEquals("电路图看不懂", text(j2, R.id.mTvTitle));
        assertEquals("选择老师", text(j2, R.id.mTvState));
        tab.pause();
        lv.performItemClick(j2, 2, 2);
        SecondAct c = next();
        assertEquals("j2", param("ChooseTeacher", "course_id"));
        // Confirming without picking sends t4, and the dialog that follows keeps the screen open.
        // Picking the third teacher row, t6, and confirming finishes the screen and starts LiveAct
        // with class type 1 and the question's JSON.
        click(c.findViewById(R.id.mBtn));
        assertEquals("t4", param("SelectJswTeacher", "teacher_id"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ListView tl = list(c.getWindow().getDecorView());
        click(tl.getChildAt(2).findViewById(R.id.mRlRoot));
        click(c.findViewById(R.id.mBtn));
        assertEquals("t6", param("SelectJswTeacher", "teacher_id"));
        assertTrue(c.isFinishing());
        Intent live = shadowOf(app()).getNextStartedActivity();
        assertEquals(LiveAct.class.getName(), live.getComponent().getClassName());
        assertEquals(1, live.getIntExtra("classType", 0));
        assertEquals("j2", JSONObject.parseObject(live.getStringExtra("data")).getJSONObject("jsw_info").getString("course_id"));
        // After question index 2 is set to state 3, broadcast 8307 refreshes the list in place,
        // and child 1 then shows 已结束.
        JSONArray qs = BackendServer.state().getJSONArray("jsws");
        qs.getJSONObject(2).put("state", 3);
        BaseFragment.broadcast(8307, 0, null);
        settle();
        assertEquals("已结束", text(lv.getChildAt(1), R.id.mTvState));
        // Removing the first question and resuming the tab reloads the list, which leaves the
        // header and two rows.
        qs.remove(0);
        tab.resume();
        settle();
        assertEquals(3, lv.getCount()); // the pull header and two questions
    }
}
