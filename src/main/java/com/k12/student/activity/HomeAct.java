/*
 * Single host for the login and home fragments. The kFID extra on the launching or re-delivered
 * intent chooses which fragment goes into the scr_cnt container: 12000 is the login page and
 * HomeFrag.FID the home page. Other code reaches it through fixOpen, onActMsg code 120 and the
 * HomeFrag.IA_AutoLogin local action, which all end in gotoHomeFrag or a new intent carrying kFID.
 * onEnterCreate handles the first launch and onNewIntent later ones. On API 23 and above it also
 * asks for external storage read/write permissions and forwards permission results to the top
 * fragment.
 */
package com.k12.student.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.k12.student.R;
import com.k12.student.core.IAct;
import com.k12.student.core.UserLogin;
import com.k12.student.frag.login.LoginPwFrag;
import com.k12.student.frag.main.HomeFrag;
import com.k12.student.utils.PTTools.PTGetImgTool;

import java.util.ArrayList;
import java.util.List;

import z.frame.BaseAct;

/**
 * 描述：主页
 */
public class HomeAct extends BaseActivity implements IAct {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cnt);
        // Set before onEnterCreate, which pushes the first fragment.
        mCntId = R.id.scr_cnt;

        registerLocal(HomeFrag.IA_AutoLogin);

        onEnterCreate(savedInstanceState);

        // 有访问外部存储 权限
        checkStorePermission(self);
    }

    /**
     * 检测 应用读写外部存储卡权限。
     */
    private void checkStorePermission(Activity activity) {
        // Runtime permission requests exist only from Android 6.0; earlier versions grant these at
        // install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // Only permissions not yet granted are requested. If both are already granted no dialog
        // appears; otherwise the result comes back in onRequestPermissionsResult with request code
        // 122.
        List<String> mPermissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ActivityCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(activity, mPermissionList.toArray(new String[mPermissionList.size()]), 122);
        }

    }

    protected void onEnterCreate(Bundle savedInstanceState) {
        // A recreated activity gets no new fragment here, so fragments the system restores are not
        // pushed a second time.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // With no extra this defaults to 12000 (login). 1900 (fixOpen) pushes the home page
            // with the intent's extras, as onNewIntent does when there is none.
            int fid = intent.getIntExtra("kFID", 12000);
            switch (fid) {
                // -1800 takes the same route as onActMsg code 120.
                case -1800:
                    gotoHomeFrag();
                    break;
                case HomeFrag.FID:
                    HomeFrag f = new HomeFrag();
                    f.setArguments(intent.getExtras());
                    pushFragment(f, 0);
                    break;
                case 12000:
                    pushFragment(new LoginPwFrag(), 0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PTGetImgTool.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

    @Override
    public int onActMsg(int what, Object src, int why, Object data) {
        switch (what) {
            case 120:
                gotoHomeFrag();
                break;
            default:
                super.onActMsg(what, src, why, data);
                break;
        }
        // Returns 1 for every message, including those passed on to the base class.
        return 1;
    }

    public void gotoHomeFrag() {
        // While resumed, the home page replaces the whole stack and gets the extras of
        // getIntent(). Otherwise a new HomeAct intent with kFID = HomeFrag.FID is started and
        // handled by onEnterCreate or onNewIntent.
        if (mIsResume) {
            popAll();
            HomeFrag f = new HomeFrag();
            f.setArguments(getIntent().getExtras());
            pushFragment(f, 0);
        } else {
            Intent i = new Intent(this, HomeAct.class);
            i.putExtra("kFID", HomeFrag.FID);
            startActivity(i);
        }
    }


    private void onLogout() {
        popAll();

        UserLogin.clearUser();

        pushFragment(new LoginPwFrag(), 0);
    }

    /**
     * Resets to a logged-out state: the stack is emptied and the stored user cleared before the
     * login page is pushed.
     */
    private void onLogin() {
        popAll();

        UserLogin.clearUser();

        pushFragment(new LoginPwFrag(), 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Unlike onEnterCreate, the default here is 0, so an intent without kFID changes nothing.
        int fid = intent.getIntExtra("kFID", 0);
        _log("onNewIntent >>> fid=" + fid);
        switch (fid) {
            case 12000:
                onLogin();
                break;
            case HomeFrag.FID:
                // An existing home page, found by its class-name tag, is updated in place with the
                // new extras; the stack is rebuilt only when none is found.
                HomeFrag f = (HomeFrag) getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName());
                if (f != null) {
                    f.handleArgs(intent.getExtras());
                } else {
                    popAll();
                    HomeFrag frag = new HomeFrag();
                    frag.setArguments(intent.getExtras());
                    pushFragment(frag, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 首页未打开时才启动首页，避免启动多个首页
     */
    public static boolean fixOpen(final Context ctx) {
        // Returns true only when it started a new HomeAct; when one is already found, nothing is
        // started.
        if (app.am.findActivity(HomeAct.class) == null) {
            Intent intent = new Intent(ctx, HomeAct.class);
            intent.putExtra("kFID", HomeFrag.FID);
            ctx.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void handleAction(int act, int why, Object data) {
        switch (act) {
            case HomeFrag.IA_AutoLogin:
                // Unlike BaseActivity, this reacts even when not in front: the new intent takes
                // the login branch (12000) and this instance is popped.
                Intent intent = new Intent(this, HomeAct.class);
                intent.putExtra("kFID", 12000);
                startActivity(intent);
                pop(false);
                break;
            default:
                break;
        }
        // Runs for every action, so BaseActivity's handling of 999002 and 999003 still applies
        // here.
        super.handleAction(act, why, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将回调传递给Fragment
        BaseAct.TransInfo current = getCurrentFrag();
        if (current != null) {
            current.fg.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
