/*
 * Serves as the help menu: five rows each open one help page, and a back button closes the menu.
 * This activity is the single click listener for all six views, and onClick tells them apart by
 * view id. onCreate runs initView, which looks up the views and wires the back button, before
 * setListener, which wires the five rows and needs those fields already set.
 */
package com.neusoft.healthcarebao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;

public class HelpDocumentActivity extends HealthcarebaoActivity implements
		View.OnClickListener {

	private TextView back_btn;
	private TextView title_text;
	
	private RelativeLayout help_query_order_recorder ;
	private RelativeLayout help_online ;
	private RelativeLayout help_register ;
	private RelativeLayout help_add_patient ;
	private RelativeLayout help_order ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_document);

		initView();
		setListener();
	}

	private void initView() {
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("帮助说明");
		
		help_query_order_recorder = (RelativeLayout) findViewById(R.id.help_query_order_recorder) ;
		help_online = (RelativeLayout) findViewById(R.id.help_online) ;
		help_register = (RelativeLayout) findViewById(R.id.help_register) ;
		help_add_patient = (RelativeLayout) findViewById(R.id.help_add_patient) ;
		help_order = (RelativeLayout) findViewById(R.id.help_order) ;
	}
	
	/**
	 * Must run after initView, because each field used here is null until initView assigns it.
	 */
	private void setListener(){
		help_query_order_recorder.setOnClickListener(this);
		help_online.setOnClickListener(this);
		help_register.setOnClickListener(this);
		help_add_patient.setOnClickListener(this);
		help_order.setOnClickListener(this);
	}

	/**
	 * Each row starts a new activity on top of this one, so finishing a help page returns to this
	 * menu. A click from any other view id matches no branch and does nothing.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.help_query_order_recorder){
			Intent intent  = new Intent(HelpDocumentActivity.this, HelpQueryOrderRecorderActivity.class);
			startActivity(intent) ;
		}else if(v.getId()==R.id.help_online){
			Intent intent  = new Intent(HelpDocumentActivity.this, HelpOnlineActivity.class);
			startActivity(intent) ;
		}else if(v.getId()==R.id.help_register){
			Intent intent  = new Intent(HelpDocumentActivity.this, HelpRegisterActivity.class);
			startActivity(intent) ;
		}else if(v.getId()==R.id.help_add_patient){
			Intent intent  = new Intent(HelpDocumentActivity.this, HelpAddPatientActivity.class);
			startActivity(intent) ;
		}else if(v.getId()==R.id.help_order){
			Intent intent  = new Intent(HelpDocumentActivity.this, HelpOrderActivity.class);
			startActivity(intent) ;
		}else if(v.getId()==R.id.back_btn){
			HelpDocumentActivity.this.finish() ;
		}
	}

}
