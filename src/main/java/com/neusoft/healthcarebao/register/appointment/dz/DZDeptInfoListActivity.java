/*
 * Shows the departments for one disease chosen in DZBodyPartListActivity, whose code and name
 * arrive as intent extras. The name is shown in a list header, and the code is sent to the server.
 * The returned departments fill the list with the first one expanded. Each row can be expanded or
 * collapsed to show the department's introduction, main symptoms and main diseases. Its register
 * button stores the department through RegisterSelectedDto and then opens SelectRegLevelActivity.
 */
package com.neusoft.healthcarebao.register.appointment.dz;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.BaseActivity;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.register.appointment.SelectRegLevelActivity;
import com.neusoft.healthcarebao.register.appointment.dz.dto.DeptInfoListResponse;
import com.neusoft.healthcarebao.register.appointment.dz.dto.DeptInfoListVO;
import com.neusoft.healthcarebao.zszl.dto.DeptDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DZDeptInfoListActivity extends BaseActivity {
    /**
     * Holds the department rows. A header row with the disease name sits above the adapter rows.
     */
    private ListView lv_body_part;
    /**
     * Backing list for the adapter. Each entry's open flag decides whether its detail block is
     * expanded. The flag lives on the data rather than the view, so it survives row recycling.
     */
    private List<DeptInfoListVO> mDeptInfoList = new ArrayList<DeptInfoListVO>();
    private LayoutInflater inflater;
    private String diseaseCode;
    private String diseaseName;
    private DiseaseListAdapter mDiseaseListAdapter;
    private TextView zz_txt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dz_deptinfo_list);
        inflater = LayoutInflater.from(this);
        // The extras must be read before initViews, which puts diseaseName into the header, and
        // before getBodyPartList, which sends diseaseCode. A missing extra yields null.
        diseaseCode = getIntent().getStringExtra("diseaseCode");
        diseaseName = getIntent().getStringExtra("diseaseName");
        initViews();
        initActionBar();
        showLoading();
        getBodyPartList();
    }


    private void initViews() {
        lv_body_part = (ListView) this.findViewById(R.id.lv_body_part);
        // The header is inflated without a parent and added before setAdapter, an order that older
        // Android versions require for header views.
        View view = inflater.inflate(R.layout.activity_dz_deptinfolist_head, null);
        zz_txt = (TextView) view.findViewById(R.id.zz_txt);
        zz_txt.setText(diseaseName);
        lv_body_part.addHeaderView(view);
        mDiseaseListAdapter = new DiseaseListAdapter();
        lv_body_part.setAdapter(mDiseaseListAdapter);
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
        actionBar.setTitle("导诊结果");
        actionBar.setShowHome(true);
        actionBar.setHomeAction(new ActionBar.BackAction() {

            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }


    /**
     * Requests the departments for diseaseCode. On msgCode "0" with non-empty data, the list is
     * replaced and its first department is opened. Any other result leaves the list as it was.
     * onFinish hides the loading indicator shown in onCreate.
     */
    protected void getBodyPartList() {
        RequestParams rp = new RequestParams();
        rp.put("diseaseCode", diseaseCode);
        PalmhostpitalHttpClient.getNoUrl(app.getServerUrl() + "/Register/GetDeptInfoList", rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if ("0".equals(response.getString("msgCode"))) {
                        Gson mGson = new Gson();
                        DeptInfoListResponse mDeptInfoListResponse = mGson.fromJson(response.toString(), DeptInfoListResponse.class);
                        if (mDeptInfoListResponse.getData() != null && mDeptInfoListResponse.getData().size() > 0) {
                            mDeptInfoList.clear();
                            mDeptInfoList.addAll(mDeptInfoListResponse.getData());
                            // Only the first department is forced open here. The others keep the
                            // open flag they were parsed with.
                            mDeptInfoList.get(0).setOpen(true);
                            mDiseaseListAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }


    /**
     * Builds department rows, each with a section title, a name, a register button and a
     * collapsible block of three styled detail lines.
     */
    class DiseaseListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDeptInfoList.size();
        }

        @Override
        public DeptInfoListVO getItem(int position) {
            return mDeptInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_dz_deptinfolist_item, null);
                holder = new ViewHolder();
                holder.deptinfo_title_txt = (TextView) convertView.findViewById(R.id.deptinfo_title_txt);
                holder.deptinfo_name_txt = (TextView) convertView.findViewById(R.id.deptinfo_name_txt);
                holder.deptinfo_gh_txt = (TextView) convertView.findViewById(R.id.deptinfo_gh_txt);
                holder.deptinfo_introduction_txt = (TextView) convertView.findViewById(R.id.deptinfo_introduction_txt);
                holder.deptinfo_mainSymptom_txt = (TextView) convertView.findViewById(R.id.deptinfo_mainSymptom_txt);
                holder.deptinfo_mainDisease_txt = (TextView) convertView.findViewById(R.id.deptinfo_mainDisease_txt);
                holder.deptinfo_divider_txt = (TextView) convertView.findViewById(R.id.deptinfo_divider_txt);
                holder.deptinfo_open_txt = (TextView) convertView.findViewById(R.id.deptinfo_open_txt);
                holder.deptinfo_open_lyout = (LinearLayout) convertView.findViewById(R.id.deptinfo_open_lyout);
                holder.deptinfo_showtxt_lyout = (LinearLayout) convertView.findViewById(R.id.deptinfo_showtxt_lyout);
                holder.deptinfo_open_img = (ImageView) convertView.findViewById(R.id.deptinfo_open_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DeptInfoListVO mDeptInfoListVO = getItem(position);
            // Expanded rows show the detail block and an up arrow. Collapsed rows use GONE, so the
            // block takes no space.
            if (mDeptInfoListVO.isOpen()) {
                holder.deptinfo_showtxt_lyout.setVisibility(View.VISIBLE);
                holder.deptinfo_open_txt.setText("点击收起");
                holder.deptinfo_open_img.setImageResource(R.drawable.calendar_next_arrow_up);
            } else {
                holder.deptinfo_showtxt_lyout.setVisibility(View.GONE);
                holder.deptinfo_open_txt.setText("点击展开");
                holder.deptinfo_open_img.setImageResource(R.drawable.calendar_next_arrow_down);
            }
            // Position 0 is the first department and gets the first section title plus a divider.
            // Position 1 gets the second section title without a divider, and later rows hide
            // both. Each branch sets both views because recycled rows keep their old visibility.
            if (position == 0) {
                holder.deptinfo_title_txt.setText("推荐科室");
                holder.deptinfo_title_txt.setVisibility(View.VISIBLE);
                holder.deptinfo_divider_txt.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                holder.deptinfo_title_txt.setVisibility(View.VISIBLE);
                holder.deptinfo_divider_txt.setVisibility(View.GONE);
                holder.deptinfo_title_txt.setText("其他科室");
            } else {
                holder.deptinfo_title_txt.setVisibility(View.GONE);
                holder.deptinfo_divider_txt.setVisibility(View.GONE);
            }
            holder.deptinfo_name_txt.setText(mDeptInfoListVO.getDeptName());

            // Each detail line is a fixed label followed by the department's value. The span
            // offsets below depend on each label's length.
            String mIntroduction = "介绍：" + mDeptInfoListVO.getIntroduction();
            String mMainSymptom = "主要治疗症状：" + mDeptInfoListVO.getMainSymptom();
            String mMainDisease = "主要治疗疾病：" + mDeptInfoListVO.getMainDisease();
            SpannableString styledIntroduction = new SpannableString(mIntroduction);
            // The label here is 3 characters long, so span 0 to 3 styles it with deptTxtStyle2.
            // The value after it gets deptTxtStyle1 only when the string is longer than the label,
            // which avoids an empty span when the value is empty.
            styledIntroduction.setSpan(new TextAppearanceSpan(DZDeptInfoListActivity.this, R.style.deptTxtStyle2), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (mIntroduction.length() > 3) {
                styledIntroduction.setSpan(new TextAppearanceSpan(DZDeptInfoListActivity.this, R.style.deptTxtStyle1), 3, styledIntroduction.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            SpannableString styledMainSymptom = new SpannableString(mMainSymptom);
            // Both remaining labels are 7 characters long, which gives the spans 0 to 7 and 7 to
            // the end. Changing any label's text means changing these offsets to match.
            styledMainSymptom.setSpan(new TextAppearanceSpan(DZDeptInfoListActivity.this, R.style.deptTxtStyle2), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (mMainSymptom.length() > 7) {
                styledMainSymptom.setSpan(new TextAppearanceSpan(DZDeptInfoListActivity.this, R.style.deptTxtStyle1), 7, styledMainSymptom.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            SpannableString styledMainDisease = new SpannableString(mMainDisease);
            styledMainDisease.setSpan(new TextAppearanceSpan(DZDeptInfoListActivity.this, R.style.deptTxtStyle2), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (mMainDisease.length() > 7) {
                styledMainDisease.setSpan(new TextAppearanceSpan(DZDeptInfoListActivity.this, R.style.deptTxtStyle1), 7, styledMainDisease.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.deptinfo_introduction_txt.setText(styledIntroduction, TextView.BufferType.SPANNABLE);
            holder.deptinfo_mainSymptom_txt.setText(styledMainSymptom, TextView.BufferType.SPANNABLE);
            holder.deptinfo_mainDisease_txt.setText(styledMainDisease, TextView.BufferType.SPANNABLE);

            // Listeners are reattached on every bind so that a recycled row acts on its current
            // position. The toggle flips that entry's open flag and redraws the whole list.
            holder.deptinfo_open_lyout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeptInfoList.get(position).setOpen(!mDeptInfoList.get(position).isOpen());
                    notifyDataSetChanged();
                }
            });

            // The intent carries no extras. The chosen department's id and name are handed over
            // through RegisterSelectedDto.setDeptDto, so that call comes before startActivity.
            holder.deptinfo_gh_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DZDeptInfoListActivity.this, SelectRegLevelActivity.class);
                    DeptDto dto = new DeptDto();
                    dto.setName(mDeptInfoList.get(position).getDeptName());
                    dto.setId(mDeptInfoList.get(position).getDeptId());
                    RegisterSelectedDto.setDeptDto(dto);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views, which are looked up once when the row is inflated.
         */
        class ViewHolder {
            TextView deptinfo_title_txt;
            TextView deptinfo_name_txt;
            TextView deptinfo_gh_txt;
            TextView deptinfo_introduction_txt;
            TextView deptinfo_mainSymptom_txt;
            TextView deptinfo_mainDisease_txt;
            TextView deptinfo_divider_txt;
            TextView deptinfo_open_txt;
            LinearLayout deptinfo_open_lyout;
            LinearLayout deptinfo_showtxt_lyout;
            ImageView deptinfo_open_img;


        }
    }
}
