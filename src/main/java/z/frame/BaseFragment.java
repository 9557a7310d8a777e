/*
 * Base page for BaseAct stacks. It provides a main-thread Handler whose messages reach
 * handleAction, LocalCenter registration, dialogs kept by id, toasts, and a Builder that opens
 * either a new activity or another page in the same activity. onDestroy unregisters, drops pending
 * actions and dismisses open dialogs, so nothing of the page runs or shows after it is gone. pop
 * and notifyActivity act only inside a BaseAct.
 */
package z.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment implements Handler.Callback, LocalCenter.IReceiver {
    /**
     * Set by subclasses; findViewById gives null until then.
     */
    protected View mRoot;
    private String mName;
    /**
     * Main-looper Handler with this fragment as callback, so queued actions arrive in
     * handleMessage on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * Holds at most one dialog per id.
     */
    private final SparseArray<Dialog> mDlgs = new SparseArray<>();

    public View findViewById(int id) {
        return mRoot == null ? null : mRoot.findViewById(id);
    }

    public void setName(String name) {
        mName = name;
    }

    public void registerLocal(int id) {
        LocalCenter.register(id, this);
    }

    public void handleAction(int what, int arg1, Object arg2) {
    }

    public static void broadcast(int what, int arg1, Object arg2) {
        // Reaches every receiver of what, including this fragment if it registered that id.
        LocalCenter.send(what, arg1, arg2);
    }

    /** delayMs 后交给本页面的 handleAction */
    public void commitAction(int what, int arg1, Object arg2, int delayMs) {
        // arg2 travels as the message obj. The same what may be queued several times, and
        // removeActionById drops every pending copy.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, arg1, 0, arg2), delayMs);
    }

    public void removeActionById(int what) {
        mHandler.removeMessages(what);
    }

    public boolean handleMessage(Message msg) {
        handleAction(msg.what, msg.arg1, msg.obj);
        // Returns true so the Handler treats every message as handled.
        return true;
    }

    public void notifyActivity(int what, int arg1, Object arg2) {
        if (getActivity() instanceof BaseAct)
            ((BaseAct) getActivity()).onActMsg(what, this, arg1, arg2);
    }

    public void pop(boolean anim) {
        // Popping the bottom page finishes the activity.
        if (getActivity() instanceof BaseAct)
            ((BaseAct) getActivity()).pop(this, anim);
    }

    /** true: 已处理。默认关闭本页面 */
    public boolean onBackPressed() {
        pop(true);
        return true;
    }

    public void clickRefresh() {
    }

    public void showDlg(int dlgId, View content, boolean cancelable, int themeResId) {
        // Showing an id that is already open dismisses and replaces the old dialog.
        hideDlg(dlgId);
        // Needs the fragment attached, since the dialog is built on getActivity().
        Dialog d = new Dialog(getActivity(), themeResId);
        d.setContentView(content);
        d.setCancelable(cancelable);
        mDlgs.put(dlgId, d);
        d.show();
    }

    public void hideDlg(int dlgId) {
        Dialog d = mDlgs.get(dlgId);
        if (d != null) {
            mDlgs.remove(dlgId);
            d.dismiss();
        }
    }

    /** msg 为 Integer 时按字符串资源 id 处理 */
    public void showShortToast(Object msg) {
        Context c = getActivity();
        // Nothing is shown while detached; a null msg is shown as the text "null" by
        // String.valueOf.
        if (c != null)
            Toast.makeText(c, msg instanceof Integer ? c.getString((Integer) msg) : String.valueOf(msg), Toast.LENGTH_SHORT).show();
    }

    public void _log(String msg) {
        Log.d(mName != null ? mName : getClass().getSimpleName(), msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalCenter.unregister(this);
        // Dropping pending delayed actions means handleAction never runs after destroy.
        mHandler.removeCallbacksAndMessages(null);
        for (int i = 0; i < mDlgs.size(); i++)
            mDlgs.valueAt(i).dismiss();
        mDlgs.clear();
    }

    /**
     * Builder(ctx, Act.class, fid): 启动 activity，kFID 与各 with 值作为 extra；
     * Builder(from, to): 在 from 所在的 activity 中打开 to，with 值作为参数
     */
    public static class Builder {
        /**
         * One bundle serves both forms: intent extras for an activity, fragment arguments for a
         * page. A key set twice keeps the last value.
         */
        private final Bundle mArgs = new Bundle();
        private Context mCtx;
        private Class<?> mAct;
        private int mFid;
        private BaseFragment mFrom, mTo;

        public Builder(Context ctx, Class<?> activity, int fid) {
            mCtx = ctx;
            mAct = activity;
            mFid = fid;
        }

        public Builder(BaseFragment from, BaseFragment to) {
            mFrom = from;
            mTo = to;
        }

        public Builder with(String key, String v) {
            mArgs.putString(key, v);
            return this;
        }

        public Builder with(String key, int v) {
            mArgs.putInt(key, v);
            return this;
        }

        public Builder with(String key, double v) {
            mArgs.putDouble(key, v);
            return this;
        }

        public Builder with(String key, Serializable v) {
            mArgs.putSerializable(key, v);
            return this;
        }

        /** 新页面 */
        public void show() {
            open(0);
        }

        /** 叠加在当前页面之上 */
        public void add() {
            open(1);
        }

        /**
         * Page form: the arguments go on mTo, and flag goes to BaseAct.pushFragment (0 hides the
         * current page, 1 keeps it visible). Outside a BaseAct, nothing opens.
         */
        private void open(int flag) {
            if (mTo != null) {
                mTo.setArguments(mArgs);
                if (mFrom.getActivity() instanceof BaseAct)
                    ((BaseAct) mFrom.getActivity()).pushFragment(mTo, flag);
                return;
            }
            // Activity form: kFID selects the screen, and the with values are copied in beside it.
            Intent i = new Intent(mCtx, mAct).putExtra("kFID", mFid).putExtras(mArgs);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-activity context such as the Application.
            if (!(mCtx instanceof Activity))
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mCtx.startActivity(i);
        }
    }
}
