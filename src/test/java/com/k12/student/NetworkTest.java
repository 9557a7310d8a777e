package com.k12.student;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.k12.student.activity.HomeAct;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.UserBean;
import com.k12.student.db.dao.IUser;
import com.k12.student.frag.login.LoginPwFrag;
import com.k12.student.frag.main.HomeFrag;
import com.k12.student.frag.main.TabAccountFrag;
import com.k12.student.utils.PTTools.PTHttpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;

import okhttp3.OkHttpClient;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetworkTest extends AppTest {
    private static Field client() throws Exception {
        Field f = PTHttpManager.class.getDeclaredField("client");
        f.setAccessible(true);
        return f;
    }

    private static SecondAct account() {
        return Robolectric.buildActivity(SecondAct.class, new Intent(app(), SecondAct.class).putExtra("kFID", TabAccountFrag.FID)).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** LoginPwFrag posts the credentials; a refusal comes back with the server's message, a success as the saved user,
     *  handed over on the main thread, and the account tab's profile post then carries its token. */
    @Test
    public void loginPostsCredentialsAndTokenFollows() throws Exception {
        HomeAct a = Robolectric.buildActivity(HomeAct.class).setup().get();
        ((EditText) a.findViewById(R.id.editTxt_nickName)).setText(MOBILE);
        ((EditText) a.findViewById(R.id.mEtPwd)).setText("wrong");
        a.findViewById(R.id.btn_login).performClick();
        settle();
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(IUser.Dao.getUser());

        ((EditText) a.findViewById(R.id.mEtPwd)).setText(PASSWORD);
        a.findViewById(R.id.btn_login).performClick();
        OkHttpClient c = (OkHttpClient) client().get(null);
        for (int i = 0; i < 1500 && c.dispatcher().runningCallsCount() > 0; i++)
            Thread.sleep(10);
        assertTrue(a.getCurrentFrag().fg instanceof LoginPwFrag);
        settle();
        Map<String, String> p = BackendServer.lastParams("LOGIN");
        assertEquals(MOBILE, p.get("mobile"));
        assertEquals(PASSWORD, p.get("password"));
        assertEquals("0", p.get("login_type"));
        assertTrue(a.getCurrentFrag().fg instanceof HomeFrag);
        UserBean u = IUser.Dao.getUser();
        assertEquals("李小明", u.name);
        assertEquals(u.token, BackendServer.lastParams("Info").get("token"));
        assertEquals("邀请码：S10001", text(a, R.id.mTvNum));
    }

    /** A refused connection reaches the profile request's onError. */
    @Test
    public void refusedConnectionReachesOnError() throws Exception {
        login();
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        OkHttpClient c = (OkHttpClient) client().get(null);
        client().set(null, c.newBuilder().addInterceptor(ch -> ch.proceed(ch.request().newBuilder()
                .url(ch.request().url().newBuilder().port(closed).build()).build())).build());
        try {
            account();
            settle();
        } finally {
            client().set(null, c);
        }
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    /** A token the server no longer knows: the page shows the server's message and the app goes back to login. */
    @Test
    public void invalidTokenSendsToLogin() {
        login();
        BackendServer.reset();
        SecondAct a = account();
        settle();
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeAct.class.getName(), i.getComponent().getClassName());
        assertEquals(12000, i.getIntExtra("kFID", 0));
        HomeAct h = Robolectric.buildActivity(HomeAct.class, i).setup().get();
        assertTrue(h.getCurrentFrag().fg instanceof LoginPwFrag);
    }
}
