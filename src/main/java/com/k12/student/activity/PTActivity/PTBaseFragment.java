/*
 * Base for fragments hosted in a BaseAct. It connects each fragment to the LocalCenter message bus
 * and owns one PTHttpManager, created lazily and tagged with the fragment. It also forwards page
 * navigation to the host activity. A fragment subscribes with registerLocal, receives messages in
 * handleAction, and onDestroy removes it from every subscription. push hands a JSON string to the
 * next fragment through jsonData before the host shows it.
 */
package com.k12.student.activity.PTActivity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.k12.student.utils.PTTools.PTHttpManager;

import z.frame.BaseAct;
import z.frame.LocalCenter;

public class PTBaseFragment extends Fragment implements View.OnClickListener, LocalCenter.IReceiver {
    /**
     * One main-thread Handler shared by every subclass instance, for posting work to the UI
     * thread.
     */
    protected static final Handler h = new Handler(Looper.getMainLooper());
    protected View mRoot;
    protected String jsonData;
    protected boolean isCanGoBack;
    private PTHttpManager httpManager;

    public PTHttpManager getHttpManager() {
        if (httpManager == null) {
            httpManager = new PTHttpManager();
            httpManager.tag = this;
        }
        return httpManager;
    }

    public PTBaseFragment getSelf() {
        return this;
    }

    public void registerLocal(int id) {
        LocalCenter.register(id, this);
    }

    public void handleAction(int what, int arg1, Object arg2) {
    }

    public static void broadcast(int what, int arg1, Object arg2) {
        LocalCenter.send(what, arg1, arg2);
    }

    /** 在所在 activity 中打开新页面，data 作为它的 jsonData */
    public void push(PTBaseFragment f, String data) {
        f.jsonData = data;
        // When the fragment is detached or hosted by another activity type, nothing is pushed, but
        // jsonData has already been set on f.
        if (getActivity() instanceof BaseAct)
            ((BaseAct) getActivity()).pushFragment(f, 0);
    }

    public void pop() {
        pop(true);
    }

    public void pop(boolean anim) {
        if (getActivity() instanceof BaseAct)
            ((BaseAct) getActivity()).pop(this, anim);
    }

    public void onBackPressed() {
        pop();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalCenter.unregister(this);
    }
}
