package com.neusoft.healthcarebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.UserInfoDto;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** 财务信息 and 检查缴费: card balance and trades, inpatient stays and their days, outpatient payments, exam bills. */
public class CostsTest extends RecordsTestBase {

	/** 床位信息 on the home page opens the finance hub, which asks for the patient itself. */
	private CwxxMainActivity hub(String name, String balance) throws Exception {
		Activity home = home();
		click(home, "床位信息");
		CwxxMainActivity hub = follow(home, CwxxMainActivity.class, null);
		choose(hub, name);
		idleUntil(() -> find(hub, balance + "元") != null);
		return hub;
	}

	private String balance(String cardId) {
		return String.format("%.2f", server.store.find("cards", "id", cardId).get("balance").getAsDouble());
	}

	@Test
	public void inpatientCosts() throws Exception {
		patient("C0001");
		CwxxMainActivity hub = hub("张伟", balance("C0001"));
		assertNotNull(find(hub, "0000100001"));

		click(hub, "就诊卡余额");
		CwxxCardInfo trades = follow(hub, CwxxCardInfo.class, "门诊缴费");
		assertTrue(texts(trades).toString(), texts(trades).contains("+280.00"));
		assertEquals(server.store.where("cardTrades", "cardNo", "0000100001").size(),
				((ListView) trades.findViewById(R.id.card_his)).getAdapter().getCount());

		click(hub, "住院信息");
		CwxxInPatientListActivity stays = follow(hub, CwxxInPatientListActivity.class, "ZY20240001");
		assertNotNull(find(stays, "3665.50"));
		click(stays, "ZY20240001");
		MainActivity days = follow(stays, MainActivity.class, "2024/03/12");
		assertNotNull(find(days, "3000.00"));
		click(days, "2024/03/12");
		CwxxInpatientListItemActivity items = follow(days, CwxxInpatientListItemActivity.class, "冠状动脉造影");
		assertNotNull(find(items, "3290.00"));

		// 住院交费记录: the deposits of the stays on the user's cards
		HospitalizationListActivity deposits = launch(HospitalizationListActivity.class, new Intent(), "2000.00元");
		assertNotNull(find(deposits, "1000.00元"));
		assertNotNull(find(deposits, "2024-03-13 15:20:00"));
	}

	/** 个人信息 shows the number of the user's stay, which it fetches off the UI thread on each resume. */
	@Test
	public void personalInfoShowsTheVisitAndInpatientNumbers() throws Exception {
		patient("C0001");
		UserInfoDto info = new UserInfoDto();
		info.setUserId(app.getToken());
		info.setRelationshipCode("01");
		Intent intent = new Intent(app, PersonalInfoListActivity.class).putExtra("userinfo", info)
				.putExtra("formUi", "personalCenter");
		PersonalInfoListActivity list;
		synchronized (server.store) { // the server holds its answers a while
			list = launch(PersonalInfoListActivity.class, intent, null);
		}
		final PersonalInfoListActivity shown = list;
		idleUntil(() -> find(shown, "住院号:ZY20240001") != null);
		assertNotNull(find(shown, "就诊号:0000100001"));
	}

	/** The detail's item list sits below eight header rows: a phone's height. */
	@Test
	@Config(qualifiers = "h720dp")
	public void outpatientCosts() throws Exception {
		patient("C0001");
		CwxxMainActivity hub = hub("张伟", balance("C0001"));
		click(hub, "门诊消费信息");
		CwxxOutPatientListActivity payments = follow(hub, CwxxOutPatientListActivity.class, "CF202405180002");
		click(payments, "CF202405020001");
		CwxxOutpatientListItemActivity detail = follow(payments, CwxxOutpatientListItemActivity.class, "阿莫西林胶囊");
		assertEquals("61.00", ((TextView) detail.findViewById(R.id.tv_detail_cost)).getText().toString());
		assertNotNull(find(detail, "51.00"));
		assertNotNull(find(detail, "王建国"));
	}

	@Test
	public void examBillIsPaid() throws Exception {
		patient("C0001");
		JsonObject bill = server.store.find("examBills", "id", "JC0000000001");
		keep(bill);
		// 就诊卡号 (nothing in the app opens it) lists the user's visit card, which opens its bills
		SelectVisitCardIdActivity cards = launch(SelectVisitCardIdActivity.class, new Intent(), "0000100001");
		click(cards, "0000100001");
		ExaminaListActivity bills = follow(cards, ExaminaListActivity.class, "超声科");
		assertNotNull(find(bills, "200.00元"));
		click(bills, "超声科");
		ExaminaRoomListActivity pay = follow(bills, ExaminaRoomListActivity.class, "腹部彩超");
		assertNotNull(find(pay, "200.00元"));
		PayTask.paidForTests = true;
		try {
			pay.findViewById(R.id.gotoPay).performClick();
			idleUntil(() -> "支付成功".equals(latestToast()));
		} finally {
			PayTask.paidForTests = false;
		}
		assertEquals(AppUiFrameActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pay.isFinishing());
		assertEquals("paid", str(bill, "state"));
		JsonObject order = server.store.find("payOrders", "id", str(bill, "orderId"));
		assertEquals("200.00", str(order, "amount"));
		assertEquals("paid", str(order, "state"));

		ExaminaListActivity again = launch(ExaminaListActivity.class, new Intent().putExtra("info", "0000100001"), "检验科");
		assertNull(find(again, "超声科"));
	}

	@Test
	public void emptyCardOngoingStayAndUnreconciledDeposit() throws Exception {
		// 李娜's card has no records
		patient("C0003");
		CwxxMainActivity hub = hub("李娜", balance("C0003"));
		click(hub, "就诊卡余额");
		follow(hub, CwxxCardInfo.class, null);
		idleUntil(() -> "暂无诊疗卡消费数据".equals(latestToast()));
		click(hub, "住院信息");
		follow(hub, CwxxInPatientListActivity.class, null);
		idleUntil(() -> "暂无住院消费数据".equals(latestToast()));

		// 刘洋 is still in hospital: no discharge time, and a deposit not yet reconciled
		FamilyMemberDto member = patient("C0005");
		CwxxInPatientListActivity stays = launch(CwxxInPatientListActivity.class, with(member), "ZY20240017");
		assertEquals("", ((TextView) find(stays, "ZY20240017").getRootView()
				.findViewById(R.id.inpatient_outtime)).getText().toString());
		HospitalizationListActivity deposits = launch(HospitalizationListActivity.class, new Intent(), "3000.00元");
		assertNotNull(find(deposits, "对账中"));
		assertEquals("", str(server.store.find("inpatientDeposits", "id", "dp4"), "paymentTime"));
	}

	@Test
	public void examBillRefusals() throws Exception {
		patient("C0001");
		JsonObject old = server.store.find("examBills", "id", "JC0000000003");
		keep(old);
		ExaminaListActivity bills = launch(ExaminaListActivity.class, new Intent().putExtra("info", "0000100001"), "放射科");
		// created two days ago: the time to pay is over
		click(bills, "放射科");
		ExaminaRoomListActivity late = follow(bills, ExaminaRoomListActivity.class, "胸部正位片");
		late.findViewById(R.id.gotoPay).performClick();
		idleUntil(() -> "支付超时".equals(latestToast()));
		assertEquals("unpaid", str(old, "state"));

		// Alipay left without paying: the bill stays unpaid and nothing is reconciled
		JsonObject bill = server.store.find("examBills", "id", "JC0000000002");
		keep(bill);
		click(bills, "检验科");
		ExaminaRoomListActivity pay = follow(bills, ExaminaRoomListActivity.class, "肝功能");
		pay.findViewById(R.id.gotoPay).performClick();
		idleFor(1000);
		assertEquals("unpaid", str(bill, "state"));
		assertFalse(pay.isFinishing());

		// another patient's card number shows no bills
		launch(ExaminaListActivity.class, new Intent().putExtra("info", "0000100003"), "您没有待交费的项目");
	}
}
