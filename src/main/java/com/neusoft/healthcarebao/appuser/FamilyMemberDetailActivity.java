/*
 * Fills the detail fields once from the member passed in the intent, then starts the edit screen
 * or the card list for a result with that same member. requestCodeEdit and requestCodeCards tell
 * the two results apart in onActivityResult. A saved edit finishes this screen with RESULT_OK
 * because its fields are now stale. Coming back from the card list in any way sets RESULT_OK and
 * keeps the screen open.
 */
package com.neusoft.healthcarebao.appuser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoActivity;
import com.neusoft.healthcarebao.util.BitmapUtil;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.widget.ActionBar;

/**
 * 就诊人详情: shows the member passed as the "FamilyMemberDto" extra, opens its editing
 * (AddFamilyMemberActivity with the same extra) and its cards (CardNoListActivity). RESULT_OK
 * tells FamilyMemberListActivity to reload: after a saved edit, and after the cards were managed.
 */
public class FamilyMemberDetailActivity extends HealthcarebaoActivity {
	/**
	 * The two codes only need to differ; onActivityResult matches on them.
	 */
	private static final int requestCodeEdit = 1;
	private static final int requestCodeCards = 2;

	/**
	 * Read once in onCreate and never refreshed here, so a saved edit closes this screen instead
	 * of redrawing it.
	 */
	private FamilyMemberDto memberDto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_member_detail);
		// iniUi uses memberDto right away, so the extra must be present.
		memberDto = (FamilyMemberDto) getIntent().getSerializableExtra("FamilyMemberDto");
		initActionBar();
		iniUi();

		Button btn_edit = (Button) findViewById(R.id.btn_detail_edit);
		btn_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 带着就诊人打开编辑界面，提交时调用 ModifyFamilyMember
				Intent intent = new Intent(FamilyMemberDetailActivity.this, AddFamilyMemberActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("FamilyMemberDto", memberDto);
				intent.putExtras(bundle);
				startActivityForResult(intent, requestCodeEdit);
			}
		});
		findViewById(R.id.ll_detail_cards).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The card list gets the same member, so it works on that member's cards.
				Intent intent = new Intent(FamilyMemberDetailActivity.this, CardNoListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("FamilyMemberDto", memberDto);
				intent.putExtras(bundle);
				startActivityForResult(intent, requestCodeCards);
			}
		});
	}

	private void iniUi() {
		ImageView iv_head = (ImageView) findViewById(R.id.iv_detail_head);
		// The head image is loaded by BitmapUtil from the file named by the member's imageId.
		iv_head.setImageBitmap(BitmapUtil.getBitmapByFileName(memberDto.getImageId()));
		((TextView) findViewById(R.id.tv_detail_name)).setText(memberDto.getName());
		((TextView) findViewById(R.id.tv_detail_relationship)).setText(memberDto.getRelationshipName());
		((TextView) findViewById(R.id.tv_detail_idcard_type)).setText(memberDto.getIdCardTypeText());
		((TextView) findViewById(R.id.tv_detail_idcard)).setText(memberDto.getIdCardNo());
		((TextView) findViewById(R.id.tv_detail_gender)).setText(memberDto.getGenderTypeText());
		((TextView) findViewById(R.id.tv_detail_dateofbirth)).setText(memberDto.getDateOfBirthText());
		((TextView) findViewById(R.id.tv_detail_address)).setText(memberDto.getAddress());
		((TextView) findViewById(R.id.tv_detail_cardno)).setText(memberDto.getCardNo());
		((TextView) findViewById(R.id.tv_detail_caseid)).setText(memberDto.getCaseId());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a saved edit counts. Backing out of the edit screen leaves this one as it was.
		if (requestCode == requestCodeEdit && resultCode == RESULT_OK) {
			// 已保存：回到列表重新加载
			setResult(RESULT_OK, new Intent());
			finish();
		} else if (requestCode == requestCodeCards) {
			// 删除卡或更换默认卡会改变就诊人的卡号，返回列表时重新加载
			setResult(RESULT_OK, new Intent());
		}
	}

	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("就诊人详情");
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			@Override
			public void performAction(View view) {
				// Back sets no result of its own, so the caller gets RESULT_OK only if the card
				// list was visited.
				FamilyMemberDetailActivity.this.finish();
			}
		});
	}
}
