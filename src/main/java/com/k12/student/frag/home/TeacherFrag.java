/*
 * Shows a teacher profile as the header of a list whose rows are student comments. With arguments
 * it is a titled page that loads the teacher given under "id". Without arguments it sits inside
 * the classroom, hides its title bar, shows the cached ShareData teacher at once and refreshes it
 * from mTeacherId. One request returns both the teacher fields and the comment list, and the same
 * model is parsed twice, into TeacherBean and CommentListBean.
 */
package com.k12.student.frag.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.k12.student.R;
import com.k12.student.bean.acc.CommentBean;
import com.k12.student.bean.acc.CommentListBean;
import com.k12.student.bean.subscribe.TeacherBean;
import com.k12.student.common.ContantValue;
import com.k12.student.core.IAct;
import com.k12.student.core.TitleFrag;
import com.k12.student.frag.live.ShareData;
import com.k12.student.utils.CourseUtil;
import com.k12.student.utils.ImageLoderUtil;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12lib.afast.view.RecycleImageView;

import okhttp3.Call;
import z.frame.ICommon.Util;
import z.frame.JsonTree;

/**
 * 老师简介：参数 "id" 为老师id；教室里（无参数）显示 ShareData 中的老师。评价随老师信息一起返回。
 */
public class TeacherFrag extends TitleFrag implements IAct {
    public static final int FID = 7800;
    /**
     * A single header view that showTeacher rebinds, so a server result overwrites the cached
     * values shown first.
     */
    private View mHead;
    /**
     * String rows: one count row plus one row per comment, appended after a successful load.
     */
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_wallet_recordlist, null);
            ListView lv = (ListView) findViewById(R.id.mLv);
            // Inflated with lv as parent but not attached, so the header gets layout params suited
            // to the ListView.
            mHead = inflater.inflate(R.layout.item_my_subscribe, lv, false);
            // Passing false for isSelectable keeps the header from acting as a clickable list
            // item.
            lv.addHeaderView(mHead, null, false);
            lv.setAdapter(mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1));
            Bundle b = getArguments();
            String id;
            if (b != null) {
                setTitleText("老师简介");
                id = b.getString("id");
            } else {
                Util.setVisible(mRoot, R.id.RlTitle, View.GONE);
                ShareData share = ShareData.instance();
                if (share.mTeacherBean != null)
                    showTeacher(share.mTeacherBean);
                id = share.mTeacherId;
            }
            // With no known id no request is made, and the page shows only the cached teacher or
            // an empty header.
            if (!TextUtils.isEmpty(id))
                httpTeacher(id);
        }
        return mRoot;
    }

    private void showTeacher(TeacherBean t) {
        Util.setText(mHead, R.id.mTvName, t.teacher_name);
        Util.setText(mHead, R.id.mTvNum, "编号：" + t.teacher_no);
        Util.setText(mHead, R.id.mTvSubTitle, t.period + " | " + CourseUtil.getSubject(t.subject));
        // Two lines of prices; e.g. fee_scale 80 and pk_fee_scale 50 show "1对1 ￥ 80" and then "一起学
        // ￥ 50".
        Util.setText(mHead, R.id.mTvMoney, "1对1 ￥ " + t.fee_scale + "\n一起学 ￥ " + t.pk_fee_scale);
        // The certification type picks both label and badge: 0 shows 普通 on gray, 1 专业 on yellow, 2
        // 特约 on red, and any other value shows an empty label on gray.
        int c = t.teacher_cert_type;
        Util.setText(mHead, R.id.mTvType, c == 0 ? "普通" : c == 1 ? "专业" : c == 2 ? "特约" : "");
        mHead.findViewById(R.id.mTvType).setBackgroundResource(c == 1 ? R.drawable.btn_rectangle_yellow2
                : c == 2 ? R.drawable.btn_rectangle_red2 : R.drawable.btn_rectangle_gray6);
        ((RatingBar) mHead.findViewById(R.id.mRbar)).setRating(t.getTeacher_stars());
        ((RecycleImageView) mHead.findViewById(R.id.mIvPhoto)).init(t.teacher_head_img_url,
                ImageLoderUtil.setImageRoundLogder(R.mipmap.bg_default_photo, app.px(200)));
    }

    private void httpTeacher(String id) {
        PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryTeacherInfo,
                new PTPostObject().addParams("teacher_id", id), new ObjNetData<String>() {
                    @Override
                    public void onResponse(NetModel<String> response) {
                        // A non-zero code stops here with the server's message; the header keeps
                        // what it showed before.
                        if (response.getErrorcode() != 0) {
                            PTTools.toast(getActivity(), response.getErrormessage());
                            return;
                        }
                        // The model holds teacher fields and comment fields in one object, so each
                        // bean takes the keys it knows.
                        TeacherBean t = JsonTree.getObject(response.getModel(), TeacherBean.class);
                        CommentListBean cl = JsonTree.getObject(response.getModel(), CommentListBean.class);
                        if (t != null)
                            showTeacher(t);
                        // Without a comment list nothing is added, not even the count row.
                        if (cl == null || cl.comment_list == null)
                            return;
                        // E.g. comment_num 12 adds "学生评价（12）". Each comment then adds one row with
                        // name, stars and time on the first line and the text on the second.
                        mAdapter.add("学生评价（" + cl.comment_num + "）");
                        for (CommentBean c : cl.comment_list)
                            mAdapter.add(c.name + "  " + c.stars + "星  " + c.comment_time + "\n" + c.content);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        PTTools.toast(getActivity(), "网络错误");
                    }
                });
    }
}
