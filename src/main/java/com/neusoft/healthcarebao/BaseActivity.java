/*
 * Gives activities a shared loading dialog: showLoading opens it with a fixed waiting message, and
 * hideLoading dismisses it.
 */
package com.neusoft.healthcarebao;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.neusoft.widget.MyProgressDialog;

public class BaseActivity extends HealthcarebaoActivity{
	private MyProgressDialog progressDialog;
    protected void showLoading(){
    	progressDialog = MyProgressDialog.show(this,"请稍候...");
    }
    
    /**
     * The field is cleared only after a showing dialog is dismissed, and any exception from
     * dismissing is logged instead of thrown.
     */
    protected void hideLoading(){
    	try{
			if(progressDialog!=null){
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}catch(Exception et){
			Log.e("","e"+et);
		}
    }

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
