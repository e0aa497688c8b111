/*
 * Lists help topics in a ListView, taken from a "list" parcelable array in the intent or, when
 * none is given, fetched with service.GetHelp. onInit reads the extras and sets up the action bar,
 * onLoadData builds listViewData with changeData, and onHandleMessage binds that data through
 * ImageAdapter. Clicking an item either opens HelpUserActivity or starts another instance of this
 * activity with the item's sub-list. Each nested level therefore stacks as its own activity, and
 * its back action finishes it.
 */
package com.neusoft.healthcarebao.help;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IHospitalManagerService;
import com.neusoft.healthcarebao.util.BitmapUtil;
import com.neusoft.healthcarebao.zszl.dto.HelpDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpUserActivity_Remove extends HealthcarebaoNetworkActivity {
	private ListView pullListView; 
	private IHospitalManagerService service;
	private List<Map<String, Object>> listViewData ;
	private String title;
	/**
	 * Non-null only for a nested level; it selects both the data source and the action bar set-up.
	 */
	private ArrayList list2;
	@Override
	protected int onGetLayout() {
		return R.layout.activity_help_user;
	}

	@Override
	protected void onInit() {
		service = app.getServiceFactory().CreateHospitalManagerService();
		pullListView = (ListView)findViewById(R.id.plv_list_view);
		listViewData = new ArrayList<Map<String,Object>>();
		Bundle bundle=getIntent().getExtras(); 
		if(bundle!= null ){
			this.list2= bundle.getParcelableArrayList("list"); 
			this.title = getIntent().getStringExtra("title"); 
		}
		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		List<HelpDto> list = new ArrayList<HelpDto>();
		// At the top level the service supplies the topics; a null return value still yields an
		// empty list in changeData.
		if(list2 == null )
		{
			ResultDto<List<HelpDto>> result = service.GetHelp();
			list = result.getReturnValue();
		}else
			list = list2;
		listViewData = changeData(list);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// Every message rebuilds the adapter from listViewData, whatever its what code.
		iniUi();
	}

	private void iniUi() {
		// The key "ImageUrl" is bound to iv_image and "Title" to tv_title; the "ImageUrl" entry
		// holds the result of BitmapUtil.getBitmap, not the raw url.
		ImageAdapter adapter = new ImageAdapter(HelpUserActivity_Remove.this, listViewData,
				 R.layout.list_item_help_user, new String[] {"ImageUrl","Title"} , new int[]{R.id.iv_image , R.id.tv_title});
		pullListView.setAdapter(adapter);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				listViewItemClick(arg0,arg2);
				
			}
		});
		setEmptyview(pullListView);
	}
	private void listViewItemClick(AdapterView<?> listView, int arg2){
		// The "Dto" entry is put into each row map by changeData.
		HelpDto dto = (HelpDto) ((Map<String, Object>) listView
				.getAdapter().getItem(arg2)).get("Dto");
		// An item with an image URL and at most one sub-item opens the web screen with its
		// url; otherwise its sub-list is passed on to this activity under "list".
		if (!dto.getImageUrl().equals("")&&(dto.getSubList() == null||dto.getSubList().size() <= 1)) {
			Intent intent = new Intent(HelpUserActivity_Remove.this ,HelpUserActivity.class);
			intent.putExtra("url", dto.getUrl());
			intent.putExtra("title", dto.getTitle());
			startActivity(intent);
		} else {
			Intent intent = new Intent(HelpUserActivity_Remove.this, HelpUserActivity_Remove.class);
			Bundle bundle = new Bundle();
			// The cast is needed because putParcelableArrayList accepts only an ArrayList.
			bundle.putParcelableArrayList("list", (ArrayList) dto.getSubList());
			intent.putExtras(bundle);
			intent.putExtra("title", dto.getTitle());
			startActivity(intent);
		}
	}
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
		// The top level shows the resource title with no custom home action; nested levels show
		// the passed title and close on back.
		if(list2 == null)
			actionBar.setTitle(R.string.HelpUserActivity_Title);
		else {
			actionBar.setTitle(title);
			actionBar.setHomeAction(new ActionBar.BackAction() {
				public void performAction(View view) {
					finish();
				}
			});
		}
		actionBar.setShowHome(true);
		
	}

	/**
	 * 将DTO中的数据转换为listview中需要的map数据
	 */
	private List<Map<String, Object>> changeData(List<HelpDto> regLists) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Null or empty input gives an empty list, so the adapter shows no rows.
		if (regLists != null && regLists.size() != 0) {
			for (HelpDto reg : regLists) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Title", reg.getTitle());
				map.put("ImageUrl",BitmapUtil.getBitmap(reg.getImageUrl()));
				map.put("Url", reg.getUrl());
				map.put("Dto", reg);
				list.add(map);
			}
		}
		return list;
	}
}
