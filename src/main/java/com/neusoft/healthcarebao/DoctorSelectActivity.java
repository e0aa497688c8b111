/*
 * Shows famous experts on one swipeable page per hospital and marks the signed-in user's favourite
 * doctors with a star. onLoadData fetches favourites (when logged in), the master-doctor list and
 * the hospital list. onHandleMessage then calls setPage, which builds one PullRefreshListView per
 * hospital through InitListView and initViewData and binds them to the ViewPager. Tapping a doctor
 * opens DoctorActivity. Favourite changes come back as an activity result or as an updateCollect
 * broadcast; both go through updateListView, which edits collectionlist and rebuilds every page,
 * while a sliding cursor image under two tab titles follows the selected page.
 */
package com.neusoft.healthcarebao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.DataLoadType;
import com.neusoft.healthcarebao.dto.DoctorCollectionDto;
import com.neusoft.healthcarebao.dto.HospitalInfoDto;
import com.neusoft.healthcarebao.dto.ViewDoctorInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDoctorCollectionService;
import com.neusoft.healthcarebao.serviceinterface.IDoctorService;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 医生选择界面
 */
public class DoctorSelectActivity extends HealthcarebaoNetworkActivity {

    /**
     * 医生列表信息Dto 医生列表信息Dto
     */
    private List<ViewDoctorInfoDto> listData = null;

    /**
     * Favourites of the logged-in user, each a doctor id plus hospital id pair; a doctor row gets
     * a star only when both match. It stays null when not logged in until updateListView adds an
     * entry.
     */
    private List<DoctorCollectionDto> collectionlist = null;

    /**
     * 列表信息List
     */
    private ArrayList<HashMap<String, Object>> list;

    /**
     * 列表条数
     */
    private int mCurrentNum = 0;

    /**
     * ListView
     */
    private PullRefreshListView listView;

    private View moreShow;

    /**
     * 更多按钮
     */
    private Button mBtnMore;

    /**
     * 等待图标
     */
    private ProgressBar mPgBar;

    /**
     * SimpleAdapter
     */
    private SimpleAdapter mSimpleAdapter;

    /**
     * Load type passed to getAllMasterDoctors. It is set to init in onInit and by the refresh
     * action, and to refresh when a returning screen or broadcast reports isUpdateList "true".
     */
    private DataLoadType dataLoadType;

    public boolean isIni = false;

    private ArrayAdapter<String> aradapter1;

    private Spinner mSpinnerType;

    /**
     * One list view per hospital, in hospitalList order, rebuilt by InitListView; the pager
     * adapter serves its pages from this list by index.
     */
    private ArrayList<View> viewList = new ArrayList<View>();

    private ArrayList<String> titles = new ArrayList<String>();

    /**
     * Page to show after setPage; it is overwritten from the tabId extra of a returning result or
     * broadcast, which defaults to 0.
     */
    public int tabId;

    private TextView t1, t2;

    private ImageView cursor;// 动画图片

    private int offset = 0;// 动画图片偏移量

    /**
     * Only updated when onPageSelected actually starts an animation.
     */
    private int currIndex = 0;// 当前页卡编号

    private int bmpW;// 动画图片宽度

    private ViewPager viewPager1;// 页卡内容

    /**
     * Hospitals that define the pages; each page lists the doctor rows holding a value equal to
     * that hospital's HisHospitalId.
     */
    private List<HospitalInfoDto> hospitalList;

    private String[] mHospitalName;

    private MyReceiver receiver;

    private HospitalInfoDto mHospitalDto;

    /**
     * 加载listView
     */
    private void setPage() {
        // The page views are rebuilt first because the adapter below reads viewList for both its
        // count and its items.
        InitListView();

        PagerAdapter mPagerAdapter = new PagerAdapter() {// 为View设置适配器
            public int getCount() {// 获得size
                return viewList.size();
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }

            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position));
                return viewList.get(position);
            }

            public CharSequence getPageTitle(int position) {
                mHospitalDto = hospitalList.get(position);
                return titles.get(position);

            }

        };

        // Each call installs a new adapter over the rebuilt views, so star changes from
        // updateListView show on every page.
        viewPager1.setAdapter(mPagerAdapter);
        viewPager1.setCurrentItem(tabId);
        // The listener computes its cursor distances when it is constructed, so InitImageView must
        // already have set offset and bmpW.
        viewPager1.setOnPageChangeListener(new MyOnPageChangeListener()); // 设置页卡切换监听
    }

    private void InitImageView() {
        cursor = (ImageView) findViewById(R.id.famous_doctors_imageView911);
        // Width in pixels of the cursor drawable, used to centre the cursor under each tab.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor)
                .getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the cursor in the left half of the screen: with screenW 1080 and bmpW 100,
        // offset is (540 - 100) / 2 = 220.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void InitTextView() {
        t1 = (TextView) findViewById(R.id.famous_doctors_tvtab1);
        t2 = (TextView) findViewById(R.id.famous_doctors_tvtab2);
        // Each tab title moves the pager to its own index, 0 or 1.
        t1.setOnClickListener(new MyOnClickListener(0));// 设置点击事件监听
        t2.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * ActionBar.
     */
    private ActionBar.Action action = null;

    /**
     * 初始化ActionBar.
     */
    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
        actionBar.setTitle("著名专家");
        actionBar.setHomeAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                DoctorSelectActivity.this.finish();
            }
        });

        // Refresh action. It only records the init load type, which onLoadData later passes to
        // getAllMasterDoctors.
        action = new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public String getText() {
                return "刷新";
            }

            @Override
            public void performAction(View view) {
                dataLoadType = DataLoadType.init;
            }
        };

        actionBar.addAction(action);
    }

    /**
     * 根据数据相应的界面状态.
     */
    private void setActionBarByData() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);

        // Once doctors are loaded, the refresh action is taken off the bar; it stays while the
        // list is null or empty.
        if (listData != null
                && listData.size() > 0
                && action != null) {
            actionBar.removeAction(action);
        }
    }

    /**
     * 初始化ViewData.
     */
    private void initViewData() {

        // When listData is null or empty, list stays empty.
        list = new ArrayList<HashMap<String, Object>>();
        if (listData != null && listData.size() > 0) {


            // The loop starts at mCurrentNum, which nothing here moves from 0, so every doctor
            // gets a row; list is rebuilt from scratch on each call.
            for (int i = mCurrentNum; i < listData.size(); i++) {

                HashMap<String, Object> map = new HashMap<String, Object>();

                // DoctorId
                String doctorId = listData.get(i).getId();
                map.put("DoctorID", doctorId);

                // Doctor Name
                String doctorName = listData.get(i).getDoctorName();
                //HospitalId
                String hospitalIdTemp = listData.get(i).getHospitalId();
                // The hospital id is stored in the row so that InitListView's containsValue filter
                // can place the row under its hospital, and so showDoctor can pass it on.
                map.put("hospitalId", hospitalIdTemp);
                // Missing names, departments, codes and levels all fall back to the text 未知, so
                // every bound column gets a value.
                if (doctorName != null && doctorName.length() > 0) {
                    map.put("ItemName", doctorName);
                } else {
                    map.put("ItemName", "未知");
                }

                // Doctor DeptName
                String deptName = listData.get(i).getDeptName();
                if (deptName != null && deptName.length() > 0) {
                    map.put("ItemDept", deptName);
                } else {
                    map.put("ItemDept", "未知");
                }

                // deptCode
                String deptId = listData.get(i).getDeptCode();
                if (deptId != null && deptId.length() > 0) {
                    map.put("deptId", deptId);
                } else {
                    map.put("deptId", "未知");
                }

                // Doctor Level
                String levlName = listData.get(i).getLevlName();
                if (levlName != null && levlName.length() > 0) {
                    map.put("ItemLevel", levlName);
                } else {
                    map.put("ItemLevel", "未知");
                }

                // image
                String gender = listData.get(i).getSex();
                // Picks the avatar: "M" gives the male icon, "F" the female one, and null or any
                // other value the placeholder. A null gender becomes "", so the gender extra sent
                // by showDoctor is never null.
                if (gender == null) {
                    gender = "";
                    map.put("Image", R.drawable.doctor_instead);
                } else if (gender.equals("M")) {
                    map.put("Image", R.drawable.ic_doctor_male);
                } else if (gender.equals("F")) {
                    map.put("Image", R.drawable.ic_doctor_female);
                } else {
                    map.put("Image", R.drawable.doctor_instead);
                }

                map.put("gender", gender);
                // 已收藏的医生显示星标
                outerloop:if (collectionlist != null && collectionlist.size() > 0) {
                    for (DoctorCollectionDto arCollectionDto : collectionlist) {
                        if (doctorId.equals(arCollectionDto.getDoctorId()) && hospitalIdTemp.equals(arCollectionDto.getHospitalId())) {
                            map.put("ImageStar", R.drawable.star);
                            break outerloop;
                        }
                    }
                }
                list.add(map);
            }

        }

    }

    /**
     * 初始化ListView.
     */
    private void InitListView() {

        // 旋转每页
        viewList.clear();
        if (hospitalList != null) {
            // Each hospital pass calls initViewData again and so rebuilds the full row list: with
            // H hospitals and D doctors it builds H × D maps and keeps only the matching ones.
            for (HospitalInfoDto mInfoDto : hospitalList) {

                ArrayList<HashMap<String, Object>> listAdapter = new ArrayList<HashMap<String, Object>>();
                initViewData();
                //筛选
                for (HashMap<String, Object> hm : list) {

                    // containsValue checks every value in the row, not just hospitalId; a row
                    // lands on this page if any of its fields equals the hospital's HisHospitalId.
                    if (hm.containsValue(mInfoDto.getHisHospitalId())) {

                        listAdapter.add(hm);

                    }
                }
                // Each page gets a fresh list view with its own SimpleAdapter over only that
                // hospital's rows; its pull-to-refresh callback does nothing.
                listView = new PullRefreshListView(this);

                listView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                    }
                });
                listView.setAdapter(new SimpleAdapter(this, listAdapter, R.layout.list_item_expert_doctor,
                        new String[] { "ItemName", "ItemLevel", "ItemDept", "Image", "ImageStar" }, new int[] {
                        R.id.tv_name, R.id.tv_level, R.id.tv_dept, R.id.iv_head, R.id.iv_start }));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // showDoctor reads the row from this page's adapter, not from listData;
                        // this guard only stops taps before any doctor is loaded.
                        if (listData != null && listData.size() > 0) {
                            showDoctor(parent, position);
                        }

                    }

                });

                viewList.add(listView);
            }
        }
    }

    /**
     * 跳出医生界面.
     */
    private void showDoctor(AdapterView<?> adapterView, int position) {

        // Positions at or past the adapter's count are ignored, and rows without a DoctorID open
        // nothing.
        if (adapterView.getAdapter() != null
                && adapterView.getAdapter().getCount() > position) {

            @SuppressWarnings("unchecked")
            HashMap<String, Object> selected = (HashMap<String, Object>) adapterView
                    .getAdapter().getItem(position);
            String doctorID = (String) selected.get("DoctorID");

            if (doctorID != null && doctorID.length() > 0) {

                Intent intent = new Intent(DoctorSelectActivity.this,
                        DoctorActivity.class);
                Bundle bundle = new Bundle();

                String doctorName = (String) selected.get("ItemName");
                String deptName = (String) selected.get("ItemDept");
                String levelName = (String) selected.get("ItemLevel");
                String hospitalId = (String) selected.get("hospitalId");
                String deptId = (String) selected.get("deptId");
                String gender = (String) selected.get("gender");

                bundle.putString("doctorID", doctorID);
                bundle.putString("doctorName", doctorName);
                bundle.putString("deptId", deptId);
                bundle.putString("deptName", deptName);
                bundle.putString("levelName", levelName);
                bundle.putString("hospitalId", hospitalId);

                intent.putExtra("isUpdateList", "false");
                // The current page is sent along so that the returning result or broadcast can put
                // the pager back on it.
                intent.putExtra("tabId", viewPager1.getCurrentItem());

                intent.putExtra("gender", gender);
                intent.putExtras(bundle);

                // DoctorActivity reports back through onActivityResult, which acts on result code
                // 10003 rather than on this request code.
                startActivityForResult(intent, 100031);

            }

        }

    }

    /**
     * 从新加载LisView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 10003 is acted on, whatever the request code; data must then be
        // non-null, since its extras are read directly.
        if (resultCode == 10003) {
            String doctorCode = data.getStringExtra("doctorId");
            String updateMode = data.getStringExtra("mode");
            String hospitalCode = data.getStringExtra("hospitalCode");
            String isUpdateList = data.getStringExtra("isUpdateList");
            tabId = data.getIntExtra("tabId", 0);

            // When the other screen asks for a full update, only the load type changes. Otherwise
            // the single favourite change is applied locally and every page is rebuilt.
            if (isUpdateList != null && isUpdateList.equals("true")) {
                dataLoadType = DataLoadType.refresh;
            } else {
                updateListView(doctorCode, hospitalCode, updateMode);
            }

            viewPager1.setCurrentItem(tabId);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateListView(String doctorId, String hospitalCode, String mode) {
        if (mode != null && doctorId != null) {
            // Mode "0" removes the first favourite matching both doctor id and hospital code; any
            // other non-null mode adds the pair.
            if (mode.equals("0")) {
                if (collectionlist != null) {
                    for (DoctorCollectionDto arCollectionDto : collectionlist) {
                        if (arCollectionDto.getDoctorId().equals(doctorId) && arCollectionDto.getHospitalId().equals(hospitalCode)) {
                            collectionlist.remove(arCollectionDto);
                            // Leaving the loop right after remove is needed, because continuing a
                            // for-each over an ArrayList after a structural change throws
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }

            } else {
                // No duplicate check is made, so the same doctor and hospital pair can be added
                // twice. Star marking needs only one match. Favourites that were never loaded
                // start as an empty list.
                if (collectionlist == null) {
                    collectionlist = new ArrayList<DoctorCollectionDto>();
                }
                DoctorCollectionDto arCollectionDto = new DoctorCollectionDto();
                arCollectionDto.setDoctorId(doctorId);
                arCollectionDto.setHospitalId(hospitalCode);
                collectionlist.add(arCollectionDto);
            }

            // Rebuilds all pages so the star column reflects the edited collectionlist.
            setPage();

        }
    }


    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Distance from tab 0's cursor spot to tab 1's: two offsets plus the cursor width, which
         * is half the screen. With the numbers above, 2 × 220 + 100 = 540.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 1;// 页卡1 -> 页卡3 偏移量

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {

            Animation animation = null;
            // Only pages 0 and 1 are handled. A selection that matches no branch, such as
            // reselecting the current tab, starts no animation and leaves currIndex unchanged.
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }
                    break;
            }
            if (animation != null) {
                currIndex = arg0;
                animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(300);
                cursor.startAnimation(animation);
            }
        }
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            viewPager1.setCurrentItem(index);
        }
    }

    @Override
    protected int onGetLayout() {
        return R.layout.activity_doctor_select;
    }

    @Override
    protected void onInit() {

        viewPager1 = (ViewPager) findViewById(R.id.famous_doctors_viewPager1);

        // The first load asks the doctor service for an initial load.
        dataLoadType = DataLoadType.init;

        InitTextView();
        InitImageView();

        // 初始化 ActionBar.
        initActionBar();
        // Listening for the updateCollect action lets favourite changes made elsewhere reach this
        // screen even without an activity result.
        receiver = new MyReceiver();
        IntentFilter itf = new IntentFilter();
        itf.addAction("android.intent.action.updateCollect");
        registerReceiver(receiver, itf);

    }

    @Override
    protected void onLoadData() throws NetworkException {

        // Favourites are fetched on every load while logged in, so a reload also picks up their
        // changes; when logged out they stay as they were.
        if (app.isLogin()) {
            IDoctorCollectionService collectionSvc = app.getServiceFactory()
                    .CreateDoctorCollectionService();
            collectionlist = collectionSvc.getAllDoctorCollectionInfo(null,
                    app.getToken());
        }

        // Doctors and hospitals are fetched only while no doctors are held, so later loads reuse
        // them.
        if (listData == null || listData.size() == 0) {
            // 加载listData
            IDoctorService svc = app.getServiceFactory().CreateDoctorService();
            listData = svc.getAllMasterDoctors(null, dataLoadType);
            hospitalList = app.getServiceFactory().CreateHospitalService().getHospitals();
        }

        // The pages are built in onHandleMessage, not here.
        setMessage(0);

    }

    @Override
    protected void onHandleMessage(Message msg) {

        // The pages are built before the action bar is adjusted, since that step checks listData.
        setPage();

        setActionBarByData();

    }

    public void initTab() {

    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Same handling as onActivityResult, driven by the broadcast's extras.
            String doctorCode = arg1.getStringExtra("doctorId");
            String updateMode = arg1.getStringExtra("mode");
            String hospitalCode = arg1.getStringExtra("hospitalCode");
            String isUpdateList = arg1.getStringExtra("isUpdateList");
            tabId = arg1.getIntExtra("tabId", 0);

            if (isUpdateList != null && isUpdateList.equals("true")) {
                dataLoadType = DataLoadType.refresh;
            } else {
                updateListView(doctorCode, hospitalCode, updateMode);
            }

            viewPager1.setCurrentItem(tabId);
        }
    }

}
