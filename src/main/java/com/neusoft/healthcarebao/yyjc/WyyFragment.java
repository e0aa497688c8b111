/*
 * Shows a patient's not-yet-booked exam requests in a pull-to-refresh expandable list and lets the
 * user pick up to five of them for booking. getDate posts the host activity's patient index to the
 * server, preDatas sorts the parsed records into an ultrasound list and an imaging list, and
 * SQDAdapter draws those two lists as groups 0 and 1. Each row click or checkbox click toggles the
 * record's select flag and its membership in selectDatas, then enables or disables the host
 * activity's booking button. The host activity must be a YYJCActivity, since every callback casts
 * to it.
 */
package com.neusoft.healthcarebao.yyjc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.network.http.BaseJsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.yyjc.wyydto.AppObsReqItemDto;
import com.neusoft.healthcarebao.yyjc.wyydto.WyyResponse;
import com.neusoft.healthcarebao.yyjc.yyydto.YyyVO;
import com.neusoft.widget.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WyyFragment extends Fragment {
    /**
     * Relative endpoint path, passed to PalmhostpitalHttpClient.getyyjc together with the
     * patientId parameter.
     */
    private static final String BOOKING_QUERYREQBYPATIENTID = "Booking/QueryReqByPatientId";
    /**
     * Every record from the last successful response, including any that preDatas puts in neither
     * group.
     */
    private List<YyyVO> datas = new ArrayList<YyyVO>();
    /**
     * Imaging group (adapter group 1), filled by preDatas.
     */
    private List<YyyVO> yxdatas = new ArrayList<YyyVO>();
    /**
     * Ultrasound group (adapter group 0), filled by preDatas.
     */
    private List<YyyVO> csdatas = new ArrayList<YyyVO>();
    /**
     * Records the user has ticked, in click order. The click handlers keep it at five or fewer,
     * and each successful reload empties it.
     */
    private List<YyyVO> selectDatas = new ArrayList<YyyVO>();
    private PullToRefreshExpandableListView exListView;
    private SQDAdapter adapter;
    private MyProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root.
        View view = inflater.inflate(R.layout.yyjc_wyy, null);
        exListView = (PullToRefreshExpandableListView) view.findViewById(R.id.exListView);
        // Removes the default expand arrow, because groups are kept open and cannot be collapsed.
        exListView.getRefreshableView().setGroupIndicator(null);
        exListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                getDate();
            }
        });

        exListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves child clicks unconsumed. Selection is handled by the
                // listeners that getChildView puts on each row.
                return false;
            }
        });
        exListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group taps, so the two groups expanded after loading
                // stay open.
                return true;
            }
        });
        // The dialog shown here is dismissed in onFinish of the request started on the next line.
        showLoading();
        getDate();
        return view;
    }

    /**
     * Lets the host activity trigger a reload with the pull-to-refresh spinner visible. onFinish
     * stops the spinner through onRefreshComplete.
     */
    public void refreshData() {
        exListView.setRefreshing(true);
        getDate();
    }

    /**
     * Returns the field itself, so the caller sees later changes, including the clear done on
     * every successful reload.
     */
    public List<YyyVO> getSelectDatas() {
        return selectDatas;
    }

    private void showLoading() {
        progressDialog = MyProgressDialog.show(getActivity(), "请稍候...");
    }

    /**
     * Nulling the field makes a second call a no-op. Exceptions from dismiss, for example when the
     * window is already gone, are only logged.
     */
    private void hideLoading() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception et) {
            Log.e("", "e" + et);
        }
    }

    private void getDate() {
        RequestParams rq = new RequestParams();
        // The patient id comes from the host activity's familyMemberDto, so the fragment must be
        // attached when this runs.
        rq.put("patientId", ((YYJCActivity) getActivity()).familyMemberDto.getHospitalIndex());
        PalmhostpitalHttpClient.getyyjc(BOOKING_QUERYREQBYPATIENTID, rq, new BaseJsonHttpResponseHandler<WyyResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, WyyResponse response) {
                // Only a msgCode of "0" rebuilds the lists. Any other code keeps the old data on
                // screen and shows a toast.
                if ("0".equals(response.getMsgCode())) {
                    // All four lists are cleared before refilling, which drops any previous
                    // selection. That is why the booking button is switched off just below.
                    datas.clear();
                    yxdatas.clear();
                    csdatas.clear();
                    selectDatas.clear();
                    if (getActivity() != null)
                        ((YYJCActivity) getActivity()).setYYBtnState(false);
                    if (response.getDatas() == null || response.getDatas().isEmpty()) {
                        // Count is always 0 here, because both group lists were cleared a few
                        // lines above.
                        int count = yxdatas.size() + csdatas.size();
                        if (getActivity() != null)
                            ((YYJCActivity) getActivity()).setCount(0, "未预约(" + count + "个)");
                        // A fresh adapter is set on every load instead of calling
                        // notifyDataSetChanged on the old one.
                        adapter = new SQDAdapter();

                        exListView.getRefreshableView().setAdapter(adapter);
                        // Both groups are expanded after setAdapter, because expansion state
                        // belongs to the adapter just attached.
                        for (int i = 0; i < 2; i++) {
                            exListView.getRefreshableView().expandGroup(i);
                        }
                        ToastUtil.show(getActivity(), "没有未预约的数据");
                    } else {
                        datas.addAll(response.getDatas());
                        preDatas(datas);

                        // Counts only the records that preDatas put into a group. For example, 2
                        // ultrasound and 3 imaging records give the tab label "未预约(5个)", even if
                        // datas holds more.
                        int count = yxdatas.size() + csdatas.size();
                        if (getActivity() != null)
                            ((YYJCActivity) getActivity()).setCount(0, "未预约(" + count + "个)");
                        adapter = new SQDAdapter();

                        exListView.getRefreshableView().setAdapter(adapter);
                        for (int i = 0; i < 2; i++) {
                            exListView.getRefreshableView().expandGroup(i);
                        }
                    }

                } else {
                    ToastUtil.show(getActivity(), "查询数据失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, WyyResponse errorResponse) {
                ToastUtil.show(getActivity(), "查询数据失败");
            }

            @Override
            protected WyyResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                ObjectMapper objectMapper = new ObjectMapper();
                return objectMapper.readValues(new JsonFactory().createParser(rawJsonData), WyyResponse.class).next();
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the loading dialog and the
                // pull-to-refresh indicator are always reset.
                hideLoading();
                exListView.onRefreshComplete();
            }
        });
    }

    /* 按执行科室分组：10018为超声，10014和10011为影像 */
    protected void preDatas(List<YyyVO> dataList) {
        // Only the first resource group of each record decides where it goes. An empty group list
        // makes get(0) throw, and records with any other department code stay only in datas.
        for (YyyVO yyyVO : dataList) {
            String execDeptCode = yyyVO.getAppResourceGroupDtos().get(0).getExecDeptCode();
            if ("10018".equals(execDeptCode)) {
                csdatas.add(yyyVO);
            } else if ("10014".equals(execDeptCode) || "10011".equals(execDeptCode)) {
                yxdatas.add(yyyVO);
            }

        }
    }

    /**
     * Reads the fragment's csdatas and yxdatas directly, so it reflects changes to those lists as
     * soon as notifyDataSetChanged is called.
     */
    class SQDAdapter extends BaseExpandableListAdapter {

        /* 父列表的数目 */
        @Override
        public int getGroupCount() {
            return 2;
        }

        /* 每个父列表对应的子列表中子元素的数目 */
        @Override
        public int getChildrenCount(int groupPosition) {
            return groupPosition == 0 ? csdatas.size() : yxdatas.size();
        }

        @Override
        public String getGroup(int groupPosition) {
            // Titles follow the same 0 = ultrasound, 1 = imaging order as getChildrenCount and
            // getChild.
            return groupPosition == 0 ? "超声预约" : "影像预约";
        }

        @Override
        public YyyVO getChild(int groupPosition, int childPosition) {
            return groupPosition == 0 ? csdatas.get(childPosition) : yxdatas.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which matches hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Standard holder pattern: the holder is created once per inflated view and reused
            // through the view's tag when the view is recycled.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.jcyy_wyy_group, null);
                holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txt1.setText(getGroup(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.jcyy_wyy_child, null);
                holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
                holder.txt2 = (TextView) convertView.findViewById(R.id.txt2);
                holder.txt3 = (TextView) convertView.findViewById(R.id.txt3);
                holder.txt4 = (TextView) convertView.findViewById(R.id.txt4);
                holder.txt5 = (TextView) convertView.findViewById(R.id.txt5);
                holder.txt6 = (TextView) convertView.findViewById(R.id.txt6);
                holder.txt7 = (TextView) convertView.findViewById(R.id.txt7);
                holder.txt8 = (TextView) convertView.findViewById(R.id.txt8);
                holder.checkbox_wyy = (CheckBox) convertView.findViewById(R.id.checkbox_wyy);
                holder.xm_lyout = (LinearLayout) convertView.findViewById(R.id.xm_lyout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each record lists its exam items. Each item becomes one sub-row inside xm_lyout.
            List<AppObsReqItemDto> appObsReqItemDtos = getChild(groupPosition, childPosition).getAppObsReqItems();
            StringBuffer str = new StringBuffer();
            int size = appObsReqItemDtos.size();
            // A recycled row still holds the item sub-rows of the record it showed before, so they
            // are removed before new ones are added.
            holder.xm_lyout.removeAllViews();

            // Running total of the item prices, shown in txt8 after the loop.
            double price = 0.00f;
            // The checkbox state comes from the record's own flag, so recycled rows show the right
            // state after notifyDataSetChanged.
            holder.checkbox_wyy.setChecked(getChild(groupPosition, childPosition).isSelect());
            holder.checkbox_wyy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    YyyVO yyyVO = getChild(groupPosition, childPosition);
                    // -1 stands for a missing or empty remaining-change count and does not block
                    // selection. Integer.valueOf throws if the text is not a number.
                    int count = -1;
                    if (yyyVO.getAppOutpatientObsReqDto().getAppointChangedSurplusNum() != null && !yyyVO.getAppOutpatientObsReqDto().getAppointChangedSurplusNum().equals("")) {
                        count = Integer.valueOf(yyyVO.getAppOutpatientObsReqDto().getAppointChangedSurplusNum());
                    }
                    Log.e("wyydebug", "剩余次数1: " + count);
                    // Once five records are selected, selecting another is refused. Deselecting is
                    // still allowed, because the check requires the record to be unselected.
                    if (selectDatas.size() == 5 && !yyyVO.isSelect()) {
                        ToastUtil.show(getActivity(), "每次最多同时预约5个申请单");
                        yyyVO.setSelect(false);

                    } else {
                        if (yyyVO.isSelect()) {
                            selectDatas.remove(yyyVO);
                            yyyVO.setSelect(false);
                        } else {
                            Log.e("wyydebug", "剩余次数2: " + count);
                            // A remaining-change count of exactly 0 blocks selecting the record.
                            // Any other value, including -1, lets it be added.
                            if (count == 0) {
                                ToastUtil.show(getActivity(), "您已超过5次变更，将不可以再预约，详情请联系医院服务台");
                                yyyVO.setSelect(false);
                            } else {
                                selectDatas.add(yyyVO);
                                yyyVO.setSelect(true);
                            }
                        }

                        // The booking button is enabled only while at least one record is
                        // selected.
                        if (selectDatas.isEmpty()) {
                            ((YYJCActivity) getActivity()).setYYBtnState(false);
                        } else {
                            ((YYJCActivity) getActivity()).setYYBtnState(true);
                        }
                    }
                    // Redraws all rows so every checkbox matches its record's select flag.
                    adapter.notifyDataSetChanged();
                }
            });
            // Example: item prices "30" and "12.5" give sub-rows "30.0元" and "12.5元" and a total
            // of "42.5元". parseDouble throws on a null or non-numeric price.
            for (int i = 0; i < size; i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.jcyy_yyy_child_child, null);
                TextView xm_txt = (TextView) view.findViewById(R.id.xm_txt);
                TextView dj_txt = (TextView) view.findViewById(R.id.dj_txt);
                TextView states_txt = (TextView) view.findViewById(R.id.states_txt);
                states_txt.setText(getStates(appObsReqItemDtos.get(i).getPayState()));
                xm_txt.setText(appObsReqItemDtos.get(i).getObsItemName());
                double _price = Double.parseDouble(appObsReqItemDtos.get(i).getPrice());
                price += _price;
                dj_txt.setText(String.valueOf(_price) + "元");
                holder.xm_lyout.addView(view);
            }
            holder.txt2.setText(getChild(groupPosition, childPosition).getAppOutpatientObsReqDto().getMoOrder());
            holder.txt3.setText(getChild(groupPosition, childPosition).getAppOutpatientObsReqDto().getReqDocName());
            // txt4 and txt7 read the first item, so each record needs at least one item.
            holder.txt4.setText(getChild(groupPosition, childPosition).getAppObsReqItems().get(0).getObsItemName());
            holder.txt5.setText(getChild(groupPosition, childPosition).getAppOutpatientObsReqDto().getReqDatetime());
            holder.txt6.setText(getChild(groupPosition, childPosition).getAppResourceGroupDtos().get(0).getAddress());
            holder.txt7.setText(getChild(groupPosition, childPosition).getAppObsReqItems().get(0).getIdReq());
            holder.txt8.setText(String.valueOf(price) + "元");
            // Tapping anywhere on the row runs the same toggle as the checkbox, with the same
            // five-record cap and zero-count check.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    YyyVO yyyVO = getChild(groupPosition, childPosition);
                    int count = -1;
                    if (yyyVO.getAppOutpatientObsReqDto().getAppointChangedSurplusNum() != null && !yyyVO.getAppOutpatientObsReqDto().getAppointChangedSurplusNum().equals("")) {
                        count = Integer.valueOf(yyyVO.getAppOutpatientObsReqDto().getAppointChangedSurplusNum());
                    }
                    Log.e("wyydebug", "剩余次数3: " + count);
                    if (selectDatas.size() == 5 && !yyyVO.isSelect()) {
                        ToastUtil.show(getActivity(), "每次最多同时预约5个申请单");
                        yyyVO.setSelect(false);

                    } else {
                        if (yyyVO.isSelect()) {
                            selectDatas.remove(yyyVO);
                            yyyVO.setSelect(false);
                        } else {
                            Log.e("wyydebug", "剩余次数4: " + count);
                            if (count == 0) {
                                ToastUtil.show(getActivity(), "您已超过5次变更，将不可以再预约，详情请联系医院服务台");
                                yyyVO.setSelect(false);
                            } else {
                                selectDatas.add(yyyVO);
                                yyyVO.setSelect(true);
                            }
                        }

                        if (selectDatas.isEmpty()) {
                            ((YYJCActivity) getActivity()).setYYBtnState(false);
                        } else {
                            ((YYJCActivity) getActivity()).setYYBtnState(true);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must return true for child rows to receive clicks inside the expandable list.
            return true;
        }

        /**
         * The group view fills only txt1. Child views use txt1 to txt8, the checkbox and the item
         * container.
         */
        class ViewHolder {
            TextView txt1;
            TextView txt2;
            TextView txt3;
            TextView txt4;
            TextView txt5;
            TextView txt6;
            TextView txt7;
            TextView txt8;
            LinearLayout xm_lyout;
            CheckBox checkbox_wyy;
        }

        public String getStates(String state) {
            // Pay states "1", "2" and "3" map to unpaid, paid and cancelled labels. Null or any
            // other value falls back to the unpaid label.
            return "1".equals(state) ? "未缴费" : ("2".equals(state) ? "已缴费" : ("3".equals(state) ? "已取消" : "未缴费"));
        }
    }
}
