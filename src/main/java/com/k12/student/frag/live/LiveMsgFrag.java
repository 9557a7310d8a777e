/*
 * Shows a live class chat: messages arrive through recvMsg into a bounded list that MsgAdapter
 * renders, with the current student's own messages in a separate layout. Outgoing text and
 * pictures come in as actions through handleAction and are passed to the GenseeMgr singleton. A
 * local reward event becomes a system-notice message when its course id matches the one held in
 * ShareData. Taps on a picture open it in ImageFrag, while other clicks and activity results are
 * forwarded to the embedded AnsView.
 */
package com.k12.student.frag.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.k12.student.R;
import com.k12.student.bean.UserBean;
import com.k12.student.core.FileCenter;
import com.k12.student.core.IAct;
import com.k12.student.core.TitleFrag;
import com.k12.student.db.dao.IUser;
import com.k12.student.frag.acc.ImageFrag;
import com.k12.student.utils.ImageLoderUtil;
import com.k12.student.view.AnsView;
import com.k12.student.view.CustomTextView;
import com.k12lib.afast.view.RecycleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.thirdlib.GenseeMgr;
import com.thirdlib.ViewMgr;

import java.util.ArrayList;

import z.frame.BaseFragment;

public class LiveMsgFrag extends TitleFrag implements IAct {

    // --------------------------------- Constant --------------------------------------------------
    public static final int FID = 11200;
    /**
     * Action ids handled in handleAction: the text action carries the String to send, and the
     * image action carries a ViewMgr.Msg whose text is the picture and whose w and h are its size.
     */
    public static final int IA_Msg_Text = 11201;
    public static final int Http_Photo = 11202;
    public static final int IA_Msg_Img = 11203;

    // --------------------------------- Var -------------------------------------------------------
    private ListView mLv;
    private ImageView mIvBg;
    private MsgAdapter mAdapter;
    private AnsView mAnsView;
    private GenseeMgr mGm;
    /**
     * Shared by recvMsg, which appends and trims, and by MsgAdapter, which reads it by position;
     * null entries use layout type 0 and leave the row's views untouched by update.
     */
    private ArrayList<ViewMgr.Msg> mDatas = new ArrayList<>();
    /**
     * Student number of the logged-in user, compared with each message's user id to pick the
     * own-message layout; stays null when no user is stored.
     */
    private String mUserId;
    /**
     * Round-cornered display options for picture messages, with the default photo as placeholder.
     */
    private DisplayImageOptions mOptPhoto;

    // --------------------------------- Life Cycle ------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across calls, so initView and initData run only on the first
        // creation and later calls return the same views.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_live_msg, null);
            initView();
            initData();
        }
        return mRoot;
    }

    private void initView() {
        mLv = (ListView) findViewById(R.id.mLv);
        mAnsView = new AnsView(this);
        ((RelativeLayout) mRoot).addView(mAnsView);
        mIvBg = (ImageView) findViewById(R.id.mIvBg);
    }

    /**
     * Registers for the local 11305 event, which handleAction receives, before loading the user,
     * the adapter and the saved background.
     */
    private void initData() {

        // reward notification, payload "courseId#text"
        registerLocal(11305);

        // mUserId comes from student_no here, so own-message detection depends on message user ids
        // using the student number.
        UserBean user = IUser.Dao.getUser();
        if (user != null) {
            mUserId = user.student_no;
        }
        mOptPhoto = ImageLoderUtil.setImageRoundLogder(R.mipmap.bg_default_photo, app.px(5.0F));

        mGm = GenseeMgr.instance();
        mAdapter = new MsgAdapter();
        mLv.setAdapter(mAdapter);

        // decodeFile returns null when the saved background file is missing or unreadable, and the
        // layout's own background then stays.
        Bitmap oldBm = BitmapFactory.decodeFile(FileCenter.getMsgBgFile("msgbg.jpg").getAbsolutePath());
        if (oldBm != null) {
            _log("设置背景图 >>> ");
            // Wraps the bitmap with zero corner radius and zero margin, so it is drawn without
            // rounding.
            mIvBg.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(oldBm, 0, 0));
        }
    }

    /**
     * 接收消息
     */
    public void recvMsg(ViewMgr.Msg msg) {
        // Trims before adding, so the list holds at most 51 messages: with 51 present, size 51 >
        // 50 drops the oldest and the add brings it back to 51.
        if (mDatas.size() > 50) {
            mDatas.remove(0);
        }
        mDatas.add(msg);
        // The null checks let messages be stored before onCreateView has built the list; they are
        // shown once the adapter is attached.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mLv != null) {
            // Scrolls toward the end of the list so the newest message comes into view.
            mLv.smoothScrollToPosition(mDatas.size());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mIvPhoto:
                // The tag is the picture address set in ViewHolder.update, passed to ImageFrag
                // under the "data" key.
                String path = (String) v.getTag();
                new BaseFragment.Builder(LiveMsgFrag.this, new ImageFrag()).with("data", path).show();
                break;
            default:
                if (mAnsView != null) {
                    mAnsView.onClick(v);
                }
                break;
        }

        // Runs for every click after the local handling, including picture taps.
        super.onClick(v);
    }

    @Override
    public void handleAction(int actionId, int event, Object obj) {
        switch (actionId) {
            case IA_Msg_Img:
                // A null payload is logged and dropped without sending.
                ViewMgr.Msg msg = (ViewMgr.Msg) obj;
                if (msg == null) {
                    _log("msg == null");
                    return;
                }

                mGm.sendPic(msg.text, msg.w, msg.h);
                break;
            case IA_Msg_Text:
                String text = (String) obj;
                _log("msg >>> " + text);
                mGm.sendText(text);
                break;
            case 11305:
                // Payload is "courseId#text"; for "c7#Thanks" value is ["c7","Thanks"], while a
                // payload without '#' gives one element and is ignored.
                String[] value = ((String) obj).split("#");
                if (value.length > 1) {
                    if (value[0].equals(ShareData.instance().mCourseId)) {
                        ViewMgr.Msg rewardMsg = new ViewMgr.Msg();
                        rewardMsg.text = value[1];
                        // Type 1003 makes ViewHolder show the text with the name replaced by the
                        // system-notice label, and the null user gives it the own-message layout.
                        rewardMsg.type = 1003;
                        recvMsg(rewardMsg);
                    } else {
                        _log("打赏课程id不是当前课程 >>>");
                    }
                }
                break;

            default:
                super.handleAction(actionId, event, obj);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AnsView sees the result before the base class does.
        if (mAnsView != null) {
            mAnsView.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // --------------------------------- inner Class -----------------------------------------------
    public class MsgAdapter extends BaseAdapter {
        @Override
        public int getViewTypeCount() {
            // Two layouts, so ListView only recycles a row into a position of the same type and
            // the holder's views always match the layout.
            return 2;
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas == null ? null : mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {

            // Type 1 selects item_live_my_msg and type 0 item_live_msg; a message with no user
            // counts as the student's own, as do those whose user id equals mUserId, while null
            // messages and empty ids fall back to type 0.
            ViewMgr.Msg msg = mDatas.get(position);
            if (msg == null) {
                return 0;
            }
            if (msg.user == null) {
                return 1;
            }
            if (TextUtils.isEmpty(msg.user.id)) {
                return 0;
            }
            return msg.user.id.equals(mUserId) ? 1 : 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder = null;
            if (view == null) {

                // The layout is chosen only when inflating; a recycled view already has the right
                // layout because ListView matches view types.
                if (getItemViewType(position) == 0) {
                    view = View.inflate(parent.getContext(), R.layout.item_live_msg, null);
                } else {
                    view = View.inflate(parent.getContext(), R.layout.item_live_my_msg, null);
                }
                holder = new ViewHolder();
                holder.init(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Runs for new and recycled rows alike, which is why each message-type branch sets
            // both visibilities again.
            holder.update(position);

            return view;
        }

        // ----------------------- inner Class ---------------------------------------------------
        public class ViewHolder {
            private ImageView mTvIcon;
            private CustomTextView mTvName;
            private CustomTextView mTvMsg;
            private RecycleImageView mIvPhoto;

            public void init(View root) {
                mTvIcon = (ImageView) root.findViewById(R.id.mTvIcon);
                mTvName = (CustomTextView) root.findViewById(R.id.mTvName);
                mTvMsg = (CustomTextView) root.findViewById(R.id.mTvMsg);
                mIvPhoto = (RecycleImageView) root.findViewById(R.id.mIvPhoto);
                // The fragment's onClick recognises picture taps by this view's id.
                mIvPhoto.setOnClickListener(LiveMsgFrag.this);
            }

            /**
             * 数据填充
             */
            public void update(int index) {
                ViewMgr.Msg msg = mDatas.get(index);
                if (msg == null) {
                    return;
                }
                ViewMgr.User user = msg.user;
                // Messages with no user are drawn with the logged-in user's name and avatar, read
                // on each bind; with no stored user both are null.
                if (user != null) {
                    mTvName.setText(user.nick);
                    ImageLoderUtil.displayImageFirst(user.avatar, mTvIcon, null);
                } else {
                    UserBean userBean = IUser.Dao.getUser();
                    mTvName.setText(userBean == null ? null : userBean.name);
                    ImageLoderUtil.displayImageFirst(userBean == null ? null : userBean.head_img_url, mTvIcon, null);
                }

                // Type 0 is plain text, 1003 a system notice, and any other type a picture whose
                // text field holds the image address.
                if (msg.type == 0) {
                    mTvMsg.setVisibility(View.VISIBLE);
                    mIvPhoto.setVisibility(View.GONE);
                    mTvMsg.setText(msg.text);
                } else if (msg.type == 1003) {
                    mTvMsg.setVisibility(View.VISIBLE);
                    mIvPhoto.setVisibility(View.GONE);
                    mTvMsg.setText(msg.text);
                    mTvName.setText("系统通知:");
                } else {
                    mTvMsg.setVisibility(View.GONE);
                    mIvPhoto.setVisibility(View.VISIBLE);
                    mIvPhoto.init(msg.text, mOptPhoto);
                    // The tag is what onClick opens in ImageFrag.
                    mIvPhoto.setTag(msg.text);
                }
            }

        }

    }
}
