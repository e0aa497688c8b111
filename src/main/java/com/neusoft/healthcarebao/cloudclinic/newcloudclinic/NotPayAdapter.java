/*
 * Feeds an expandable list with three fixed groups of unpaid items: group 0 is outpatient
 * prescriptions, group 1 is follow-up and consultation prescriptions, and group 2 is appointment
 * registrations. Group headers and child rows read from the three lists that the constructor
 * stores. Each child row gets a ClickListener that keeps only its group and child positions and
 * looks up the item when tapped. A prescription tap opens NotPayCFActivity with the item's recipes
 * and fees. An appointment tap fills a RegHistoryDto and opens RegisterInfoActivity. Because
 * positions are resolved only at click time, changing a list without refreshing the views makes a
 * tap open whatever now sits at that index.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.register.appointment.history.RegisterInfoActivity;
import com.neusoft.healthcarebao.util.DateTimeUtil;
import com.neusoft.healthcarebao.util.NoonCodeUtil;
import com.neusoft.healthcarebao.util.PayWayUtil;
import com.neusoft.healthcarebao.util.RegisterStateUtil;
import com.neusoft.healthcarebao.zszl.dto.RegHistoryDto;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotPayAdapter extends BaseExpandableListAdapter {
    /**
     * These three lists back groups 2, 0 and 1 respectively. Group order is set by the position
     * switches, not by the order the fields are declared in.
     */
    private List<NotPayAppointmentInfoListVO> NotPayAppointmentInfoList;
    private List<NotPayPrescriptionListVO> NotPayPrescriptionList;
    private List<NotPayPrescriptionListVO> NotPayCloudClinicPrescription;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Turns millisecond timestamps, parsed from strings, into day-only text for row titles and for
     * the appointment DTO.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The constructor supplies name and cardId once for the whole adapter. Prescription rows show
     * this name, and prescription taps forward both values.
     */
    private String name;
    private String cardId;

    /**
     * Stores the caller's list references as they are, so later changes to those lists show up on
     * the next bind. The cloud clinic appointment list parameter is not kept.
     */
    public NotPayAdapter(Context context, String name, String cardId, List<NotPayAppointmentInfoListVO> NotPayAppointmentInfoList,
			List<NotPayCloudClinicAppointInfoListVO> NotPayCloudClinicAppointInfoList, List<NotPayPrescriptionListVO> NotPayPrescriptionList,
			List<NotPayPrescriptionListVO> NotPayCloudClinicPrescription) {
        this.NotPayAppointmentInfoList = NotPayAppointmentInfoList;
        this.NotPayPrescriptionList = NotPayPrescriptionList;
        this.NotPayCloudClinicPrescription = NotPayCloudClinicPrescription;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.name = name;
        this.cardId = cardId;
    }
    
    @Override
    public int getGroupCount() {
        // The group count is fixed at three, so every group header appears even when its list is
        // empty, for example "门诊处方缴费0项待支付".
        return 3;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group index outside 0 to 2 falls through the switch and reports zero children.
        int size = 0;
        switch(groupPosition){
        case 0 : size = NotPayPrescriptionList.size(); break;
        case 1 : size = NotPayCloudClinicPrescription.size(); break;
        case 2 : size = NotPayAppointmentInfoList.size(); break;
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is just its index. The header text is built in getGroupView from the
        // matching list's size.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The nested conditional maps group 2, then 0, then 1 to its list, and returns null for
        // any other group.
        return groupPosition == 2 ? NotPayAppointmentInfoList.get(childPosition) : (
        		groupPosition == 0 ? NotPayPrescriptionList.get(childPosition) : (
        				groupPosition == 1 ? NotPayCloudClinicPrescription.get(childPosition) : null));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are not unique across groups. hasStableIds
        // returning false matches this.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // When the list recycles a header view, the ViewHolder stored in its tag is reused. Only
        // txt1 is looked up for group headers.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.not_pay_activity_item_group, null);

            holder = new ViewHolder();
            holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The header is a fixed label plus the list size. For example, three unpaid appointments
        // give "门诊预约挂号3项待支付".
        if (groupPosition == 2) {
            holder.txt1.setText("门诊预约挂号" + NotPayAppointmentInfoList.size() + "项待支付");
        } else if(groupPosition == 0) {
        	holder.txt1.setText("门诊处方缴费" + NotPayPrescriptionList.size() + "项待支付");
        } else if (groupPosition == 1) {
        	holder.txt1.setText("复诊与咨询处方缴费" + NotPayCloudClinicPrescription.size() + "项待支付");
        }
        
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.not_pay_activity_item, null);

            holder = new ViewHolder();
            holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
            holder.txt2 = (TextView) convertView.findViewById(R.id.txt2);
            holder.txt3 = (TextView) convertView.findViewById(R.id.txt3);
            holder.txt4 = (TextView) convertView.findViewById(R.id.txt4);
            holder.txt5 = (TextView) convertView.findViewById(R.id.txt5);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch parses its date string with Long.parseLong, so a value that is not numeric
        // throws NumberFormatException while the row is being bound.
        if (groupPosition == 2) {
	        NotPayAppointmentInfoListVO vo = NotPayAppointmentInfoList.get(childPosition);
	        // The appointment title joins the formatted registration day with the item's own visit
	        // time text.
	        holder.txt1.setText("预约时间：" + sdf.format(new Date(Long.parseLong(vo.getRegTime()))) + " " + vo.getVisitTime());
	        holder.txt3.setText("科室：" + vo.getDeptName() + "  医生：" + vo.getDocName());
	        holder.txt4.setText("看诊人：" + vo.getPatientName() + "  看诊卡号：" + vo.getCardNo());
	        holder.txt5.setText(vo.getRegFee() + "元");
        } else if(groupPosition == 0) {
        	NotPayPrescriptionListVO vo = NotPayPrescriptionList.get(childPosition);
        	// Prescription rows take their day from seeDate and add no time of day.
        	holder.txt1.setText("预约时间：" + sdf.format(new Date(Long.parseLong(vo.getSeeDate()))));
	        holder.txt3.setText("科室：" + vo.getDeptName() + "  医生：" + vo.getDrName());
	        // Prescription rows show the name passed to the adapter. Appointment rows instead read
	        // the patient from each item.
	        holder.txt4.setText("看诊人：" + name + "  看诊卡号：" + vo.getCardNo());
	        holder.txt5.setText(vo.getTotalFee() + "元");
        } else if(groupPosition == 1) {
        	NotPayPrescriptionListVO vo = NotPayCloudClinicPrescription.get(childPosition);
        	holder.txt1.setText("预约时间：" + sdf.format(new Date(Long.parseLong(vo.getSeeDate()))));
	        holder.txt3.setText("科室：" + vo.getDeptName() + "  医生：" + vo.getDrName());
	        holder.txt4.setText("看诊人：" + name + "  看诊卡号：" + vo.getCardNo());
	        holder.txt5.setText(vo.getTotalFee() + "元");
        }
        
        // A new listener is set on every bind, so a recycled row always carries the positions it
        // is currently showing.
        convertView.setOnClickListener(new ClickListener(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, and taps are handled by the listener that
        // getChildView sets on each row.
        return false;
    }

    /**
     * Group and child layouts share this holder. Group headers fill only txt1, and child rows
     * never set txt2.
     */
    static class ViewHolder {
        public TextView txt1;
        public TextView txt2;
        public TextView txt3;
        public TextView txt4;
        public TextView txt5;
    }
    
    /**
     * The listener holds only the two indexes, so it reads the adapter's lists at the moment of
     * the tap.
     */
    private class ClickListener implements android.view.View.OnClickListener{
    	
    	private int groupPosition;
    	private int childPosition;
    	
    	public ClickListener(int groupPosition, int childPosition){
    		this.groupPosition = groupPosition;
    		this.childPosition = childPosition;
    	}
    	
		@Override
		public void onClick(View v) {
			if(groupPosition == 0 || groupPosition == 1) {
				NotPayPrescriptionListVO vo;
				int from;
				String title;
				
				// from is "0" for outpatient prescriptions and "1" for follow-up prescriptions. It
				// goes along with the group title shown in the next screen's action bar.
				if(groupPosition == 0) {
					vo = NotPayPrescriptionList.get(childPosition);
					from = 0;
					title = "门诊处方缴费";
				} else {
					vo = NotPayCloudClinicPrescription.get(childPosition);
					from = 1;
					title = "复诊与咨询处方缴费";
				}
				
		    	Intent intent = new Intent(context, NotPayCFActivity.class);
		    	// The recipes list must actually be Serializable, or this cast fails when the row
		    	// is tapped.
		    	intent.putExtra("recipes",  (Serializable) vo.getRecipes());
		    	// from is sent as a string because NotPayCFActivity reads it with getStringExtra.
		    	intent.putExtra("from", from + "");
		    	intent.putExtra("patientName", name);
		    	intent.putExtra("cardId", cardId);
		    	intent.putExtra("cardNo", vo.getCardNo());
		    	intent.putExtra("title", title);
		    	intent.putExtra("visitUid", vo.getVisitUid());
		    	// NotPayCFActivity reads this value as a string extra and shows it on its pay
		    	// button.
		    	intent.putExtra("totalFee", vo.getTotalFee());
		    	context.startActivity(intent);
		    	            
	    	} else if(groupPosition == 2) {
	    		// Fills the same DTO type that RegisterInfoActivity receives under the
	    		// "RegHistoryDto" key.
	    		RegHistoryDto dto = new RegHistoryDto();
		    	NotPayAppointmentInfoListVO vo = NotPayAppointmentInfoList.get(childPosition);
		    	dto.setVisitUid(vo.getVisitUid());
		        dto.setRegPointId(vo.getRegPointId());
		        dto.setIdCardNo(vo.getIdCardNo());
		        // Every appointment is sent with ID type "0", labelled "身份证", whatever the item
		        // itself holds.
		        dto.setIdCardNoTypeText("身份证");
		        dto.setIdCardNoType("0");
		        // A visit number given as the text "null" is replaced with an empty string.
		        dto.setVisitNo(vo.getVisitNo().equals("null") ? "" : vo.getVisitNo());
		        dto.setPatientIndexNo(vo.getPatientIndexNo());
		        dto.setClinicRoomName(vo.getClinicRoomName());
		        dto.setRegFee(vo.getRegFee());
		        dto.setNoonCode(vo.getNoonCode());
		        dto.setNoonCodeText(NoonCodeUtil.getText(vo.getNoonCode()));
		        dto.setPayWay(vo.getPayWay());
		        dto.setPayWayText(PayWayUtil.getText(vo.getPayWay()));
		        // State "1" overrides the pay way to "-1" with blank text. The same override runs
		        // again after the state is copied below.
		        if (vo.getState().equals("1")) {
		        	dto.setPayWay("-1");
		        	dto.setPayWayText("");
		        }
		        // payTime must parse as a long. The value "0" is shown as blank, and any other
		        // value becomes date-time text.
		        dto.setPayTime(Long.parseLong(vo.getPayTime()));
		        if ("0".equals(vo.getPayTime())) {
		        	dto.setPayTimeText("");
		        } else {
		        	dto.setPayTimeText(DateTimeUtil.getDateTimeText(Long.parseLong(vo.getPayTime())));
		        }
		        dto.setOrderId(vo.getOrderId());
		        dto.setDeptName(vo.getDeptName());
		        dto.setDocName(vo.getDocName());
		        dto.setCardNo(vo.getCardNo());
		        dto.setCardNoId(vo.getCardId());
		        dto.setPatientName(vo.getPatientName());
		        // Builds the same registration text that the appointment row shows, so the detail
		        // screen matches the list.
		        dto.setRegTimeText(sdf.format(new Date(Long.parseLong(vo.getRegTime()))) + " " + vo.getVisitTime());
		        dto.setState(vo.getState());
		        dto.setStateText(RegisterStateUtil.getText(vo.getState()));
		        if (vo.getState().equals("1")) {
		        	dto.setPayWay("-1");
		        	dto.setPayWayText("");
		        }
		    
		    	Intent intent = new Intent(context, RegisterInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("RegHistoryDto", dto);
				intent.putExtras(bundle);
		    	context.startActivity(intent);
	    	}
		}
    	
    }

}
