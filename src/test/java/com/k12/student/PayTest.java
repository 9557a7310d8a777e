/*
 * Robolectric tests of the course payment screen, ConfirmPaymentFrag in SecondAct, run against the
 * stub server. They cover paying by password, a wrong password and a low balance, coupons changing
 * the amount due, free codes, and the local checks that stop a payment before any request. Tests
 * set the balance with Paid, open the screen with open() and drive it with click, type and pay.
 * They then read labels, toasts, the current page and the params the server last received for each
 * API. a is the activity every helper reads; ctl keeps its controller so open can destroy the
 * previous screen before building the next.
 */
package com.k12.student;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.k12.student.activity.SecondAct;
import com.k12.student.frag.acc.MyCouponFrag;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.frag.home.FreeCodeFrag;
import com.k12.student.frag.live.LiveHorizontalFrag;
import com.k12.student.pay.InputPayPwdFrag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.BackendServer;
import stubserver.Paid;
import z.frame.LocalCenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTest {
    /**
     * couponsChangeAmountDue later points a at an activity that ctl does not hold.
     */
    private ActivityController<SecondAct> ctl;
    private SecondAct a;

    /** The payment screen with the extras the course lists give it; 0 or null leaves one out. */
    private void open(String title, int courseType, String id, double money, int type) {
        // Destroys the previous screen first, so refusalsPostNothing can reopen it with different
        // extras.
        if (ctl != null)
            ctl.destroy();
        Intent i = new Intent(app(), SecondAct.class).putExtra("kFID", ConfirmPaymentFrag.FID)
                .putExtra(ConfirmPaymentFrag.kCourseTitle, title).putExtra(ConfirmPaymentFrag.kCourseMoney, money).putExtra("type", type);
        if (courseType > 0)
            i.putExtra(ConfirmPaymentFrag.kCourseType, courseType);
        if (id != null)
            i.putExtra(ConfirmPaymentFrag.kCourseId, id);
        a = (ctl = Robolectric.buildActivity(SecondAct.class, i).setup()).get();
        settle();
    }

    private Object top() {
        // Unlike LoginTest's top there is no null check, so a current page is required.
        return a.getCurrentFrag().fg;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        later();
        a.findViewById(id).performClick();
        settle();
    }

    /**
     * Settles after typing because the password page acts on the text alone; pay() clicks nothing
     * after it and still sees the result.
     */
    private void type(String s) {
        ((EditText) a.findViewById(R.id.mEt)).setText(s);
        settle();
    }

    /** Pay button, then the password typed into the password page. */
    private void pay(String pwd) {
        click(R.id.mBtnPay);
        assertTrue(top() instanceof InputPayPwdFrag);
        type(pwd);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static double balance() {
        return BackendServer.student().getDoubleValue("balance");
    }

    private static Map<String, String> sent(String api) {
        // Null when the API received nothing, as refusalsPostNothing checks for "Pay".
        return BackendServer.lastParams(api);
    }

    @Test
    public void payRecordedCourseThenPlays() {
        // Balance 50 and price 12, so after paying the server balance is 50 - 12 = 38.
        Paid.setBalance(50);
        login();
        open("几何证明技巧", 5, "x2", 12, 1);
        // type 1 gives this title, while the type 0 screens in the other tests show the confirm
        // title.
        assertEquals("付费播放", text(R.id.tv_title));
        assertEquals("几何证明技巧", text(R.id.mTvTitle));
        assertEquals("12.0 K豆/次", text(R.id.mTvCost));
        assertEquals("余额: 50.0", text(R.id.mTvMoney));
        assertEquals("12.0K豆", text(R.id.mTvPendingPayment));
        assertEquals(View.GONE, a.findViewById(R.id.rl_freecode).getVisibility());
        pay(PAY_PWD);
        assertEquals(PAY_PWD, sent("Pay").get("password"));
        assertEquals("5", sent("Pay").get("course_type"));
        assertEquals("支付成功", toast());
        assertEquals(38, balance(), 0);
        // A successful paid play then requests PlayXt for the same course and starts the live page
        // with classType 5 and data naming x2.wav.
        assertEquals("x2", sent("PlayXt").get("course_id"));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveHorizontalFrag.FID, i.getIntExtra("kFID", 0));
        assertEquals(5, i.getIntExtra("classType", 0));
        assertTrue(i.getStringExtra("data").contains("x2.wav"));
    }

    @Test
    public void wrongPasswordAndLowBalanceThenPays() {
        login();
        int[] told = {0};
        // Counts success broadcasts: it must stay 0 through the failures and be 1 after the one
        // successful payment.
        LocalCenter.register(ConfirmPaymentFrag.IA_Pay_Success, (w, x, o) -> told[0]++);
        open("趣味科学实验", 4, "w6", 10, 0);
        assertEquals("确认支付", text(R.id.tv_title));
        pay("000000");
        assertEquals("支付密码错误", toast());
        // The wrong-password toast comes with a dialog; goBackEdit closes it and leaves the
        // password page up for another try.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.goBackEdit).performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(top() instanceof InputPayPwdFrag);
        // The right password now fails on balance, since this test has not yet called
        // Paid.setBalance; the screen stays open.
        type(PAY_PWD);
        assertEquals("K豆余额不足，请先充值", toast());
        assertEquals(0, told[0]);
        assertFalse(a.isFinishing());
        // With balance 20 and price 10 the payment succeeds, leaves 20 - 10 = 10 and finishes the
        // screen.
        Paid.setBalance(20);
        pay(PAY_PWD);
        assertEquals("支付成功", toast());
        assertEquals(1, told[0]);
        assertEquals(10, balance(), 0);
        assertTrue(a.isFinishing());
    }

    /** Picks the i-th coupon of the list the coupon row opens. */
    private void coupon(int i) {
        click(R.id.mRlCoupon);
        assertTrue(top() instanceof MyCouponFrag);
        ListView lv = (ListView) a.findViewById(R.id.mLv);
        // List positions count header views first, so the i-th coupon sits at i plus the header
        // count.
        int p = i + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getChildAt(p), p, lv.getItemIdAtPosition(p));
        settle();
        assertTrue(top() instanceof ConfirmPaymentFrag);
    }

    @Test
    public void couponsChangeAmountDue() {
        // Adds a third coupon, c4, to the stub's list; it lands at index 2 and brings the amount
        // due to 0.0.
        BackendServer.state().getJSONArray("coupons").add(JSON.parseObject("{'id':'c4','owner':'s1','coupon_content':'免费听课券',"
                + "'coupon_type':'3','coupon_scene':4,'start':-1,'end':3}"));
        Paid.setBalance(20);
        login();
        open("趣味科学实验", 4, "w6", 10, 0);
        assertEquals("无可用", text(R.id.mTvCoupon));
        coupon(2);
        // Opening the list from the payment page sends the course's type; the standalone list
        // below sends none.
        assertEquals("4", sent("QueryCouponList").get("course_type"));
        assertEquals("免费听课券", text(R.id.mTvCoupon));
        assertEquals("0.0K豆", text(R.id.mTvPendingPayment));
        // Each pick replaces the previous one: index 1 gives 9.0, and index 0 (c1, 5 off) gives 10
        // - 5 = 5.0.
        coupon(1);
        assertEquals("9.0K豆", text(R.id.mTvPendingPayment));
        coupon(0);
        assertEquals("立减5K豆", text(R.id.mTvCoupon));
        assertEquals("5.0K豆", text(R.id.mTvPendingPayment));
        pay(PAY_PWD);
        assertEquals("c1", sent("Pay").get("coupon_id"));
        // The server charges the reduced amount: 20 - 5 = 15.
        assertEquals(15, balance(), 0);

        // The coupon list is then opened on its own, with no payment screen behind it.
        ctl.destroy();
        a = Robolectric.buildActivity(SecondAct.class, new Intent(app(), SecondAct.class).putExtra("kFID", MyCouponFrag.FID)).setup().get();
        settle();
        assertFalse(sent("QueryCouponList").containsKey("course_type"));
        ListView lv = (ListView) a.findViewById(R.id.mLv);
        // Three coupons are listed after the headers.
        assertEquals(3, lv.getCount() - lv.getHeaderViewsCount());
        assertTrue(lv.getItemAtPosition(3).toString().startsWith("1对1立减10K豆"));
        // Clicking an item in this mode neither leaves the list nor finishes the activity.
        lv.performItemClick(lv.getChildAt(1), 1, lv.getItemIdAtPosition(1));
        settle();
        assertTrue(top() instanceof MyCouponFrag);
        assertFalse(a.isFinishing());
    }

    /** A pick that brings no coupon keeps the coupon chosen before, in the amount and in the payment. */
    @Test
    public void emptyCouponPickKeepsChosenCoupon() {
        Paid.setBalance(20);
        login();
        open("趣味科学实验", 4, "w6", 10, 0);
        coupon(0);
        // The empty pick is sent with a null object; the 5.0 due and coupon c1 must survive it.
        LocalCenter.send(7502, 0, null);
        settle();
        assertEquals("5.0K豆", text(R.id.mTvPendingPayment));
        pay(PAY_PWD);
        assertEquals("c1", sent("Pay").get("coupon_id"));
        assertEquals(15, balance(), 0);
    }

    @Test
    public void freeCodeForMicroClassIsCheckedByServer() {
        login();
        open("趣味科学实验", 4, "w6", 10, 0);
        // Choosing the free-code option opens FreeCodeFrag; its confirm button returns to the
        // payment page with the code.
        click(R.id.mRbtnCode);
        assertTrue(top() instanceof FreeCodeFrag);
        type("K12FREE");
        click(R.id.mBtn);
        assertTrue(top() instanceof ConfirmPaymentFrag);
        // With a code, the pay button posts directly: no password page and no password param.
        click(R.id.mBtnPay);
        assertEquals("K12FREE", sent("Pay").get("free_code"));
        assertNull(sent("Pay").get("password"));
        // The code is not yet in the server's free_codes list, so it is refused.
        assertEquals("免费码无效", toast());
        BackendServer.state().getJSONArray("free_codes").add("K12FREE");
        click(R.id.mBtnPay);
        assertEquals("支付成功", toast());
        // A successful use removes the code from free_codes, so each code works once.
        assertTrue(BackendServer.state().getJSONArray("free_codes").isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusalsPostNothing() {
        login();
        // Course type 0 is left out of the intent, so the check fails before any request.
        open("趣味科学实验", 0, "w6", 10, 0);
        pay(PAY_PWD);
        assertEquals("课程类型不能为空", toast());
        // A missing course id is refused the same way.
        open("趣味科学实验", 4, null, 10, 0);
        pay(PAY_PWD);
        assertEquals("课程ID不能为空", toast());
        open("趣味科学实验", 4, "w6", 10, 0);
        // An empty password sent straight as message 9601 is refused at once, before any settle().
        LocalCenter.send(9601, 0, "");
        assertEquals("密码不能为空", toast());
        click(R.id.mRbtnCode);
        // Confirming an empty free code and then paying gives the empty-code toast.
        click(R.id.mBtn);
        click(R.id.mBtnPay);
        assertEquals("免费码不能为空", toast());
        // None of the four refusals posted to Pay.
        assertNull(sent("Pay"));
    }
}
