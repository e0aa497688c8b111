/*
 * Shows one doctor's profile from intent extras and lets a logged-in user add or remove that
 * doctor as a favorite. onInit reads the extras and binds views. onLoadData creates the collection
 * service, downloads the portrait if an image URL was passed and posts message 3, on which
 * onHandleMessage fills the UI. The action-bar button and submit_onClick either hand off to
 * callLogin or call save(); onSave then checks bookable dates or calls the collection service and
 * posts what 1 (remove) or 2 (add). isCollection decides the toggle direction and the icon, and
 * mode carries the final favorite state back through returnPre.
 */
package com.neusoft.healthcarebao.professional;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.CallFunctionControl;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.DoctorCollectionDto;
import com.neusoft.healthcarebao.dto.ViewDeptInfoDto;
import com.neusoft.healthcarebao.dto.ViewDoctorInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.ICommonService;
import com.neusoft.healthcarebao.serviceinterface.IDoctorCollectionService;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ButtonFastClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DoctorIntroductionActivity extends HealthcarebaoNetworkActivity {
	private boolean isCollection = false;
	private String mode = null;
	private String doctorId;
	private ImageView mImgViewDoctor;
	private ImageView mImgViewStar;
	private String imageUrl;
	private String hospitalId;
	private Bitmap headerImage;
	private IDoctorCollectionService collectionSvc;
	private DoctorCollectionDto dto;
	private List<Date> dateList;
	private String mdoctorName;
	private String mdeptName;
	private String mdeptId;
	private String mlevelName;
	private TextView mTvDoctor;
	private TextView mTvDept;
	private TextView mTvDoctorLevel;

	private TextView mTvShow;
	private String Id;
	private String neusoftHospitalCode;
	private String introduce;

	private String doctorExpert;
	private String doctorOutPatientInfo;
	private TextView tvIntroduce2;
	private TextView tvIntroduce3;
	private String gender;
	private String callActivity = "";
	private boolean isReg = false;
	private ArrayList<ViewDeptInfoDto> deptList;

	private ActionBar actionBar;

	private boolean isFavorited = false;

	/**
	 * Returns result code 10003 with the doctor id and mode: "1" after a successful add, "0" after
	 * a removal, or null when nothing changed on this screen.
	 */
	private void returnPre() {
		Intent it = new Intent(this, SelectDoctorActivity.class);
		it.putExtra("doctorId", doctorId);
		it.putExtra("mode", mode);
		setResult(10003, it);
		this.finish();
	}

	/**
	 * Packs the doctor details taken from the extras into a ViewDoctorInfoDto, passes it to
	 * CallFunctionControl and then closes this screen.
	 */
	private void callLogin() {
		CallFunctionControl call = new CallFunctionControl(this);
		ViewDoctorInfoDto vdto = new ViewDoctorInfoDto();
		vdto.setId(this.doctorId);
		vdto.setDoctorName(mdoctorName);
		vdto.setDeptName(mdeptName);
		vdto.setLevlName(mlevelName);
		vdto.setHospitalId(hospitalId);
		vdto.setNeusoftHospitalCode(neusoftHospitalCode);
		vdto.setIntroduce(introduce);
		vdto.setIntroduceExpert(doctorExpert);
		vdto.setIntroduceOutPatientInfo(doctorOutPatientInfo);
		vdto.setSex(gender);
		call.setParam(vdto);
		this.finish();
	}

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				returnPre();
			}
		});
		actionBar.setTitle("专家介绍");
		actionBar.addAction(new ActionBar.Action() {
			public void performAction(View view) {
				if (!ButtonFastClick.isFastDoubleClick()) {
					if (!app.isLogin()) {
						callLogin();
					} else {
						save();
					}
				}
			}

			// Shows the cancel icon while the doctor is a favorite, so the button offers the
			// opposite action.
			public int getDrawable() {
				return isCollection ? R.drawable.actionbar_button_cancel
						: R.drawable.actionbar_button_favorit;
			}

			public String getText() {
				return getResources().getString(R.string.button_text_search);
			}
		});
	}

	@Override
	protected void onSave() throws NetworkException {
		// isReg is set only by submit_onClick. In that case no service call is made and the
		// outcome depends on bookable dates: none posts 4, otherwise 5.
		if (isReg) {
			if (dateList == null || dateList.size() == 0) {
				setMessage(4);
			} else {
				setMessage(5);
			}
		} else {
			Message msg = getHandlerMessage();
			int code = 0;
			// Toggles against the current state, removing a favorite (what 1) or adding one (what
			// 2). The service's int code is sent as a string so onHandleMessage can test it
			// against "1".
			if (isCollection) {
				code = collectionSvc.deleteDoctorCollection(app.getToken(),
						hospitalId, doctorId);
				msg.obj = String.valueOf(code);
				msg.what = 1;
				setMessage(msg);
			} else {
				code =collectionSvc.setDoctorCollection(doctorId,app.getToken(),hospitalId);
				msg.obj = String.valueOf(code);
				msg.what = 2;
				setMessage(msg);
			}
		}
		super.onSave();
	}

	/**
	 * Without a login this hands off to callLogin. Otherwise it marks the save as a booking
	 * attempt so onSave takes the date-check path.
	 */
	public void submit_onClick(View view) {
		if (!app.isLogin()) {
			callLogin();
			return;
		}

		isReg=true;
		save();
	}

	@Override
	protected int onGetLayout() {
		return R.layout.activity_doctor;
	}

	@Override
	protected void onInit() {
		// isFavorited and isCollection both start from the same "isFavorited" extra, and a missing
		// key gives false.
		Intent it = getIntent();
		Bundle b = it.getExtras();
		Id = b.getString("ID");
		doctorId = b.getString("doctorID");
		mdoctorName = b.getString("doctorName");
		mdeptName = b.getString("deptName");
		mdeptId = b.getString("deptId");
		mlevelName = b.getString("levelName");
		neusoftHospitalCode = b.getString("neusoftHospitalCode");
		hospitalId = b.getString("hospitalId");
		callActivity = b.getString("callActivity");
		introduce = b.getString("introduce");
		doctorExpert = b.getString("doctorExpert");
		doctorOutPatientInfo = b.getString("doctorOutPatientInfo");
		imageUrl = b.getString("imageUrl");
		isFavorited = b.getBoolean("isFavorited");
		isCollection = b.getBoolean("isFavorited");
		// After this point callActivity is never null.
		if (callActivity == null) {
			callActivity = "";
		}
		gender = b.getString("gender");
		int tabId = it.getIntExtra("tabId", 0);
		String isUpdateList = b.getString("isUpdateList");
		mImgViewDoctor = (ImageView) findViewById(R.id.iv_head);
		mImgViewStar = (ImageView) findViewById(R.id.iv_star);
		mTvDoctor = (TextView) findViewById(R.id.tv_name);
		mTvDept = (TextView) findViewById(R.id.tv_dept);
		mTvDoctorLevel = (TextView) findViewById(R.id.tv_level);
		mTvShow = (TextView) findViewById(R.id.tv_profile);
		tvIntroduce2 = (TextView) findViewById(R.id.tv_doctor_expert);
		tvIntroduce3 = (TextView) findViewById(R.id.tv_doctor_outpatient);

		initActionBar();
	}

	/**
	 * Portrait choice: the downloaded bitmap comes first. Without it, gender "M" gives the male
	 * icon, any other non-empty value (e.g. "F") gives the female icon, and null or "" gives the
	 * placeholder.
	 */
	private void iniUi() {
		if (headerImage != null) {
			mImgViewDoctor.setImageBitmap(headerImage);
		} else {
			if (gender != null && gender.length() > 0) {
				if (gender.equals("M")) {
					mImgViewDoctor.setImageResource(R.drawable.ic_doctor_male);
				} else {
					mImgViewDoctor.setImageResource(R.drawable.ic_doctor_female);
				}
			} else {
				mImgViewDoctor.setImageResource(R.drawable.doctor_instead);
			}
		}

		mTvDoctor.setText(mdoctorName);
		mTvDept.setText(mdeptName);
		mTvDoctorLevel.setText(mlevelName);

		tvIntroduce2.setText(doctorExpert);
		tvIntroduce3.setText(doctorOutPatientInfo);
		// Lets the profile text scroll inside its own TextView; that text is set afterwards in
		// case 3.
		mTvShow.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	protected void onLoadData() throws NetworkException {
		// onSave relies on this field for both add and remove.
		collectionSvc = app.getServiceFactory()
				.CreateDoctorCollectionService();
		// 图片
		if (imageUrl != null && imageUrl.length() > 0) {
			ICommonService cms = app.getServiceFactory().CreateCommonService();
			headerImage = cms.getPictureByUrl(imageUrl);
		}
		if (app.isLogin()) {
		}
		// Message 3 makes onHandleMessage fill the UI once loading is done.
		this.setMessage(3);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Only code "1" counts as success. Any other code leaves the state and icon unchanged
			// and shows no toast.
			if (msg.obj.equals("1")) {
				isCollection = false;
				mImgViewStar.setVisibility(View.INVISIBLE);
				mode = "0";
				actionBar.setActionDrawable(R.drawable.actionbar_button_favorit);
				ToastUtil.makeText(DoctorIntroductionActivity.this, "取消收藏成功")
						.show();
			}
			break;
		case 2:
			if (msg.obj.equals("1")) {
				isCollection = true;
				mode = "1";
				mImgViewStar.setVisibility(View.VISIBLE);
				actionBar.setActionDrawable(R.drawable.actionbar_button_cancel);
				ToastUtil.makeText(DoctorIntroductionActivity.this, "收藏成功")
						.show();
			}
			break;
		case 3:
			// The booking button is hidden, yet its text and enabled state are still adjusted for
			// login and available dates.
			Button v = (Button) findViewById(R.id.select_regist_submit);
			v.setVisibility(View.GONE);

			if (app.isLogin()) {
				if (dateList == null || dateList.size() == 0) {
					v.setEnabled(false);
					v.setText(v.getText() + "（无法预约）");
				} else
					v.setEnabled(true);
			} else {
				v.setText(v.getText() + "（登录后预约）");
			}
			iniUi();
			mTvShow.setText(introduce);
			if (app.isLogin()) {
				// 收藏
				actionBar.refreshDrawableState();
				if (dto != null) {
					actionBar
							.setActionDrawable(R.drawable.actionbar_button_cancel);
					isCollection = true;
					mImgViewStar.setVisibility(View.VISIBLE);
					mode = "1";
				} else {
					mImgViewStar.setVisibility(View.INVISIBLE);
				}

				// This check runs after the dto check, so the passed-in isFavorited flag decides
				// the final icon, star and isCollection.
				if (isFavorited) {
					actionBar.setActionDrawable(R.drawable.actionbar_button_cancel);
					mImgViewStar.setVisibility(View.VISIBLE);
					isCollection = true;
					isFavorited =true;
				} else {
					actionBar.setActionDrawable(R.drawable.actionbar_button_favorit);
					mImgViewStar.setVisibility(View.INVISIBLE);
					isCollection = false;
					isFavorited =true;
				}
			} else {
				mImgViewStar.setVisibility(View.INVISIBLE);
			}
			break;
		case 4:
			// Duration 0 is Toast.LENGTH_SHORT. Clearing isReg sends the next save back to the
			// favorite toggle.
			Toast.makeText(this, "此专家已停诊，无法预约", 0).show();
			isReg = false;
			break;
		case 7:
			isCollection = true;
			mImgViewStar.setVisibility(View.INVISIBLE);
			mode = "0";
			actionBar.setActionDrawable(R.drawable.actionbar_button_favorit);
			break;
		default:
			break;
		}
	}
}
