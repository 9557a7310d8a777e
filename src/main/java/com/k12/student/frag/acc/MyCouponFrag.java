/*
 * Loads the coupon list once with F_QueryCouponList and shows each coupon as one text row in a
 * simple ArrayAdapter. mList keeps the matching CouponBean objects in the same order. Row position
 * therefore doubles as an index into mList, which onItemClick uses to send the chosen coupon over
 * LocalCenter. Whether rows can be picked is decided once, from whether "type" is present in the
 * arguments.
 */
package com.k12.student.frag.acc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.k12.student.R;
import com.k12.student.bean.acc.CouponBean;
import com.k12.student.common.ContantValue;
import com.k12.student.core.TitleFrag;
import com.k12.student.utils.PTTools.ObjListNetData;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12lib.afast.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import z.frame.ICommon.Util;

/**
 * 我的优惠券。带 "type"（课程类型）打开时可用的排在前面，点选后广播 7502 并关闭；从"我"打开只列出。
 */
public class MyCouponFrag extends TitleFrag implements AdapterView.OnItemClickListener {
    public static final int FID = 7500;
    /**
     * Same order as the adapter rows; a successful reply with a model replaces it rather than
     * merging.
     */
    private List<CouponBean> mList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    /**
     * True when opened with a "type" argument; only then does a tap select a coupon.
     */
    private boolean mPick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_wallet_recordlist, null);
            setTitleText("我的优惠券");
            ListView lv = (ListView) findViewById(R.id.mLv);
            lv.setEmptyView(findViewById(R.id.mRlEmpty));
            lv.setAdapter(mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1));
            lv.setOnItemClickListener(this);
            Bundle b = getArguments();
            mPick = b != null && b.containsKey("type");
            // A negative type means no filter: type 3 sends course_type 3, while a missing key or
            // type -1 passes null to addParams instead.
            int type = mPick ? b.getInt("type") : -1;
            httpCoupon(type < 0 ? null : type);
        }
        return mRoot;
    }

    private void httpCoupon(Integer type) {
        // With no network the list is not requested and stays empty.
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            return;
        }
        PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryCouponList,
                new PTPostObject().addParams("course_type", type), new ObjListNetData<CouponBean>() {
                    @Override
                    public void onResponse(NetModel<List<CouponBean>> response) {
                        // On a nonzero errorcode the server message is shown and the empty view
                        // switches to the generic error text; rows are left as they were.
                        if (response.getErrorcode() != 0) {
                            PTTools.toast(getActivity(), response.getErrormessage());
                            Util.setText(mRoot, R.id.mTvError, R.string.net_error2);
                            return;
                        }
                        // Set before rows are added, so an empty result shows the no-coupons text.
                        Util.setText(mRoot, R.id.mTvError, "暂无优惠券");
                        // A null model keeps the earlier mList, which is empty on the first load.
                        if (response.getModel() != null)
                            mList = response.getModel();
                        for (CouponBean c : mList)
                            mAdapter.add(c.coupon_content + "  " + c.coupon_type_text + "\n有效期：" + c.start_date + " - " + c.end_date);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        PTTools.toast(getActivity(), "网络错误");
                        Util.setText(mRoot, R.id.mTvError, R.string.net_error2);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In list-only mode taps do nothing.
        if (!mPick)
            return;
        // ArrayAdapter item ids equal positions, so id indexes mList directly. Listeners
        // registered for 7502 receive the CouponBean as arg2.
        broadcast(7502, 0, mList.get((int) id));
        // Closes right after sending, returning to the page that opened the picker.
        pop(true);
    }
}
