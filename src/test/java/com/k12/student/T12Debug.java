package com.k12.student;

import android.view.View;
import android.widget.GridView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.k12.student.activity.HomeAct;
import com.k12.student.frag.main.TabSchoolFrag;
import com.k12.student.frag.subscribe.MirClassFrag;
import com.k12.student.view.PullRefreshListView;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import org.junit.Test;
import org.robolectric.Robolectric;
import stubserver.BackendServer;
import com.alibaba.fastjson.*;

public class T12Debug extends AppTest {
    static void p(Object o) { System.out.println("DBG " + o); }
    private static void drag(View v, int... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            boolean r = v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, ys[i], 0));
            if (v instanceof PullToRefreshGridView) p("ev " + i + " " + r + " state " + ((PullToRefreshGridView) v).getState() + " sy " + v.getScrollY());
        }
    }
    @Test
    public void dbg() throws Exception {
        JSONArray l = BackendServer.state().getJSONArray("xts");
        for (int i = 0; i < 30; i++) l.add(((JSONObject) l.getJSONObject(1).clone()).fluentPut("id", "c" + i));
        JSONArray w = BackendServer.state().getJSONArray("wkts");
        for (int i = 0; i < 20; i++) w.add(((JSONObject) w.getJSONObject(2).clone()).fluentPut("id", "c" + i));
        login();
        HomeAct a = Robolectric.buildActivity(HomeAct.class).setup().get();
        a.onActMsg(120, null, 0, null);
        settle();
        a.findViewById(R.id.secondBtn).performClick();
        settle();
        MirClassFrag mf = null; TabSchoolFrag sf = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) { if (f instanceof MirClassFrag) mf = (MirClassFrag) f; if (f instanceof TabSchoolFrag) sf = (TabSchoolFrag) f; }
        PullRefreshListView lv = mf.getView().findViewById(R.id.mLv);
        p("lv h " + lv.getHeight() + " count " + lv.getCount() + " fv " + lv.getFirstVisiblePosition() + " lvp " + lv.getLastVisiblePosition());
        lv.setSelection(lv.getCount() - 1); later();
        p("after sel fv " + lv.getFirstVisiblePosition() + " lvp " + lv.getLastVisiblePosition());
        lv.setSelection(0); later();
        p("after sel0 fv " + lv.getFirstVisiblePosition() + " lvp " + lv.getLastVisiblePosition());
        a.findViewById(R.id.thirdBtn).performClick();
        settle(); later(); settle();
        PullToRefreshGridView pg = sf.getView().findViewById(R.id.bodyGridView);
        GridView g = pg.getRefreshableView();
        p("pg h " + pg.getHeight() + " g h " + g.getHeight() + " count " + g.getCount() + " state " + pg.getState() + " lvp " + g.getLastVisiblePosition() + " sy " + pg.getScrollY());
        g.setSelection(29); later();
        p("after sel lvp " + g.getLastVisiblePosition() + " fv " + g.getFirstVisiblePosition());
        drag(pg, 400, 300, 200, 10, 10);
        later(); settle();
        p("after pullup " + BackendServer.lastParams("QueryXtList") + " count " + g.getCount() + " state " + pg.getState());
        g.setSelection(0); later();
        drag(pg, 10, 200, 400, 400);
        later(); settle();
        p("after pulldown " + BackendServer.lastParams("QueryXtList") + " count " + g.getCount() + " state " + pg.getState());
        sf.getView().findViewById(R.id.sub2).performClick();
        p("after sub2 state " + pg.getState() + " sy " + pg.getScrollY());
        later(); settle();
        p("after sub2 " + BackendServer.lastParams("QueryXtList") + " count " + g.getCount() + " state " + pg.getState() + " sy " + pg.getScrollY());
    }
}
