/*
 * Shows the one visit card bound to a user and lets the user unbind it, bind a typed card number,
 * or apply for a new card. onLoadData fetches the card into visitCardList and posts code 0;
 * onHandleMessage then shows the card row or, when getData is empty, the bind panel. The
 * bind/unbind button decides what to do from its own label and calls IVisitService directly inside
 * the click handler, then swaps which views are visible. After a bind or an application,
 * changeVisitIdList fetches the card again and stores it in visitCardList, which getData, unbind
 * and item clicks all read.
 */
package com.neusoft.healthcarebao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.UserVisitDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IVisitService;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 就诊卡号的绑定、解绑与申请
 */
public class PatientVisitIdListViewActivity extends HealthcarebaoNetworkActivity  {
	private SimpleAdapter adapter;
	private ListView listview;
	private LinearLayout linearLayout_patientVisit;
	/**
	 * The current card; getData builds at most one row from it.
	 */
	private UserVisitDto visitCardList;
	private IVisitService visitService;
	private String userid;
	private ProgressDialog progressDialog;
	private RelativeLayout relativelayout1;
	private EditText hospital_show_card_edit;
	private Button modify_visit;
	private Button apply_visit;//申请就诊卡
	private UserVisitDto applyOutpatientVisit;//申请的就诊卡
	private String applyOutPatientVisitId="";//申请的就诊卡号
	private String userName;
	/**
	 * isDel and isAdd hold the service's string replies, and only "true" counts as success.
	 */
	private String isDel="false";
	private String isAdd="false";
	private String isSelectUser = "";//是否为切换本人
	@Override
	protected int onGetLayout() 
	{
		return R.layout.activity_patient_visit_id_list;
	}

	private void initActionBar()
	{
		ActionBar actionBar =(ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("就诊卡号");
		actionBar.setHomeAction(new ActionBar.BackAction()
		{
			@Override
			public void performAction(View view) 
			{
				finish();
			}

		});
		
	}
	


	@Override
	protected void onInit() 
	{
		initActionBar();
		progressDialog = new ProgressDialog(this);
		linearLayout_patientVisit = (LinearLayout) findViewById(R.id.linearLayout_patientVisit);
		linearLayout_patientVisit.setVisibility(View.VISIBLE);
		// Starts as an empty dto, so getData already yields one row before onLoadData replaces it.
		visitCardList = new UserVisitDto();
		visitService = app.getServiceFactory().CreateVisitService();
		isSelectUser = this.getIntent().getStringExtra("isSelectUser");
		// Falls back to the app token as the user ID when no "userid" extra is given.
		if(this.getIntent().getStringExtra("userid")!=null){
			userid = this.getIntent().getStringExtra("userid");
		}else{
			userid = app.getToken();
		}
			
		relativelayout1 = (RelativeLayout) findViewById(R.id.relativelayout1);
		modify_visit = (Button) findViewById(R.id.modify_visit);
		hospital_show_card_edit = (EditText) findViewById(R.id.hospital_show_card_edit);
		apply_visit = (Button) findViewById(R.id.apply_visit);
		//就诊卡-绑定-解绑
		modify_visit.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				try {
				//更改成解绑
				if (modify_visit.getText().toString().equals("解绑"))
				{
					progressDialog = ProgressDialog.show(PatientVisitIdListViewActivity.this, "", "请稍候...", true,false);
					// The visitRid of the first row from getData is visitCardList.getRid().
					isDel= visitService.DeleteVisit(app.getToken(),getData().get(0).get("visitRid")+"");
				
					if (isDel.equals("true")) 
					{
							progressDialog.dismiss();
							modify_visit.setText("绑定");
							listview.setVisibility(View.GONE);
							relativelayout1.setVisibility(View.VISIBLE);
							apply_visit.setVisibility(View.VISIBLE);
							
					}
					else
					{
							progressDialog.dismiss();
							Toast.makeText(PatientVisitIdListViewActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
					}
				}
				//更改成绑定
				else if(modify_visit.getText().toString().equals("绑定"))
				{
					if (!hospital_show_card_edit.getText().toString().equals("")) 
					{
						String hospitalCard = hospital_show_card_edit.getText()+"";
						
						int size = hospitalCard.length();
						
						// 不足10位时左侧补0
						if (hospitalCard.length() < 10) 
						{
							
							for (int i = 0; i < 10 - size; i++) {
								hospitalCard = "0" + hospitalCard;
							}
						}
						
						// Indeterminate and not cancelable, so the user waits for the reply.
						progressDialog = ProgressDialog.show(PatientVisitIdListViewActivity.this, "", "请稍候...", true,false);
						isAdd = visitService.AddVisitId(app.getToken(),userid, hospitalCard);
						if (isAdd.equals("true")) 
						{
							progressDialog.dismiss();
							listview.setVisibility(View.VISIBLE);
							relativelayout1.setVisibility(View.GONE);
							modify_visit.setText("解绑");
							apply_visit.setVisibility(View.GONE);
							// Reloads the card so the list shows the newly bound number.
							changeVisitIdList();
						}
						else 
						{
							progressDialog.dismiss();
							Toast.makeText(PatientVisitIdListViewActivity.this,"绑定失败，请检查就诊号是否正确",Toast.LENGTH_SHORT).show();
						}
						
					}else{
						Toast.makeText(PatientVisitIdListViewActivity.this,"请填写就诊号", Toast.LENGTH_SHORT).show();
					}
				}
				} catch (NetworkException e) 
				{
					Log.e("", "请求失败！");
					progressDialog.dismiss();
					Toast.makeText(PatientVisitIdListViewActivity.this,"网络连接错误，请设置网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//申请就诊卡
		apply_visit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				try {
					progressDialog = ProgressDialog.show(PatientVisitIdListViewActivity.this, "", "请稍候...", true,false);
					applyOutPatientVisitId = visitService.ApplyOutpatientVisitId(app.getToken(), userid);
					// Success unless the reply is the literal text "null"; on failure the dialog
					// closes with no message.
					if (!applyOutPatientVisitId.equals("null"))
					{
						progressDialog.dismiss();
						apply_visit.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						relativelayout1.setVisibility(View.GONE);
						modify_visit.setText("解绑");
						changeVisitIdList();
					}
					else
					{
						progressDialog.dismiss();
					}
				} catch (NetworkException e) {
					progressDialog.dismiss();
					e.printStackTrace();
					Toast.makeText(PatientVisitIdListViewActivity.this,"网络连接错误，请设置网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		});

		//点击item项时候的响应事件
		listview = (ListView) findViewById(R.id.patient_visit_id_list_view);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				// Opens the detail screen with the tapped row's title, info and type.
				Intent intent = new Intent(PatientVisitIdListViewActivity.this, PatientVisitIdActivity.class);
				intent.putExtra("title", getData().get(position).get("title").toString());
				intent.putExtra("info", getData().get(position).get("info").toString());
				intent.putExtra("type", getData().get(position).get("type").toString());
				startActivity(intent);
			}
		});

	}


	@Override
	protected void onLoadData() throws NetworkException 
	{
		// If this returns null, getData is empty and onHandleMessage shows the bind panel.
		visitCardList = visitService.getVisitbyUserRid(app.getToken(),userid);
		setMessage(0);
	}

	/**
	 * onLoadData posts 0; onHandleMessage dispatches on all of these codes.
	 */
	private final int MESSAGE_JUST_SHOW_CARD = 0;
	private final int MESSAGE_DEL_SUCCESSFUL = 2;
	private final int MESSAGE_ADD_SUCCESSFUL = 3;
	private final int MESSAGE_APPLAY_VISIT = 1;
	private final int MESSAGE_INPUT_NULL = 98;
	private final int MESSAGE_ADD_OR_DEL_FAIL = 99;
	
	@Override
	protected void onHandleMessage(Message msg) 
	{
		switch (msg.what) 
		{
		// 显示就诊卡，无卡时显示绑定界面
		case MESSAGE_JUST_SHOW_CARD:
			// One row means a card is bound; an empty list switches to bind mode and shows the
			// apply button.
			if(getData().size()>0)
			{
				adapter = new SimpleAdapter(this, getData(),R.layout.list_item_show_visit, new String[] { "title", "info","type" },new int[] { R.id.tv_title, R.id.tv_info,R.id.type });
				listview.setAdapter(adapter);
				listview.setVisibility(View.VISIBLE);
				relativelayout1.setVisibility(View.GONE);
				apply_visit.setVisibility(View.GONE);
			}
			else
			{
				modify_visit.setText("绑定");
				listview.setVisibility(View.GONE);
				relativelayout1.setVisibility(View.VISIBLE);
				apply_visit.setVisibility(View.VISIBLE);
			}
			
			
			break;
		// 申请就诊卡 
		case MESSAGE_APPLAY_VISIT:
			// Builds its single row from applyOutpatientVisit, which only changeVisitIdList sets.
			List<Map<String, Object>> applyOutpatientVisitList = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", applyOutpatientVisit.getPatientName());
			map.put("info", applyOutpatientVisit.getVisitId());
			map.put("type",applyOutpatientVisit.getBindingType());
			applyOutpatientVisitList.add(map);
			adapter = new SimpleAdapter(this,applyOutpatientVisitList,R.layout.list_item_show_visit, new String[] { "title", "info", "type" }, new int[] { R.id.tv_title,R.id.tv_info, R.id.type });
			listview.setAdapter(adapter);			
			break;
		//绑定操作成功
		case MESSAGE_ADD_SUCCESSFUL:
			listview.setVisibility(View.VISIBLE);
			relativelayout1.setVisibility(View.GONE);
			modify_visit.setText("绑定");
			break;
		//解绑操作成功
		case MESSAGE_DEL_SUCCESSFUL:
			modify_visit.setText("绑定");
			listview.setVisibility(View.GONE);
			relativelayout1.setVisibility(View.VISIBLE);
			break;
		//输入框为空
		case MESSAGE_INPUT_NULL:
			Toast.makeText(this,"请填写就诊号", Toast.LENGTH_SHORT).show();
			break;
		//失败
		case MESSAGE_ADD_OR_DEL_FAIL:
			Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 获得列表数据
	 */
	private List<Map<String, Object>> getData() {

		// Empty only when visitCardList is null; otherwise one row that also carries "visitRid"
		// for unbinding.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if(visitCardList!=null)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", visitCardList.getPatientName());
			map.put("visitRid", visitCardList.getRid());
			map.put("info", visitCardList.getVisitId());
			map.put("type",visitCardList.getBindingType());
			list.add(map);
		}
		
		return list;
	}
	

	/**
	 * The adapter row built here has no "visitRid" key, but assigning visitCardList means later
	 * getData calls, used by unbind and item clicks, read the new card with its rid.
	 */
	private void changeVisitIdList() throws NetworkException
	{
		applyOutpatientVisit = visitService.getVisitbyUserRid(app.getToken(), userid);
		List<Map<String, Object>> applyOutpatientVisitList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", applyOutpatientVisit.getPatientName());
		map.put("info", applyOutpatientVisit.getVisitId());
		map.put("type",applyOutpatientVisit.getBindingType());
		applyOutpatientVisitList.add(map);
		adapter = new SimpleAdapter(this,applyOutpatientVisitList,R.layout.list_item_show_visit, new String[] { "title", "info", "type" }, new int[] { R.id.tv_title,R.id.tv_info, R.id.type });
		visitCardList = applyOutpatientVisit;
		listview.setAdapter(adapter);
	}
	
}
