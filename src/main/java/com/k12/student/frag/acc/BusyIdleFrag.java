/*
 * Lets the user pick bookable time slots in three groups, each shown in its own grid with a switch
 * that selects or clears the whole group. On creation it queries the slot lists once and stores
 * them in netModel, which the grid listeners, the switches and the submit all read and change in
 * place. A cell tap flips that slot's checked flag and sets the group switch to whether every slot
 * is now checked. A switch tap writes its new state to every slot and rebinds the grid. Submit
 * posts the ids of all checked slots and closes the screen when the server reports success.
 */
package com.k12.student.frag.acc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.k12.student.R;
import com.k12.student.bean.acc.BusyIdleBean;
import com.k12.student.bean.acc.ScheduleBean;
import com.k12.student.common.ContantValue;
import com.k12.student.frag.BaseFm;
import com.k12.student.net.IKey;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.view.CustomTextView;
import com.k12.student.view.ExpandGridView;
import com.k12lib.afast.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class BusyIdleFrag extends BaseFm implements IKey {
    public static final int FID = 10600;
    private static final int IA_EditSchedule = 12031;
    private ImageButton firstSwitchBtn;
    private ImageButton secondSwitchBtn;
    private ImageButton thirdSwitchBtn;
    private ExpandGridView firstGridView;
    private ExpandGridView secondGridView;
    private ExpandGridView thirdGridView;
    private TimeAdapter firstAdapter;
    private TimeAdapter secondAdapter;
    private TimeAdapter thirdAdapter;
    /**
     * Holds the three slot lists from the last successful query and is null until then; the
     * listeners write checked flags straight into these beans, so the submit always reads the
     * user's current choices.
     */
    private BusyIdleBean.BusyIdleListBean netModel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once; a fragment that comes back reuses mRoot, so
        // listeners and adapters are not rebuilt and the schedule query is not sent again.
        if (null == mRoot) {
            mRoot = inflater.inflate(R.layout.frg_acc_busyidle, null);
            setTitleText("预约时段设置");
            initView();
            // Runs after initView because the query callback writes into the adapters and switch
            // buttons that initView creates.
            initData();
        }
        return mRoot;
    }

    private void initView() {
        firstAdapter = new TimeAdapter();
        secondAdapter = new TimeAdapter();
        thirdAdapter = new TimeAdapter();
        firstGridView = (ExpandGridView) findViewById(R.id.firstGridView);
        firstGridView.setAdapter(firstAdapter);
        secondGridView = (ExpandGridView) findViewById(R.id.secondGridView);
        secondGridView.setAdapter(secondAdapter);
        thirdGridView = (ExpandGridView) findViewById(R.id.thirdGridView);
        thirdGridView.setAdapter(thirdAdapter);

        firstSwitchBtn = (ImageButton) findViewById(R.id.firstSwitchBtn);
        secondSwitchBtn = (ImageButton) findViewById(R.id.secondSwitchBtn);
        thirdSwitchBtn = (ImageButton) findViewById(R.id.thirdSwitchBtn);
        // The holder's selected state is flipped first and then copied into the model slot at the
        // same position, so the cell and the model agree without rebinding the adapter; no null
        // check is needed because the grid has no cells before the query fills it.
        firstGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimeAdapter.ViewHolder holder = (TimeAdapter.ViewHolder) view.getTag();
                holder.mTvTime.setSelected(!holder.mTvTime.isSelected());
                netModel.getMorning().get(position).checked = holder.mTvTime.isSelected() ? 1 : 0;
                // The group switch is selected only when no slot in the group is still 0; with
                // slots checked 1, 1, 0 the loop stops at the third and the switch is cleared.
                boolean isAll = true;
                for (BusyIdleBean idleBean : netModel.getMorning()) {
                    if (idleBean.checked == 0) {
                        isAll = false;
                        break;
                    }
                }
                firstSwitchBtn.setSelected(isAll == true);
            }
        });
        // Same toggle as the first grid, applied to the getAftertoon list and the second switch.
        secondGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimeAdapter.ViewHolder holder = (TimeAdapter.ViewHolder) view.getTag();
                holder.mTvTime.setSelected(!holder.mTvTime.isSelected());
                netModel.getAftertoon().get(position).checked = holder.mTvTime.isSelected() ? 1 : 0;
                boolean isAll = true;
                for (BusyIdleBean idleBean : netModel.getAftertoon()) {
                    if (idleBean.checked == 0) {
                        isAll = false;
                        break;
                    }
                }
                secondSwitchBtn.setSelected(isAll == true);
            }
        });
        // Same toggle as the first grid, applied to the getEvening list and the third switch.
        thirdGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimeAdapter.ViewHolder holder = (TimeAdapter.ViewHolder) view.getTag();
                holder.mTvTime.setSelected(!holder.mTvTime.isSelected());
                netModel.getEvening().get(position).checked = holder.mTvTime.isSelected() ? 1 : 0;
                boolean isAll = true;
                for (BusyIdleBean idleBean : netModel.getEvening()) {
                    if (idleBean.checked == 0) {
                        isAll = false;
                        break;
                    }
                }
                thirdSwitchBtn.setSelected(isAll == true);
            }
        });
        // The switch flips first, then its new state is written to every slot of the group, and
        // the list is handed back to the adapter so all cells redraw; the null check covers a tap
        // before the query has returned.
        firstSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (netModel == null) return;
                firstSwitchBtn.setSelected(!firstSwitchBtn.isSelected());
                for (BusyIdleBean modelData : netModel.getMorning()) {
                    modelData.checked = (firstSwitchBtn.isSelected() ? 1 : 0);
                }
                firstAdapter.setSourceData(netModel.getMorning());
            }
        });
        secondSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (netModel == null) return;
                secondSwitchBtn.setSelected(!secondSwitchBtn.isSelected());
                for (BusyIdleBean modelData : netModel.getAftertoon()) {
                    modelData.checked = (secondSwitchBtn.isSelected() ? 1 : 0);
                }
                secondAdapter.setSourceData(netModel.getAftertoon());
            }
        });
        thirdSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (netModel == null) return;
                thirdSwitchBtn.setSelected(!thirdSwitchBtn.isSelected());
                for (BusyIdleBean modelData : netModel.getEvening()) {
                    modelData.checked = (thirdSwitchBtn.isSelected() ? 1 : 0);
                }
                thirdAdapter.setSourceData(netModel.getEvening());
            }
        });

    }

    private void initData() {
        httpQueryScheduleList();
    }

    /**
     * Only the submit button is handled here; any other id falls through to the parent's handling.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBtnSubmit:
                httpEditSchedule();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Shows one cell per slot of the list it was given; it keeps a reference to the model list
     * rather than a copy, so its cells show the same checked flags the listeners change.
     */
    private class TimeAdapter extends BaseAdapter {
        private List<BusyIdleBean> bodyModelList;

        public void setSourceData(List<BusyIdleBean> bodyModelList) {
            this.bodyModelList = bodyModelList;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Zero until setSourceData is called, which keeps each grid empty, and so not
            // clickable, before the query succeeds.
            return bodyModelList != null ? bodyModelList.size() : 0;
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
            ViewHolder holder = null;
            // A recycled view already carries its holder as the tag; a new view gets one here, and
            // the grid click listeners read that same tag to find the cell's text view.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_busyidle, null);
                holder = new ViewHolder();
                holder.init(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.update(position);
            return convertView;
        }

        public class ViewHolder {
            public CustomTextView mTvTime;

            public void init(View root) {
                mTvTime = (CustomTextView) root.findViewById(R.id.mTvTime);
            }

            /**
             * The cell text is start and end joined by " - ", so 08:00 and 09:00 show as "08:00 -
             * 09:00"; only checked == 1 counts as selected, and any other value shows the cell
             * unselected.
             */
            public void update(int position) {
                BusyIdleBean slot = bodyModelList.get(position);
                if (slot == null) return;
                int checked = slot.checked;
                mTvTime.setText(slot.start_time + " - " + slot.end_time);
                mTvTime.setSelected(checked == 1);
            }
        }
    }

    private void httpQueryScheduleList() {
        // When the network check fails, no request is sent and the grids stay empty.
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast("请检查你的网络状况~");
            return;
        }
        // Goes through the shared PTHttpManager instance rather than this fragment's
        // getHttpManager, with an empty post object as the body.
        PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryScheduleListEx, new PTPostObject(), new ObjNetData<BusyIdleBean.BusyIdleListBean>() {

            @Override
            public void onResponse(NetModel<BusyIdleBean.BusyIdleListBean> response) {
                // Only error code 0 loads data: the model is stored first, then each adapter gets
                // its list and each switch is set from whether its list is fully checked.
                if (0 == response.getErrorcode()) {
                    netModel = response.getModel();
                    firstAdapter.setSourceData(netModel.getMorning());
                    secondAdapter.setSourceData(netModel.getAftertoon());
                    thirdAdapter.setSourceData(netModel.getEvening());
                    setBtnIsSelect(firstSwitchBtn, netModel.getMorning());
                    setBtnIsSelect(secondSwitchBtn, netModel.getAftertoon());
                    setBtnIsSelect(thirdSwitchBtn, netModel.getEvening());
                } else {
                    // A non-zero code shows the server's own message and leaves netModel and the
                    // grids unchanged.
                    PTTools.toast(getActivity(), response.getErrormessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PTTools.toast(getActivity(), "网络异常");
            }

        });
    }

    /**
     * Applies the same all-checked test as the grid listeners; an empty list leaves isAll true, so
     * that group's switch shows selected.
     */
    private void setBtnIsSelect(ImageButton btn, List<BusyIdleBean> dataList) {
        boolean isAll = true;
        for (BusyIdleBean idleBean : dataList) {
            if (idleBean.checked == 0) {
                isAll = false;
                break;
            }
        }
        btn.setSelected(isAll == true);
    }

    private void httpEditSchedule() {
        // The network is checked before netModel, so with no connection the toast appears even
        // when no data has loaded yet.
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast("请检查你的网络状况~");
            return;
        }
        if (netModel == null) return;
        // The lists are walked in the order getMorning, getAftertoon, getEvening, so ids are sent
        // in that order, and a slot is included only when checked is exactly 1.
        List<BusyIdleBean>[] lists = new List[]{netModel.getMorning(), netModel.getAftertoon(), netModel.getEvening()};

        List<String> scheduleIds = new ArrayList<>();
        for (List<BusyIdleBean> list : lists) {
            for (BusyIdleBean idleBean : list) {
                if (idleBean.checked == 1) {
                    scheduleIds.add(idleBean.schedule_id);
                }
            }
        }

        // Each id is wrapped in its own ScheduleBean; with two checked slots the body carries a
        // two-element schedule_id_list, and with none it carries an empty list.
        List<ScheduleBean> scheduleBeans = new ArrayList<>();
        for (int i = 0; i < scheduleIds.size(); i++) {
            ScheduleBean bean = new ScheduleBean();
            bean.schedule_id = scheduleIds.get(i);
            scheduleBeans.add(bean);
        }
        PTPostObject mPostData = new PTPostObject();
        mPostData.addParams("schedule_id_list", scheduleBeans);
        PTHttpManager.getInstance().postHttpData(ContantValue.F_EditSchedule, mPostData, new ObjNetData<String>() {
            @Override
            public void onResponse(NetModel<String> response) {
                boolean ok = 0 == response.getErrorcode();
                showShortToast(TextUtils.isEmpty(response.getErrormessage()) ? (ok ? "设置预约时段成功" : "设置预约时段失败") : response.getErrormessage());
                // The toast shows the server message when there is one, otherwise the success or
                // failure text; only a saved schedule closes the screen.
                if (ok) pop(true);
            }

            // A transport failure shows only the failure text and keeps the screen open.
            @Override
            public void onError(Call call, Exception e, int id) {
                showShortToast("设置预约时段失败");
            }
        });
    }
}
