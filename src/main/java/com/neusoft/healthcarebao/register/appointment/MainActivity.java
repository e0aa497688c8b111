/*
 * Runs the registration home screen: it shows the registration notice and, for a logged-in user, a
 * single-row grid of doctors, or a hint text when there are none. onInit builds the fields, the
 * views and the action bar, and onLoadData fills regNotice and listViewData through the register
 * service. onHandleMessage draws both through iniUi. The register button opens department
 * selection. Tapping a doctor copies that doctor into the static RegisterSelectedDto and opens the
 * expert date screen. Whether the help banner shows is kept in shared preferences under
 * "orderHelpShowFlag".
 */
package com.neusoft.healthcarebao.register.appointment;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IRegisterCommonService;
import com.neusoft.healthcarebao.util.SharePrefsUtil;
import com.neusoft.healthcarebao.zszl.dto.DocDto;
import com.neusoft.healthcarebao.zszl.dto.RegNoticeDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;
import com.neusoft.widget.ActionBar;
import com.neusoft.widget.ImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends HealthcarebaoNetworkActivity {
	private IRegisterCommonService registService;// 网络接口
	private List<Map<String, Object>> listViewData;//挂号信息
	private RegNoticeDto regNotice;// 挂号须知
	private GridView gridViewDocs;//显示擅长专家列表
	private Button btn_register;//挂号按钮 
	private TextView tv_doc_hint;
	private LinearLayout help_show_layout;//帮助按钮
	private LinearLayout help_show_rl;
	private TextView dialog_content;		
	/**
	 * Pixel width of one doctor cell, also used to size the whole grid in iniUi: 3 doctors give a
	 * grid 3 * 200 = 600 wide.
	 */
	private int columnWidth = 200;//GridView中单个项目宽度
	/**
	 * 初始化控件
	 */
	private void newUiView(){
		
     
		// 挂号专家图片
		gridViewDocs  = (GridView)this.findViewById(R.id.gv_registed_doctor);
		gridViewDocs.setVisibility(View.GONE);
		btn_register  = (Button)this.findViewById(R.id.btn_register);
		dialog_content =(TextView)this.findViewById(R.id.dialog_content);
		tv_doc_hint = (TextView)this.findViewById(R.id.tv_doc_hint);
		tv_doc_hint.setVisibility(View.VISIBLE);
		// 挂号
		btn_register.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// 转入选择挂号科室
				Intent intent = new Intent(MainActivity.this,SelectDeptEntityActivity.class);
				startActivity(intent);				
			}
			
		});


	}
	/**
	 * 初始化实体对象
	 */
	private void newField(){
		//网络访问服务
		registService =(IRegisterCommonService)app.getServiceFactory().CreateRegisterCommon();
		//专家信息对象
		listViewData = new ArrayList<Map<String,Object>>();
		// 挂号须知
		regNotice = new RegNoticeDto();
		// regNotice starts with an empty doctor list. When the user is not logged in, onLoadData
		// only sets the notice on this object and never replaces it, so newField must run before
		// onLoadData.
		regNotice.setList(new ArrayList<DocDto>());
	}
	private void  initActionBar(){
		ActionBar actionBar = (ActionBar)findViewById(R.id.ab_title);
		actionBar.setTitle(R.string.RegisterLocalMainActivity_Title);
		actionBar.setShowHome(true);
		actionBar.setHomeAction(new ActionBar.BackAction() {
			
			@Override
			public void performAction(View view) {
				MainActivity.this.finish();				
			}
		});
	
	}
	@Override
	protected int onGetLayout() {
		
		return R.layout.activity_register_main;
	}

	@Override
	protected void onInit() {
		help_show_layout = (LinearLayout) this.findViewById(R.id.help_show_layout);
		help_show_rl = (LinearLayout) this.findViewById(R.id.help_show_rl);
		help_show_layout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				help_show_layout.setVisibility(View.GONE);
				// Storing false keeps the banner hidden on later visits, because iniUi reads this
				// flag with a default of true.
				SharePrefsUtil.putValue(MainActivity.this, "orderHelpShowFlag", false);
			}
			
		});		 
		newField();
		newUiView();
		initActionBar();
	}

	@Override
	protected void onLoadData() throws NetworkException {
		//如果登录用户，获取挂号须知和专家列表
		if(app.isLogin()){
			
			// A logged-in user gets a RegNoticeDto that carries both the notice and the doctors.
			// It replaces the object from newField, and changeData turns its list into grid rows;
			// a null list gives an empty list.
			regNotice = (RegNoticeDto)this.registService.getRegNotice(app.getToken()).getReturnValue();
			//转化专家列表数据
			listViewData = changeData(regNotice.getList());


		}else{//未登录，获取挂号须知
			// Without login the service returns only the notice text, so listViewData stays empty
			// and iniUi takes the hint branch.
			String notice = (String) this.registService.getRegNotice().getReturnValue();
			regNotice.setNotice(notice);
			
			
		}
		
	}

	@Override
	protected void onSave(Message message) throws NetworkException {
		
		
	}

	@Override
	protected void onHandleMessage(Message msg) {
		iniUi();
		
	}
	private void iniUi(){
		// Each '^' in the notice text becomes a line break; a null or empty notice leaves the
		// dialog text as it is.
		if(regNotice!=null && !TextUtils.isEmpty(regNotice.getNotice()))
		    dialog_content.setText(regNotice.getNotice().replace("^","\n"));
		// No doctors: hide the grid, show the hint, and place the help row below the header.
		if(listViewData.size()==0){
			gridViewDocs.setVisibility(View.GONE);
			tv_doc_hint.setVisibility(View.VISIBLE);
			//设置帮助
			DisplayMetrics metric = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metric);
			float density  = metric.density;
			// The height is 50dp turned into pixels with rounding: at density 2.0, 50*2.0+0.5 =
			// 100.5 becomes 100. The margins are truncated, so at density 1.5 the top margin is
			// 88*1.5 = 132.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.FILL_PARENT,
	                (int)(50*density+0.5f)) ;  
			lp.setMargins((int)(20*density), (int)(88*density), (int)(20*density), 0);
			help_show_rl.setLayoutParams(lp);			
			// The banner shows until the user taps it, because the stored flag defaults to true.
			if(SharePrefsUtil.getValue(MainActivity.this, "orderHelpShowFlag", true)){
				help_show_layout.setVisibility(View.VISIBLE);
			}else{
				help_show_layout.setVisibility(View.GONE);
			}
		}else{
			if(SharePrefsUtil.getValue(MainActivity.this, "orderHelpShowFlag", true)){
				help_show_layout.setVisibility(View.VISIBLE);
			}else{
				help_show_layout.setVisibility(View.GONE);
			}
			gridViewDocs.setVisibility(View.VISIBLE);
			tv_doc_hint.setVisibility(View.GONE);
			// 设置响应专家显示
			// 设置列数为listView数据个数
			gridViewDocs.setNumColumns(listViewData.size());
			// 计算GridView宽度
			int width = listViewData.size()*columnWidth;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 设置GridView的宽度
			gridViewDocs.setLayoutParams(params);
			// 设置GridView的单项宽度为columnWidth
			gridViewDocs.setColumnWidth(columnWidth);
			// The keys and view ids pair up by position: "head" goes to iv_head, "doc_name" to
			// tv_doc_name and "doc_dept" to tv_doc_dept, matching the keys changeData writes.
			ImageAdapter adapter = new ImageAdapter(MainActivity.this, // listViewData是map类型集合，里面的数据是图片路径、医生姓名和科室
					listViewData, R.layout.list_item_register_doctor_grid, // 每一项的布局
					new String[] { "head", "doc_name", "doc_dept" }, new int[] {
							R.id.iv_head, R.id.tv_doc_name, R.id.tv_doc_dept });

			gridViewDocs.setAdapter(adapter);
			// 注册点击事件
			gridViewDocs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the tapped position, which listViewItemClick uses to find the row's
					// map in the adapter.
					listViewItemClick(arg0, arg2);

				}
			});

		}
	}
	/**
	 * 专家列表点击事件
	 * @param listView 专家列表
	 * @param position 点击位置
	 */
	private void listViewItemClick(AdapterView<?> listView,int position){
		// 获取存储的数据
		DocDto regDto = (DocDto) ((Map<String, Object>) listView
				.getAdapter().getItem(position)).get("Dto");

		// The DocDto read above is the one changeData stored under "Dto" for that row. The intent
		// carries no extras, so the selection reaches the next screen only through the static
		// RegisterSelectedDto.
		Intent intent = new Intent(this,SelectExpertDateActivity.class);// 跳转的类
		// 向下传递数据
		RegisterSelectedDto.Clear();
		RegisterSelectedDto.getDeptDto().setId(
				regDto.getDeptId());
		RegisterSelectedDto.getDeptDto().setName(
				regDto.getDeptName());
		// The doctor's department id and name are set on both the department and the doctor
		// objects.
		RegisterSelectedDto.getDocDto().setId(regDto.getId());
		RegisterSelectedDto.getDocDto().setDeptId(
				regDto.getDeptId());
		RegisterSelectedDto.getDocDto().setDeptName(
				regDto.getDeptName());
		RegisterSelectedDto.getDocDto().setImageUrl(
				regDto.getImageUrl());
		RegisterSelectedDto.getDocDto().setName(regDto.getName());
		RegisterSelectedDto.getDocDto().setSpecialty(regDto.getSpecialty());
		// 跳转
		startActivity(intent);// 不需要获取到返回值
	}
	/**
	 * 将专家Dto对象列表转化成GridView对象
	 * @param regLists //转化前DocDto列表
	 * @return //转化后专家信息列表
	 */
	private List<Map<String, Object>> changeData(List<DocDto> regLists){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// A null or empty input returns an empty list, which iniUi shows as the hint text.
		if (regLists != null && regLists.size() != 0) {

			for (DocDto dto : regLists) {

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("head", dto.getImageUrl());
				map.put("doc_name", dto.getName());
				map.put("doc_dept", dto.getDeptName());
				map.put("deptId", dto.getDeptId());
				map.put("id", dto.getId());
				// Besides the display keys, each row keeps the whole DocDto, so a click can
				// recover every field without another lookup.
				map.put("Dto", dto);
				list.add(map);
			}

		}
		return list;
	}
}
