/*
 * Checks the StartAct guide screen. The manifest launches it with three pager pages. Only the last
 * page's button shows, and it starts HomeAct and finishes the guide. The current page survives
 * recreation. The application's push setup adds its token to the saved autoparams section without
 * dropping keys already stored there.
 */
package com.k12.student;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.k12.student.activity.HomeAct;
import com.k12.student.activity.StartAct;
import com.k12.student.core.MainApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import z.db.ShareDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    /** The manifest's launcher is StartAct, and it shows its three guide pages. */
    @Test
    public void launcherShowsGuidePager() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(StartAct.class.getName(), launch.getComponent().getClassName());
        StartAct a = Robolectric.buildActivity(StartAct.class, launch).setup().get();
        ViewPager vp = (ViewPager) a.findViewById(R.id.bodyVp);
        assertEquals(3, vp.getAdapter().getCount());
    }

    /** The last guide page's button opens HomeAct at login and closes the guide. */
    @Test
    public void lastPageButtonOpensLogin() {
        StartAct a = Robolectric.buildActivity(StartAct.class).setup().get();
        ViewPager vp = (ViewPager) a.findViewById(R.id.bodyVp);
        // Switching without animation and then idling the main looper lets the pager lay out the
        // page for item 2 before its children are read.
        vp.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View btn = vp.getChildAt(vp.getChildCount() - 1).findViewById(R.id.loginBtn);
        assertEquals(View.VISIBLE, btn.getVisibility());
        assertEquals(View.GONE, vp.getChildAt(0).findViewById(R.id.loginBtn).getVisibility());
        btn.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeAct.class.getName(), i.getComponent().getClassName());
        // HomeAct is asked for fragment id 12000 through the kFID extra.
        assertEquals(12000, i.getIntExtra("kFID", 0));
        assertTrue(a.isFinishing());
    }

    /** After a rotation on the last guide page, the first pages still show. */
    @Test
    public void guidePagesAfterRotation() {
        ActivityController<StartAct> c = Robolectric.buildActivity(StartAct.class).setup();
        ((ViewPager) c.get().findViewById(R.id.bodyVp)).setCurrentItem(2, false);
        // recreate() rebuilds the activity, so the pager is looked up again; it must restore item
        // 2 and still be able to move back to page 0.
        c.recreate();
        ViewPager vp = (ViewPager) c.get().findViewById(R.id.bodyVp);
        assertEquals(2, vp.getCurrentItem());
        vp.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, vp.getCurrentItem());
    }

    /** The push device token goes into "autoparams" beside the keys already there. */
    @Test
    public void pushTokenKeepsOtherAutoParams() {
        // save(true) writes the key before the push setup runs, so after load() the check shows
        // the setup merged its token into the stored section rather than replacing the section.
        ShareDB.Sec s = new ShareDB.Sec("autoparams");
        s.put("k", "v");
        s.save(true);
        ((MainApplication) app()).initUmengPush();
        s.load();
        assertEquals("v", s.get("k"));
        assertNotNull(s.get("push"));
    }
}
