/*
 * Drives HomeAct and SecondAct through the app's page framework against the local backend: a login
 * typed into the real views, a tab switch fired from a page button, a relaunch intent carrying a
 * tab, and pages opened with arguments and then popped with the back key. The private helpers read
 * the page on top through BaseAct.getCurrentFrag and the bottom tab group from that page's view.
 * Because of this, each check sees the fragment showing at that moment rather than one captured
 * earlier.
 */
package com.k12.student;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.k12.student.activity.HomeAct;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.subscribe.MicClassListBean;
import com.k12.student.frag.acc.MyCouponFrag;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.frag.main.HomeFrag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.BackendServer;
import z.frame.BaseAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FrameworkTest extends AppTest {
    /** HomeAct as the app starts it, logged in through its login page (the layout routes btn_login to onClick). */
    private static ActivityController<HomeAct> loggedIn() {
        // setup() runs create, start and resume, so the login fields exist before they are filled.
        // The kFID extra names the page to show; the SecondAct test later reads the same key back
        // as ConfirmPaymentFrag.FID.
        ActivityController<HomeAct> c = Robolectric.buildActivity(HomeAct.class, new Intent(app(), HomeAct.class).putExtra("kFID", 12000)).setup();
        HomeAct a = c.get();
        ((EditText) a.findViewById(R.id.editTxt_nickName)).setText(MOBILE);
        ((EditText) a.findViewById(R.id.mEtPwd)).setText(PASSWORD);
        a.findViewById(R.id.btn_login).performClick();
        // The click only sends the login request. settle() waits until OkHttp has no call running
        // or queued and the main looper is idle, so the assertion sees the page the reply switched
        // to.
        settle();
        assertTrue(top(a) instanceof HomeFrag);
        return c;
    }

    private static Fragment top(BaseAct a) {
        // fg of the current entry is the fragment on top. Callers fetch it again after every step
        // because opening or popping a page changes it.
        return a.getCurrentFrag().fg;
    }

    private static RadioGroup tabs(HomeAct a) {
        // The group is looked up under the top page's view, so it belongs to the HomeFrag shown
        // now and not to an earlier instance.
        return (RadioGroup) top(a).getView().findViewById(R.id.btmRg);
    }

    /** The 123124 of MirClassFrag's "go to school" button switches the tab of the live HomeFrag, not of a destroyed
     *  one; HomeAct reopened with a select_tab shows that tab. */
    @Test
    public void actionReachesLivePagesOnly() {
        ActivityController<HomeAct> old = loggedIn();
        // The first activity's tab group is kept past its destruction, so the test can check later
        // that the action left it alone.
        RadioGroup oldTabs = tabs(old.get());
        old.pause().stop().destroy();
        ActivityController<HomeAct> c = loggedIn();
        HomeAct a = c.get();
        assertEquals(R.id.firstBtn, tabs(a).getCheckedRadioButtonId());
        // The click must move only the tabs of the second, live HomeFrag: they go to thirdBtn
        // while the destroyed one's stay on firstBtn.
        a.findViewById(R.id.goSchoolBtn).performClick();
        assertEquals(R.id.thirdBtn, tabs(a).getCheckedRadioButtonId());
        assertEquals(R.id.firstBtn, oldTabs.getCheckedRadioButtonId());
        c.newIntent(new Intent(a, HomeAct.class).putExtra("kFID", HomeFrag.FID).putExtra(HomeFrag.kSelectTab, 4));
        // later() moves the main looper clock three seconds on, so any work posted or delayed by
        // the new intent runs before the check.
        later();
        assertEquals(R.id.fourthBtn, tabs(a).getCheckedRadioButtonId());
    }

    /** A micro-class opens ConfirmPaymentFrag in SecondAct with its arguments; the coupon row adds
     *  MyCouponFrag with its arguments on top; the back key pops it, then closes the bottom page. */
    @Test
    public void builderOpensPagesAndBackPops() {
        HomeAct h = loggedIn().get();
        ListView lv = (ListView) h.findViewById(R.id.mLv);
        // The adapter is scanned rather than clicked at a fixed position, so header rows or the
        // order the backend returns don't matter; only the MicClassList whose course is w3 is
        // clicked.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof MicClassListBean.MicClassList && "w3".equals(((MicClassListBean.MicClassList) o).wkt_info.course_id))
                lv.performItemClick(null, i, i);
        }
        // The row starts SecondAct instead of swapping a fragment in place. The captured intent is
        // replayed into a built activity so its arguments reach ConfirmPaymentFrag.
        Intent i = shadowOf(h).getNextStartedActivity();
        assertEquals(ConfirmPaymentFrag.FID, i.getIntExtra("kFID", 0));
        SecondAct a = Robolectric.buildActivity(SecondAct.class, i).setup().get();
        Fragment pay = top(a);
        assertTrue(pay instanceof ConfirmPaymentFrag);
        assertEquals("牛顿运动定律", ((TextView) a.findViewById(R.id.mTvTitle)).getText().toString());
        assertEquals("20.0K豆", ((TextView) a.findViewById(R.id.mTvPendingPayment)).getText().toString());
        a.findViewById(R.id.mRlCoupon).performClick();
        settle();
        assertTrue(top(a) instanceof MyCouponFrag);
        // The coupon query carries the course type the payment page was opened with, here 4.
        assertEquals("4", BackendServer.lastParams("QueryCouponList").get("course_type"));
        // The payment page is still visible, which shows MyCouponFrag was added above it and did
        // not replace it.
        assertTrue(pay.isVisible());
        a.onBackPressed();
        settle();
        // The first back press must return the very same payment instance, not a recreated one.
        assertSame(pay, top(a));
        assertFalse(a.isFinishing());
        // With only the bottom page left, the next back press finishes SecondAct.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
