/*
 * Runs an activity's screens as a stack of fragments in the container mCntId. pushFragment adds a
 * page on top and hides the old top unless the new page overlays it. pop removes a page and shows
 * the new top, and finishes the activity when the bottom page or an empty stack is popped. The
 * back key and layout onClick calls are routed to pages. mCntId must be set before pages are
 * pushed or restored.
 */
package z.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.k12.student.activity.PTActivity.PTBaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import z.ext.frame.ZBaseApp;

/**
 * 页面栈：mCntId 中的 fragment 按打开顺序排列，最后一个在最上层
 */
public class BaseAct extends FragmentActivity implements LocalCenter.IReceiver {
    /**
     * Container view id; fragments placed in it make up the stack, including those found again
     * after a restore.
     */
    protected int mCntId;
    protected boolean mIsResume;
    /**
     * Kept in push order, with the top last; it is updated at once, before the queued transaction
     * runs.
     */
    private final ArrayList<Fragment> mPages = new ArrayList<>();

    public static class TransInfo {
        public Fragment fg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZBaseApp.am.add(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after the subclass onCreate, so mCntId is set by the time restored pages are
        // matched against it.
        super.onPostCreate(savedInstanceState);
        // On restore the fragment manager has brought the pages back; the stack is rebuilt from it.
        if (savedInstanceState != null)
            for (Fragment f : getSupportFragmentManager().getFragments())
                if (f.getId() == mCntId)
                    mPages.add(f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from every id it registered, so LocalCenter keeps no destroyed
        // activity.
        LocalCenter.unregister(this);
        ZBaseApp.am.remove(this);
    }

    public void registerLocal(int id) {
        LocalCenter.register(id, this);
    }

    public void handleAction(int act, int why, Object data) {
    }

    /**
     * BaseFragment.notifyActivity calls this with the fragment as src; the default returns 0.
     */
    public int onActMsg(int what, Object src, int why, Object data) {
        return 0;
    }

    /** flag 0: 新页面，盖住当前页；1: 叠加在当前页之上，当前页仍显示 */
    public void pushFragment(Fragment f, int flag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first page has nothing to hide; flag 1 leaves the old top visible underneath.
        if (flag == 0 && !mPages.isEmpty())
            ft.hide(top());
        // Tagged by class name; commitAllowingStateLoss lets a push happen even after the activity
        // state has been saved.
        ft.add(mCntId, f, f.getClass().getName()).commitAllowingStateLoss();
        mPages.add(f);
    }

    /** 关闭所有页面，连同页面挂在本 activity 上的 fragment（如首页的各个 tab） */
    public void popAll() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The set merges the stack with every fragment the manager holds, in that order, and keeps
        // each only once, so none is removed twice.
        Set<Fragment> all = new LinkedHashSet<>(mPages);
        all.addAll(getSupportFragmentManager().getFragments());
        for (Fragment f : all)
            ft.remove(f);
        ft.commitAllowingStateLoss();
        mPages.clear();
    }

    /** 关闭最上层页面；没有页面时关闭本 activity */
    public void pop(boolean anim) {
        if (mPages.isEmpty())
            close(anim);
        else
            remove(top(), anim);
    }

    /** 关闭页面 f；它是最底层页面时关闭本 activity */
    public void pop(Fragment f, boolean anim) {
        // Example with stack [A, B, C]: pop(A) finishes the activity, pop(B) removes B while C
        // stays on top, and a fragment not in the stack (index -1) is ignored.
        int i = mPages.indexOf(f);
        if (i == 0)
            close(anim);
        else if (i > 0)
            remove(f, anim);
    }

    private void close(boolean anim) {
        finish();
        // With no animation, the close transition is switched off right after finish.
        if (!anim)
            overridePendingTransition(0, 0);
    }

    private void remove(Fragment f, boolean anim) {
        // Taken out of the stack first so that top() names the page beneath, which is then shown
        // again.
        mPages.remove(f);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().remove(f);
        if (!mPages.isEmpty())
            ft.show(top());
        if (anim)
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        ft.commitAllowingStateLoss();
    }

    private Fragment top() {
        return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
    }

    public TransInfo getCurrentFrag() {
        if (mPages.isEmpty())
            return null;
        // A new TransInfo is built on each call.
        TransInfo t = new TransInfo();
        t.fg = top();
        return t;
    }

    /** 返回键交给最上层页面；没有页面时关闭 */
    @Override
    public void onBackPressed() {
        // The page's return value is not looked at. With no page, or a page of another type, the
        // activity finishes.
        Fragment f = top();
        if (f instanceof BaseFragment)
            ((BaseFragment) f).onBackPressed();
        else if (f instanceof PTBaseFragment)
            ((PTBaseFragment) f).onBackPressed();
        else
            finish();
    }

    /** 布局 android:onClick="onClick" 的点击：交给包含该 view 的页面，找不到时交给最上层页面 */
    public void onClick(View v) {
        // Walks up from the clicked view's nearest parent. At each level it checks only the
        // activity's own fragments, so the closest fragment root that is a click listener gets the
        // click.
        List<Fragment> fs = getSupportFragmentManager().getFragments();
        for (ViewParent p = v.getParent(); p != null; p = p.getParent())
            for (Fragment f : fs)
                if (f.getView() == p && f instanceof View.OnClickListener) {
                    ((View.OnClickListener) f).onClick(v);
                    return;
                }
        // With no such ancestor, the top page gets the click if it is a listener; otherwise the
        // click is dropped.
        if (top() instanceof View.OnClickListener)
            ((View.OnClickListener) top()).onClick(v);
    }

    public void _log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
