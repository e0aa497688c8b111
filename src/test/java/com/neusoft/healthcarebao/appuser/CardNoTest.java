/*
 * Drives the card-management screens end to end against the stub server's store. Each test logs
 * in, seeds hospital rows through Patients, then clicks through the screens and checks both what
 * they show and how the store's rows changed. Each child screen is reached by following the
 * activity its parent started. Its result is handed back with returnResult before the parent is
 * checked, so the steps must run in the order written. Asynchronous work is awaited by polling
 * with idleUntil through the wait helpers below.
 */
package com.neusoft.healthcarebao.appuser;

import static com.neusoft.healthcarebao.appuser.Patients.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppUiFrameActivity;
import com.neusoft.healthcarebao.ScreenTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;

/** A member's visit and social security cards: listed, added, made the default, deleted, applied for. */
public class CardNoTest extends ScreenTestBase {

	/**
	 * Polls until the text is present when shown is true, or absent when it is false. The same
	 * helper waits for a card to appear after adding it and to vanish after deleting it.
	 */
	private static void waitFor(final Activity activity, final String text, final boolean shown) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(activity).contains(text) == shown;
			}
		});
	}

	/**
	 * Matches by containment on the latest toast only; the null check covers the time before any
	 * toast has been shown.
	 */
	private static void waitForToast(final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return latestToast() != null && latestToast().contains(text);
			}
		});
	}

	/**
	 * Waits for a screen to finish itself; the add screen does this after a successful bind,
	 * before its result is returned to the list.
	 */
	private static void finishing(final Activity activity) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/**
	 * Long-presses a list row by calling the list's long-click listener directly, passing the
	 * row's position as both position and id.
	 */
	private static void longPress(Activity activity, String text) {
		View row = find(activity, text);
		// The matched text view may sit deep inside the row layout, so climb until its parent is
		// the ListView, because getPositionForView needs that direct child.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
	}

	/**
	 * Adds the patient through the service with relationship "1"/"本人" and returns the stored
	 * member row for that ID number; rn 0 is asserted as success. Later assertions read this same
	 * object after screen actions, so the test expects the store to update its rows in place.
	 */
	private JsonObject addMember(Patients p) throws Exception {
		assertEquals(0, app.getServiceFactory().CreateAppUserService()
				.AddFamilyMember(p.member("1", "本人"), app.getToken()).getRn());
		return server.store.find("familyMembers", "idCardNo", p.idNo());
	}

	@Test
	public void cardsAreAddedMadeDefaultAndDeleted() throws Exception {
		logIn("13922000101", "123456");
		Patients p = new Patients(server.store, "何平", "13700000101", "北京市东城区");
		JsonObject member = addMember(p);
		String social = p.socialSecurityCard(server.store);

		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "预约挂号");
		click(frame, "我的");
		Activity center = frame.getLocalActivityManager().getCurrentActivity();
		click(center, "就诊人管理");
		FamilyMemberListActivity members = follow(center, FamilyMemberListActivity.class, "何平");
		click(members, "何平");
		FamilyMemberDetailActivity detail = follow(members, FamilyMemberDetailActivity.class, "诊疗卡管理");
		click(detail, "诊疗卡管理");
		CardNoListActivity cards = follow(detail, CardNoListActivity.class, p.cardNo());
		// The list shows the seeded card's balance, set to 20.0 in Patients.
		assertTrue(texts(cards).contains("20.00"));

		click(cards, "添加诊疗卡");
		AddCardNoActivity add = follow(cards, AddCardNoActivity.class, "确定");
		type(add, R.id.etx_cardno, social);
		click(add, "确定");
		// Wait for the add screen to finish before returning its result, so the list refreshes
		// only after the card is bound.
		finishing(add);
		returnResult(cards, add);
		waitFor(cards, social, true);
		// The new row is the copy made by socialSecurityCard, with systemType "2" and defaultUsed
		// false.
		assertTrue(texts(cards).contains("社保卡，尚未使用"));
		// Binding must write the member's id into the social card, whose memberId was copied as
		// empty.
		assertEquals(member.get("id").getAsString(), server.store.find("cards", "number", social).get("memberId")
				.getAsString());

		// Tapping a card makes it the default. The store flag is polled because the request is
		// asynchronous, and afterwards the member's cardNo must be the social number.
		click(cards, social);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.store.find("cards", "number", social).get("defaultUsed").getAsBoolean();
			}
		});
		assertEquals(social, member.get("cardNo").getAsString());

		// The original card is deleted through its long-press dialog; once it leaves the list, its
		// row must be unbound with an empty memberId.
		longPress(cards, p.cardNo());
		press("确定");
		waitFor(cards, p.cardNo(), false);
		assertEquals("", p.card.get("memberId").getAsString());

		// Results are passed back up one screen at a time; the member list must then show the
		// social number as the member's card.
		returnResult(detail, cards);
		detail.finish();
		returnResult(members, detail);
		waitFor(members, social, true);
	}

	@Test
	public void applyOnlineForANewCardWhileAddingAMember() throws Exception {
		logIn("13922000102", "123456");
		// a person the hospital does not know yet: the ID number of a record made and then taken out
		Patients p = new Patients(server.store, "林涛", "", "");
		// p keeps its own patient and card objects, so idNo() still returns the checksum-valid
		// number of the removed record.
		server.store.table("patients").remove(p.patient);
		server.store.table("cards").remove(p.card);
		final AddFamilyMemberActivity add = launch(AddFamilyMemberActivity.class,
				new Intent(app, AddFamilyMemberActivity.class), "在线申请建卡");
		add.findViewById(R.id.ll_relationship).performClick();
		Patients.choose(4);
		add.findViewById(R.id.ll_name).performClick();
		ModifyContentActivity name = follow(add, ModifyContentActivity.class, null);
		type(name, R.id.etx_value, "林涛");
		click(name, "确定");
		returnResult(add, name);
		add.findViewById(R.id.ll_idcard).performClick();
		IdCardActivity idCard = follow(add, IdCardActivity.class, null);
		type(idCard, R.id.etx_idcard_no, p.idNo());
		idCard.findViewById(R.id.btn_ok).performClick();
		returnResult(add, idCard);
		add.findViewById(R.id.ll_gender).performClick();
		Patients.choose(0);

		// Asserted right after the click, with no polling: the form refuses to apply until both
		// address and phone are filled.
		click(add, "在线申请建卡");
		assertEquals("请输入地址和电话", latestToast());
		add.findViewById(R.id.ll_address).performClick();
		ModifyContentActivity address = follow(add, ModifyContentActivity.class, null);
		type(address, R.id.etx_value, "北京市石景山区");
		click(address, "确定");
		returnResult(add, address);
		type(add, R.id.phone_edt, "13700000102");
		click(add, "在线申请建卡");
		AddCardNoActivity card = null;
		// The application request is asynchronous; poll until the form has started the next
		// screen.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return org.robolectric.Shadows.shadowOf(add).peekNextStartedActivity() != null;
			}
		});
		card = follow(add, AddCardNoActivity.class, "看诊前需到医院领取实体卡");
		JsonObject patient = server.store.find("patients", "idCardNo", p.idNo());
		JsonObject issued = server.store.find("cards", "patientId", patient.get("id").getAsString());
		// The issued number is read as the text that follows the "诊疗卡号" label on the card screen.
		assertEquals(issued.get("number").getAsString(), texts(card).get(texts(card).indexOf("诊疗卡号") + 1));
		// The issued card is virtual ("1"), unlike the seeded cards, which are "0".
		assertEquals("1", issued.get("isVirtualCard").getAsString());
		click(card, "确定");
		returnResult(add, card);
		click(add, "提交");
		finishing(add);
		// Submitting saves the member with the issued card and writes the typed phone into the new
		// patient row.
		JsonObject member = server.store.find("familyMembers", "idCardNo", p.idNo());
		assertEquals(issued.get("number").getAsString(), member.get("cardNo").getAsString());
		assertEquals("13700000102", patient.get("phone").getAsString());
	}

	/** The server checks a card against the hospital's records before binding it. */
	@Test
	public void addingACardIsRefusedUnlessItIsTheMembersAndFree() throws Exception {
		logIn("13922000103", "123456");
		Patients p = new Patients(server.store, "高峰", "13700000103", "北京市房山区");
		JsonObject member = addMember(p);
		Patients other = new Patients(server.store, "罗敏", "13700000104", "北京市怀柔区");
		String social = p.socialSecurityCard(server.store);
		// Binds the social card to a member of another account, which sets up the third refusal.
		server.store.find("cards", "number", social).addProperty("memberId", "M-of-another-user");

		AddCardNoActivity add = launch(AddCardNoActivity.class, new Intent(app, AddCardNoActivity.class)
				.putExtra("memberId", member.get("id").getAsString()), "确定");
		String[][] refusals = { { "9999999999", "诊疗卡号不存在，请核对或在线申请建卡" },
				{ other.cardNo(), "诊疗卡与就诊人的姓名或证件号码不符" }, { social, "该诊疗卡已被其他账号绑定" } };
		// Each case types over the field and waits for its own message. The three messages differ,
		// so a toast left over from one case cannot satisfy the next wait.
		for (String[] refusal : refusals) {
			type(add, R.id.etx_cardno, refusal[0]);
			click(add, "确定");
			waitForToast(refusal[1]);
		}
		// After all three refusals the screen stays open and the other patient's card is still
		// unbound.
		assertFalse(add.isFinishing());
		assertEquals("", other.card.get("memberId").getAsString());
	}
}
