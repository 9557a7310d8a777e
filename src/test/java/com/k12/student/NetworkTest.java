/*
 * Checks that a profile request which cannot connect ends in the account page's network-error
 * toast.
 */
package com.k12.student;

import android.content.Intent;

import com.k12.student.activity.SecondAct;
import com.k12.student.frag.main.TabAccountFrag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;

public class NetworkTest extends AppTest {
    /**
     * Opens SecondAct on the account tab page, whose profile request is the call under test.
     */
    private static SecondAct account() {
        return Robolectric.buildActivity(SecondAct.class, new Intent(app(), SecondAct.class).putExtra("kFID", TabAccountFrag.FID)).setup().get();
    }

    /** A refused connection reaches the profile request's onError. */
    @Test
    public void refusedConnectionReachesOnError() throws Exception {
        login();
        int closed;
        // Binding port 0 yields a free port, and closing the socket leaves nothing listening
        // there, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        OkHttpClient c = (OkHttpClient) client().get(null);
        // The interceptor rewrites only the port of every request, keeping host and path.
        client().set(null, c.newBuilder().addInterceptor(ch -> ch.proceed(ch.request().newBuilder()
                .url(ch.request().url().newBuilder().port(closed).build()).build())).build());
        try {
            account();
            settle();
        } finally {
            // Restores the original client even if opening the activity throws, so later tests use
            // the normal client.
            client().set(null, c);
        }
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }
}
