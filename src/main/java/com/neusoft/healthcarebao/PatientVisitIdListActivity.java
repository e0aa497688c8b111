/*
 * Shows a user's medical record numbers and lets the user edit, add, delete or pick one as the
 * default. onLoadData fetches the records through IUserService into cardInfos, and onHandleMessage
 * then calls iniUi, which turns them into rows with getData. Clicks and long presses store their
 * target in deleteId or the modify_* fields and then call save(). save() reaches onSave, which
 * picks a branch by formUi. That branch posts a message code that onHandleMessage turns into a
 * list rebuild, a toast, or a result followed by finish. The add and edit screens return with
 * request code 100, and onActivityResult reloads the list.
 */
package com.neusoft.healthcarebao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.UserIndexDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.widget.ActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientVisitIdListActivity extends HealthcarebaoNetworkActivity
 implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener ,AdapterView.OnItemLongClickListener{
	/**
	 * Read from the intent in onInit and copied into the "patient_name" column of every row; it
	 * can be null if the extra is absent.
	 */
	private String patient_name="";
	private ListView pIdListview;
	/**
	 * Backs the adapter and is rebuilt from cardInfos by getData on each iniUi call; its row maps
	 * are what the click handlers read back through the adapter.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private IUserService userService = null;
	/**
	 * Set by onItemLongClick before the confirmation dialog opens; onSave matches it against
	 * UserIndexDto.getId.
	 */
	private String deleteId = "";
	/**
	 * "select_visit" puts clicks and onSave into set-default mode; any other value means
	 * edit/delete mode, including a missing extra, which is turned into "".
	 */
	private String formUi="";
	private List<UserIndexDto> cardInfos;//返回的就诊卡列表
	@Override
	protected int onGetLayout() 
	{
		
		return R.layout.activity_patient_visit_id_list;
	}

	@Override
	protected void onInit() 
	{
		patient_name=this.getIntent().getStringExtra("patient_name");
		userId = this.getIntent().getStringExtra("userId");
		formUi = this.getIntent().getStringExtra("formUi");
		// Turning null into "" lets onItemClick and onSave call formUi.equals without a null
		// check.
		formUi = formUi == null?"":formUi;
		pIdListview=(ListView) findViewById(R.id.patient_visit_id_list_view);
		initActionBar();
		// cardInfos is assigned only in onLoadData, so unless that has already run this builds an
		// empty list; the filled list comes from the iniUi call in onHandleMessage.
		iniUi();
	}

	@Override
	protected void onLoadData() throws NetworkException 
	{
		userService = app.getServiceFactory().CreateUserService();
		// The new list replaces cardInfos, and MESSAGE_REFRESH_DATA_LOAD_SUCCESS makes
		// onHandleMessage rebuild the rows from it.
		cardInfos = userService.getUserIndexList(userId);
		setMessage(MESSAGE_REFRESH_DATA_LOAD_SUCCESS);
	}

	@Override
	protected void onSave() throws NetworkException 
	{
		userService = app.getServiceFactory().CreateUserService();
		if(formUi.equals("select_visit"))
		{
			// Sends the values onItemClick stored just before save(), with default flag "1"; only
			// the literal reply "true" counts as success, and a null or any other reply posts
			// MESSAGE_DEL_FLAG.
			String rsl = userService.modifyUserIndex(modify_id, modify_visit_id, modify_default_used_flag, "", modify_userId);
			if(rsl!=null && rsl.equals("true"))
			{
				boolean isExist = false;
				if(!isExist)
				{
					UserIndexDto dto_temp = new UserIndexDto();
					dto_temp.setUserId(modify_userId);
					dto_temp.setPatientId(modify_visit_id);
					dto_temp.setPatientType("0");
					dto_temp.setUserIndexId(modify_id);
					dto_temp.setId(modify_id);
					dto_temp.setDefaultUsedFlag(modify_default_used_flag);
					dto_temp.setOperDate(new Date());
				}
				setMessage(MESSAGE_SELECT_SUCCESS);
				
			}
			else
			{
				setMessage(MESSAGE_DEL_FLAG);
			}
			
		}
		else
		{
			// The server deletes first, and the local list is changed only after the reply "true",
			// so the iniUi rebuild shows the removal without a reload.
			String rsl = userService.delUserIndex(deleteId);
			if(rsl!=null && rsl.equals("true"))
			{
				// index starts at -1 and grows before each comparison, so it equals the matching
				// position: for ids [a, b, c] and deleteId b, the loop stops with index 1.
				int index=-1;
				if(cardInfos!=null)
				{
					for(UserIndexDto dto:cardInfos)
					{
						index++;
						if(dto.getId().equals(deleteId))
						{
							break;
						}
					}
				}
				// index stays -1 when cardInfos is null or empty, and then nothing is removed.
				if(index>-1)
				{
					cardInfos.remove(index);
				}
				
				setMessage(MESSAGE_DEL_SUCCESS);
			}
			else
			{
				setMessage(MESSAGE_DEL_FLAG);
			}
		}
	}

	// 长按删除病历号
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) 
	{
		// Rows are the maps built by getData, so the "id" and "visit_id" keys are present.
		Map<String, Object> obj = (Map<String, Object>) parent.getAdapter()
				.getItem(position);
		deleteId = obj.get("id").toString();
		// 删除确认?
		dialog(obj.get("visit_id").toString());

		// Returning true marks the long press as handled.
		return true;
	}
	/**
	 * Confirming calls save(); onSave takes the delete branch only when formUi is not
	 * "select_visit".
	 */
	protected void dialog(String visit_id)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认要删除病历号:" + visit_id + "?");
		builder.setTitle("提示");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() 
		{

					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						save();
					}
				});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	
	private void initActionBar()
	{
		ActionBar actionBar =(ActionBar) findViewById(R.id.ab_title);
		actionBar.setTitle("病历号");
		actionBar.setHomeAction(new ActionBar.BackAction()
		{
			@Override
			public void performAction(View view) 
			{
				finish();
			}

		});
		actionBar.addAction(new ActionBar.Action() 
		{
			@Override
			public int getDrawable() 
			{
				return R.drawable.ic_btn_new;
			}

			@Override
			public String getText() 
			{
				return getResources().getString(R.string.button_text_add);
			}

			@Override
			public void performAction(View view) 
			{
				Intent intent = new Intent(PatientVisitIdListActivity.this,AddSeeDocCardnoActivity.class);
				intent.putExtra("userId", userId);
				// A second putExtra with the same key replaces the first, so the add screen
				// receives fromUi "Add".
				intent.putExtra("fromUi","visit_edit");
				intent.putExtra("fromUi","Add");
				// Passes every existing patient ID to the add screen.
				ArrayList<String> visitIds = new ArrayList<String>();
				if(cardInfos!=null)
				{
					for(UserIndexDto dto:cardInfos)
					{
						visitIds.add(dto.getPatientId());
					}
				}
				intent.putStringArrayListExtra("visitIds", visitIds);
				// Request code 100 is the one onActivityResult answers with a reload.
				startActivityForResult(intent,100);		
			}

		});
		
	}
	private void iniUi()
	{
		list = getData(cardInfos);
		// Each from-key matches a row view; the "id" key is not shown on screen but stays in each
		// map for the click handlers.
		SimpleAdapter adapter = new SimpleAdapter(this, list,R.layout.list_item_patient_visit_id,
				new String[] {"visit_id","date_time","patient_name","visit_type","is_used" },
				new int[] { R.id.visit_id,R.id.date_time,R.id.patient_name,R.id.visit_type,R.id.is_used});
		
		pIdListview.setAdapter(adapter);		
		pIdListview.setOnItemClickListener(this);
		pIdListview.setOnItemSelectedListener(this);
		pIdListview.setOnItemLongClickListener(this);
		pIdListview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		
		// 选中使用中的病历号
		int i = 0;
		for(Map<String,Object> map_temp:list)
		{
			if(map_temp.get("is_used").equals("使用中"))
			{
				break;
			}
			i++;
		}
		pIdListview.setItemChecked(i, true);
		
		
	}
	/**
	 * Comes from the intent and is passed to the service and to the add and edit screens.
	 */
	private String userId="";
	//点击修改就诊人信息
	private String modify_visit_id="";
	private String modify_userId="";
	private String modify_default_used_flag="";
	private String modify_id="";
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Map<String, Object> obj = (Map<String, Object>) parent.getAdapter()
				.getItem(position);
		// In select mode a tap immediately saves the tapped record as the default; otherwise it
		// opens the edit screen.
		if(formUi.equals("select_visit"))
		{
			modify_visit_id = obj.get("visit_id").toString();
			modify_userId = userId;
			modify_default_used_flag = "1";
			modify_id = obj.get("id").toString();
			save();
		}
		else
		{
			Intent intent = new Intent(this, AddSeeDocCardnoActivity.class);
			intent.putExtra("id", obj.get("id").toString());
			intent.putExtra("fromUi", "visit_edit");
			intent.putExtra("visit_id",obj.get("visit_id").toString());
			intent.putExtra("userId", userId);
			intent.putExtra("is_used", obj.get("is_used").toString());
			// Leaves the tapped record's own ID out: with IDs [A, B, C] and B tapped, the edit
			// screen gets [A, B, C] minus B, that is [A, C].
			ArrayList<String> visitIds = new ArrayList<String>();
			if(cardInfos!=null)
			{
				for(UserIndexDto dto:cardInfos)
				{
					if(!dto.getPatientId().equals(obj.get("visit_id").toString()))
					{
						visitIds.add(dto.getPatientId());
					}
				}
			}
			intent.putStringArrayListExtra("visitIds", visitIds);
			startActivityForResult(intent,100);
		}
		
	}
	/**
	 * Codes posted with setMessage by onLoadData and onSave and dispatched in onHandleMessage.
	 */
	private final int MESSAGE_REFRESH_DATA_LOAD_SUCCESS = 0;
	private final int MESSAGE_DEL_SUCCESS = 1;
	private final int MESSAGE_DEL_FLAG = -5;
	private final int MESSAGE_SELECT_SUCCESS = 10;
	@Override
	protected void onHandleMessage(Message msg) 
	{
		switch (msg.what) 
		{
		// 就诊卡列表加载成功
		case MESSAGE_REFRESH_DATA_LOAD_SUCCESS:
			iniUi();
			break;
		// 删除成功
		case MESSAGE_DEL_SUCCESS:
			iniUi();
			break;
		case MESSAGE_SELECT_SUCCESS:
			// Returns result code 1001 to the caller before closing.
			Intent res = new Intent(this, WaitingShowActivity.class);
			setResult(1001, res);
			Toast.makeText(this, R.string.hint_operate_success, Toast.LENGTH_SHORT).show();
			finish();
			break;
		case MESSAGE_DEL_FLAG:
			Toast.makeText(this, R.string.hint_save_no_cacth_erro, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch(requestCode)
		{
			case 100:
				// The list is loaded again for any resultCode, off the UI thread.
				refreshData();
				break;
		}
	}

	
	/**
	 * Builds one row map per dto; the keys must match the from-array in iniUi, plus "id" for the
	 * click handlers.
	 */
	private List<Map<String, Object>> getData(List<UserIndexDto> userIndexDtos)
	{
		List<Map<String, Object>> temp_list = new ArrayList<Map<String, Object>>();
		if(userIndexDtos!=null)
		{
			for(UserIndexDto dto:userIndexDtos)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				String is_used="";
				// Only flag "1" gets the "使用中" label, which iniUi matches by exact text to pick
				// the checked row.
				if(dto.getDefaultUsedFlag().equals("1"))
				{
					is_used = "使用中";
				}
				map.put("is_used", is_used);
				map.put("visit_id", dto.getPatientId());
				// Formats the operation date as year-month-day.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String operDate = sdf.format(dto.getOperDate());
				map.put("date_time", operDate);
				// Patient type codes "0" through "3" map to labels; any other code leaves the type
				// column empty.
				String type="";
				if(dto.getPatientType().equals("0"))
				{
					type="门诊病历号";
				}
				else if(dto.getPatientType().equals("1"))
				{
					type="住院病历号";
				}
				else if(dto.getPatientType().equals("2"))
				{
					type="急诊病历号";
				}
				else if(dto.getPatientType().equals("3"))
				{
					type="体检病历号";
				}
				map.put("visit_type", type);
				map.put("patient_name",patient_name);
				map.put("id", dto.getId());
				temp_list.add(map);
			}
		}
		
		return temp_list;
	}
}
