package com.k12.student;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.k12.student.activity.LiveAct;
import com.k12.student.activity.PTSecondAct;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.UserBean;
import com.k12.student.db.dao.IUser;
import com.k12.student.frag.acc.FillUserInforFrag;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.frag.home.MyClassListFrag;
import com.k12.student.frag.home.TeacherFrag;
import com.k12.student.pay.InputPayPwdFrag;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import stubserver.BackendServer;
import stubserver.Paid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TimetableTest extends AppTest {
    /**
     * setup() takes the activity through create, start and resume, so a test can act at once on a
     * page whose intent it captured with next(). Robolectric only records started intents and
     * never launches them.
     */
    private static <T extends Activity> T start(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        settle();
        return a;
    }

    /** The timetable as the home tab's my-course button opens it. */
    private static ActivityController<PTSecondAct> open() {
        // Returns the controller rather than the activity, so a test can later call pause() and
        // resume() on this same instance.
        ActivityController<PTSecondAct> c = Robolectric.buildActivity(PTSecondAct.class,
                new Intent(app(), PTSecondAct.class).putExtra("fragmentId", MyClassListFrag.FID)).setup();
        settle();
        return c;
    }

    private static PTSecondAct timetable() {
        return open().get();
    }

    private static Intent next(Activity a) {
        // Removes and returns the oldest started intent not yet read; null when nothing new was
        // started since the last call.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void tap(View v) {
        later();
        v.performClick();
        settle();
    }

    private static void tab(Activity a, int day) {
        // The stub's QueryIndexData lists day offsets -3 to 3, so adapter position 3 is today and
        // 4 is tomorrow. findViewHolderForAdapterPosition gives null for a tab that is not laid
        // out.
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.mRv);
        tap(rv.findViewHolderForAdapterPosition(day).itemView);
    }

    /** The row of the list whose view id shows text, scrolled into view. */
    private static View row(ListView lv, int id, String text) {
        // Starting after the headers and stopping before the footers keeps i an adapter position.
        // With 2 headers and 5 lessons, i runs from 2 to 6.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            lv.setSelection(i);
            later();
            // setSelection scrolls row i to the top, so its child index is i minus the first
            // visible position, normally 0.
            View v = lv.getChildAt(i - lv.getFirstVisiblePosition());
            if (text.equals(text(v, id)))
                return v;
        }
        // Reached when no data row shows exactly this text.
        return null;
    }

    /**
     * Timetable rows are matched on mTvSubTitle against the lesson titles the tests pass in.
     */
    private static View row(Activity a, String question) {
        return row((ListView) a.findViewById(R.id.mLvInfo), R.id.mTvSubTitle, question);
    }

    private static JSONObject booking(String id) {
        // The tests edit the returned object in place and expect the server's next reply to
        // reflect it.
        for (Object o : BackendServer.state().getJSONArray("bookings"))
            if (id.equals(((JSONObject) o).getString("id")))
                return (JSONObject) o;
        return null;
    }

    /** A pull down the list. */
    private static void pull(ListView lv) {
        // Scrolls to the top so the drag starts from the first row.
        lv.setSelection(0);
        later();
        long t = SystemClock.uptimeMillis();
        // One gesture of 61 events sharing one event time: DOWN at y 0, 59 MOVEs 10 px apart, then
        // UP at y 600.
        for (int y = 0; y <= 600; y += 10)
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 0 ? MotionEvent.ACTION_DOWN : y == 600 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, y, 0));
        settle();
    }

    @Test
    public void daysLoadTheirLessonsAndErrorRowReloads() {
        login();
        // y1 becomes the student's paid booking, so the stub's week list gives its day status 1.
        Paid.markPaid("y1");
        ActivityController<PTSecondAct> c = open();
        PTSecondAct a = c.get();
        ListView lv = (ListView) a.findViewById(R.id.mLvInfo);
        TextView fight = (TextView) a.findViewById(R.id.mTvFight);
        // The first load asks for today's lessons: inteval 0.
        assertEquals("0", BackendServer.lastParams("QueryAppointCourseList").get("inteval"));
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.mRv);
        assertEquals(7, rv.getAdapter().getItemCount());
        // Position 4 is tomorrow, the day y1 falls on.
        View tomorrow = rv.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("已预约", text(tomorrow, R.id.mTvTabState));
        assertEquals("今天", text(rv.findViewHolderForAdapterPosition(3).itemView, R.id.mTvTitle));
        // The default list shows today, and y1 is tomorrow's lesson.
        assertNull(row(a, "二次函数的最值问题"));

        tab(a, 4);
        assertEquals("1", BackendServer.lastParams("QueryAppointCourseList").get("inteval"));
        View y1 = row(a, "二次函数的最值问题");
        assertEquals("取消预约", text(y1, R.id.mTvCourseStatue));
        assertEquals("1对1", text(y1, R.id.mTvCourseType));

        // With the bookings array gone, list("bookings") in the stub yields null and the loop over
        // it throws. call() turns that into error code 1, so the tab shows its error row.
        Object lessons = BackendServer.state().remove("bookings");
        tab(a, 4);
        View error = a.findViewById(R.id.mRlError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(row(a, "二次函数的最值问题"));
        // The same array goes back before the error row is tapped, so the reload it starts
        // succeeds.
        BackendServer.state().put("bookings", lessons);
        tap(error);
        assertEquals(View.GONE, error.getVisibility());
        assertNotNull(row(a, "二次函数的最值问题"));

        // Joining y4 must show up without any tab tap.
        Paid.markPaid("y4");
        // Pausing and resuming this same controller is what makes the screen load again here.
        c.pause().resume();
        settle();
        assertNotNull(row(a, "化学方程式配平练习"));
        assertTrue(fight.getText().toString().contains("1 条拼课"));
        // With y3 joined as well, no open group lessons remain, so the count view hides after the
        // next load.
        Paid.markPaid("y3");
        // A state key overrides the time-based result in the stub's status(), so y1 reports 5 from
        // now on.
        booking("y1").put("state", 5);
        online(false);
        pull(lv); // offline: the refresh ends, so the next pull reloads
        assertEquals("请检查你的网络状况~", ShadowToast.getTextOfLatestToast());
        online(true);
        // Back online, the pull reloads both the group-lesson count and the day list.
        pull(lv);
        assertEquals(View.GONE, fight.getVisibility());
        assertEquals("老师已取消", text(row(a, "二次函数的最值问题"), R.id.mTvCourseStatue));
    }

    /** A day whose status the app does not know shows no label instead of crashing the tab. */
    @Test
    public void unknownDayStatusShowsNoLabel() throws Exception {
        login();
        Field f = client();
        OkHttpClient c = (OkHttpClient) f.get(null);
        // Only QueryIndexData replies are rewritten: each day status 0 becomes 9, a value the stub
        // never sends (it sends 0, 1 or 2).
        f.set(null, c.newBuilder().addInterceptor(ch -> {
            Response r = ch.proceed(ch.request());
            if (!ch.request().url().encodedPath().endsWith("QueryIndexData"))
                return r;
            // string() consumes the body, so the reply is rebuilt with a new body of the same
            // content type. In this reply only the per-day entries carry a status field.
            String body = r.body().string().replace("\"status\":0", "\"status\":9");
            return r.newBuilder().body(ResponseBody.create(r.body().contentType(), body)).build();
        }).build());
        try {
            PTSecondAct a = timetable();
            RecyclerView rv = (RecyclerView) a.findViewById(R.id.mRv);
            assertEquals("", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.mTvTabState));
        } finally {
            // Restoring the client in finally keeps the interceptor out of later tests even when
            // an assert fails, because the field is static.
            f.set(null, c);
        }
    }

    @Test
    public void statusButtonCancelsOrEntersPhotoAndShare() {
        login();
        // y1, y2, y4 and w2 become the student's at no cost.
        for (String id : new String[]{"y1", "y2", "y4", "w2"})
            Paid.markPaid(id);
        // Setting y1's amount to 30 makes the refund on cancel 30.
        booking("y1").put("amount", 30);
        // Giving y3 y2's _t moves it onto today's list. markPaid must come after, so that y3 is
        // the student's when the list loads.
        booking("y3").put("_t", booking("y2").get("_t"));
        Paid.markPaid("y3");
        PTSecondAct a = timetable();
        View y2 = row(a, "斜面上的受力分析");
        assertEquals("进入教室", text(y2, R.id.mTvCourseStatue));
        // y2 is under way ("进入教室"), so its button asks QueryYywInfo and starts LiveAct. The stub
        // builds live_id as "room_" plus the course id, and the data extra carries it.
        tap(y2.findViewById(R.id.mTvCourseStatue));
        assertEquals("y2", BackendServer.lastParams("QueryYywInfo").get("course_id"));
        Intent i = next(a);
        assertEquals(LiveAct.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("classType", 0));
        assertTrue(i.getStringExtra("data").contains("room_y2"));
        // w2 is a micro-class: it is fetched through QueryWktInfo and launched with class type 4,
        // the course_type the stub gives micro-classes.
        tap(row(a, "英语听力直播课").findViewById(R.id.mTvCourseStatue));
        assertEquals("w2", BackendServer.lastParams("QueryWktInfo").get("course_id"));
        assertEquals(4, next(a).getIntExtra("classType", 0));
        tap(row(a, "完形填空解题方法").findViewById(R.id.mTvCourseStatue));
        assertEquals("y3", BackendServer.lastParams("QueryYywInfo").get("course_id"));
        assertEquals(3, next(a).getIntExtra("classType", 0));
        // The photo opens the teacher page of y2's teacher, t4.
        tap(row(a, "斜面上的受力分析").findViewById(R.id.mIvPhoto));
        i = next(a);
        assertEquals(TeacherFrag.FID, i.getIntExtra("kFID", 0));
        assertEquals("t4", i.getStringExtra("id"));

        // y4 is on tomorrow's list, tab 4.
        tab(a, 4);
        View y4 = row(a, "化学方程式配平练习");
        assertEquals("拼课", text(y4, R.id.mTvCourseType));
        // Clearing last first ensures that the share checked below came from this tap.
        ShareAction.last = null;
        tap(y4.findViewById(R.id.mTvShare));
        assertTrue(ShareAction.last.text.startsWith("李小明邀你一起拼着学——化学方程式配平练习"));
        // y1, a 1对1 booking, hides its share button.
        assertEquals(View.GONE, row(a, "二次函数的最值问题").findViewById(R.id.mTvShare).getVisibility());
        // The student owns y1, so the stub refunds the owner's amount and sets state 4, which the
        // row then shows as 用户已取消.
        tap(row(a, "二次函数的最值问题").findViewById(R.id.mTvCourseStatue));
        assertEquals("y1", BackendServer.lastParams("CancelAppointCourse").get("course_id"));
        assertEquals("2", BackendServer.lastParams("CancelAppointCourse").get("course_type"));
        // The balance starts at 0, and the refund of 30 gives 0 + 30 = 30.
        assertEquals(30.0, BackendServer.student().getDoubleValue("balance"), 0);
        assertEquals("用户已取消", text(row(a, "二次函数的最值问题"), R.id.mTvCourseStatue));
    }

    @Test
    public void groupLessonJoinPaysAndReloads() {
        login();
        // The first payment below costs 25: 100 − 25 = 75.
        Paid.setBalance(100);
        PTSecondAct t = timetable();
        TextView fight = (TextView) t.findViewById(R.id.mTvFight);
        // The stub counts two open group lessons that the student has not joined.
        assertTrue(fight.getText().toString().contains("2 条拼课"));
        tap(fight);
        // The count opens a SecondAct list of those group lessons, started here from the captured
        // intent.
        SecondAct a = start(SecondAct.class, next(t));
        ListView lv = (ListView) a.findViewById(R.id.mLv);
        // Header rows are not lessons, so they are subtracted from the adapter count.
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
        // y3's button hands its course type and id to the confirm-payment page.
        tap(row(lv, R.id.mTvDesc, "完形填空解题方法").findViewById(R.id.mTvState));
        Intent i = next(a);
        assertEquals(ConfirmPaymentFrag.FID, i.getIntExtra("kFID", 0));
        assertEquals(3, i.getIntExtra(ConfirmPaymentFrag.kCourseType, 0));
        assertEquals("y3", i.getStringExtra(ConfirmPaymentFrag.kCourseId));
        SecondAct pay = start(SecondAct.class, i);
        // The pay button opens the password page. Setting the text alone completes the payment, as
        // the toast after settle() shows.
        tap(pay.findViewById(R.id.mBtnPay));
        assertTrue(pay.getCurrentFrag().fg instanceof InputPayPwdFrag);
        ((EditText) pay.findViewById(R.id.mEt)).setText(PAY_PWD);
        settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // After the paying page finishes, the group list and the timetable count each drop by one,
        // with no reload started by the test.
        assertTrue(pay.isFinishing());
        assertEquals(75.0, BackendServer.student().getDoubleValue("balance"), 0);
        assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
        assertTrue(fight.getText().toString().contains("1 条拼课"));
        // The one row left is found by its button text rather than by its title.
        tap(row(lv, R.id.mTvState, "参与拼课").findViewById(R.id.mTvState));
        pay = start(SecondAct.class, next(a));
        tap(pay.findViewById(R.id.mBtnPay));
        ((EditText) pay.findViewById(R.id.mEt)).setText(PAY_PWD);
        settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Paying for the second lesson empties the list.
        assertEquals(0, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
    }

    @Test
    public void incompleteProfileOpensFillPageOnce() {
        UserBean u = login();
        // An empty grade leaves the saved profile incomplete, so opening the timetable starts the
        // fill-in page.
        u.grade = "";
        IUser.Dao.saveUser(u);
        ActivityController<PTSecondAct> c = open();
        PTSecondAct a = c.get();
        Intent i = next(a);
        assertEquals(FillUserInforFrag.FID, i.getIntExtra("fragmentId", 0));
        assertTrue(i.getStringExtra("data").contains("stu_fillUserInfor.html"));
        // next() has already read the first intent, so a null after pause and resume means no
        // second fill page was started.
        c.pause().resume();
        settle();
        assertNull(next(a));
    }
}
