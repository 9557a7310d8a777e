/*
 * Collects a star rating and a comment for a teacher and posts them to the server. The teacher and
 * course ids come from the fragment arguments under kTeacherId and kCourseId, so the caller must
 * set both before showing it. Submitting checks the input locally first. It shows a progress
 * dialog during the request and dismisses it on both response and error.
 */
package com.k12.student.frag.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.k12.student.R;
import com.k12.student.common.ContantValue;
import com.k12.student.core.TitleFrag;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12lib.afast.utils.NetUtil;

import okhttp3.Call;

/**
 * 评价老师：星级和评语提交后关闭，并广播 9003
 */
public class AddEvaluateFrag extends TitleFrag {
    /**
     * Argument keys a caller uses for the ids that are sent as teacher_id and course_id.
     */
    public static final String kTeacherId = "teacher_id";
    public static final String kCourseId = "course_id";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_add_evaluate, null);
            setTitleText("评价老师");
        }
        return mRoot;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mBtnSubmit) {
            httpEvaluate();
        } else {
            super.onClick(v);
        }
    }

    private void httpEvaluate() {
        // RatingBar can report half stars; the cast truncates, e.g. 3.5 becomes 3 and 0.5 becomes
        // 0, which is then rejected as no rating.
        int stars = (int) ((RatingBar) findViewById(R.id.mRbar)).getRating();
        String content = ((EditText) findViewById(R.id.mEtContent)).getText().toString().trim();
        if (stars == 0) {
            showShortToast("请选择评分");
            return;
        }
        if (content.length() == 0) {
            showShortToast("请输入评价内容");
            return;
        }
        // Checked after the field checks, so the empty-field prompts appear even when offline.
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            return;
        }
        // Arguments must be present here; an id a caller left out is read as null.
        Bundle b = getArguments();
        PTPostObject obj = new PTPostObject().addParams("teacher_id", b.getString(kTeacherId))
                .addParams("course_id", b.getString(kCourseId)).addParams("stars", stars).addParams("content", content);
        PTDialogProfig.showProgressDialog(getActivity());
        PTHttpManager.getInstance().postHttpData(ContantValue.F_AddEvaluate, obj, new ObjNetData<String>() {
            @Override
            public void onResponse(NetModel<String> response) {
                PTDialogProfig.dissMissDialog(getActivity());
                // Error code 0 means success; any other code shows the server's message and keeps
                // the screen open for another try.
                if (response.getErrorcode() == 0) {
                    PTTools.toast(getActivity(), "评价成功");
                    pop(true);
                    broadcast(9003, 0, null);
                } else {
                    PTTools.toast(getActivity(), response.getErrormessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PTDialogProfig.dissMissDialog(getActivity());
                PTTools.toast(getActivity(), "网络错误");
            }
        });
    }
}
