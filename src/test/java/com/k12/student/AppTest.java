package com.k12.student;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.k12.student.activity.HomeAct;
import com.k12.student.bean.UserBean;
import com.k12.student.db.dao.IUser;
import com.k12.student.utils.PTTools.PTHttpManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import stubserver.BackendServer;
import z.frame.JsonTree;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in runs on this machine at the app's server_url, reset per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String MOBILE = "13800138000", PASSWORD = "k12pass", PAY_PWD = "135790";

    @Before
    public void startServer() throws Exception {
        BackendServer.start(Uri.parse(app().getString(R.string.server_url)).getPort());
        BackendServer.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves the seed student as logged in, with a valid token. */
    protected static UserBean login() {
        UserBean u = JsonTree.getObject(BackendServer.student().toJSONString(), UserBean.class);
        u.token = BackendServer.token();
        IUser.Dao.saveUser(u);
        return u;
    }

    /** The logged-in student on the home tab, as the login page leaves HomeAct (message 120). */
    protected static HomeAct home() {
        login();
        HomeAct a = Robolectric.buildActivity(HomeAct.class).setup().get();
        a.onActMsg(120, null, 0, null);
        settle();
        return a;
    }

    /** The first fragment of that class in the activity, pages nested in a fragment included. */
    protected static <T> T frag(FragmentActivity a, Class<T> c) {
        return frag(a.getSupportFragmentManager(), c);
    }

    private static <T> T frag(FragmentManager m, Class<T> c) {
        for (Fragment f : m.getFragments())
            if (c.isInstance(f))
                return c.cast(f);
        for (Fragment f : m.getFragments()) {
            T t = f.isAdded() ? frag(f.getChildFragmentManager(), c) : null;
            if (t != null)
                return t;
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static NetworkInfo network;

    /** Takes the network away (false) or gives back the one taken (true). */
    protected static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on)
            network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** The app's OkHttpClient field, for a test that puts an interceptor in. */
    protected static Field client() throws NoSuchFieldException {
        Field f = PTHttpManager.class.getDeclaredField("client");
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper until no request is in flight and no reply is waiting. */
    protected static void settle() {
        Dispatcher d = new Dispatcher();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (d.busy() == 0 && shadowOf(Looper.getMainLooper()).isIdle())
                return;
            sleep(10);
        }
        fail("requests did not settle");
    }

    /** Runs the main looper until cond holds. */
    protected static void waitFor(Callable<Boolean> cond) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call())
                return;
        }
        fail("condition not reached");
    }

    /** Moves the clock on, so DelayAction takes the next click. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static class Dispatcher {
        int busy() {
            try {
                OkHttpClient c = (OkHttpClient) client().get(null);
                return c == null ? 0 : c.dispatcher().runningCallsCount() + c.dispatcher().queuedCallsCount();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
