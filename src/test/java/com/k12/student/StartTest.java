package com.k12.student;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.k12.student.activity.StartAct;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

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
}
