/*
 * Shows a triage picker made of a list of body parts and a list of the diseases for the selected
 * part, both loaded from the server. On creation it fetches the body parts, marks the first one
 * selected and then fetches that part's diseases. Tapping another part moves the selection and
 * fetches again. Both adapters read straight from the activity's two lists, so each change to a
 * list is followed by notifyDataSetChanged on its adapter. Tapping a disease opens
 * DZDeptInfoListActivity with that disease's code and name.
 */
package com.neusoft.healthcarebao.register.appointment.dz;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.BaseActivity;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.register.appointment.dz.dto.BodyPartListResponse;
import com.neusoft.healthcarebao.register.appointment.dz.dto.BodyPartListVO;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DZBodyPartListActivity extends BaseActivity {
    private ListView lv_body_part;
    private ListView lv_disease;
    /**
     * Backing list for BodyPartAdapter. Each entry's select flag marks the highlighted part, and
     * the click handler keeps only one entry flagged.
     */
    private List<BodyPartListVO> mBodyPartList = new ArrayList<BodyPartListVO>();
    /**
     * Backing list for DiseaseListAdapter, replaced on each getDiseaseList response. It holds
     * BodyPartListVO because that endpoint is parsed as BodyPartListResponse as well.
     */
    private List<BodyPartListVO> mDiseaseList = new ArrayList<BodyPartListVO>();
    /**
     * Created once in onCreate and used by both adapters' getView to inflate rows.
     */
    private LayoutInflater inflater;
    private BodyPartAdapter mBodyPartAdapter;
    private DiseaseListAdapter mDiseaseListAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dz_bodypartlist);
        inflater = LayoutInflater.from(this);
        initViews();
        initActionBar();
        // The loading indicator shown here is hidden by getBodyPartList on failure or empty data.
        // Otherwise the getDiseaseList call it chains into hides it.
        showLoading();
        getBodyPartList();
    }


    private void initViews() {
        lv_body_part = (ListView) this.findViewById(R.id.lv_body_part);
        lv_disease = (ListView) this.findViewById(R.id.lv_disease);
        mBodyPartAdapter = new BodyPartAdapter();
        lv_body_part.setAdapter(mBodyPartAdapter);
        mDiseaseListAdapter = new DiseaseListAdapter();
        lv_disease.setAdapter(mDiseaseListAdapter);
        lv_body_part.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Walks every part so exactly one stays selected: the tapped part is flagged and
                // its diseases are fetched, and all other parts are cleared. Tapping the part that
                // is already selected fetches its diseases again.
                for (int i = 0; i < mBodyPartList.size(); i++) {
                    if (i == position) {
                        mBodyPartList.get(i).setSelect(true);
                        getDiseaseList(mBodyPartList.get(i).getCode());
                    } else {
                        mBodyPartList.get(i).setSelect(false);
                    }
                    mBodyPartAdapter.notifyDataSetChanged();
                }
            }
        });
        lv_disease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDiseaseList directly, because this list view has no header
                // rows.
                String diseaseCode = mDiseaseList.get(position).getCode();
                String diseaseName = mDiseaseList.get(position).getName();
                Intent intent = new Intent(DZBodyPartListActivity.this, DZDeptInfoListActivity.class);
                // These extra keys must match the keys DZDeptInfoListActivity reads in its
                // onCreate.
                intent.putExtra("diseaseCode", diseaseCode);
                intent.putExtra("diseaseName", diseaseName);
                startActivity(intent);
            }
        });
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) this.findViewById(R.id.ab_title);
        actionBar.setTitle("智能导诊");
        actionBar.setShowHome(true);
        actionBar.setHomeAction(new ActionBar.BackAction() {

            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }


    /**
     * Loads all body parts with no request parameters. On msgCode "0" with a non-empty data array
     * it replaces the list, selects the first part and chains into getDiseaseList for that part.
     * It returns early there, which leaves the loading indicator up for the second request to
     * hide.
     */
    protected void getBodyPartList() {
        RequestParams rp = new RequestParams();
        PalmhostpitalHttpClient.getNoUrl(app.getServerUrl() + "/Register/GetBodyPartList", rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Any other msgCode, or a JSONException thrown when msgCode is absent, falls
                    // through to hideLoading and leaves the lists unchanged.
                    if ("0".equals(response.getString("msgCode"))) {
                        Gson mGson = new Gson();
                        BodyPartListResponse mBodyPartListResponse = mGson.fromJson(response.toString(), BodyPartListResponse.class);
                        // A null or empty data array is treated like a failed response, and the
                        // previous list is kept.
                        if (mBodyPartListResponse.getData() != null && mBodyPartListResponse.getData().size() > 0) {
                            mBodyPartList.clear();
                            mBodyPartList.addAll(mBodyPartListResponse.getData());
                            mBodyPartList.get(0).setSelect(true);
                            mBodyPartAdapter.notifyDataSetChanged();
                            getDiseaseList(mBodyPartList.get(0).getCode());
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideLoading();
            }
        });
    }

    /**
     * Fetches the diseases under one body part code. The list is emptied and redrawn before
     * parsing. If the response fails or has no data, the screen shows no diseases rather than the
     * diseases of the previously selected part.
     */
    protected void getDiseaseList(String partCode) {
        RequestParams rp = new RequestParams();
        rp.put("partCode", partCode);
        PalmhostpitalHttpClient.getNoUrl(app.getServerUrl() + "/Register/GetDiseaseList", rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mDiseaseList.clear();
                mDiseaseListAdapter.notifyDataSetChanged();
                try {
                    if ("0".equals(response.getString("msgCode"))) {
                        Gson mGson = new Gson();
                        BodyPartListResponse mBodyPartListResponse = mGson.fromJson(response.toString(), BodyPartListResponse.class);
                        if (mBodyPartListResponse.getData() != null && mBodyPartListResponse.getData().size() > 0) {
                            mDiseaseList.clear();
                            mDiseaseList.addAll(mBodyPartListResponse.getData());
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
     * Renders body part rows. The selected part gets a white background, text in the action bar
     * color and a visible marker bar. Other parts get a gray background, black text and an
     * INVISIBLE bar, which still takes up its space so the row layout does not shift.
     */
    class BodyPartAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mBodyPartList.size();
        }

        @Override
        public BodyPartListVO getItem(int position) {
            return mBodyPartList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through a ViewHolder stored as the view tag, so both branches of
            // the selection check below must set every styled property.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dz_bodypart, null);
                holder = new ViewHolder();
                holder.item_dz_bodypart_txt = (TextView) convertView.findViewById(R.id.item_dz_bodypart_txt);
                holder.item_dz_bodypart_bar = (TextView) convertView.findViewById(R.id.item_dz_bodypart_bar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_dz_bodypart_txt.setText(getItem(position).getName());
            if (getItem(position).isSelect()) {
                holder.item_dz_bodypart_bar.setVisibility(View.VISIBLE);
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
                holder.item_dz_bodypart_txt.setTextColor(getResources().getColor(R.color.actionbar_background));
            } else {
                holder.item_dz_bodypart_bar.setVisibility(View.INVISIBLE);
                convertView.setBackgroundColor(getResources().getColor(R.color.item_gray));
                holder.item_dz_bodypart_txt.setTextColor(getResources().getColor(R.color.black));
            }
            return convertView;
        }

        class ViewHolder {
            TextView item_dz_bodypart_txt;
            TextView item_dz_bodypart_bar;

        }
    }

    /**
     * Plain one-line rows showing each disease's name from mDiseaseList.
     */
    class DiseaseListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDiseaseList.size();
        }

        @Override
        public BodyPartListVO getItem(int position) {
            return mDiseaseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dz_diseaselist, null);
                holder = new ViewHolder();
                holder.item_dz_diseaselist_txt = (TextView) convertView.findViewById(R.id.item_dz_diseaselist_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_dz_diseaselist_txt.setText(getItem(position).getName());
            return convertView;
        }

        class ViewHolder {
            TextView item_dz_diseaselist_txt;
        }
    }
}
