/*
 * Lets the user pick an identity document type and enter its number, then returns both to the
 * calling activity as a result. The intent extras title, text and flag seed the action bar, the
 * number field and the type label. The type's id is kept in the label's tag and, after a dialog
 * choice, is also written to the static Constan.type. The OK button returns text, textType and
 * textTypeId with RESULT_OK, and the back action returns RESULT_CANCELED.
 */
package com.neusoft.healthcarebao.appuser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoActivity;
import com.neusoft.healthcarebao.util.Constan;
import com.neusoft.healthcarebao.util.IdCardUtil;
import com.neusoft.healthcarebao.util.ValidateUtil;
import com.neusoft.widget.ActionBar;

public class IdCardActivity extends HealthcarebaoActivity {

	private View ll_idcard_type;
	private TextView tv_idcard_type;
	private EditText etx_value;
	private Button btn_ok;
	private AlertDialog idCardTypeDialog;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// 设置界面
			setContentView(R.layout.activity_idcard);
			// 获取标题
			String title = getIntent().getStringExtra("title");
			String text = getIntent().getStringExtra("text");
			String flag = getIntent().getStringExtra("flag");
			this.ll_idcard_type = this.findViewById(R.id.ll_idcard_type);
			this.tv_idcard_type = (TextView) this
					.findViewById(R.id.tv_idcard_type);
			tv_idcard_type.setText(flag);
			// The tag holds the id that IdCardUtil maps from the flag text; it is what the OK
			// button returns as textTypeId.
			tv_idcard_type.setTag(IdCardUtil.getId(flag));
			this.etx_value = (EditText) this.findViewById(R.id.etx_idcard_no);
			etx_value.setText(text);
			this.btn_ok = (Button) this.findViewById(R.id.btn_ok);
			/**********************************************
			 * 点击与点击监听
			 ******************************************************************************/
			ll_idcard_type.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder relationshipBuilder = new AlertDialog.Builder(
							IdCardActivity.this);

					// new出一个弹出框，相当于一个内部放置条目的集合
					idCardTypeDialog = relationshipBuilder
							.setSingleChoiceItems(IdCardUtil.Text, 0,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 选择某一个项弹出框消失
											// 获取选择的项
											String id = IdCardUtil.id[which];
											// The chosen id must be a numeric string, since
											// Integer.parseInt throws on anything else;
											// Constan.type is static, so other screens see this
											// choice.
											Constan.type = Integer.parseInt(id);
											String text = IdCardUtil.Text[which];
											tv_idcard_type.setText(text);
											tv_idcard_type.setTag(id);
											idCardTypeDialog.dismiss();
										}
									}).create();
					idCardTypeDialog.setTitle("证件类型");
					// 显示弹出框
					idCardTypeDialog.show();
				}
			});
			/**
			 * 点击确定按钮
			 */
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String textTypeId;
					// Only the type label text "身份证号" triggers number validation; any other type
					// returns whatever was typed, even an empty string.
					if (tv_idcard_type.getText().toString().equals("身份证号")) {
						if (validateiput()) {
							Intent intent = new Intent();
							String value = etx_value.getText().toString();
							String textType = tv_idcard_type.getText()
									.toString();
							// An empty id is returned when the label has no tag.
							textTypeId = "";
							if (tv_idcard_type.getTag() != null) {
								textTypeId = tv_idcard_type.getTag().toString();
							}
							// The number is upper-cased in both branches, e.g. a trailing "x"
							// becomes "X".
							intent.putExtra("text", value.toUpperCase());
							intent.putExtra("textType", textType);
							intent.putExtra("textTypeId", textTypeId);
							setResult(RESULT_OK, intent);
							finish();
						}
					}else {
						Intent intent = new Intent();
						String value = etx_value.getText().toString();
						String textType = tv_idcard_type.getText().toString();
						textTypeId = "";
						if (tv_idcard_type.getTag() != null) {
							textTypeId = tv_idcard_type.getTag().toString();
						}
						intent.putExtra("text", value.toUpperCase());
						intent.putExtra("textType", textType);
						intent.putExtra("textTypeId", textTypeId);
						setResult(RESULT_OK, intent);
						finish();
					}

				}
			});
			// 初始化actionBar
			initActionBar(title);
			super.onCreate(savedInstanceState);
		}

		private void initActionBar(String title) {
			ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
			actionBar.setTitle(title);
			actionBar.setShowHome(true);
			actionBar.setHomeAction(new ActionBar.BackAction() {
				// 返回action
				@Override
				public void performAction(View view) {
					// 关闭现在的activity，并返回前一个页面
					Intent intent = new Intent();
					// Back sends RESULT_CANCELED with an empty intent, so the caller receives no
					// text.
					setResult(RESULT_CANCELED, intent);
					finish();
				}
			});
		}
		private boolean validateiput() {
			String cardno = etx_value.getText().toString();
			String idcard_type = tv_idcard_type.getText().toString();
			// ValidateUtil.IdCard receives the type label text together with the number.
			boolean valid = ValidateUtil.IdCard(idcard_type, cardno);
			return valid;
		}
		
}
