/*
 * Collects one family member's details in a form and submits them, either as a new member or as an
 * edit of the FamilyMemberDto passed in the launching Intent. onInit wires each form row to a
 * dialog or a child activity. Child results come back through onActivityResult into TextViews
 * whose text and tags hold the chosen values, and createFamilyMemberDto and
 * createTemporaryCardNoDto read those views back. The submit button and the online-card link each
 * build a Message tagged saveWhat or applayWhat and pass it to save. onSave chooses the service
 * call by that tag, stores the result in msg.obj and hands it to setMessage, and onHandleMessage
 * then branches on the same tag. Address and phone are validated only while their rows are
 * visible, and server result codes can make those rows visible.
 */
package com.neusoft.healthcarebao.appuser;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.HealthcarebaoNetworkActivity;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IAppUserService;
import com.neusoft.healthcarebao.util.BitmapUtil;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.GenderUtil;
import com.neusoft.healthcarebao.util.RelationshipUtil;
import com.neusoft.healthcarebao.util.SharePrefsUtil;
import com.neusoft.healthcarebao.util.ValidateUtil;
import com.neusoft.healthcarebao.zszl.dto.CardDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;
import com.neusoft.healthcarebao.zszl.dto.TemporaryCardNoDto;
import com.neusoft.healthcarebao.util.ToastUtil;
import com.neusoft.widget.ActionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The form runs in add mode unless the Intent carries a FamilyMemberDto. In that case the views
 * are prefilled from it, and submit calls the modify service instead of the add service.
 */
@SuppressLint({ "DefaultLocale", "NewApi" })
public class AddFamilyMemberActivity extends HealthcarebaoNetworkActivity
{
    // Row containers whose click listeners open the editors. The visibility of ll_address and
    // ll_phone also decides whether address and phone are validated and whether the card
    // application is sent.
    private View ll_head, ll_relationship, ll_name, ll_idcard, ll_gender, ll_dateofbirth, ll_address, ll_cardno,ll_phone;

    // Besides their text, several views keep ids in their tags. tv_realationship, tv_gender and
    // tv_idcardType tags hold the ids sent to the service, and the tv_cardno tag holds the card
    // password and medical number joined with ";".
    private TextView tv_name, tv_realationship, tv_dateofbirth, tv_address, tv_cardno, tv_idcard, tv_gender ,tv_idcardType;

    // The tag of iv_header holds the chosen image name, which createFamilyMemberDto copies into
    // the DTO's imageId.
    private ImageView iv_header;

    private Button btn_submit;

    // The phone is typed here directly instead of through a child activity. Its text becomes
    // PhoneNo in the member DTO and Tel in the temporary card DTO.
    private EditText phone_edt;
    
    // Raw number returned by the ID editor, kept so the birth date can be cut out of it.
    private String bir;
    
    // Read from the "isHasOwn" Intent extra. When true, the relationship dialog refuses the entry
    // whose id is "1".
    private boolean isHasOwn = false;

    // Created in onInit from the app's service factory and used by onSave and by the synchronous
    // card lookup in gotoActivity.
    private IAppUserService service;

    // 保存
    private int saveWhat = 10;
    
    // 申请
    private int applayWhat = 11;

    // Non-null only in edit mode. Its id is copied into every submitted DTO so that the modify
    // call targets the same member.
    private FamilyMemberDto memberDto;    
    
    // Set to false when a member arrives in the Intent. It selects add or modify in onSave and
    // decides whether intUi or the add-mode defaults run.
    private boolean isAdd = true;

    // Underlined link that applies for a temporary card online using the data already entered in
    // the form.
    private TextView tv_card_no_add_hint;
    
    // 头像
    private static final int ll_head_requestCode = 1;
    //成员关系
    private static final int ll_relationship_requestCode = 2;
    //姓名
    private static final int ll_name_requestCode = 3;
    //证件
    private static final int ll_idcard_requestCode = 4;
    //性别
    private static final int ll_gender_requestCode = 5;
    //出生日期
    private static final int ll_dateofbirth_requestCode = 6;
    //家庭住址
    private static final int ll_address_requestCode = 7;
    //绑定卡号
    private static final int btn_add_cardno_requestCode = 8;

    // Kept as fields so each dialog's item listener can dismiss the dialog it belongs to after a
    // choice. Each opening replaces the previous reference.
    private Dialog relationship = null;
    private Dialog gender = null;
    
    private LinearLayout addcard;
    
    private boolean isChecked;
    
    // Help overlay that is shown only in add mode while the stored flag is true. Tapping it hides
    // it and stores false, so it stays hidden on later visits.
    private LinearLayout help_show_layout;
    
    private CheckBox checkbox;
    
    // Card rows built by changeData and sent to AddCardNoActivity as the "date" extra. It starts
    // as an empty ArrayList and keeps its previous content when a lookup fails.
    private List<Map<String, Object>> listViewData;
    @Override
    protected int onGetLayout()
    {
        return R.layout.activity_addfamily;
    }

    // Returning false matches the empty onLoadData below, so the form starts from Intent data
    // only.
    @Override
    protected boolean isLoadData()
    {
        return false;
    }

    // Handles the result that onSave placed in msg.obj. For saveWhat, result code 0 returns
    // RESULT_OK and closes the screen, and any other code shows the Rd text. For applayWhat, code
    // 0 opens AddCardNoActivity with the returned string, and other codes show the Rd text.
    @Override
    protected void onHandleMessage(Message msg)
    {
        if (msg.what == this.saveWhat)
        {
            if (msg.obj != null && ((ResultDto) msg.obj).getRn() == 0)
            {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
            else if (msg.obj != null)
            {
                com.neusoft.healthcarebao.util.ToastUtil.makeText(this, ((ResultDto) msg.obj).getRd()).show();
            }
            // Codes 36 and 37 reveal the phone row and the address row. From then on
            // applayValidateiput checks those fields, because it validates them only while their
            // rows are visible.
            if(((ResultDto) msg.obj).getRn() == 36){
                ll_phone.setVisibility(View.VISIBLE);
            }
            if( ((ResultDto) msg.obj).getRn() == 37){
                ll_address.setVisibility(View.VISIBLE);
            }
        }
        else if (msg.what == this.applayWhat)
        {
            if (msg.obj != null && ((ResultDto) msg.obj).getRn() == 0)
            {
                // The return value is cast to String and forwarded unchanged under the "str" key.
                String text = (String) ((ResultDto) msg.obj).getReturnValue();
                Intent intent = new Intent(AddFamilyMemberActivity.this, AddCardNoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("str", text);
                intent.putExtras(bundle);
                // Reusing the card request code means the card picked there lands in tv_cardno
                // through onActivityResult.
                startActivityForResult(intent, btn_add_cardno_requestCode);
            }else{
                
                    com.neusoft.healthcarebao.util.ToastUtil.makeText(this, ((ResultDto) msg.obj).getRd()).show();
            }
        }
    }

    // The order matters here. memberDto and isAdd are set first because the final branch uses
    // them, and every view is looked up before listeners are attached or intUi fills the views.
    @Override
    protected void onInit()
    {
    	
    	// A serialized member in the Intent switches the screen into edit mode.
    	if (getIntent().getSerializableExtra("FamilyMemberDto") != null)
        {
    		memberDto = (FamilyMemberDto) getIntent().getSerializableExtra("FamilyMemberDto");
            isAdd = false;
        }
    	help_show_layout=(LinearLayout) findViewById(R.id.help_show_layout);
    	help_show_layout.setOnClickListener(new View.OnClickListener()
    	{
    		
    		@Override
    		public void onClick(View v)
    		{
    			help_show_layout.setVisibility(View.GONE);
    			// Storing false under this key makes the add-mode branch hide the overlay on later
    			// openings.
    			SharePrefsUtil.putValue(AddFamilyMemberActivity.this, "addPatientHelpShowFlag", false);
    		}
    	});
    	
    	listViewData = new ArrayList<Map<String, Object>>();
        this.service = this.app.getServiceFactory().CreateAppUserService();
        isHasOwn = getIntent().getBooleanExtra("isHasOwn", false);
        this.iv_header = (ImageView) findViewById(R.id.iv_head);
        this.tv_idcard = (TextView) findViewById(R.id.tv_idCard);
        this.phone_edt = (EditText) findViewById(R.id.phone_edt);
        this.tv_idcardType=(TextView) findViewById(R.id.tv_idCardType);
        
        this.tv_card_no_add_hint = (TextView) findViewById(R.id.tv_card_no_add_hint);
        this.tv_name = (TextView) findViewById(R.id.tv_name);
        this.tv_realationship = (TextView) findViewById(R.id.tv_relationship);
        this.tv_dateofbirth = (TextView) findViewById(R.id.tv_dateofbirth);
        this.tv_address = (TextView) findViewById(R.id.tv_address);
        this.tv_cardno = (TextView) findViewById(R.id.tv_cardNo);
        this.tv_gender = (TextView) findViewById(R.id.tv_gender);
        this.btn_submit = (Button) findViewById(R.id.btn_submit);
        this.addcard = (LinearLayout) findViewById(R.id.addcard);
        this.ll_head = (View) findViewById(R.id.ll_head);
        this.ll_relationship = (View) findViewById(R.id.ll_relationship);
        this.ll_name = (View) findViewById(R.id.ll_name);
        this.ll_idcard = (View) findViewById(R.id.ll_idcard);
        this.ll_gender = (View) findViewById(R.id.ll_gender);
        this.ll_dateofbirth = (View) findViewById(R.id.ll_dateofbirth);
        this.ll_address = (View) findViewById(R.id.ll_address);
        this.ll_phone = findViewById(R.id.ll_phone);
        // 头像
        this.ll_head.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                gotoActivity(ll_head_requestCode, "头像", null);
            }
        });
        // 成员关系
        this.ll_relationship.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                gotoActivity(ll_relationship_requestCode, "成员关系", null);
            }
        });
        // 姓名
        this.ll_name.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // Passes the current name so the editor opens prefilled. The address row does the
                // same below.
                gotoActivity(ll_name_requestCode, "姓名", tv_name.getText().toString());
            }
        });
        // 证件
        this.ll_idcard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A null text is passed here because the ID branch of gotoActivity reads the
                // current number and type from the views itself.
                gotoActivity(ll_idcard_requestCode, "证件", null);
            }
        });
        // 性别
        this.ll_gender.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                gotoActivity(ll_gender_requestCode, "性别", null);
            }
        });
        // 出生日期
        this.ll_dateofbirth.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                gotoActivity(ll_dateofbirth_requestCode, "出生日期", null);
            }
        });
        // 家庭住址
        this.ll_address.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                gotoActivity(ll_address_requestCode, "家庭住址", tv_address.getText().toString());
            }
        });
        // 绑定卡号
        this.ll_cardno = (View) findViewById(R.id.ll_cardno);
        this.ll_cardno.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the card screen directly with an empty bundle and skips the hospital card
                // query that the gotoActivity card branch performs. The pick still returns under
                // btn_add_cardno_requestCode.
                Intent intent = new Intent(AddFamilyMemberActivity.this, AddCardNoActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                startActivityForResult(intent, btn_add_cardno_requestCode);
            }
        });
        // 在线申请建卡链接
        this.tv_card_no_add_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.tv_card_no_add_hint.getPaint().setAntiAlias(true);
        // Styles the link text underlined and anti-aliased.
        this.tv_card_no_add_hint.setText(Html.fromHtml("在线申请建卡"));
        
        // 提交
        this.btn_submit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A fresh Message is used per click. saveWhat makes onSave call the add or modify
                // service.
                Message msg = new Message();
                msg.what = saveWhat;
                // Submitting needs the full check, including a valid card number.
                if (validateiput())
                {
                    save(msg);
                }
            }
        });
        
        // This replaces the thread policy with one that only logs disk and network access on this
        // thread. As a result, any network access done by the synchronous card query in
        // gotoActivity is logged rather than raising the platform's default error.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                 .detectDiskReads().detectDiskWrites().detectNetwork()   
                 .penaltyLog().build();   
        StrictMode.setThreadPolicy(policy);   
                       
        // Leaked SQLite cursors or unclosed closeable objects are logged, and then penaltyDeath
        // ends the process.
        StrictMode.VmPolicy policy2 = new StrictMode.VmPolicy.Builder()   
                 .detectLeakedSqlLiteObjects()
                 .detectLeakedClosableObjects()  
                 .penaltyLog()   
                 .penaltyDeath()   
                 .build();   
        StrictMode.setVmPolicy(policy2);
        
        tv_card_no_add_hint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Message msg = new Message();
                msg.what = applayWhat;
                // The application checks only the personal fields, plus address and phone if their
                // rows are visible. No card number is needed.
                if(applayValidateiput()){
                    // This is a two-step flow. The first click, with the address row hidden, shows
                    // both the address and phone rows and stops. The next click validates them and
                    // sends the applayWhat request.
                    if(ll_address.getVisibility() == View.GONE){
                        ToastUtil.showToast(AddFamilyMemberActivity.this, "请输入地址和电话");
                        ll_address.setVisibility(View.VISIBLE);
                        ll_phone.setVisibility(View.VISIBLE);
                    }else{
                        save(msg);
                    }
                }
            }
        });
        
        // 初始化头部actionBar
        initActionBar();

        // Edit mode fills the form from memberDto. Add mode sets a default picture and decides
        // whether to show the help overlay.
        if (!isAdd)
        {
            // 初始化UI数据
            intUi();
        }
        else
        {
            this.iv_header.setImageResource(R.drawable.header_common);
            // This tag string becomes the DTO's imageId if no other picture is chosen.
            this.iv_header.setTag("header_common");
            // Defaults to true, so the overlay appears until the user dismisses it once.
            boolean helpShowFlag=SharePrefsUtil.getValue(this, "addPatientHelpShowFlag", true);
            if(helpShowFlag){
            	help_show_layout.setVisibility(View.VISIBLE);
            }else{
            	help_show_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化UI数据
     */
    private void intUi()
    {
        // Restores tags alongside the text so that an untouched edit resubmits the same ids. The
        // DTO carries only text for ID type and gender, so IdCardUtil and GenderUtil map that text
        // back to ids.
        this.iv_header.setImageBitmap(BitmapUtil.getBitmapByFileName(memberDto.getImageId()));
        this.iv_header.setTag(memberDto.getImageId());
        this.tv_name.setText(memberDto.getName());
        this.tv_realationship.setText(memberDto.getRelationshipName());
        this.tv_realationship.setTag(memberDto.getRelationshipId());
        this.tv_idcard.setText(memberDto.getIdCardNo());
        this.tv_idcardType.setText(memberDto.getIdCardTypeText());
        this.tv_idcardType.setTag(com.neusoft.healthcarebao.util.IdCardUtil.getId(memberDto.getIdCardTypeText()));
        this.tv_dateofbirth.setText(memberDto.getDateOfBirthText());
        this.tv_address.setText(memberDto.getAddress());
        this.tv_cardno.setText(memberDto.getCardNo());
        this.tv_gender.setText(memberDto.getGenderTypeText());
        this.tv_gender.setTag(GenderUtil.getId(memberDto.getGenderTypeText()));
    }

    /**
     * 用户输入合法性校验
     * 
     * @return
     */
    private boolean validateiput()
    {
        // Full submit check: every application check first, then the card number shown in
        // tv_cardno through ValidateUtil.CarNo.
        boolean result = applayValidateiput();
        if (!result)
            return false;
        String cardno = this.tv_cardno.getText().toString();

        result = ValidateUtil.CarNo(cardno);

        if (!result)
            return false;
        return true;
    }
    
    // Runs the checks in a fixed order and stops at the first failure. The order is relationship,
    // name, the ID type and number pair, gender, and date of birth, then address and phone only if
    // their rows are visible.
    private boolean applayValidateiput()
    {
        String name = this.tv_name.getText().toString();
        String type = this.tv_idcardType.getText().toString();
        String number = this.tv_idcard.getText().toString();
        String gender = this.tv_gender.getText().toString();
        String ateofbirth = this.tv_dateofbirth.getText().toString();
        String realationship = this.tv_realationship.getText().toString();
        String address = this.tv_address.getText().toString();
        String phone = this.phone_edt.getText().toString();
        boolean result = ValidateUtil.Realationship(realationship);
        if (!result)
            return false;
        
        result = ValidateUtil.Name(name);
        if (!result)
            return false;

        result = ValidateUtil.IdCard(type, number);
        if (!result)
            return false;

        result = ValidateUtil.Gender(gender);
        if (!result)
            return false;

        result = ValidateUtil.DateOfBirth(ateofbirth);
        if (!result)
            return false;

        // A hidden row is skipped entirely, so an empty address passes until the row has been
        // revealed.
        if(ll_address.getVisibility() == View.VISIBLE){
            result = ValidateUtil.Address(address);
            if (!result)
                return false;
        }
        
        if(ll_phone.getVisibility() == View.VISIBLE){
            result = ValidateUtil.PhoneNumber(phone);
            if (!result)
                return false;
        }
        
        return true;
    }

    /**
     * 前台创建
     * 
     * @return
     */
    private FamilyMemberDto createFamilyMemberDto(boolean isCard)
    {
        // Builds the DTO from the current view state. Missing tags fall back to "0" for gender,
        // "5" for ID type, "80" for relationship and an empty image id. The isCard argument is not
        // read in this body.
        FamilyMemberDto dto = new FamilyMemberDto();
        
        dto.setAddress(this.tv_address.getText().toString());
        dto.setPhoneNo(this.phone_edt.getText().toString());
        dto.setCardNo(this.tv_cardno.getText().toString());
        // An empty date leaves DateOfBirth unset instead of parsing an empty string.
        if(tv_dateofbirth.getText().toString().length() != 0){
            long dateOfBirth = DateTimeUtil.getDateLong(this.tv_dateofbirth.getText().toString());
            dto.setDateOfBirth(dateOfBirth);
        }
        
        dto.setGenderType(this.tv_gender.getTag() == null ? "0" : this.tv_gender.getTag().toString());
        // The id is copied only in edit mode, so add requests carry no id.
        if (memberDto != null)
            dto.setId(memberDto.getId());
        dto.setIdCardNo(this.tv_idcard.getText().toString());
        dto.setIdCardTypeText(this.tv_idcardType.getText().toString());
        dto.setIdCardType(this.tv_idcardType.getTag()==null?"5":this.tv_idcardType.getTag().toString());
        
        dto.setImageId(this.iv_header.getTag()==null?"":this.iv_header.getTag().toString());
        dto.setName(this.tv_name.getText().toString());
        dto.setRelationshipId(this.tv_realationship.getTag()==null?"80":this.tv_realationship.getTag().toString());
        dto.setRelationshipName(this.tv_realationship.getText().toString());
        // Tel comes from the account phone stored in preferences under "phone", which is separate
        // from the PhoneNo typed into the form.
        dto.setTel(this.preferences.getString("phone", ""));
        return dto;
    }
    
    // Builds the temporary card request. Unlike the member DTO, the date is parsed without an
    // emptiness check, which relies on DateOfBirth validation having passed before an applayWhat
    // request. The date is reformatted with getDateTextNoFH, and Tel here is the typed phone.
    private TemporaryCardNoDto createTemporaryCardNoDto(){
        TemporaryCardNoDto dto = new TemporaryCardNoDto();
        dto.setName(this.tv_name.getText().toString());
        dto.setIdCardNumber(this.tv_idcard.getText().toString());
        dto.setGenderType(this.tv_gender.getTag() == null ? "0" : this.tv_gender.getTag().toString());
        
        long dateOfBirth = DateTimeUtil.getDateLong(this.tv_dateofbirth.getText().toString());
        dto.setDateOfBirth(DateTimeUtil.getDateTextNoFH(dateOfBirth));
        
        dto.setAddress(this.tv_address.getText().toString());
        dto.setTel(this.phone_edt.getText().toString());
        return dto;
    }

    /**
     * 保存
     * 
     * @throws NetworkException
     */
    @Override
    protected void onSave(Message msg) throws NetworkException
    {
    	// If msg.what matches neither tag, result stays null and a null msg.obj is delivered.
    	ResultDto<String> result = null;
    	
    	if(msg.what == this.applayWhat){
    	    // Both calls pass the token from the app object, but in a different argument position
    	    // for this call than for the member calls.
    	    result = this.service.GetTemporaryCardNo(this.app.getToken(), createTemporaryCardNoDto());
    	}else if(msg.what == this.saveWhat){
    	    // isAdd picks between the add and modify services, and both receive the same DTO built
    	    // from the views.
    	    if (this.isAdd)
                result = this.service.AddFamilyMember(createFamilyMemberDto(false), this.app.getToken());
            else
                result = this.service.ModifyFamilyMember(createFamilyMemberDto(false), this.app.getToken());
    	}
    	
    	msg.obj = result;
        setMessage(msg);
    }

    /**
     * 加载数据
     * 
     * @throws NetworkException
     */
    @Override
    protected void onLoadData() throws NetworkException
    {

    }

    /**
     * 跳转至
     * 
     * @param requestCode
     * @param title
     * @param text
     */
    @SuppressLint("DefaultLocale")
	private void gotoActivity(int requestCode, String title, String text)
    {
    	// Dispatches on the request code. The head, ID, card and default branches start activities
    	// for result under the same code. The relationship, gender and date branches open dialogs
    	// that write straight into the views and never reach onActivityResult.
    	String[] text1;
    	int rloop,rIndex;
        switch (requestCode)
        {
            case ll_head_requestCode:// 头像
                Intent intent = new Intent(AddFamilyMemberActivity.this, SelectHeaderPicActivity.class);
                startActivityForResult(intent, requestCode);
                break;
            case ll_relationship_requestCode:// 成员关系
                AlertDialog.Builder relationshipBuilder = new AlertDialog.Builder(this);
                // Preselects the entry of RelationshipUtil.text that equals the current trimmed
                // text, ignoring case. With no match, for example empty text, the index stays 0
                // and the first item is preselected.
                rIndex = 0;
                rloop=0;
                text1 = RelationshipUtil.text;
                for(String s   :   text1) 
                {
                    if(s.toLowerCase().equals(tv_realationship.getText().toString().toLowerCase().trim()))
                    {
                        rIndex=rloop;
                        break;
                    }
                    rloop++;
                }
                // The chosen index maps to the same position in RelationshipUtil.id, and that id
                // is stored as the view's tag.
                relationship = relationshipBuilder.setSingleChoiceItems(RelationshipUtil.text, rIndex, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String id = RelationshipUtil.id[which];
                        String text = RelationshipUtil.text[which];
                        // Refusing returns without dismissing, so the dialog stays open for
                        // another choice.
                        if(isHasOwn && id.equals("1")){
                            com.neusoft.healthcarebao.util.ToastUtil.makeText(AddFamilyMemberActivity.this, "已添加【本人】，无法再添加").show();
                            return;
                        }
                        tv_realationship.setText(text);
                        tv_realationship.setTag(id);
                        relationship.dismiss();
                    }
                }).create();
                relationship.setTitle("成员关系");
                relationship.show();
                break;
            case ll_idcard_requestCode:// 证件
                // Sends the current number as "text" and the current type text as "flag" so the ID
                // editor opens prefilled.
                Intent idcard_intent = new Intent(AddFamilyMemberActivity.this, IdCardActivity.class);
                idcard_intent.putExtra("title", title);
                idcard_intent.putExtra("text", this.tv_idcard.getText().toString());
                idcard_intent.putExtra("flag", this.tv_idcardType.getText().toString());
                startActivityForResult(idcard_intent, requestCode);
                break;
            case ll_gender_requestCode:// 性别
                    // Uses the same preselection rule as the relationship dialog, applied to
                    // GenderUtil.Text.
                    int gIndex = 0;
                    int gloop=0;
                    String[] ss = GenderUtil.Text;  
                    for(String s   :   ss) 
                    {
                        if(s.toLowerCase().equals(tv_gender.getText().toString().toLowerCase().trim()))
                        {
                            gIndex=gloop;
                            break;
                        }
                        gloop++;
                    }
                
                    AlertDialog.Builder genderBuilder = new AlertDialog.Builder(this);
                    gender = genderBuilder.setSingleChoiceItems(GenderUtil.Text, gIndex, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            String text = GenderUtil.Text[which];
                            String id = GenderUtil.id[which];
                            tv_gender.setText(text);
                            tv_gender.setTag(id);
                            gender.dismiss();
                        }
                    }).create();
                    gender.setTitle("性别");
                    gender.show();
                break;
            case ll_dateofbirth_requestCode:// 出生日期
                Calendar c = Calendar.getInstance();
                // getText().toString() does not return null, so the length test is what decides
                // this branch.
                if(this.tv_dateofbirth.getText().toString() == null || this.tv_dateofbirth.getText().toString().length() == 0){
                    c.setTime(new Date());
                    // With no date yet, the picker opens on today's month and day eighteen years
                    // earlier.
                    c.add(Calendar.YEAR, -18);
                }else{
                    // Otherwise the picker opens on the date currently shown, parsed from the view
                    // text.
                    c.setTime(new Date(this.tv_dateofbirth.getText().toString()));
                }
                int year = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
                {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        // monthOfYear is zero-based, so one is added, and month and day are padded
                        // to two digits. Picking day 5 of the third month gives "<year>/03/05".
                        tv_dateofbirth.setText(year + "/" + String.format("%02d", monthOfYear + 1) + "/"
                                + String.format("%02d", dayOfMonth));
                    }
                }, year, month, day).show();
                break;
            case btn_add_cardno_requestCode:// 绑定卡号
                if(validateiput() && applayValidateiput()){
                    ResultDto<List<CardDto>> r;
                    try
                    {
                        // The query runs synchronously in this click handler. On NetworkException
                        // only the stack trace is printed and listViewData keeps its previous
                        // value, and the card screen still opens.
                        r = this.service.QueryEllipsisHospitalCard(createFamilyMemberDto(true), this.app.getToken());
                        this.listViewData = changeData(r.getReturnValue());
                    }
                    catch (NetworkException e)
                    {
                        e.printStackTrace();
                    }
                    Intent add_cardno_intent = new Intent(AddFamilyMemberActivity.this, AddCardNoActivity.class);
                    Bundle bundle = new Bundle();
                    add_cardno_intent.putExtra("title", title);
                    // The cast holds because both onInit and changeData store an ArrayList in
                    // listViewData.
                    bundle.putSerializable("date",(ArrayList<Map<String, Object>>) this.listViewData);
                    
                    add_cardno_intent.putExtras(bundle);
                    add_cardno_intent.putExtra("text", this.tv_cardno.getText().toString());
                    startActivityForResult(add_cardno_intent, requestCode);
                }
                break;
            // Name and address take this path and open ModifyContentActivity with the title, the
            // current text and inputType 1. The edited "text" comes back under the same request
            // code.
            default:
                Intent defaultIntent = new Intent(AddFamilyMemberActivity.this, ModifyContentActivity.class);
                defaultIntent.putExtra("title", title);

		
                defaultIntent.putExtra("text", text);

                defaultIntent.putExtra("inputType", 1);

                startActivityForResult(defaultIntent, requestCode);
                break;

        }
    }

    // Flattens each card into a map with keys cardNo, LastRegDate and isVirtualCard, plus the
    // whole DTO under "Dto". A null or empty input gives an empty list, never null.
    private List<Map<String, Object>> changeData(List<CardDto> regLists)
    {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (regLists == null || regLists.size() == 0)
            return list;
        for (CardDto dto : regLists)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("cardNo", dto.getCardNo());
            map.put("LastRegDate", dto.getLastRegDate());
            map.put("isVirtualCard", dto.getIsVirtualCard());
            map.put("Dto", dto);
            list.add(map);
        }
        return list;
    }

    @SuppressWarnings("unused")
    private boolean isResult()
    {
        boolean result = true;
        String name = this.tv_name.getText().toString();
        String address = this.tv_address.getText().toString();
        String type = this.tv_idcardType.getText().toString();
        String number = this.tv_idcard.getText().toString();
        String gender = this.tv_gender.getText().toString();
        String ateofbirth = this.tv_dateofbirth.getText().toString();
        String realationship = this.tv_realationship.getText().toString();

        result = ValidateUtil.Realationship(realationship);
        if (!result)
            return false;
        
        result = ValidateUtil.Name(name);
        if (!result)
            return false;

        result = ValidateUtil.IdCard(type, number);
        if (!result)
            return false;

        result = ValidateUtil.Gender(gender);
        if (!result)
            return false;

        result = ValidateUtil.DateOfBirth(ateofbirth);
        if (!result)
            return false;

        result = ValidateUtil.Address(address);
        if (!result)
            return false;
        return true;
    }

    // A cancelled child changes nothing, and the super call is made only for results that were not
    // cancelled. Each branch reads the extras that the matching child activity put into data.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode != RESULT_CANCELED)
        {
            switch (requestCode)
            {
                case ll_head_requestCode:// 头像
                    String fileName = data.getStringExtra("imageName");
                    // The returned image name is both shown and kept as the tag so that it becomes
                    // the DTO's imageId.
                    iv_header.setImageBitmap(BitmapUtil.getBitmapByFileName(fileName));
                    iv_header.setTag(fileName);
                    break;
                case ll_relationship_requestCode:// 成员关系（暂时没用）
                    this.tv_gender.setText(data.getStringExtra("text"));
                    this.tv_gender.setTag(data.getStringExtra("textId"));
                    break;
                case ll_name_requestCode:// 姓名
                    this.tv_name.setText(data.getStringExtra("text"));
                    break;
                case ll_idcard_requestCode:// 证件
                    this.tv_idcard.setText(data.getStringExtra("text"));
                    bir = data.getStringExtra("text");
                    this.tv_idcardType.setText(data.getStringExtra("textType"));
                    // The type id from the ID editor goes into the tag, and createFamilyMemberDto
                    // sends it as IdCardType.
                    this.tv_idcardType.setTag(data.getStringExtra("textTypeId"));
                    // The birth date is cut from the ID number by length. For 18 characters,
                    // characters 7–10, 11–12 and 13–14 give year, month and day, so a number
                    // containing 19900215 at those positions shows "1990/02/15". For 15
                    // characters, the two-digit year is completed with the century 19.
                    if(bir.length()==18){
                        String year = bir.substring(6, 10);
                        String month = bir.substring(10, 12);
                        String day = bir.substring(12, 14);
                        this.tv_dateofbirth.setText(year + "/" + month + "/" + day);
                    }else if(bir.length()==15){
                        String year = "19" + bir.substring(6, 8);
                        String month = bir.substring(8, 10);
                        String day = bir.substring(10, 12);
                        this.tv_dateofbirth.setText(year + "/" + month + "/" + day);
                    }
                    break;
                case ll_gender_requestCode:// 性别
                    this.tv_idcard.setText(data.getStringExtra("text"));
                    bir = data.getStringExtra("text");
                    if(bir.length()==18){
                        // The parity of the last character sets the gender. A final 7 is odd and
                        // gives "男" with tag "1", while a final 4 gives "女" with tag "2". The
                        // 15-character branch applies the same rule.
                        String sCardNum = bir.substring( bir.length() - 1, bir.length());
                        if ((Integer.parseInt(sCardNum) % 2) != 0)
                        {
                            this.tv_gender.setText("男");
                            this.tv_gender.setTag("1");
                        }
                        else
                        {
                            this.tv_gender.setText("女");
                            this.tv_gender.setTag("2");
                        }
                    } else if(bir.length()==15){
                        String sCardNum = bir.substring( bir.length() - 1, bir.length());
                        if ((Integer.parseInt(sCardNum) % 2) != 0)
                        {
                            this.tv_gender.setText("男");
                            this.tv_gender.setTag("1");
                        }
                        else
                        {
                            this.tv_gender.setText("女");
                            this.tv_gender.setTag("2");
                        }
                    }
                    
                    break;
                case ll_dateofbirth_requestCode:// 出生日期
                    this.tv_dateofbirth.setText(data.getStringExtra("text"));
                    break;
                case ll_address_requestCode:// 家庭住址
                    this.tv_address.setText(data.getStringExtra("text"));
                    break;
                case btn_add_cardno_requestCode:// 绑定卡号
                    // The card number becomes the text, and the tag becomes the password and
                    // medical number joined with ";". For example, "p1" and "m9" give "p1;m9", and
                    // a missing extra appears as "null" through string concatenation.
                    this.tv_cardno.setText(data.getStringExtra("cardNo"));
                    this.tv_cardno.setTag(data.getStringExtra("cardPwd") + ";"
                            + data.getStringExtra("medical_no"));
                    break;
                default:
                    break;
            }
            // The super call happens only for results that were not cancelled.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // The back action sets RESULT_CANCELED before finishing, the counterpart of the RESULT_OK set
    // after a successful save in onHandleMessage.
    private void initActionBar()
    {
        ActionBar actionBar = (ActionBar) findViewById(R.id.ab_title);
        actionBar.setTitle("就诊人信息");
        actionBar.setShowHome(true);
        actionBar.setHomeAction(new ActionBar.BackAction()
        {
            @Override
            public void performAction(View view)
            {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }
}
