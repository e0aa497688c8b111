/*
 * Tests the family-member screens against the stub server's store. Each test logs in as its own
 * user, seeds patients through Patients, drives the screens and dialogs, and checks the member and
 * card rows the server wrote. Forms are filled through their picker screens, and each picker's
 * result is returned to the form before the next step. Dialogs are answered through
 * Patients.choose and press, which act on the most recently shown dialog, so each call must follow
 * the click that opened that dialog.
 */
package com.neusoft.healthcarebao.appuser;

import static com.neusoft.healthcarebao.appuser.Patients.choose;
import static com.neusoft.healthcarebao.appuser.Patients.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppUiFrameActivity;
import com.neusoft.healthcarebao.FamilyMemoberListActivity;
import com.neusoft.healthcarebao.ScreenTestBase;
import com.neusoft.healthcarebao.waiting.WaitingActivity;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Family members: listed from the personal centre, added, edited, deleted, quick-added, picked. */
public class FamilyMemberTest extends ScreenTestBase {

	/**
	 * Launches the frame, switches to the named tab and returns the activity that the frame's
	 * LocalActivityManager currently holds for it.
	 */
	private Activity tab(String name) throws Exception {
		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "预约挂号");
		click(frame, name);
		return frame.getLocalActivityManager().getCurrentActivity();
	}

	/** 我的 → 就诊人管理, as a logged-in user opens the list. */
	private FamilyMemberListActivity openList(String shows) throws Exception {
		Activity center = tab("我的");
		click(center, "就诊人管理");
		return follow(center, FamilyMemberListActivity.class, shows);
	}

	/**
	 * Polls for a view whose text matches exactly, for screens that fill asynchronously.
	 */
	private void waitFor(final Activity activity, final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return find(activity, text) != null;
			}
		});
	}

	/**
	 * Matches by containment on the latest toast; the null check covers the time before any toast
	 * has been shown.
	 */
	private static void waitForToast(final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return latestToast() != null && latestToast().contains(text);
			}
		});
	}

	/** Fills the add form through its pickers: 成员关系 row, 姓名, 证件, 性别 男性 and the card number. */
	private AddFamilyMemberActivity fill(AddFamilyMemberActivity add, int relationship, String name, String idNo,
			String cardNo) throws Exception {
		// Each picker screen must have its result returned before the next row is clicked. Gender
		// row 0 is the choice later stored as genderType "1".
		add.findViewById(R.id.ll_relationship).performClick();
		choose(relationship);
		add.findViewById(R.id.ll_name).performClick();
		ModifyContentActivity nameScreen = follow(add, ModifyContentActivity.class, null);
		type(nameScreen, R.id.etx_value, name);
		nameScreen.findViewById(R.id.btn_ok).performClick();
		returnResult(add, nameScreen);
		add.findViewById(R.id.ll_idcard).performClick();
		IdCardActivity idCard = follow(add, IdCardActivity.class, null);
		type(idCard, R.id.etx_idcard_no, idNo);
		idCard.findViewById(R.id.btn_ok).performClick();
		returnResult(add, idCard);
		add.findViewById(R.id.ll_gender).performClick();
		choose(0);
		add.findViewById(R.id.ll_cardno).performClick();
		AddCardNoActivity card = follow(add, AddCardNoActivity.class, null);
		type(card, R.id.etx_cardno, cardNo);
		card.findViewById(R.id.btn_submit).performClick();
		returnResult(add, card);
		return add;
	}

	/**
	 * Logs the user in, then launches the form directly and waits for its 提交 button.
	 */
	private AddFamilyMemberActivity newForm(String userPhone) throws Exception {
		logIn(userPhone, "123456");
		return launch(AddFamilyMemberActivity.class, new Intent(app, AddFamilyMemberActivity.class), "提交");
	}

	@Test
	public void addMemberFromThePersonalCentre() throws Exception {
		String userId = logIn("13922000001", "123456");
		Patients p = new Patients(server.store, "周明", "13700000001", "北京市西城区");
		final FamilyMemberListActivity list = openList("添加就诊人");
		// A fresh user starts with no members, so the list shows its empty message.
		waitFor(list, "您目前还没有添加任何就诊人");
		list.findViewById(R.id.btn_add_memober).performClick();
		final AddFamilyMemberActivity add = fill(follow(list, AddFamilyMemberActivity.class, "就诊人信息"), 1, "周明",
				p.idNo(), p.cardNo());
		// The form derives the birth date from the ID number, where Patients puts yyyyMMdd at
		// digits 6–13, so characters 12–13 are the day. For example, count 5 gives 19900106 and
		// "1990/01/06". The fixed month holds only while the shared count is at most 30.
		assertEquals("1990/01/" + p.idNo().substring(12, 14), ((android.widget.TextView) add
				.findViewById(R.id.tv_dateofbirth)).getText().toString());
		// Submitting is asynchronous; wait for the form to finish before returning its result to
		// the list.
		add.findViewById(R.id.btn_submit).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		returnResult(list, add);
		waitFor(list, p.cardNo());
		// Relationship row 1 is shown as 配偶 and stored as relationshipId "10", and the card row
		// receives the new member's id.
		assertTrue(texts(list).contains("配偶"));
		JsonObject member = server.store.find("familyMembers", "idCardNo", p.idNo());
		assertEquals(userId, member.get("userId").getAsString());
		assertEquals("10", member.get("relationshipId").getAsString());
		assertEquals("1", member.get("genderType").getAsString());
		assertEquals(member.get("id").getAsString(), p.card.get("memberId").getAsString());
	}

	@Test
	public void editAndDeleteAMember() throws Exception {
		logIn("13922000002", "123456");
		Patients p = new Patients(server.store, "吴昊", "13700000002", "北京市海淀区");
		// Seeds the member through the service with relationship 51/父亲, so the edit form opens
		// showing 父亲.
		assertEquals(0, app.getServiceFactory().CreateAppUserService()
				.AddFamilyMember(p.member("51", "父亲"), app.getToken()).getRn());
		final JsonObject member = server.store.find("familyMembers", "idCardNo", p.idNo());

		FamilyMemberListActivity list = openList("吴昊");
		click(list, "吴昊");
		FamilyMemberDetailActivity detail = follow(list, FamilyMemberDetailActivity.class, p.idNo());
		assertTrue(texts(detail).contains("男性"));
		click(detail, "修改就诊人信息");
		final AddFamilyMemberActivity edit = follow(detail, AddFamilyMemberActivity.class, "父亲");
		edit.findViewById(R.id.ll_relationship).performClick();
		// Row 5 changes the relationship to relationshipId "52", shown as 母亲, while the gender
		// stays "1".
		choose(5);
		edit.findViewById(R.id.btn_submit).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		assertEquals("52", member.get("relationshipId").getAsString());
		assertEquals("1", member.get("genderType").getAsString());
		returnResult(detail, edit);
		// The detail screen finishes itself on the edit's result, and its own result makes the
		// list refresh.
		assertTrue(detail.isFinishing());
		returnResult(list, detail);
		waitFor(list, "母亲");

		ListView rows = (ListView) list.findViewById(R.id.plv_list_view);
		// The listener is called with a null view; position 0 alone picks the member.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		// Confirming removes the member row and unbinds the card, leaving its memberId empty.
		press("确定");
		waitForToast("成功删除");
		assertNull(server.store.find("familyMembers", "idCardNo", p.idNo()));
		assertEquals("", p.card.get("memberId").getAsString());
	}

	@Test
	public void quickAddByCardNumberAndPassword() throws Exception {
		String userId = logIn("13922000003", "123456");
		Patients p = new Patients(server.store, "郑洁", "13700000003", "北京市丰台区");
		FamilyMemberFastAddActivity fast = launch(FamilyMemberFastAddActivity.class, null, "快速添加就诊人");
		// Quick add uses the seeded card number and its password "123456" from Patients.
		type(fast, R.id.etx_fast_cardno, p.cardNo());
		type(fast, R.id.etx_fast_password, "123456");
		fast.findViewById(R.id.btn_fast_query).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(fast).peekNextStartedActivity() != null;
			}
		});
		final FamilyMemberFastDitalActivity detail = follow(fast, FamilyMemberFastDitalActivity.class, "郑洁");
		assertTrue(texts(detail).contains("13700000003"));
		detail.findViewById(R.id.txt0).performClick();
		// Row 4 of the relationship dialog on this screen is stored as 父亲, and the member takes
		// the card number that was queried.
		choose(4);
		detail.findViewById(R.id.btn_submit).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		returnResult(fast, detail);
		// The quick-add screen finishes once the detail screen's result comes back.
		assertTrue(fast.isFinishing());
		JsonObject member = server.store.find("familyMembers", "idCardNo", p.idNo());
		assertEquals(userId, member.get("userId").getAsString());
		assertEquals("父亲", member.get("relationshipName").getAsString());
		assertEquals(p.cardNo(), member.get("cardNo").getAsString());
	}

	@Test
	public void aServiceOpensWithThePickedMember() throws Exception {
		logIn("13922000004", "123456");
		Patients p = new Patients(server.store, "冯雪", "13700000004", "北京市通州区");
		assertEquals(0, app.getServiceFactory().CreateAppUserService()
				.AddFamilyMember(p.member("1", "本人"), app.getToken()).getRn());

		Activity home = tab("首页");
		click(home, "候诊查询");
		// Picking a member finishes the select screen. Its result makes the home tab start
		// WaitingActivity with the member's DTO, whose hospital index is the patient row's id.
		SelectMemberActivity select = follow(home, SelectMemberActivity.class, "冯雪");
		click(select, "冯雪");
		assertTrue(select.isFinishing());
		returnResult(home, select);
		Intent waiting = shadowOf(home).getNextStartedActivity();
		assertEquals(WaitingActivity.class.getName(), waiting.getComponent().getClassName());
		FamilyMemberDto picked = (FamilyMemberDto) waiting.getSerializableExtra("FamilyMemberDto");
		assertEquals(p.cardNo(), picked.getCardNo());
		assertEquals(p.patient.get("id").getAsString(), picked.getHospitalIndex());

		// This member list returns the pick as its result intent rather than starting a screen.
		FamilyMemoberListActivity family = launch(FamilyMemoberListActivity.class, null, "冯雪");
		click(family, "冯雪");
		assertTrue(family.isFinishing());
		picked = (FamilyMemberDto) shadowOf(family).getResultIntent().getSerializableExtra("FamilyMemberDto");
		assertEquals(p.cardNo(), picked.getCardNo());
	}

	/** The form's own checks, then the server's refusals the form shows. */
	@Test
	public void theFormRefusesWhatIsMissingOrWrong() throws Exception {
		AddFamilyMemberActivity add = newForm("13922000005");
		// An empty form is refused on the relationship check first, asserted without polling.
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择成员关系", latestToast());
		add.findViewById(R.id.ll_idcard).performClick();
		IdCardActivity idCard = follow(add, IdCardActivity.class, null);
		idCard.findViewById(R.id.ll_idcard_type).performClick();
		choose(0);
		// With the ID type from row 0, this number is refused and the ID screen stays open.
		type(idCard, R.id.etx_idcard_no, "110101199002150035");
		idCard.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入正确的身份证号码", latestToast());
		assertTrue(!idCard.isFinishing());

		Patients other = new Patients(server.store, "钱坤", "13700000005", "北京市昌平区");
		Patients noPhone = new Patients(server.store, "孙丽", "", "北京市大兴区");
		// noPhone's ID paired with other's card is refused by the server as not matching.
		final AddFamilyMemberActivity form = fill(add, 3, "孙丽", noPhone.idNo(), other.cardNo());
		form.findViewById(R.id.btn_submit).performClick();
		waitForToast("诊疗卡与就诊人的姓名或证件号码不符");

		form.findViewById(R.id.ll_cardno).performClick();
		AddCardNoActivity card = follow(form, AddCardNoActivity.class, null);
		// With the right card, the server refuses next because noPhone was seeded with an empty
		// phone, and the form reveals its phone row.
		type(card, R.id.etx_cardno, noPhone.cardNo());
		card.findViewById(R.id.btn_submit).performClick();
		returnResult(form, card);
		form.findViewById(R.id.btn_submit).performClick();
		waitForToast("医院档案中没有就诊人的联系电话");
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_phone).getVisibility());
		// The form itself refuses an empty phone. A typed phone lets the submit succeed and is
		// written into the patient row.
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入手机号码", latestToast());
		type(form, R.id.phone_edt, "13700000055");
		form.findViewById(R.id.btn_submit).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		assertEquals("13700000055", noPhone.patient.get("phone").getAsString());

		// A second form for the same user and the same person is refused as a duplicate and stays
		// open.
		final AddFamilyMemberActivity again = fill(newForm("13922000005"), 3, "孙丽", noPhone.idNo(),
				noPhone.cardNo());
		again.findViewById(R.id.btn_submit).performClick();
		waitForToast("该就诊人已添加，请勿重复添加");
		assertTrue(!again.isFinishing());
	}

	@Test
	public void quickAddRefusesAWrongPassword() throws Exception {
		logIn("13922000006", "123456");
		Patients p = new Patients(server.store, "王磊", "13700000006", "北京市顺义区");
		FamilyMemberFastAddActivity fast = launch(FamilyMemberFastAddActivity.class, null, "快速添加就诊人");
		type(fast, R.id.etx_fast_cardno, p.cardNo());
		fast.findViewById(R.id.btn_fast_query).performClick();
		// Without a password the screen refuses at once. The wrong password then draws the
		// server's refusal, and no screen is started.
		assertEquals("请输入就诊密码", latestToast());
		type(fast, R.id.etx_fast_password, "654321");
		fast.findViewById(R.id.btn_fast_query).performClick();
		waitForToast("诊疗卡号或密码错误");
		assertNull(shadowOf(fast).getNextStartedActivity());
	}
}
