/*
 * Lists activities page by page and opens an item's link in a share-capable web screen. Each page
 * holds 30 items and is posted with the user's mobile and page number to the activity list
 * endpoint. Results are stored in bodyModelList, which the inner adapter renders. Pull-to-refresh
 * reloads page 1 and replaces the list, while load-more asks for currentPage + 1 and appends.
 * Tapping an item that has a link builds a share model, wraps it in a jump model, and pushes
 * PTShareWebFrag with that model as JSON.
 */
package com.k12.student.frag.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.k12.student.R;
import com.k12.student.activity.PTActivity.PTBaseFragment;
import com.k12.student.bean.home.HomeActiveBean;
import com.k12.student.common.ContantValue;
import com.k12.student.db.dao.IUser;
import com.k12.student.frag.h5frag.JsCallTool;
import com.k12.student.frag.h5frag.PTShareWebFrag;
import com.k12.student.utils.PTTools.ObjListNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.utils.PTTools.PhoneInfo;
import com.k12.student.view.PullRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import z.frame.ICommon;

public class ActiveFragVc extends PTBaseFragment {
    public static final int FID = 11800;
    PullRefreshListView bodyListView;
    MyBodyListAdapter bodyAdapter;
    private final List<HomeActiveBean> bodyModelList = new ArrayList<>();
    /**
     * Last page loaded successfully. It stays 0 until the first response, and it only moves
     * forward after a success, so a failed load-more asks for the same page again next time.
     */
    private int currentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frag_active_vc, null);
            initView();
            initData();
        }
        return mRoot;
    }

    private void initView() {
        TextView titleLabel = (TextView) mRoot.findViewById(R.id.tv_title);
        titleLabel.setText("活动");

        ICommon.Util.setOnClick(mRoot, R.id.left, this);

        bodyListView = (PullRefreshListView) mRoot
                .findViewById(R.id.bodyListView);
        // Both pull-down refresh and load-more are on; the listener below maps each one to a page
        // number.
        bodyListView.setCanRefresh(true);
        bodyListView.setCanLoadMore(true);
        bodyListView.setBackgroundColor(getActivity().getResources().getColor(
                R.color.transparent));
        /**
         * 初始化刷新监听器
         */
        bodyListView
                .setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadNetData(1);
                    }

                    @Override
                    public void onLoadMore() {
                        loadNetData(currentPage + 1);
                    }
                });
        bodyListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (null == bodyModelList) {
                            return;
                        }

                        // getItemId returns the adapter position, so id indexes bodyModelList
                        // directly.
                        HomeActiveBean model = bodyModelList.get((int) id);
                        // Items without a link_url ignore the tap.
                        if (null == model
                                || PTTools.isEmptyStr(model.getLink_url())) {
                            return;
                        }

                        String shareUrl = model.getLink_url();
                        JsCallTool.ShareModel shareModel = new JsCallTool.ShareModel();
                        shareModel.shareLinkUrl = shareUrl;
                        shareModel.shareTitle = model.getTitle();
                        shareModel.shareImgUrl = model.getImg_url();
                        shareModel.shareContent = model.getShare_content();

                        JsCallTool.VcJumpModel vcModel = new JsCallTool.VcJumpModel();
                        vcModel.setUrl(shareModel.shareLinkUrl);
                        vcModel.setShareModel(shareModel);

                        PTShareWebFrag webFrag = new PTShareWebFrag();
                        // The jump model, carrying the URL and share data, is passed to the pushed
                        // fragment as a Gson JSON string.
                        push(webFrag, PTTools.getGson().toJson(vcModel));

                    }
                });
        bodyAdapter = new MyBodyListAdapter();
        bodyListView.setAdapter(bodyAdapter);

    }

    private void initData() {
        loadNetData(1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.left) {
            pop();
        }
    }

    private void loadNetData(final int page) {
        PTPostObject postObject = new PTPostObject();
        postObject.addParams("mobile", IUser.Dao.getUser().mobile);
        postObject.addParams("pagesize","30");
        // Pages are 1-based and sent as strings, e.g. page 3 becomes pageno "3" with pagesize
        // "30".
        postObject.addParams("pageno",""+page);

        PTDialogProfig.showProgressDialog(getActivity());
        getHttpManager().postHttpData(ContantValue.F_queryActList,
                postObject, new ObjListNetData<HomeActiveBean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // onComplete is called on both the error and response paths so the list's
                        // refresh/load state ends either way.
                        bodyListView.onComplete();
                        PTDialogProfig.dissMissDialog(getActivity());
                    }

                    @Override
                    public void onResponse(NetModel<List<HomeActiveBean>> response) {
                        bodyListView.onComplete();
                        PTDialogProfig.dissMissDialog(getActivity());
                        if(response.getErrorcode()==0){
                            // Only page 1 clears the list, so refresh replaces the contents and
                            // later pages append; e.g. loading page 2 after page 1 yields up to 60
                            // items.
                            if(page==1){
                                bodyModelList.clear();
                            }
                            // currentPage is updated only on errorcode 0, together with the data
                            // it describes.
                            currentPage = page;
                            bodyModelList.addAll(response.getModel());
                            bodyAdapter.notifyDataSetChanged();
                        }else{
                            PTTools.toast(getActivity(), response.getErrormessage());
                        }
                    }
                });

    }

    /**
     * Adapter over bodyModelList. getItem returns null, so callers read the list directly by
     * position.
     */
    private class MyBodyListAdapter extends BaseAdapter {
        private LinearLayout.LayoutParams imgParams;

        public MyBodyListAdapter(){
            int screenW = PhoneInfo
                    .getPhoneWidth(getActivity());
            // Image width is the screen width minus twice dimenSize_15, and height is 6/16 of the
            // screen width; e.g. a 1080 px screen gives a height of 405.
            int itemW = screenW - (int)getActivity().getResources().getDimension(R.dimen.dimenSize_15)*2;
            int itemH = screenW*6/16;
            imgParams = new LinearLayout.LayoutParams(itemW,itemH);
        }

        @Override
        public int getCount() {
            return bodyModelList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = getSelf().getActivity().getLayoutInflater()
                        .inflate(R.layout.home_active_item_view, null);

                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
                // The fixed image size is applied only when a row is first inflated; recycled rows
                // keep the params set at creation.
                viewHolder.bodyImgView.setLayoutParams(imgParams);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            HomeActiveBean model = bodyModelList.get(position);
            viewHolder.titleLabel.setText(model.getTitle());
            // Shows the time range as start and end joined by "-".
            viewHolder.timeLabel.setText(model.getStart_time()+"-"+model.getEnd_time());
            viewHolder.stateLabel.setText(model.getStatus());

            //下载图片
            ImageLoader.getInstance().displayImage(model.getImg_url(), viewHolder.bodyImgView);

            return convertView;
        }

        /**
         * Holds the row's child views, looked up once per inflated row and stored as the row's
         * tag.
         */
        public class ViewHolder {
            private TextView titleLabel;
            private TextView timeLabel;
            private TextView stateLabel;
            private ImageView bodyImgView;
            private View btmLine;

            public ViewHolder(View rootView) {
                titleLabel = (TextView) rootView
                        .findViewById(R.id.titleLabel);
                timeLabel = (TextView) rootView
                        .findViewById(R.id.timeLabel);
                stateLabel = (TextView) rootView
                        .findViewById(R.id.stateLabel);
                bodyImgView = (ImageView) rootView
                        .findViewById(R.id.bodyImgView);
                btmLine = rootView.findViewById(R.id.btmLine);
            }
        }
    }
}
