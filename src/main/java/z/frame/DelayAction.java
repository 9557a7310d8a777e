/*
 * Throttles clicks by the uptime clock; call invalid() for each click and skip the action when it
 * returns true.
 */
package z.frame;

import android.os.SystemClock;

/**
 * 防连点：距上次有效点击不足 500ms 的点击无效
 */
public class DelayAction {
    private long mLast;

    public boolean invalid() {
        long now = SystemClock.uptimeMillis();
        // Rejected clicks don't move mLast, so clicks at 0, 300 and 600 ms give accept, reject,
        // accept.
        if (mLast != 0 && now - mLast < 500)
            return true;
        mLast = now;
        return false;
    }
}
