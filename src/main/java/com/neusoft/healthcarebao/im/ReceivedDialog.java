/*
 * Shows an incoming message as a dialog hosted by this activity. onCreate reads the login flag,
 * title, body and type from the launching intent's extras and then calls showDialog with one of
 * two ids. onCreateDialog builds the matching AlertDialog. A logged-in user sees the sent title
 * and body, and anyone else sees the title with a fixed prompt to log in. In both dialogs the
 * button and a cancel finish the activity, so the activity lasts only as long as its dialog.
 */
package com.neusoft.healthcarebao.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 收到消息时弹出的dialog
 */
public class ReceivedDialog extends Activity {

    private static final String TAG = "ReceivedDialog";

    /**
     * A sender must put its extras under exactly these keys; the title key's value is "tile" as
     * written, not "title".
     */
    public final static String EXTRA_HAS_LOGIN = "login";   //是否已登录
    public final static String EXTRA_TITLE = "tile";    //标题
    public final static String EXTRA_CONTENT = "content";    //消息
    public final static String EXTRA_MESSAGE_TYPE = "type";    //消息类型

    /**
     * These ids are passed to showDialog and switched on in onCreateDialog, which returns null for
     * any other id.
     */
    private final static int DIALOG_SHOW_MESSAGE = 1;
    private final static int DIALOG_NON_LOGIN = 2;

    private boolean hasLogin;
    private String title;
    private String message;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasLogin = false;
        title = null;
        message = null;
        type = null;
        // The launching intent must carry an extras bundle, because getExtras() is dereferenced
        // with no null check. Each absent key falls back to a default: not logged in, the default
        // "新的消息" title, and an empty body and type.
        hasLogin = getIntent().getExtras().getBoolean(EXTRA_HAS_LOGIN, false);
        title = getIntent().getExtras().getString(EXTRA_TITLE, "新的消息");
        message = getIntent().getExtras().getString(EXTRA_CONTENT, "");
        type = getIntent().getExtras().getString(EXTRA_MESSAGE_TYPE, "");
        // The login flag alone picks the dialog; the message type does not affect which one is
        // shown.
        if (hasLogin) {
            showDialog(DIALOG_SHOW_MESSAGE);
        } else {
            showDialog(DIALOG_NON_LOGIN);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_SHOW_MESSAGE:// 显示消息
                // The button dismisses the dialog and finishes the activity. The cancel listener
                // does the same for a back press, so no empty activity is left on screen.
                dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(
                        message).setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                ReceivedDialog.this.finish();
                            }
                        }).setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                ReceivedDialog.this.finish();
                            }
                        }).create();
                break;
            case DIALOG_NON_LOGIN:// 未登录时显示消息
                // This dialog reuses the sent title but replaces the body with a fixed login
                // prompt. It closes the activity the same way as the message dialog.
                dialog = new AlertDialog.Builder(this).setTitle(title)
                        .setMessage("请登录后查看消息！").setNeutralButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        ReceivedDialog.this.finish();
                                    }
                                }).setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        ReceivedDialog.this.finish();
                                    }
                                }).create();
                break;
        }
        return dialog;
    }
}
