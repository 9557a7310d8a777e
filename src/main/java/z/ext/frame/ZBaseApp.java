/*
 * Application base that keeps the list of live activities. It resets static state when the process
 * starts, then hands the package and process name to the onInit hook.
 */
package z.ext.frame;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import java.util.ArrayList;

import z.frame.LocalCenter;

public class ZBaseApp extends Application {
    /** 存活的 activity，BaseAct 在 onCreate/onDestroy 中登记和移除 */
    public static final ActMgr am = new ActMgr();

    public static class ActMgr extends ArrayList<Activity> {
        /**
         * Returns the first live activity whose class is exactly c, ignoring subclasses; null if
         * there is none.
         */
        public Activity findActivity(Class<?> c) {
            for (Activity a : this)
                if (a.getClass() == c)
                    return a;
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        am.clear();
        LocalCenter.clear();
        // The process name is read only on API 28 and up; below that, onInit gets null.
        onInit(getPackageName(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null);
    }

    protected void onInit(String packageName, String processName) {
    }

    /** dp 转 px */
    public int px(float dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
