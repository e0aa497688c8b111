/*
 * Shows one inpatient stay's summary and its list of daily bill dates, then opens a detail screen
 * for a tapped date. The stay arrives as a serialized QueryInpatientSpendListDto extra whose
 * fields fill five text views. Its hospitalDate list of maps feeds a SimpleAdapter that shows each
 * map's "hospitalDate" value. A tap reads the tapped row's map and forwards cardId, that date and
 * the row's "Dto" value to CwxxInpatientListItemActivity.
 */
package com.neusoft.healthcarebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.zszl.dto.QueryInpatientSpendListDto;
import com.neusoft.widget.ActionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity{  

	private QueryInpatientSpendListDto queryInpatientSpendListDto;
	
	private TextView inpatient_no;
	private TextView inpatient_intime;
	private TextView inpatient_outtime;
	private TextView inpatient_yjj;
	private TextView inpatient_total;

	private ListView listView;    
	private String cardId;
	private String name;
	private ListView lv;
	private List<Map<String, Object>> listViewData;

   @Override   
	   protected void onCreate(Bundle savedInstanceState) {   
		  super.onCreate(savedInstanceState);    
		  setContentView(R.layout.intpaient_list_item);
		  // The extra must be present, since every setText below reads from it directly.
		  queryInpatientSpendListDto = (QueryInpatientSpendListDto) getIntent().getSerializableExtra("QueryInpatientSpendListDto");
		  
		  inpatient_no = (TextView) findViewById(R.id.inpatient_no);
		  inpatient_intime = (TextView) findViewById(R.id.inpatient_intime);
		  inpatient_outtime = (TextView) findViewById(R.id.inpatient_outtime);
		  inpatient_yjj = (TextView) findViewById(R.id.inpatient_yjj);
		  inpatient_total = (TextView) findViewById(R.id.inpatient_total);
		  
		  
		  inpatient_no.setText(queryInpatientSpendListDto.inHospitalNum);
		  inpatient_intime.setText(queryInpatientSpendListDto.inTime);
		  inpatient_outtime.setText(queryInpatientSpendListDto.outTime);
		  inpatient_yjj.setText(queryInpatientSpendListDto.preBalance);
		  inpatient_total.setText(queryInpatientSpendListDto.totalCost);

		  // Home
		  ActionBar actionBar =(ActionBar) findViewById(R.id.ab_title);
		  actionBar.setTitle("住院一日清单列表");
			actionBar.setShowHome(true);
			actionBar.setHomeAction(new ActionBar.BackAction() {

				@Override
				public void performAction(View view) {
					finish();
				}
			});

			cardId = this.getIntent().getStringExtra("cardId");
			
			listView = (ListView) findViewById(R.id.in_his);
			// hospitalDate is used as the adapter data, so each element must be a map with a
			// "hospitalDate" key for the row text.
			SimpleAdapter adapter = new SimpleAdapter(this, queryInpatientSpendListDto.hospitalDate,
					R.layout.in_his_item,new String[] { "hospitalDate" }, new int[] {
							R.id.in_his_time });
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				@SuppressWarnings("unchecked")
				Map<String, Object> ad = (Map<String, Object>) listView.getItemAtPosition(arg2);
				
				HashMap<String,String> map = (HashMap)listView.getItemAtPosition(arg2) ;
				
				Intent intent = new Intent(MainActivity.this, CwxxInpatientListItemActivity.class);
				
				QueryInpatientSpendListDto dto=(QueryInpatientSpendListDto) ad.get("Dto");
				Bundle bundle = new Bundle();
				String hospitalDate = map.get("hospitalDate");

				// cardId is passed through from this screen's own intent, so it is null when the
				// caller sent none.
				intent.putExtra("cardId", cardId);
				intent.putExtra("hospitalDate", hospitalDate);
				bundle.putSerializable("QueryInpatientSpendListDto", dto);
				intent.putExtras(bundle);
				

				startActivity(intent);
					
			}

		});
	}

	
		 
	   
	   }
