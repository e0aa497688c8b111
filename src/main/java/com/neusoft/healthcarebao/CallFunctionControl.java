/*
 * Launches the screen for a numeric function code and passes along extras from the caller's
 * Intent. CallActivity checks the code against a fixed if-else chain, and most branches start one
 * activity, some copying all of data's extras into the new Intent. Four codes (2008, 2030, 2011
 * and 2012) first send the user to family-member selection unless data carries isSelected set to
 * true. The code 2006, or any code with no branch, does nothing. The static paramObject lets a
 * value stored through any instance's setParam be read later through getParam.
 */
package com.neusoft.healthcarebao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.neusoft.healthcarebao.PacsLisReport.ReportListActivity;
import com.neusoft.healthcarebao.appuser.FamilyMemberListActivity;
import com.neusoft.healthcarebao.appuser.MyUserInfoActivity;
import com.neusoft.healthcarebao.appuser.SelectFamilyMember;
import com.neusoft.healthcarebao.appuser.WXPayEntryActivity;
import com.neusoft.healthcarebao.appuser.YYJCListActivity;
import com.neusoft.healthcarebao.clinicpay.history.ClinicPaidListAcitivity;
import com.neusoft.healthcarebao.cloudclinic.history.BookingCloudClinicList2Activity;
import com.neusoft.healthcarebao.cloudclinic.history.BookingCloudClinicListActivity;
import com.neusoft.healthcarebao.cloudclinic.newcloudclinic.NotPayActivity;
import com.neusoft.healthcarebao.mymsg.NoticeActivity;
import com.neusoft.healthcarebao.mymsg.QSKRecordActivity;
import com.neusoft.healthcarebao.professional.FavoriteDoctorListActivity;
import com.neusoft.healthcarebao.professional.ShowCollectedDoctorActivity;
import com.neusoft.healthcarebao.register.appointment.SelectQSKDeptEntityActivity;
import com.neusoft.healthcarebao.register.appointment.dz.DZBodyPartListActivity;
import com.neusoft.healthcarebao.register.appointment.history.RegisterInfoListActivity;
import com.neusoft.healthcarebao.surgery.SurgeryProgressListAcitvity;
import com.neusoft.healthcarebao.waiting.WaitingActivity;
import com.neusoft.healthcarebao.yyjc.YYJCActivity;

/**
 * APP跳转前的信息传递
 * 
 */
public class CallFunctionControl {
	/**
	 * Context used for every launch; codes 2008, 2030, 2011 and 2012 cast it to Activity, so it
	 * must be one whenever those codes can arrive.
	 */
	private Context thiscontext;
	/**
	 * Static, so one value is shared by all instances and lasts until setParam replaces it.
	 */
	private static Object paramObject; // 传递参数

	public CallFunctionControl(Context context) {
		thiscontext = context;
	}

	public static Object getParam() {
		return paramObject;
	}

	public void setParam(Object value) {
		paramObject = value;
	}

	/**
	 * data may be null only for 1001, 2013, 2001, 2002, 2003, 2005, 2006 and codes with no branch;
	 * every other handled code calls a method on data.
	 */
	public void CallActivity(int funciontype, Intent data) {
		Intent intent;
		Context p_context = thiscontext;
		if (funciontype == 1001) {
			// 预约挂号
			intent = new Intent(p_context,
					com.neusoft.healthcarebao.register.appointment.MainActivity.class);
			p_context.startActivity(intent);
		} else if (funciontype == 1101) {
			// 候诊查询
			intent = new Intent(p_context, WaitingActivity.class);
			intent.putExtras(data.getExtras());
			p_context.startActivity(intent);
		} else if (funciontype == 1901) {
			// 预约检查
			intent = new Intent(p_context, YYJCActivity.class);
			intent.putExtras(data.getExtras());
			p_context.startActivity(intent);
		} else if (funciontype == 2013) {
			// 信息中心
			intent = new Intent(p_context, NoticeActivity.class);
			p_context.startActivity(intent);
		} else if (funciontype == 1301) {
			// 缴费中心
			intent = new Intent(p_context, NotPayActivity.class);
			intent.putExtra("paymentFlag", "not_pay");
			// putExtras runs after the flag is set, so a "paymentFlag" in data's extras would
			// replace "not_pay".
			intent.putExtras(data.getExtras());
			p_context.startActivity(intent);
		} else if (funciontype == 1201) {
			// 检查报告
			intent = new Intent(p_context, ReportListActivity.class);
			intent.putExtras(data.getExtras());
			p_context.startActivity(intent);
		} else if (funciontype == 1401) {
			// 手术进度功能
			intent = new Intent(p_context, SurgeryProgressListAcitvity.class);
			intent.putExtras(data.getExtras());
			p_context.startActivity(intent);
		} else if (funciontype == 1501) {
			// 床位信息（bed）
			intent = new Intent(p_context, CwxxMainActivity.class);
			intent.putExtras(data.getExtras());
			p_context.startActivity(intent);
		} else if (funciontype == 1701) {
			// 云诊所功能
			intent = new Intent(p_context, BookingCloudClinicList2Activity.class);
			intent.putExtras(data.getExtras());
			p_context.startActivity(intent);
		} else if (funciontype == 2001){
			// 个人信息
			intent = new Intent(p_context, MyUserInfoActivity.class);
			p_context.startActivity(intent);
		} else if (funciontype == 2002) {
			// 家庭成员
			intent = new Intent(p_context, FamilyMemberListActivity.class);
			p_context.startActivity(intent);
		} else if(funciontype == 2003){
			//预约挂号信息
			intent = new Intent(p_context, RegisterInfoListActivity.class);
			p_context.startActivity(intent);
		} else if(funciontype == 2007){
			//云诊所预约信息
			intent = new Intent(p_context, BookingCloudClinicListActivity.class);
			intent.putExtras(data.getExtras());
			p_context.startActivity(intent);
		} else if(funciontype == 2004){
			//缴费中心诊缴费历史
			intent = new Intent(p_context, ClinicPaidListAcitivity.class);
			intent.putExtras(data.getExtras());
			p_context.startActivity(intent);
		}  else if(funciontype == 2005){
			//关注专家列表
			intent = new Intent(p_context, FavoriteDoctorListActivity.class);
			p_context.startActivity(intent);
			
		} else if(funciontype == 1601){
			// 显示已收藏专家
			intent = new Intent(p_context, ShowCollectedDoctorActivity.class);
			intent.putExtras(data.getExtras());
			p_context.startActivity(intent);
		} else if(funciontype == 2006){
			// 不做处理
		} else if(funciontype == 2008){
			//住院患者列表
			if (!data.getBooleanExtra("isSelected", false)) {
				SelectFamilyMember.GotoFamilyMember((Activity)p_context, 2008);
				
				
			} else {
				intent = new Intent(p_context, CwxxInPatientListActivity.class);
				intent.putExtras(data.getExtras());
				p_context.startActivity(intent);
			}
		} else if(funciontype == 2030){
			//住院患者留卡信息
			if (!data.getBooleanExtra("isSelected", false)) {
				// Same selection gate as 2008, using code 2030.
				SelectFamilyMember.GotoFamilyMember((Activity)p_context, 2030);
				
				
			} else {
				intent = new Intent(p_context, CwxxCardInfo.class);
				intent.putExtras(data.getExtras());
				p_context.startActivity(intent);
			}
		} else if(funciontype == 2011){
			//预约检查记录查询
			if (!data.getBooleanExtra("isSelected", false)) {
				// Same selection gate as 2008, using code 2011.
				SelectFamilyMember.GotoFamilyMember((Activity)p_context, 2011);
				
				
			} else {
				intent = new Intent(p_context, YYJCListActivity.class);
				intent.putExtras(data.getExtras());
				p_context.startActivity(intent);
			}
		} else if(funciontype == 2012){
			//微信支付
			if (!data.getBooleanExtra("isSelected", false)) {
				// Same selection gate as 2008, using code 2012.
				SelectFamilyMember.GotoFamilyMember((Activity)p_context, 2012);
				
				
			} else {
				intent = new Intent(p_context, WXPayEntryActivity.class);
				intent.putExtras(data.getExtras());
				p_context.startActivity(intent);
			}
		} else if (funciontype == 2014) {
			//选择刷科的科室
			intent = new Intent(p_context,SelectQSKDeptEntityActivity.class);
			intent.putExtras(data.getExtras());
			p_context.startActivity(intent);
		} else if (funciontype == 2015) {
			//刷科的科室查询
			intent = new Intent(p_context,QSKRecordActivity.class);
			intent.putExtras(data.getExtras());
			p_context.startActivity(intent);
		} else if (funciontype == 2017) {
			//部位列表
			intent = new Intent(p_context,DZBodyPartListActivity.class);
			intent.putExtras(data.getExtras());
			p_context.startActivity(intent);
		}
	}
}
