/*
 * Edits a person's real name, ID-card number, relationship and avatar. onInit pulls the person's
 * data from the launching Intent and builds the relationship list from the relationship config
 * entries. When userId matches the app token, it treats the person as the primary user and hides
 * the relationship spinner. onLoadData posts message 0, which fills the form in iniUi. The
 * action-bar button validates the form, gathers the values into fields and calls save(); onSave
 * sends them through the user service and posts message 1, and onHandleMessage copies them onto
 * the passed-in UserInfoDto on success or shows a hint. The avatar name travels as the ImageView's
 * tag between iniUi, onActivityResult and submitEvent.
 */
package com.neusoft.healthcarebao;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.ConfigDto;
import com.neusoft.healthcarebao.dto.RelationshipDto;
import com.neusoft.healthcarebao.dto.UserInfoDto;
import com.neusoft.healthcarebao.service.NetworkException;
import com.neusoft.healthcarebao.serviceinterface.IUserService;
import com.neusoft.healthcarebao.util.AppUtil;
import com.neusoft.healthcarebao.util.ValidateUiIput;
import com.neusoft.widget.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ModifyIdentityInfoActivity extends HealthcarebaoNetworkActivity {
    /**
     * Request codes for the camera, picker and crop intents started below; onActivityResult here
     * tests only resultCode, not these values.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int NONE = 0;
    private ImageView imageView = null;
    private String realName;
    private String idenno;
    private ActionBar actionBar;
    private String nameString;
    private String idCardString;
    private String userId;
    private IUserService userService;
    private String[] shiplist;
    /**
     * Relationship name/code pairs built in onInit. shiplist holds the names in the same order, so
     * one spinner position indexes both.
     */
    private List<RelationshipDto> listrelationship;
    private Spinner relationSpinner;
    /**
     * Outcome of modifyPersonalInfo, set in onSave and read when message 1 is handled.
     */
    private boolean returnValue;
    private String edit = "完成";
    private boolean isEditeOpen = false;
    /**
     * True when userId equals the app token. In that case the relationship is saved as code 01 and
     * name 本人, whatever the spinner holds.
     */
    private boolean isPrimaryUser = false;
    private String avatarID;
    private String fileName;
    private Uri photoUri;
    private UUID uuid;
    private String rsCode;
    private String rsName;
    /**
     * The person being edited, taken from the userinfo extra. iniUi and onHandleMessage
     * dereference it, so the extra must be supplied.
     */
    private UserInfoDto user;

    private void startEdit() {
        // The relationship spinner is enabled only when the person is not the logged-in user,
        // matching onInit, which hides it in that case.
        if (!userId.equals(app.getToken())) {
            relationSpinner.requestFocus();
            relationSpinner.setEnabled(true);
        }
        EditText etName = (EditText) findViewById(R.id.modifyidentityinfo_etName);
        EditText etIdCart = (EditText) findViewById(R.id.modifyidentityinfo_etIdCart);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
    }

    private void iniUi() {
        EditText etName = (EditText) findViewById(R.id.modifyidentityinfo_etName);
        etName.setText(realName);
        EditText etIdCart = (EditText) findViewById(R.id.modifyidentityinfo_etIdCart);
        etIdCart.setText(idenno);
        ImageView viewById = (ImageView) findViewById(R.id.modifyidentityinfo_ivAvatarID);


        // Builds spinner labels in list order and remembers where the person's current
        // relationship sits. With names A, B, C and a current relationship of B, s ends as 1. With
        // no match s stays 0 and the first entry is selected; if a name repeats, the last match
        // wins.
        shiplist = new String[listrelationship.size()];
        int s = 0;
        for (int i = 0; i < shiplist.length; i++) {
            String relationame = listrelationship.get(i).getRelationship();
            shiplist[i] = relationame;
            if (user.getRelationship().equals(relationame)) s = i;//设置用户关系所在的位置
        }
        ArrayAdapter<String> aradapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                shiplist);
        aradapter.setDropDownViewResource(
                android.R.layout.
                        simple_spinner_dropdown_item);
        relationSpinner.setAdapter(aradapter);
        //选择所在的位置
        relationSpinner.setSelection(s);
        // getIdentifier returns 0 when no drawable has that name, and the default header_common
        // image is used then.
        int id = getResources().getIdentifier(user.getAvatarId(), "drawable", getPackageName());//如果没有头像显示缺省头像
        if (id == 0) {
            id = R.drawable.header_common;
        }
        Drawable drawable = getResources().getDrawable(id);
        viewById.setImageDrawable(drawable);
        // The tag keeps the stored avatar name even when the default image is shown, so an
        // unchanged avatar is sent back with the same name on save.
        viewById.setTag(user.getAvatarId());
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.ab_title);
        actionBar.setTitle(getString(R.string.title_modifyidentityinfoactivity));
        actionBar.setHomeAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        actionBar.addAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                submitEvent();

            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_button_finished;
            }

            @Override
            public String getText() {
                return edit;
            }
        });
    }

    private boolean validateiput() {
        EditText etName = (EditText) findViewById(R.id.modifyidentityinfo_etName);
        EditText etIdCart = (EditText) findViewById(R.id.modifyidentityinfo_etIdCart);
        ValidateUiIput vui = new ValidateUiIput(this);
        // Both fields are required, and the ID number must also pass the idCard rule; evaluation
        // stops at the first check that fails.
        return !vui.validateRequireIsNull(etName) && !vui.validateRequireIsNull(etIdCart) && vui.validate(etIdCart, ValidateUiInputType.idCard);
    }

    private void submitEvent() {
        if (edit.equals("编辑")) {
            startEdit();
            edit = "完成";
            actionBar.setActionText(edit, 0);
        } else {
            boolean isValidate = validateiput();
            if (isValidate) {
                //取头像名
                ImageView viewById = (ImageView) findViewById(R.id.modifyidentityinfo_ivAvatarID);
                EditText etName = (EditText) findViewById(R.id.modifyidentityinfo_etName);
                // avatarID keeps its earlier value, null at first, when the image has no tag.
                if (viewById.getTag() != null)
                    avatarID = viewById.getTag().toString();
                EditText etIdCart = (EditText) findViewById(R.id.modifyidentityinfo_etIdCart);
                // Upper-casing normalises any letters in the ID number before it is sent, e.g. a
                // trailing x becomes X.
                idCardString = etIdCart.getText().toString().toUpperCase();
                //拿到下列信息中对应的关系名
                int position = relationSpinner.getSelectedItemPosition();

                // The spinner position indexes listrelationship because the adapter was built from
                // it in the same order.
                rsName = listrelationship.get(position).getRelationship();
                //如果对应状态本人
                if (isPrimaryUser) {
                    rsCode = "01";
                    rsName = "本人";

                } else {
                    rsCode = listrelationship.get(position).getRelationshipCode();
                }
                nameString = etName.getText().toString();
                save();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with resultCode 1004201 is handled, whatever the requestCode. Its
        // header_id extra names a drawable that becomes the new avatar, and the name is stored as
        // the tag for submitEvent to read.
        if (resultCode == 1004201) {
            String picName = data.getStringExtra("header_id");
            int Id = getResources().getIdentifier(picName, "drawable", getPackageName());//根据文件名获取文件ID
            Drawable drawable = getResources().getDrawable(Id);
            imageView.setImageDrawable(drawable);
            imageView.setTag(picName);
        }
    }

    /**
     * Asks a crop activity for a 1:1 square scaled to 64 by 64 pixels, with the cropped image
     * returned in the result data, under request code PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        //设置Uri及类型
        intent.setDataAndType(uri, "image/*");
        //设置可裁剪
        intent.putExtra("crop", "true");
        //aspectX,aspectY是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        //outputX、outputY是裁剪图片宽高
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * Offers two avatar sources. 相册 opens the image picker under PHOTOZOOM; 拍照 inserts a
     * MediaStore entry and starts the camera under PHOTOHRAPH with that entry's Uri as the output.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("请选择头像来源！");
        builder.setTitle("提示");
        //设置一个PositiveButton
        builder.setPositiveButton("相册", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                startActivityForResult(intent, PHOTOZOOM);
            }
        });
        //设置一个NegativeButton
        builder.setNegativeButton("拍照", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 启动拍照,并保存到临时文件
                Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, fileName + ".jpg");
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, (Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/" + fileName + ".jpg"))));
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent1, PHOTOHRAPH);
            }
        });
        //显示出该对话框
        builder.create().show();
    }

    @Override
    protected int onGetLayout() {
        return R.layout.activity_modifyidentityinfo;
    }

    @Override
    protected void onInit() {
        imageView = (ImageView) findViewById(R.id.modifyidentityinfo_ivAvatarID);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        app = (MyApp) getApplication();
        userService = app.getServiceFactory().CreateUserService();
        realName = this.getIntent().getStringExtra("RealName");
        idenno = this.getIntent().getStringExtra("Idenno");
        userId = this.getIntent().getStringExtra("userId");
        isEditeOpen = this.getIntent().getBooleanExtra("isEditeOpen", false);
        user = (UserInfoDto) this.getIntent().getSerializableExtra("userinfo");
        listrelationship = new ArrayList<RelationshipDto>();
        // Each relationship config entry becomes one RelationshipDto: the config key is the
        // relationship code and the config value its display name.
        for (ConfigDto config : AppUtil.GetConfigDtoByType("relationship")) {
            RelationshipDto relationship = new RelationshipDto();
            relationship.setRelationshipCode(config.getConfigKey());
            relationship.setRelationship(config.getConfigValue());
            listrelationship.add(relationship);
        }
        relationSpinner = (Spinner) findViewById(R.id.modifyfamilymemober_snRelationship);
        // Comparing userId with the app token marks the primary user. In that case the spinner and
        // the my_textView view are hidden, and isPrimaryUser fixes the relationship in
        // submitEvent.
        if (userId.equals(app.getToken())) {
            View photoIcon = findViewById(R.id.my_textView);
            relationSpinner.setVisibility(View.GONE);//如果是本人隐藏关系选择
            photoIcon.setVisibility(View.GONE);
            isPrimaryUser = true;
        }
        initActionBar();
    }

    @Override
    protected void onLoadData() throws NetworkException {
        // No network call is made here. Posting message 0 lets onHandleMessage run iniUi, so the
        // form is filled after onInit has set the fields it reads.
        setMessage(0);
    }

    @Override
    protected void onSave() throws NetworkException {

        // Sends the values gathered by submitEvent; message 1 then reports the outcome.
        returnValue = userService.modifyPersonalInfo(userId, avatarID, idCardString, nameString, rsName, rsCode);
        setMessage(1);
    }

    @Override
    protected void onHandleMessage(Message msg) {

        // Message 0 comes from onLoadData and message 1 from onSave.
        if (msg.what == 0) {
            iniUi();
        } else if (msg.what == 1) {
            if (returnValue) {
                Toast.makeText(this, R.string.hint_modify_success, Toast.LENGTH_SHORT).show();
                // On success the new values are written into the UserInfoDto object taken from the
                // Intent before finishing; no activity result is set here.
                user.setAvatarId(avatarID);
                user.setIdenno(idCardString);
                user.setRealName(nameString);
                user.setRelationship(rsName);
                user.setRelationshipCode(rsCode);
                finish();
            } else {
                Toast.makeText(ModifyIdentityInfoActivity.this, R.string.modifySaveHint, Toast.LENGTH_LONG).show();
            }
        }
    }
}
