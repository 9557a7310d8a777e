package com.k12.student;

import android.content.Intent;
import android.widget.TextView;

import com.k12.student.activity.SecondAct;
import com.k12.student.bean.UserBean;
import com.k12.student.db.dao.IUser;
import com.k12.student.frag.main.TabAccountFrag;
import com.k12.student.utils.PTTools.PTHttpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import okhttp3.OkHttpClient;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;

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

    /** TabAccountFrag's profile post carries the token; the reply, handed over on the main thread (views refuse
     *  other threads), is parsed into the UserBean that the page shows and stores (keeping the token). */
    @Test
    public void profilePostCarriesTokenAndReplyFillsBean() {
        String token = login().token;
        BackendServer.student().put("name", "王小红");
        BackendServer.student().put("balance", 12.5);
        SecondAct a = account();
        settle();
        assertEquals(token, BackendServer.lastParams("Info").get("token"));
        assertEquals("王小红", text(a, R.id.mTvName));
        assertEquals("12.5K豆", text(a, R.id.mTvMoney));
        UserBean u = IUser.Dao.getUser();
        assertEquals("王小红", u.name);
        assertEquals(token, u.token);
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
}
