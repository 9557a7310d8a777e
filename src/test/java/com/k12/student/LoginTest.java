/*
 * Robolectric tests of the login flow and the screens around it: signing in from HomeAct, the
 * errors that keep the login page up, the update dialog driven by the stub server's version
 * record, back-to-exit, returning to login after expiry, the protocol page, and resetting the pay
 * password from the payment screen. Each test builds an activity through open or Robolectric
 * directly and drives its views by id. It then checks toasts, the current page from top(), the
 * params BackendServer last received and what it stores. The field act is the activity the helpers
 * click and read, so it is reassigned whenever a test switches activity.
 */
package com.k12.student;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.k12.student.activity.HomeAct;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.UserBean;
import com.k12.student.db.dao.IUser;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.frag.login.ForgetPwdFrag;
import com.k12.student.frag.login.LoginPwFrag;
import com.k12.student.frag.login.RegisterProtocolFrag;
import com.k12.student.frag.main.HomeFrag;
import com.k12.student.frag.main.TabAccountFrag;
import com.k12.student.utils.PTTools.PTTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import z.frame.BaseAct;
import z.frame.LocalCenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    /**
     * Activity that type, press, top and the tests' findViewById calls act on; open,
     * expiredTokenGoesToLogin and wrongPayPwdLeadsToNewPayPwd overwrite it.
     */
    private BaseAct act;

    private void open(Class<? extends BaseAct> cls, int fid) {
        // setup() runs the activity through create, start and resume before get() returns it; the
        // "kFID" extra selects the page shown first, as protocolPageOpensWithTitle checks.
        act = Robolectric.buildActivity(cls, new Intent(app(), cls).putExtra("kFID", fid)).setup().get();
        settle();
    }

    private Object top() {
        // Null when the activity has no current page, as after SecondAct hands off to HomeAct in
        // expiredTokenGoesToLogin; otherwise the page object held in fg.
        return act.getCurrentFrag() == null ? null : act.getCurrentFrag().fg;
    }

    private void type(int id, String s) {
        ((EditText) act.findViewById(id)).setText(s);
    }

    private void press(int id) {
        later();
        act.findViewById(id).performClick();
        settle();
    }

    /**
     * Fills the mobile and password fields and clicks login; an empty string leaves a field blank,
     * which loginErrorsToastAndStay uses to reach each validation toast.
     */
    private void login(String mobile, String pwd) {
        type(R.id.editTxt_nickName, mobile);
        type(R.id.mEtPwd, pwd);
        press(R.id.btn_login);
    }

    private void openHome() {
        // kFID 12000 opens HomeAct on its login page, the same value expiredTokenGoesToLogin finds
        // in the intent back to HomeAct.
        open(HomeAct.class, 12000);
        login(MOBILE, PASSWORD);
    }

    private static void toast(Object msg) {
        // msg is either a string resource id, resolved through app().getString, or literal text;
        // R.string.inputpwd is compared by its text, while a plain string is compared as written.
        assertEquals(msg instanceof Integer ? app().getString((Integer) msg) : msg, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginSavesUserAndOpensHomeTabs() throws Exception {
        // One-element array because the lambda can only capture effectively final locals, yet must
        // record that message 5201 arrived.
        final boolean[] told = {false};
        // Registered before the activity opens, so a send during login is not missed.
        LocalCenter.register(5201, (w, a, o) -> told[0] = true);
        open(HomeAct.class, 12000);
        // The version label is "v" followed by versionName from PackageManager, so versionName 1.2
        // would show as "v1.2".
        String ver = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        assertEquals("v" + ver, ((TextView) act.findViewById(R.id.verTextView)).getText().toString());
        login(MOBILE, PASSWORD);
        assertEquals(MOBILE, BackendServer.lastParams("LOGIN").get("mobile"));
        assertNotNull(BackendServer.lastParams("LOGIN").get("push"));
        UserBean u = IUser.Dao.getUser();
        // The stored user's name must match the stub server's student record, showing that the
        // login response was saved locally.
        assertEquals(BackendServer.student().getString("name"), u.name);
        assertNotNull(u.token);
        assertTrue(told[0]);
        assertTrue(top() instanceof HomeFrag);
        RadioGroup rg = (RadioGroup) act.findViewById(R.id.btmRg);
        // Five bottom buttons with the first one checked, and each of the five containers holds a
        // fragment after login.
        assertEquals(5, rg.getChildCount());
        assertEquals(R.id.firstBtn, rg.getCheckedRadioButtonId());
        for (int id : new int[]{R.id.firstFramLayout, R.id.secondFramLayout, R.id.thirdFramLayout, R.id.fourthFramLayout, R.id.fifthFramLayout})
            assertNotNull(act.getSupportFragmentManager().findFragmentById(id));
    }

    @Test
    public void loginErrorsToastAndStay() {
        open(HomeAct.class, 12000);
        // Each attempt fails at a different step, in this order: blank mobile, blank password,
        // wrong password, then no network after online(false); none may leave the login page or
        // store a user.
        login("", PASSWORD);
        toast("请输入正确的手机号");
        login(MOBILE, "");
        toast(R.string.inputpwd);
        login(MOBILE, "wrong");
        toast("账号或密码错误");
        online(false);
        login(MOBILE, PASSWORD);
        toast("网络连接失败，请稍后再试");
        assertTrue(top() instanceof LoginPwFrag);
        assertNull(IUser.Dao.getUser());
    }

    @Test
    public void newerVersionShowsUpdateDialog() {
        // Set to false before the first openHome, since the dialog checks below run with it off.
        PTTools.isDebugTest = false;
        openHome();
        // With the stub's stock version record no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // v is the object held inside the server state, so each put changes what the next openHome
        // is answered with.
        JSONObject v = BackendServer.state().getJSONObject("version");
        v.put("version", "9.0.0");
        openHome();
        // A higher version alone gives a cancelable dialog; updatemode "2" below makes it
        // non-cancelable.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        v.put("updatemode", "2");
        openHome();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(v.getString("version_des"), shadowOf(d).getMessage().toString());
        assertTrue(shadowOf(d).getTitle().toString().contains("9.0.0"));
        assertFalse(shadowOf(d).isCancelable());
        // The positive button starts an activity whose data URI is version_url.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(v.getString("version_url"), shadowOf(act).getNextStartedActivity().getDataString());
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        openHome();
        // The first back only shows the exit toast; the second, with nothing in between, finishes
        // HomeAct.
        act.onBackPressed();
        toast(R.string.string_exit);
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    /** Expiry on a page above HomeAct opens login; HomeAct, handed that intent as the system does, keeps only the login
     *  page (no tab page resumes and asks again); logging in again shows the home page and its five tabs. */
    @Test
    public void expiredTokenGoesToLogin() {
        // Inherited no-argument login(), distinct from the two-argument helper here, which needs a
        // login page on screen.
        login();
        ActivityController<HomeAct> home = Robolectric.buildActivity(HomeAct.class).setup();
        // Message 120 goes to the first HomeAct, which is then paused so it can take the intent
        // below the way a running activity would.
        home.get().onActMsg(120, null, 0, null);
        settle();
        home.pause();
        BackendServer.reset();
        open(SecondAct.class, TabAccountFrag.FID);
        // The account page in SecondAct must hand off to HomeAct with kFID 12000 and keep no page
        // of its own.
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(HomeAct.class.getName(), i.getComponent().getClassName());
        assertEquals(12000, i.getIntExtra("kFID", 0));
        assertNull(top());
        // This reset comes right before resume, so the null "Info" check applies only to what the
        // resumed HomeAct sends.
        BackendServer.reset();
        home.newIntent(i).resume();
        settle();
        act = home.get();
        // Exactly one fragment, the login page; no tab page was created to request "Info".
        assertEquals(1, act.getSupportFragmentManager().getFragments().size());
        assertTrue(top() instanceof LoginPwFrag);
        assertNull(BackendServer.lastParams("Info"));
        login(MOBILE, PASSWORD);
        assertTrue(top() instanceof HomeFrag);
        // After logging in again the fragment count grows from 1 to 6.
        assertEquals(6, act.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void protocolPageOpensWithTitle() {
        open(SecondAct.class, RegisterProtocolFrag.FID);
        assertTrue(top() instanceof RegisterProtocolFrag);
        assertEquals("注册协议", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void wrongPayPwdLeadsToNewPayPwd() {
        login();
        // Payment screen for course type 2 and id "y1", opened on the logged-in state.
        act = Robolectric.buildActivity(SecondAct.class, new Intent(app(), SecondAct.class).putExtra("kFID", ConfirmPaymentFrag.FID)
                .putExtra(ConfirmPaymentFrag.kCourseType, 2).putExtra(ConfirmPaymentFrag.kCourseId, "y1")).setup().get();
        // Sends message 9601 with "000000", the string PayTest also types to get the
        // wrong-password toast; the dialog that follows offers goCheckBtn.
        LocalCenter.send(9601, 0, "000000");
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.goCheckBtn).performClick();
        settle();
        assertTrue(top() instanceof ForgetPwdFrag);
        // ForgetPwdFrag must receive argument "type" set to 1.
        assertEquals(1, ((ForgetPwdFrag) top()).getArguments().getInt("type"));
        type(R.id.mEtLoginPwd, PASSWORD);
        // Five digits fail the six-digit rule before the two entries are compared.
        type(R.id.mEtPayPwd, "24681");
        type(R.id.mEtPayPwd2, "24681");
        press(R.id.mBtnSubmit);
        toast("请输入六位数字支付密码");
        type(R.id.mEtPayPwd, "246810");
        type(R.id.mEtPayPwd2, "246811");
        press(R.id.mBtnSubmit);
        toast("两次输入的支付密码不一致");
        // Neither failed submit reached the SetPayPwd API.
        assertNull(BackendServer.lastParams("SetPayPwd"));
        type(R.id.mEtPayPwd2, "246810");
        press(R.id.mBtnSubmit);
        // A matching six-digit pair is stored by the stub server, and the flow returns to the
        // payment page.
        assertEquals("246810", BackendServer.student().getString("pay_pwd"));
        assertTrue(top() instanceof ConfirmPaymentFrag);
    }
}
