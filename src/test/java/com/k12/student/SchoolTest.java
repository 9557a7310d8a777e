/*
 * Drives HomeAct's micro-class and school tabs, the player screen and the my-school pages against
 * BackendServer's state. The tests check what the views show, which parameters each API call
 * carried and which screen each click starts. Each test first seeds or edits
 * BackendServer.state(), then builds the home screen through home(), which logs in and opens the
 * chosen bottom tab. Clicks, drags and scroll events are followed by settle(), and sometimes
 * later(), before the assertions read the result. sent() returns the parameters of the latest call
 * to an API, so an unchanged map object shows that no new call was made.
 */
package com.k12.student;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.k12.student.activity.HomeAct;
import com.k12.student.activity.LiveAct;
import com.k12.student.activity.SecondAct;
import com.k12.student.adapter.school.SchoolAdapter;
import com.k12.student.bean.school.SchoolBean;
import com.k12.student.frag.acc.MySchoolFrag;
import com.k12.student.frag.acc.MyXTFrag;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.frag.home.TeacherFrag;
import com.k12.student.frag.live.LiveHorizontalFrag;
import com.k12.student.frag.main.TabAccountFrag;
import com.k12.student.frag.main.TabSchoolFrag;
import com.k12.student.frag.subscribe.MirClassFrag;
import com.k12.student.view.PullRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import stubserver.BackendServer;
import stubserver.Paid;
import z.frame.BaseFragment;
import z.frame.JsonTree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SchoolTest extends AppTest {
    /** The logged-in student's home page on the given bottom tab. */
    private static HomeAct home(int tab) {
        login();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as on a phone: no list selection
        // setup() takes the activity through create, start and resume, so its bottom tabs exist
        // before the message and the click below.
        HomeAct a = Robolectric.buildActivity(HomeAct.class).setup().get();
        // The activity receives message 120 with no payload before any tab is clicked, and
        // settle() lets its effects finish first.
        a.onActMsg(120, null, 0, null);
        settle();
        // Clicking the bottom-tab view switches to that tab's fragment, which loads its first
        // page; settle() lets that load finish before callers assert.
        a.findViewById(tab).performClick();
        settle();
        return a;
    }

    /**
     * Takes the next intent the activity started and fails the test when the last action started
     * none; each call consumes that intent, so two clicks need two calls.
     */
    private static Intent next(FragmentActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    /**
     * Tests compare the identity of the returned map, not only its values, to tell whether another
     * call to api happened.
     */
    private static Map<String, String> sent(String api) {
        return BackendServer.lastParams(api);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** A finger from y from to y to, in steps of 10 px. */
    private static void drag(View v, int from, int to) {
        // All events share one down time and event time, so the gesture arrives at once. from and
        // to must differ by a multiple of 10, or y never equals to + s and the loop does not end.
        // For from 10 and to 400: DOWN at 10, MOVE at 20 to 390, UP at 400, 40 events in all.
        long t = SystemClock.uptimeMillis();
        for (int y = from, s = to > from ? 10 : -10; y != to + s; y += s)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, y == from ? MotionEvent.ACTION_DOWN
                    : y == to ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, y, 0));
        // later() and then settle() let the view act on the release, for example by starting a
        // refresh or a next-page load.
        later();
        settle();
    }

    private static void pick(int item) {
        // Clicks entry item of the latest AlertDialog, such as a grade or subject list, and lets
        // the reload it causes run.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle();
    }

    /** Adds n copies of list k's item at, with ids c0... */
    private static void copies(String k, int at, int n) {
        // Works on the live JSONArray in BackendServer's state, so the copies are appended after
        // the existing entries and are served by later calls; each gets the id c0 … c(n-1) so the
        // ids stay distinct.
        JSONArray l = BackendServer.state().getJSONArray(k);
        for (int i = 0; i < n; i++)
            l.add(((JSONObject) l.getJSONObject(at).clone()).fluentPut("id", "c" + i));
    }

    @Test
    public void microClassTabPagesBooksAndGoesToSchool() throws Exception {
        BackendServer.state().getJSONArray("wkts").remove(0); // w1 (today 20:00) leaves the list once over
        // Twenty copies of the entry now at index 1 make the list long enough to need a second
        // page.
        copies("wkts", 1, 20);
        HomeAct a = home(R.id.secondBtn);
        View f = frag(a, MirClassFrag.class).getView();
        PullRefreshListView lv = f.findViewById(R.id.mLv);
        assertEquals("20", sent("QueryWktList").get("pagesize"));
        assertEquals(21, lv.getCount());
        // Selecting position 20 brings the end of the first page into view; an idle scroll state
        // there triggers the next-page request.
        lv.setSelection(20);
        later();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals("2", sent("QueryWktList").get("pageno"));
        // The count grows by 5, from 21 to 26, because page two brings the 5 entries left past the
        // first 20.
        assertEquals(26, lv.getCount());
        Map<String, String> last = sent("QueryWktList");
        // A second idle scroll with every entry loaded must not call the server again; assertSame
        // checks that the recorded parameters are still the same map object.
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertSame(last, sent("QueryWktList"));
        lv.setSelection(0);
        later();
        // Pulling down from the top refreshes: the request goes back to page 1 and the list
        // shrinks to the first page again.
        drag(lv, 10, 400);
        assertEquals("1", sent("QueryWktList").get("pageno"));
        assertEquals(21, lv.getCount());

        // Position 2 holds course w3, as the intent below shows; clicking an unbooked row goes to
        // ConfirmPaymentFrag with course type 4 and the row's price of 20.
        View row = lv.getAdapter().getView(2, null, lv);
        assertEquals("预约", text(row.findViewById(R.id.mTvState)));
        lv.performItemClick(row, 2, 2);
        Intent i = next(a);
        assertEquals(ConfirmPaymentFrag.FID, i.getIntExtra("kFID", 0));
        assertEquals(4, i.getIntExtra("courseType", 0));
        assertEquals("w3", i.getStringExtra("courseId"));
        assertEquals(20, i.getDoubleExtra("money", 0), 0);
        // The photo in row 1 opens that row's teacher, t2, rather than the payment screen.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.mIvPhoto).performClick();
        i = next(a);
        assertEquals(TeacherFrag.FID, i.getIntExtra("kFID", 0));
        assertEquals("t2", i.getStringExtra("id"));

        // After w3 is marked paid, broadcast 8101 makes the same row show the booked label without
        // any manual refresh.
        Paid.markPaid("w3");
        BaseFragment.broadcast(8101, 0, null);
        settle();
        assertEquals("已约", text(lv.getAdapter().getView(2, null, lv).findViewById(R.id.mTvState)));

        // When a refresh returns an empty list, the empty panel with its message and the
        // go-to-school button take the place of the rows.
        BackendServer.state().getJSONArray("wkts").clear();
        drag(lv, 10, 400);
        assertEquals(View.VISIBLE, f.findViewById(R.id.mRlEmpty).getVisibility());
        assertEquals("暂无可预约的微课堂，去学堂看看吧！", text(f.findViewById(R.id.mTvError)));
        assertEquals(View.VISIBLE, f.findViewById(R.id.goSchoolBtn).getVisibility()); // FrameworkTest presses it
    }

    @Test
    public void microClassLoadMoreAfterNetworkLossAsksTheSamePage() throws Exception {
        BackendServer.state().getJSONArray("wkts").remove(0);
        copies("wkts", 1, 20);
        HomeAct a = home(R.id.secondBtn);
        PullRefreshListView lv = frag(a, MirClassFrag.class).getView().findViewById(R.id.mLv);
        // Offline, the load-more shows the network-error toast and no page-2 request is recorded.
        // Once back online, the same idle scroll asks for page 2 and the list reaches 26, as in
        // the first test.
        online(false);
        lv.setSelection(20);
        later();
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals(app().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertEquals("1", sent("QueryWktList").get("pageno"));
        online(true);
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals("2", sent("QueryWktList").get("pageno"));
        assertEquals(26, lv.getCount());
    }

    @Test
    public void schoolTabPagesPlaysFreeAndSellsPaid() throws Exception {
        // Thirty copies fill one 30-item page, so the grid count equals the page size with no
        // extra views in it.
        copies("xts", 1, 30);
        HomeAct a = home(R.id.thirdBtn);
        View f = frag(a, TabSchoolFrag.class).getView();
        PullToRefreshGridView pg = f.findViewById(R.id.bodyGridView);
        GridView g = pg.getRefreshableView();
        assertEquals("30", sent("QueryXtList").get("pagesize"));
        assertEquals(30, g.getCount());
        g.setSelection(29);
        later();
        // Dragging up from 280 to 10 with the last item selected loads page 2, which adds 5 items
        // (30 to 35).
        drag(pg, 280, 10);
        assertEquals("2", sent("QueryXtList").get("pageno"));
        assertEquals(35, g.getCount());
        g.setSelection(0);
        later();
        drag(pg, 10, 280);
        assertEquals("1", sent("QueryXtList").get("pageno"));
        assertEquals(30, g.getCount());
        Map<String, String> last = sent("QueryXtList");
        // Leaving the tab and coming back sends a fresh page-1 request; assertNotSame shows that
        // the recorded map was replaced.
        a.findViewById(R.id.firstBtn).performClick();
        a.findViewById(R.id.thirdBtn).performClick();
        settle();
        assertNotSame(last, sent("QueryXtList"));
        assertEquals("1", sent("QueryXtList").get("pageno"));

        // Item 0 (x1) first calls PlayXt and then opens LiveHorizontalFrag with the course JSON in
        // the data extra. Item 1 goes to ConfirmPaymentFrag with type 1, course type 5 and a price
        // of 12.
        g.performItemClick(null, 0, 0);
        settle();
        assertEquals("x1", sent("PlayXt").get("course_id"));
        Intent i = next(a);
        assertEquals(LiveHorizontalFrag.FID, i.getIntExtra("kFID", 0));
        assertTrue(i.getStringExtra("data").contains("函数图像入门"));
        g.performItemClick(null, 1, 1);
        i = next(a);
        assertEquals(ConfirmPaymentFrag.FID, i.getIntExtra("kFID", 0));
        assertEquals(1, i.getIntExtra("type", 0));
        assertEquals(5, i.getIntExtra("courseType", 0));
        assertEquals(12, i.getDoubleExtra("money", 0), 0);

        // Grade entry 1 together with subject sub11 matches nothing, so the grid empties and the
        // empty button appears. Pressing that button clears both filters: the grade button shows
        // its prompt again, xt_period is left out of the request, subject is sent as an empty
        // string and the full first page of 30 comes back.
        f.findViewById(R.id.gradeBtn).performClick();
        pick(1);
        f.findViewById(R.id.sub11).performClick();
        later();
        settle();
        assertEquals(0, g.getCount());
        assertEquals(View.VISIBLE, f.findViewById(R.id.emptyBtn).getVisibility());
        f.findViewById(R.id.emptyBtn).performClick();
        later();
        settle();
        assertEquals("选择学段", text(f.findViewById(R.id.gradeBtn)));
        assertNull(sent("QueryXtList").get("xt_period"));
        assertEquals("", sent("QueryXtList").get("subject"));
        assertEquals(30, g.getCount());
    }

    @Test
    public void playerShowsCoursePlaysAndLeaves() throws Exception {
        // Every media source reports a 2000 ms duration, so the shadow player can prepare and
        // play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        HomeAct a = home(R.id.thirdBtn);
        GridView g = ((PullToRefreshGridView) frag(a, TabSchoolFrag.class).getView().findViewById(R.id.bodyGridView)).getRefreshableView();
        // Item 2's started intent is built into a SecondAct. Its course fills the title, content
        // and teacher fields, while mVideo stays gone.
        g.performItemClick(null, 2, 2);
        settle();
        SecondAct s = Robolectric.buildActivity(SecondAct.class, next(a)).setup().get();
        settle();
        View p = frag(s, LiveHorizontalFrag.class).getView();
        assertEquals("英语语法精讲", text(p.findViewById(R.id.tv_title)));
        assertEquals("时态与语态", text(p.findViewById(R.id.mTvContent)));
        assertEquals("老师：李华", text(p.findViewById(R.id.mTvName)));
        assertEquals(View.GONE, p.findViewById(R.id.mVideo).getVisibility());
        // After settling, playback is running and the button shows the pause label; one click
        // switches it to the play label.
        settle();
        TextView play = p.findViewById(R.id.mTvPlay);
        assertEquals("暂停", text(play));
        play.performClick();
        assertEquals("播放", text(play));
        p.findViewById(R.id.left).performClick();
        assertTrue(s.isFinishing());

        // Item 0's extras are copied into an intent for LiveAct. There the screen is forced to
        // landscape, the video view shows x1's media URI, and leaving restores portrait before the
        // activity finishes.
        g.performItemClick(null, 0, 0);
        settle();
        LiveAct l = Robolectric.buildActivity(LiveAct.class, new Intent(app(), LiveAct.class).putExtras(next(a))).setup().get();
        settle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, l.getRequestedOrientation());
        p = frag(l, LiveHorizontalFrag.class).getView();
        assertEquals("函数图像入门", text(p.findViewById(R.id.tv_title)));
        VideoView v = p.findViewById(R.id.mVideo);
        assertEquals(View.VISIBLE, v.getVisibility());
        assertTrue(shadowOf(v).getVideoURIString().endsWith("media/x1.wav"));
        p.findViewById(R.id.left).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, l.getRequestedOrientation());
        assertTrue(l.isFinishing());
    }

    @Test
    public void mySchoolListsSubscribedAndPublishedAndPlays() throws Exception {
        // With x2 marked paid, its play button in the subscribed list starts playback through
        // PlayXt; the next test covers the unpaid case.
        Paid.markPaid("x2");
        HomeAct a = home(R.id.fourthBtn);
        later();
        frag(a, TabAccountFrag.class).getView().findViewById(R.id.mTvXT).performClick();
        SecondAct s = Robolectric.buildActivity(SecondAct.class, next(a)).setup().get();
        settle();
        assertEquals("1", sent("QueryXtList").get("isme"));
        // Each MyXTFrag child is stored under its type argument, so lists[0] and lists[1] are
        // fixed whatever order the fragment manager returns them in.
        ListView[] lists = new ListView[2];
        for (Fragment x : frag(s, MySchoolFrag.class).getChildFragmentManager().getFragments())
            if (x instanceof MyXTFrag)
                lists[x.getArguments().getInt("type")] = x.getView().findViewById(R.id.mLv);
        View sub = lists[1].getAdapter().getView(1, null, lists[1]);
        assertEquals(2, lists[1].getCount());
        assertEquals("几何证明技巧", text(sub.findViewById(R.id.mTvTitle)));
        assertEquals(2, lists[0].getCount());
        assertEquals("物理实验小结", text(lists[0].getAdapter().getView(1, null, lists[0]).findViewById(R.id.mTvTitle)));
        sub.findViewById(R.id.mIvPlay).performClick();
        settle();
        assertEquals("x2", sent("PlayXt").get("course_id"));
        assertEquals(LiveHorizontalFrag.FID, next(s).getIntExtra("kFID", 0));

        View m = frag(s, MySchoolFrag.class).getView();
        ViewPager vp = m.findViewById(R.id.mVp);
        // The selected header label takes yellow_FF6F0F. Clicking a header switches the pager
        // page, colours that header's label and removes the colour from the other.
        int on = s.getResources().getColor(R.color.yellow_FF6F0F);
        m.findViewById(R.id.rl_down).performClick();
        assertEquals(1, vp.getCurrentItem());
        assertEquals(on, ((TextView) m.findViewById(R.id.mTvDown)).getCurrentTextColor());
        assertNotEquals(on, ((TextView) m.findViewById(R.id.mTvSubmit)).getCurrentTextColor());
        m.findViewById(R.id.rl_submit).performClick();
        assertEquals(0, vp.getCurrentItem());
        assertEquals(on, ((TextView) m.findViewById(R.id.mTvSubmit)).getCurrentTextColor());
        assertNotEquals(on, ((TextView) m.findViewById(R.id.mTvDown)).getCurrentTextColor());
    }

    @Test
    public void mySchoolPaidCourseAsksThePlayFee() throws Exception {
        HomeAct a = home(R.id.fourthBtn);
        later();
        frag(a, TabAccountFrag.class).getView().findViewById(R.id.mTvXT).performClick();
        SecondAct s = Robolectric.buildActivity(SecondAct.class, next(a)).setup().get();
        settle();
        ListView lv = frag(s, MyXTFrag.class).getView().findViewById(R.id.mLv);
        // The adapter sits inside a HeaderViewListAdapter, so it is unwrapped to load a hand-made
        // row.
        SchoolAdapter ad = (SchoolAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        ArrayList<SchoolBean> l = new ArrayList<>();
        // The row holds x2 with play_fee 12 and download_fee 20. Since x2 is not marked paid here,
        // pressing play opens ConfirmPaymentFrag for the play fee of 12, not the download fee.
        l.add(JsonTree.getObject("{\"xt_info\":{\"course_id\":\"x2\",\"name\":\"几何证明技巧\",\"play_fee\":12,"
                + "\"download_fee\":20},\"owner_info\":{\"owner_name\":\"张明\"}}", SchoolBean.class));
        ad.updateData(l, 1);
        ad.getView(0, null, lv).findViewById(R.id.mIvPlay).performClick();
        Intent i = next(s);
        assertEquals(ConfirmPaymentFrag.FID, i.getIntExtra("kFID", 0));
        assertEquals("x2", i.getStringExtra("courseId"));
        assertEquals(12, i.getDoubleExtra("money", 0), 0);
    }

    @Test
    public void filtersReachServer() throws Exception {
        HomeAct a = home(R.id.secondBtn);
        View f = frag(a, MirClassFrag.class).getView();
        // On the micro-class tab, the period entry is sent as its index plus one (entry 7 gives
        // period 8), while the subject entry is sent as its index (entry 3 gives 3).
        f.findViewById(R.id.subBtn).performClick();
        pick(7);
        pick(3);
        assertEquals("初二英语", text(f.findViewById(R.id.subLabel)));
        assertEquals("8", sent("QueryWktList").get("period"));
        assertEquals("3", sent("QueryWktList").get("subject"));
        ((EditText) f.findViewById(R.id.mLlSearch)).setText(" 听力 ");
        drag(f.findViewById(R.id.mLv), 10, 400);
        assertEquals("听力", sent("QueryWktList").get("searchvalue"));
        assertEquals(2, ((ListView) f.findViewById(R.id.mLv)).getCount());
        f.findViewById(R.id.dateBtn).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is moved to tomorrow, and starttime is sent in %tF form, the yyyy-MM-dd of
        // that day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(String.format("%tF", c), sent("QueryWktList").get("starttime"));

        // The school tab starts with xt_owner_type 0; clicking the second radio button switches
        // the filter to 1.
        a.findViewById(R.id.thirdBtn).performClick();
        settle();
        View t = frag(a, TabSchoolFrag.class).getView();
        assertEquals("0", sent("QueryXtList").get("xt_owner_type"));
        ((RadioGroup) t.findViewById(R.id.titleRadGroup)).getChildAt(1).performClick();
        later();
        settle();
        t.findViewById(R.id.gradeBtn).performClick();
        // Here entry 8 is sent as period 8, so this grade list is offset by one against the
        // micro-class picker; together with subject sub2, the grid matches a single course.
        pick(8);
        assertEquals("初二", text(t.findViewById(R.id.gradeBtn)));
        t.findViewById(R.id.sub2).performClick();
        later();
        settle();
        Map<String, String> p = sent("QueryXtList");
        assertEquals("1", p.get("xt_owner_type"));
        assertEquals("8", p.get("xt_period"));
        assertEquals("2", p.get("subject"));
        assertEquals(1, ((PullToRefreshGridView) t.findViewById(R.id.bodyGridView)).getRefreshableView().getCount());
    }
}
