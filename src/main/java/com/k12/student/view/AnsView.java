/*
 * Chat input bar inflated from R.layout.view_ans. The send button passes the trimmed text to the
 * fragment. The picture button starts PTGetImgTool, and the picked image's path and pixel size
 * come back through getComImg. Both outputs go through mFrag.handleAction with LiveMsgFrag's
 * action codes, so the hosting fragment decides what happens to them. Before each pick, the view
 * clears PTGetImgTool's crop listener and registers itself as the get listener.
 */
package com.k12.student.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.k12.student.R;
import com.k12.student.frag.live.LiveMsgFrag;
import com.k12.student.utils.PTTools.PTGetImgTool;
import com.k12.student.utils.PTTools.PhoneInfo;
import com.thirdlib.ViewMgr;

import java.util.List;

import z.frame.BaseFragment;

/**
 * 直播间聊天输入栏（放在父布局底部）：文字交给页面 IA_Msg_Text，选的图片交给 IA_Msg_Img
 */
public class AnsView extends LinearLayout implements View.OnClickListener, PTGetImgTool.PTGetImgListener {
    private final BaseFragment mFrag;
    private final EditText mEtMsg;

    public AnsView(BaseFragment f) {
        // The fragment must already be attached, because its activity becomes this view's context.
        super(f.getActivity());
        mFrag = f;
        // These are RelativeLayout params with an ALIGN_PARENT_BOTTOM rule, which only takes
        // effect when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.white);
        inflate(getContext(), R.layout.view_ans, this);
        mEtMsg = (EditText) findViewById(R.id.mEtMsg);
        findViewById(R.id.mTvPic).setOnClickListener(this);
        findViewById(R.id.mTvSend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvSend:
                // Whitespace-only input counts as empty: a toast is shown, nothing is sent and the
                // field keeps its text.
                String text = mEtMsg.getText().toString().trim();
                if (text.length() == 0) {
                    mFrag.showShortToast("请输入内容");
                    return;
                }
                // The field is cleared before the text is handed to the fragment.
                mEtMsg.setText("");
                mFrag.handleAction(LiveMsgFrag.IA_Msg_Text, 0, text);
                break;
            case R.id.mTvPic:
                Activity a = mFrag.getActivity();
                PTGetImgTool.setCroplistener(null);
                PTGetImgTool.setGetlistener(this);
                // The screen width and height in pixels are passed as the last two arguments.
                PTGetImgTool.getImg(a, 1, true, false, 1, 1, PhoneInfo.getPhoneWidth(a), PhoneInfo.getPhoneHeight(a));
                break;
        }
    }

    @Override
    public void getComImg(List<String> list) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decodes only the image header, which gives the size without loading any pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(list.get(0), o);
        // A file that cannot be decoded leaves outWidth at 0 or below, and no message is sent.
        if (o.outWidth <= 0) {
            return;
        }
        ViewMgr.Msg msg = new ViewMgr.Msg();
        // Only the first picked path is used, and msg.text carries that file path.
        msg.text = list.get(0);
        msg.w = o.outWidth;
        msg.h = o.outHeight;
        mFrag.handleAction(LiveMsgFrag.IA_Msg_Img, 0, msg);
    }

    @Override
    public void getDefaultImg(List<String> list) {
    }

    /** 选图结果由 LiveAct 交给 PTGetImgTool，这里无事可做 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
