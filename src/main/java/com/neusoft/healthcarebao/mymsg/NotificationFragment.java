/*
 * Lists the notifications of one type, read from the fragment's "type" argument, by querying
 * IMessage/QueryMessage and replacing the list with each reply. onCreateView inflates the layout,
 * reads the type and token, builds the list and adapter, then loads with a progress dialog.
 * Pull-to-refresh reloads without the dialog. Tapping a row opens NoticeDetailActivity with that
 * row's NotificationVO. initView creates mData, mAdapter and mListView, which the request
 * callback, the adapter and the click handler all share.
 */
package com.neusoft.healthcarebao.mymsg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.EncryptAndDecrypt;
import com.neusoft.healthcarebao.MyApp;
import com.neusoft.healthcarebao.cloudclinic.PalmhostpitalHttpClient;
import com.neusoft.healthcarebao.network.http.JsonHttpResponseHandler;
import com.neusoft.healthcarebao.network.http.RequestParams;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.widget.MyProgressDialog;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class NotificationFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "NotificationFragment";

    /**
     * These values are sent to the server as the "type" parameter; NoticeActivity gives each tab
     * one of them.
     */
    public static final int TYPE_1 = 0;
    public static final int TYPE_2 = 1;
    public static final int TYPE_3 = 2;
    public static final int TYPE_4 = 3;

    private static final int COUNT = 5;

    private PullRefreshListView mListView;

    private LayoutInflater mInflater = null;

    private ArrayList<NotificationVO> mData = null;

    private NoticeAdapter mAdapter = null;

    private NotifyResponse mNotifyResponse;

    private int pageIndex = 1; // 页码数

    private int type; // 通知类型

    private MyProgressDialog progressDialog;

    /**
     * Field initializers run when the fragment is constructed, so timeStamp and sig are computed
     * once per instance and every loadData call reuses them.
     */
    String timeStamp = String.valueOf(AppUtil.GetTimeStamp());
    String sig =   signTempToken(timeStamp);
    String token;

    /**
     * The signature is the MD5 of the app code followed by the timestamp string.
     */
    private String signTempToken(String timeStamp) {
        String token =AppUtil.getAppCode();
        String md5 = EncryptAndDecrypt.MD5(token + timeStamp);
        return md5;
    }

    private void showLoading() {
        progressDialog = MyProgressDialog.show(getActivity(), "请稍候...");
    }

    /**
     * The reference is cleared after dismissing, so a repeated call does nothing; exceptions from
     * dismiss are logged and swallowed.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mInflater = inflater;
        View rootView = mInflater.inflate(R.layout.fragment_notice_whole, null);
        // The fragment must be given arguments containing "type" before it is added;
        // getArguments() is dereferenced directly.
        type = getArguments().getInt("type");

        // The token is read from the application once per view creation and reused by every
        // refresh.
        token = ((MyApp) getActivity().getApplication()).getToken();
        initView(rootView);
        pageIndex = 1;
        loadData(pageIndex,true);
        return rootView;
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    private void initView(View rootView) {
        mData = new ArrayList<NotificationVO>();
        mListView = (PullRefreshListView) rootView.findViewById(R.id.notice_whole);
        mAdapter = new NoticeAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1,false);
            }
        });
    }

    /**
     * 加载数据
     * @param page 页数
     */
    private void loadData(int page, final boolean showLoading) {
        // Each request parses into a new NotifyResponse, so fields from an earlier reply are not
        // carried over.
        mNotifyResponse =  new  NotifyResponse();
        long timestamp = System.currentTimeMillis();
        RequestParams params = new RequestParams();
        params.put("token", token);
        // This per-request timestamp is a fresh time in milliseconds, separate from the timeStamp
        // that was signed into sig.
        params.put("timestamp", timestamp);
        params.put("sig", sig);
        params.put("type", type);

        PalmhostpitalHttpClient.getNoBaseURl(((MyApp)getActivity().getApplication()).getServerUrl()+"/IMessage/QueryMessage", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mNotifyResponse.parseJson(response);
                // A reply with no data leaves the current list unchanged. Otherwise the list is
                // replaced outright rather than appended to, so it holds only the latest reply.
                if (mNotifyResponse.getData() != null) {
                    mData.clear();
                    mData.addAll( mNotifyResponse.getData());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStart() {
                // The dialog appears only for the initial load; a pull-to-refresh shows the list's
                // own refresh header instead.
                if (showLoading) showLoading();
            }

            @Override
            public void onFinish() {
                if (showLoading) hideLoading();
                // The refresh header is reset after every request, the initial load included,
                // whether it succeeded or failed.
                mListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure only reaches the base handler; the list keeps its old contents and no
                // message is shown.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带下拉刷新头部，位置需减一
        Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
        // Example: tapping the first notification row (position 1) reads mData index 0.
        intent.putExtra("notification", mData.get(position - 1));
        startActivity(intent);
    }

    /**
     * The adapter reads mData directly, so notifyDataSetChanged must follow any change to the
     * list.
     */
    public class NoticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            if (convertView == null) {
                mHolder = new ViewHolder();
                // This inflater is the one stored in onCreateView, so getView must not run before
                // the view is created.
                convertView = mInflater.inflate(R.layout.item_notice_whole, null);
                mHolder.noticeIcon = (ImageView) convertView.findViewById(R.id.notice_item_selected);
                mHolder.noticeTitle = (TextView) convertView.findViewById(R.id.notice_title);
                mHolder.noticeDate = (TextView) convertView.findViewById(R.id.notice_date);
                mHolder.noticeContent = (TextView) convertView.findViewById(R.id.notice_content);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            NotificationVO vo = mData.get(position);
            mHolder.noticeIcon.setImageResource(R.drawable.icon_notification);
            // The title view shows the notification's type name, and the content view shows its
            // title.
            mHolder.noticeTitle.setText(mData.get(position).getTypeName());
            mHolder.noticeDate.setText(mData.get(position).getSendDateTime());

            mHolder.noticeContent.setText(mData.get(position).getTitle());

            return convertView;
        }

        class ViewHolder {
            ImageView noticeIcon;
            TextView noticeTitle;
            TextView noticeDate;
            TextView noticeContent;
        }
    }
}
