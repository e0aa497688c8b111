/*
 * Edits a user's postal address: region codes, address text and user id come from the intent, the
 * text is shown for editing while the province, city and district spinners stay disabled, and the
 * action bar's finish action saves. onSave sends the address to the user service and keeps the
 * boolean outcome in modifyIsSuccess, which onHandleMessage reads instead of the message,
 * returning the joined values to the caller on success.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.widget.ActionBar;

public class ModifyAddressActivity extends HealthcarebaoNetworkActivity {

    private String provinceCode;
    private String cityCode;
    private String districtCode;
    private String address;
    private String userId;
    private ActionBar actionBar;
    private String edit = "完成";
    private Spinner provinceSpinner = null;
    private Spinner citySpinner = null;
    private Spinner districtSpinner = null;
    private String province = null;
    private String city = null;
    private String district = null;
    private SQLiteDatabase db;
    /**
     * Written by onSave and read by onHandleMessage; the message itself carries no result.
     */
    private boolean modifyIsSuccess = false;



	private void startEdit(){
		 
	}

    private void initPCD() {
		provinceSpinner = (Spinner) findViewById(R.id.modify_province_spinner);
		citySpinner = (Spinner) findViewById(R.id.modify_City_spinner);
		districtSpinner = (Spinner) findViewById(R.id.modify_district_spinner);
		// The spinners are only disabled and given prompts here; no items are set on them in this
		// method.
		provinceSpinner.setEnabled(false);
    	citySpinner.setEnabled(false);
    	districtSpinner.setEnabled(false);
		provinceSpinner.setPrompt("省");
		citySpinner.setPrompt("城市");
		districtSpinner.setPrompt("地区");
    }

    private void LoadData() {
        EditText etAddress = (EditText)findViewById(R.id.modifyaddress_etxAddress);
        etAddress.setText(address);
    }

    private void initActionBar() {
        actionBar = (ActionBar)findViewById(R.id.ab_title);

        //设置页面title
        actionBar.setTitle(getString(R.string.title_modifyaddressactivity));

        //设置返回按钮的事件
        actionBar.setHomeAction(new ActionBar.BackAction() {
            
            public void performAction(View view) {
            	ModifyAddressActivity.this.finish();
            }
        });
        
        actionBar.addAction(new ActionBar.Action() {
            
            public void performAction(View view) {
                submitEvent();
            }
            
            
            public String getText() {
            	return edit;
            }
            
            
            public int getDrawable() {                
                return R.drawable.actionbar_button_finished;
            }    
        });
     }

    private void submitEvent() {
		// When the label reads 编辑 the action switches it to 完成; otherwise it saves.
		if(edit.equals("编辑")){
			startEdit();
			edit = "完成";
			actionBar.setActionText(edit, 0); 
		}else{
			SaveAddress();
		
		}
	}

    private void SaveAddress() {
        IUserService userService = super.app.getServiceFactory().CreateUserService();
        EditText address = (EditText)findViewById(R.id.modifyaddress_etxAddress);
        // The edited text is copied into the field before save() because onSave sends
        // this.address, not the view's text.
        this.address = address.getText().toString();
        save();
    }

	@Override
	protected int onGetLayout() {
		return R.layout.activity_modifyaddress;
	}

	@Override
	protected void onInit() {
        provinceCode = getIntent().getStringExtra("provinceId");
        // Missing region extras fall back to fixed default codes, so onSave never sends null
        // codes.
        if (provinceCode == null){
            provinceCode = "210000";
        }
        cityCode = getIntent().getStringExtra("cityId");
        if (cityCode == null){
            cityCode = "210100";
        }
        districtCode = getIntent().getStringExtra("districtId");
        if (districtCode == null){
            districtCode = "210101";
        }
        address = getIntent().getStringExtra("address");
        userId = getIntent().getStringExtra("userId");
        
        initActionBar();
        initPCD();
        LoadData();
	}

	@Override
	protected void onLoadData() throws NetworkException {
	}

	@Override
	protected void onSave() throws NetworkException {
        IUserService userService = super.app.getServiceFactory().CreateUserService();
        // The country is fixed; the boolean reply decides which toast onHandleMessage shows.
        modifyIsSuccess = userService.modifyAddress( userId, "中国", provinceCode, cityCode, districtCode, address);
        setMessage(0);
	}

	@Override
	protected boolean isLoadData() {
		return false;
	}

	@Override
	protected void onHandleMessage(Message msg) {
		if(modifyIsSuccess){
			Intent intent = new Intent(ModifyAddressActivity.this, PersonalInfoListActivity.class);
	        // On success the caller gets result code 10006 and "resultValue" holding province,
	        // city and district codes and the address joined by commas, e.g. with the defaults
	        // "210000,210100,210101," then the address; the screen then closes, while on failure
	        // it stays open with a hint.
	        intent.putExtra("resultValue", provinceCode+","+cityCode+","+districtCode+","+address);
	        Toast.makeText(this,R.string.hint_modify_success, Toast.LENGTH_SHORT).show();
	        setResult(10006, intent);
	        finish();
		}else{
			Toast.makeText(this,R.string.modifySaveHint, Toast.LENGTH_LONG).show();
		}
	}
}
