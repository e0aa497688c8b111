/*
 * Serves two modes, chosen by whether the "FavoriteDocDto" extra is present: an expert list, or
 * one expert's profile with a follow button. onInit sets up the views for the mode. onLoadData
 * fetches either the expert list or the expert's introduction plus head image, and posts it tagged
 * listWhat or profileWhat. onSave adds or removes the follow and posts followWhat, and
 * onHandleMessage dispatches on the tag. A profile screen opened from the list returns RESULT_OK
 * after a follow change, and the list then reloads its stars.
 */
package com.neusoft.healthcarebao.professional;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IDoctorCollectionService;
import com.neusoft.healthcarebao.util.BitmapUtil;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.healthcarebao.zszl.dto.DocProfileDto;
import com.neusoft.healthcarebao.zszl.dto.FavoriteDocDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名医专家: with the extra "FavoriteDocDto" (a FavoriteDocDto, as SearchDoctorsActivity passes it)
 * it shows that expert's introduction and lets the user follow or unfollow the expert; a change
 * gives RESULT_OK. Without it (the home page's 名医专家) it lists the experts, a star on those the
 * user follows, and a tap shows that expert here again.
 */
public class ShowCollectedDoctorActivity extends HealthcarebaoNetworkActivity {
	/**
	 * Tags in Message.what that tell onHandleMessage which kind of result msg.obj holds.
	 */
	private static final int listWhat = 1;
	private static final int profileWhat = 2;
	private static final int followWhat = 3;

	private IDoctorCollectionService service;
	/** 要显示的专家；为 null 时显示专家列表 */
	private FavoriteDocDto expert;
	/**
	 * The loaded profile; while it is null onSave does nothing, so following waits for the
	 * introduction to arrive.
	 */
	private DocProfileDto docProfileDto;
	/**
	 * Fetched in onLoadData together with the profile, so showProfile only has to set it on the
	 * view.
	 */
	private Bitmap headBitmap;
	/**
	 * Local follow state, set from the profile's flag and flipped after each accepted follow or
	 * unfollow instead of reloading.
	 */
	private boolean hasFavorite = false;

	private ListView lvExperts;
	private View profileView;
	private ImageView ivHead;
	private ImageView ivStar;
	private TextView tvName;
	private TextView tvLevel;
	private TextView tvDept;
	private TextView tvSpecialty;
	private TextView tvProfile;
	private Button btnFollow;

	@Override
	protected int onGetLayout() {
		return R.layout.activity_show_collected_doctor;
	}

	@Override
	protected void onInit() {
		expert = (FavoriteDocDto) getIntent().getSerializableExtra("FavoriteDocDto");
		service = app.getServiceFactory().CreateDoctorCollectionService();

		lvExperts = (ListView) findViewById(R.id.lv_collected_experts);
		profileView = findViewById(R.id.ll_collected_profile);
		ivHead = (ImageView) findViewById(R.id.iv_collected_head);
		ivStar = (ImageView) findViewById(R.id.iv_collected_star);
		tvName = (TextView) findViewById(R.id.tv_collected_name);
		tvLevel = (TextView) findViewById(R.id.tv_collected_level);
		tvDept = (TextView) findViewById(R.id.tv_collected_dept);
		tvSpecialty = (TextView) findViewById(R.id.tv_collected_specialty);
		tvProfile = (TextView) findViewById(R.id.tv_collected_profile);
		btnFollow = (Button) findViewById(R.id.btn_collected_follow);
		btnFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		// List mode: only the list becomes visible, and a tap opens another instance of this
		// screen for the tapped expert.
		if (expert == null) {
			actionBar.setTitle("名医专家");
			lvExperts.setVisibility(View.VISIBLE);
			lvExperts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showExpert(parent, position);
				}
			});
		} else {
			actionBar.setTitle(R.string.ShowCollectedDoctorActivity_Title);
			profileView.setVisibility(View.VISIBLE);
			// 先显示传入的信息，介绍载入后再补全
			tvName.setText(expert.getName());
			tvLevel.setText(expert.getRankName());
			tvDept.setText(expert.getDeptName());
			tvSpecialty.setText(specialtyText(expert.getSpecialty()));
		}
	}

	@Override
	protected void onLoadData() throws NetworkException {
		Message msg = getHandlerMessage();
		if (expert == null) {
			msg.what = listWhat;
			// The list result is passed on whole; showList checks its rn.
			msg.obj = service.searchExpertList("");
		} else {
			ResultDto<DocProfileDto> result = service.getExpertIntroduce("", expert.getId());
			// The head image is downloaded only when the introduction came back, from its image
			// URL.
			if (result.getReturnValue() != null) {
				headBitmap = BitmapUtil.getBitmap(result.getReturnValue().getImageUrl());
			}
			msg.what = profileWhat;
			msg.obj = result;
		}
		setMessage(msg);
	}

	/**
	 * Follows the expert when not followed yet, otherwise stops following.
	 */
	@Override
	protected void onSave() throws NetworkException {
		if (docProfileDto != null) {
			ResultDto<String> result;
			// hasFavorite picks the call: true removes the follow by expert id, false adds it with
			// the department and the name.
			if (hasFavorite) {
				result = service.removeFavoriteExpert(docProfileDto.getId());
			} else {
				result = service.addFavoriteDoctor(docProfileDto.getDeptId(), docProfileDto.getId(),
						docProfileDto.getName(), docProfileDto.getDeptName());
			}
			Message msg = getHandlerMessage();
			msg.what = followWhat;
			msg.obj = result;
			setMessage(msg);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandleMessage(Message msg) {
		if (msg.what == listWhat) {
			showList((ResultDto<List<FavoriteDocDto>>) msg.obj);
		} else if (msg.what == profileWhat) {
			ResultDto<DocProfileDto> result = (ResultDto<DocProfileDto>) msg.obj;
			if (result.getRn() == 0 && result.getReturnValue() != null) {
				docProfileDto = result.getReturnValue();
				showProfile();
			} else {
				ToastUtil.makeText(this, "获取专家信息失败。" + result.getRd()).show();
			}
		} else if (msg.what == followWhat) {
			ResultDto<String> result = (ResultDto<String>) msg.obj;
			if (result.getRn() == 0) {
				// The server's change is mirrored locally: for example, an accepted unfollow of a
				// followed expert gives hasFavorite false, hides the star and sets the button to
				// 关注.
				hasFavorite = !hasFavorite;
				showFavorite();
				ToastUtil.makeText(this, hasFavorite ? "关注成功" : "已取消关注").show();
				// 告诉调用者关注状态变了
				setResult(RESULT_OK);
			} else {
				ToastUtil.makeText(this, "失败。" + result.getRd()).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 在专家介绍里关注或取消关注后重新载入列表的星标
		if (expert == null && resultCode == RESULT_OK) {
			refreshData();
		}
	}

	private void showList(ResultDto<List<FavoriteDocDto>> result) {
		// A new list and a new adapter are made each time, so a reload replaces the rows. When rn
		// is nonzero the empty list is bound and setEmptyview is still applied.
		List<Map<String, Object>> listViewData = new ArrayList<Map<String, Object>>();
		if (result.getRn() != 0) {
			ToastUtil.makeText(this, result.getRd()).show();
		} else {
			for (FavoriteDocDto dto : result.getReturnValue()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ImageUrl", dto.getImageUrl());
				map.put("Name", dto.getName());
				map.put("Level", dto.getRankName());
				map.put("Dept", dto.getDeptName());
				map.put("Specialty", dto.getSpecialty());
				// Only a collectedFlag of "1" shows the star; any other value, null included,
				// shows none.
				map.put("Star", "1".equals(dto.getCollectedFlag()) ? R.drawable.star : "");
				map.put("Dto", dto);
				listViewData.add(map);
			}
		}
		lvExperts.setAdapter(new ImageAdapter(this, listViewData, R.layout.list_item_expert_doctor,
				new String[] { "ImageUrl", "Name", "Level", "Dept", "Specialty", "Star" },
				new int[] { R.id.iv_head, R.id.tv_name, R.id.tv_level, R.id.tv_dept,
						R.id.tv_specialty, R.id.iv_start }));
		setEmptyview(lvExperts);
	}

	@SuppressWarnings("unchecked")
	private void showExpert(AdapterView<?> parent, int position) {
		// ImageAdapter is a SimpleAdapter, whose getItem returns the row map built in showList.
		FavoriteDocDto dto = (FavoriteDocDto) ((Map<String, Object>) parent.getAdapter()
				.getItem(position)).get("Dto");
		Intent intent = new Intent(this, ShowCollectedDoctorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("FavoriteDocDto", dto);
		intent.putExtras(bundle);
		// Started for a result so that a follow change there brings RESULT_OK back to
		// onActivityResult.
		startActivityForResult(intent, 1);
	}

	private void showProfile() {
		tvName.setText(docProfileDto.getName());
		tvLevel.setText(docProfileDto.getLevelName());
		tvDept.setText(docProfileDto.getDeptName());
		tvProfile.setText(docProfileDto.getProfile());
		if (headBitmap != null) {
			ivHead.setImageBitmap(headBitmap);
		}
		// Any flag other than "0", null included, counts as followed: "1" or null sets hasFavorite
		// true, and "0" sets it false.
		hasFavorite = !"0".equals(docProfileDto.getFavoriteFlag());
		showFavorite();
		// The follow button is enabled here, once onSave has a profile to act on.
		btnFollow.setEnabled(true);
	}

	private void showFavorite() {
		// INVISIBLE rather than GONE keeps the star's space, so the layout does not shift when it
		// toggles.
		ivStar.setVisibility(hasFavorite ? View.VISIBLE : View.INVISIBLE);
		btnFollow.setText(hasFavorite ? "取消关注" : "关注");
	}

	private String specialtyText(String specialty) {
		// The label is added only to non-empty text, so a missing specialty shows nothing.
		return specialty == null || specialty.length() == 0 ? "" : "擅长：" + specialty;
	}
}
