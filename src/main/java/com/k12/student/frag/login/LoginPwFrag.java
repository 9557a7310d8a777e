/*
 * Implements the password login screen. onCreateView builds the view once and wires the account
 * and password fields, and a tap on the login button runs startLogin. startLogin checks the input
 * and the network, shows a progress dialog, then posts mobile, login_type "0" and password to the
 * login endpoint. On errorcode 0 it saves the credentials and the returned UserBean, sends local
 * message 5201 and notifies the activity with 120; otherwise it toasts the server's message. Both
 * callbacks dismiss the dialog.
 */
package com.k12.student.frag.login;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.k12.student.R;
import com.k12.student.bean.UserBean;
import com.k12.student.common.ContantValue;
import com.k12.student.core.UserLogin;
import com.k12.student.frag.BaseFm;
import com.k12.student.utils.EditListener;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.utils.PTTools.PhoneInfo;
import com.k12lib.afast.utils.NetUtil;

import okhttp3.Call;

import z.frame.LocalCenter;

public class LoginPwFrag extends BaseFm{

    private EditText mEtNickName;
    private EditText mEtPwd;
    private EditListener mNameEditL = new EditListener();
    private EditListener mPwdEditL=new EditListener();
    private String mPassWord;
    private String mAccount;
    private TextView verSView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRoot is cached, so the layout is inflated and the fields and listeners are set up only
        // on the first call; later calls return the same root.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_login_pw, null);
            initView();
            initData();
        }
        return mRoot;
    }

    private void initView() {
        setTitleText("密码登录");

        // Each EditListener is tied to its input field and the matching x icon in the same root.
        mNameEditL.init(mRoot, R.id.editTxt_nickName, R.id.iv_nickName_x);
        mPwdEditL.init(mRoot,R.id.mEtPwd,R.id.iv_password_x);

        mEtNickName = (EditText) findViewById(R.id.editTxt_nickName);
        mEtPwd = (EditText) findViewById(R.id.mEtPwd);
        // Sets the keyboard's action key to Send; login itself is started only from the button in
        // onClick.
        mEtPwd.setImeOptions(EditorInfo.IME_ACTION_SEND);

        verSView=(TextView)mRoot.findViewById(R.id.verTextView);

        // The installed version name is shown with a "v" prefix, e.g. "2.3.1" becomes "v2.3.1".
        PackageInfo info = PhoneInfo.getPackageData(getActivity());
        String verName = info.versionName;
        verSView.setText("v"+verName);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.btn_login:
                startLogin();
                break;
        }
    }

    private void initData() {
        getArguments();
    }

    private void startLogin(){
        // Input is trimmed, so whitespace-only text counts as empty. The account is checked first,
        // so at most one toast appears per tap.
        mAccount = mEtNickName.getText().toString().trim();
        if (TextUtils.isEmpty(mAccount)){
            showShortToast("请输入正确的手机号");
            return;
        }
        mPassWord = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(mPassWord)) {
            showShortToast(R.string.inputpwd);
            return;
        }

        // The connectivity check runs only when the root view exists; the request is never sent
        // while it reports no network.
        if(mRoot != null) {
            if(!NetUtil.checkNet(mRoot.getContext())) {
                showShortToast("网络连接失败，请稍后再试");
                return;
            }
        }

        //发送请求登录
        PTDialogProfig.showProgressDialog(getActivity());
        PTPostObject postObject = new PTPostObject();
        postObject.addParams("mobile",mAccount);
        postObject.addParams("login_type","0");
        postObject.addParams("password",mPassWord);

        getHttpManager().postHttpData(ContantValue.F_LOGIN, postObject, new ObjNetData<UserBean>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                PTTools.toast(getActivity(),"网络错误");
                PTDialogProfig.dissMissDialog(getActivity());
            }

            @Override
            public void onResponse(NetModel<UserBean> response) {
                PTDialogProfig.dissMissDialog(getActivity());
                if(response.getErrorcode() == 0){
                    // The values saved here are the fields from the most recent startLogin call,
                    // not a copy taken when this request was sent.
                    UserLogin.saveData(mAccount, mPassWord, response.getModel());
                    LocalCenter.send(5201, 0, 0);
                    getSelf().notifyActivity(120, 0, "");
                }else {
                    String errorMsg = response.getErrormessage();
                    PTTools.toast(getActivity(),errorMsg);
                }
            }
        });
    }
}
