/*
 * Hosts four notification tabs in one content container, each a NotificationFragment given a
 * different type constant. The four tab TextViews and the back image all use this activity as
 * their click listener, and onClick either finishes or passes the clicked view's id to
 * setTabSelection. A tab's fragment is created the first time that tab is selected; after that it
 * is only hidden or shown, so its loaded list survives tab switches. initView must run before
 * setListener and setTabSelection, and fragmentManager must be assigned before the first
 * setTabSelection.
 */
package com.neusoft.healthcarebao.mymsg;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppExitManager;

/**
 * 通知Activity
 */
public class NoticeActivity extends FragmentActivity implements View.OnClickListener{

    private FragmentManager fragmentManager;
    private ImageView mBack;

    private TextView noticeWholeView, noticeOfficialView, noticeMedicalView, noticeAcademicView;

    /**
     * There is one fragment per tab, and each stays null until its tab is first selected;
     * hideFragments and setTabSelection use null to mean "not yet added".
     */
    private NotificationFragment mWholeFragment, mOfficialFragment, mMedicalFragment, mAcademicFragment;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        AppExitManager.getInstance().addActivity(this);
        // The views must be looked up before listeners are attached and before setTabSelection
        // recolours them.
        initView();
        setListener();
        fragmentManager = getSupportFragmentManager();
        // Opening on the "whole" tab creates and adds the first fragment, so the container is
        // never empty at start.
        setTabSelection(R.id.text_whole);
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    private void initView(){
        noticeWholeView = (TextView) findViewById(R.id.text_whole);
        noticeOfficialView = (TextView) findViewById(R.id.text_official);
        noticeMedicalView = (TextView) findViewById(R.id.text_medical);
        noticeAcademicView = (TextView) findViewById(R.id.text_academic);
        mBack = (ImageView)findViewById(R.id.notice_back);
    }

    private void setListener(){
        noticeWholeView.setOnClickListener(this);
        noticeOfficialView.setOnClickListener(this);
        noticeMedicalView.setOnClickListener(this);
        noticeAcademicView.setOnClickListener(this);
        mBack.setOnClickListener(this);

    }

    /**
     * index is a tab's view id, not a position. All tabs are reset to gray and every existing
     * fragment is hidden in the same transaction, then the chosen tab is coloured and its fragment
     * is added or shown. Example: the first tap on the official tab hides the whole fragment and
     * adds a new one with TYPE_2 (1). A later tap back on the whole tab hides the official
     * fragment and shows the whole fragment without recreating it.
     */
    private void setTabSelection(int index) {
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (index == R.id.text_whole) {
            noticeWholeView.setTextColor(getResources().getColor(R.color.notification_green));
            if (mWholeFragment == null) {
                mWholeFragment = new NotificationFragment();
                Bundle bundle = new Bundle();
                // The "type" key must match the key NotificationFragment reads in onCreateView.
                bundle.putInt("type", NotificationFragment.TYPE_1);
                mWholeFragment.setArguments(bundle);
                transaction.add(R.id.notice_content, mWholeFragment);
            } else {
                transaction.show(mWholeFragment);
            }
        } else if (index == R.id.text_official) {
            noticeOfficialView.setTextColor(getResources().getColor(R.color.notification_green));
            if (mOfficialFragment== null) {
                mOfficialFragment = new NotificationFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", NotificationFragment.TYPE_2);
                mOfficialFragment.setArguments(bundle);
                transaction.add(R.id.notice_content, mOfficialFragment);
            } else {
                transaction.show(mOfficialFragment);
            }
        } else if (index == R.id.text_medical) {
            noticeMedicalView.setTextColor(getResources().getColor(R.color.notification_green));
            if (mMedicalFragment== null) {
                mMedicalFragment = new NotificationFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", NotificationFragment.TYPE_3);
                mMedicalFragment.setArguments(bundle);
                transaction.add(R.id.notice_content, mMedicalFragment);
            } else {
                transaction.show(mMedicalFragment);
            }
        } else if (index == R.id.text_academic) {
            noticeAcademicView.setTextColor(getResources().getColor(R.color.notification_green));
            if (mAcademicFragment== null) {
                mAcademicFragment = new NotificationFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", NotificationFragment.TYPE_4);
                mAcademicFragment.setArguments(bundle);
                transaction.add(R.id.notice_content, mAcademicFragment);
            } else {
                transaction.show(mAcademicFragment);
            }
        }
        // One commit applies the hides together with the add or show, so two fragments are never
        // visible at once.
        transaction.commit();
    }

    private void clearSelection() {
        noticeWholeView.setTextColor(getResources().getColor(R.color.notification_gray));
        noticeOfficialView.setTextColor(getResources().getColor(R.color.notification_gray));
        noticeMedicalView.setTextColor(getResources().getColor(R.color.notification_gray));
        noticeAcademicView.setTextColor(getResources().getColor(R.color.notification_gray));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.notice_back == id){
            finish();
        } else {
            // Every other view with this listener is a tab, so its id can be passed straight to
            // setTabSelection as the selector.
            setTabSelection(id);
        }
    }

    /**
     * Only fragments that already exist are hidden; unselected tabs have no fragment in the
     * manager.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mWholeFragment != null) {
            transaction.hide(mWholeFragment);
        }
        if (mOfficialFragment != null) {
            transaction.hide(mOfficialFragment);
        }
        if (mMedicalFragment != null) {
            transaction.hide(mMedicalFragment);
        }
        if (mAcademicFragment != null) {
            transaction.hide(mAcademicFragment);
        }

    }
}
