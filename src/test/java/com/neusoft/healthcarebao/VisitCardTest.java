/*
 * Checks the visit card screens against the server replacement's store. Each test logs in, creates
 * a patient with its card through the Patients helper and registers that patient as a family
 * member directly through the app's user service. It then launches a card screen, clicks texts,
 * and checks the next started intent as well as the card or index records in the store. One test
 * changes a shared card record and puts it back in a finally block.
 */
package com.neusoft.healthcarebao;

import static com.neusoft.healthcarebao.appuser.Patients.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.appuser.Patients;
import com.neusoft.healthcarebao.dto.RegDoctorInfoDto;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Visit cards (bind, unbind, apply, pick) and the user's medical record numbers. */
public class VisitCardTest extends ScreenTestBase {

	/**
	 * Adds the patient as a family member through the service call rather than the screens, so
	 * each test starts from a bound member. A result code other than 0 fails the test, and the
	 * returned record is looked up by the patient's id card number.
	 */
	private JsonObject addMember(Patients p, String relationshipId) throws Exception {
		assertEquals(0, app.getServiceFactory().CreateAppUserService()
				.AddFamilyMember(p.member(relationshipId, "本人"), app.getToken()).getRn());
		return server.store.find("familyMembers", "idCardNo", p.idNo());
	}

	/**
	 * Idles until the text is present when shown is true, or absent when it is false, which lets a
	 * test wait for a row to appear or to vanish after a reload.
	 */
	private static void waitFor(final Activity activity, final String text, final boolean shown) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(activity).contains(text) == shown;
			}
		});
	}

	@Test
	public void aMembersVisitCardIsUnboundBoundAndAppliedFor() throws Exception {
		logIn("13922000201", "123456");
		Patients p = new Patients(server.store, "曹宇", "13700000201", "北京市朝阳区");
		// This test uses relationship id 20; the other tests use 1.
		JsonObject member = addMember(p, "20");
		// The list screen gets the member's id and waits until it shows the bound card number.
		PatientVisitIdListViewActivity screen = launch(PatientVisitIdListViewActivity.class,
				new Intent(app, PatientVisitIdListViewActivity.class).putExtra("userid", member.get("id").getAsString()),
				p.cardNo());
		click(screen, p.cardNo());
		// Clicking the card opens its detail screen, which names the member and offers 绑定.
		PatientVisitIdActivity card = follow(screen, PatientVisitIdActivity.class, "曹宇");
		assertTrue(texts(card).contains("绑定"));

		click(screen, "解绑");
		// p.card reflects the store's card record, so the unbinding shows up as an empty memberId.
		assertEquals("", p.card.get("memberId").getAsString());
		assertTrue(texts(screen).contains("申请就诊卡"));
		// The number is typed without its leading zeros, and the binding still finds the card.
		type(screen, R.id.hospital_show_card_edit, p.cardNo().replaceFirst("^0+", ""));
		click(screen, "绑定");
		assertEquals(member.get("id").getAsString(), p.card.get("memberId").getAsString());
		// The list reloads and shows the full number again.
		waitFor(screen, p.cardNo(), true);

		click(screen, "解绑");
		click(screen, "申请就诊卡");
		// Applying creates a card record for the member, marked with isVirtualCard 1, and the list
		// then shows its number.
		JsonObject issued = server.store.find("cards", "memberId", member.get("id").getAsString());
		assertEquals("1", issued.get("isVirtualCard").getAsString());
		waitFor(screen, issued.get("number").getAsString(), true);
		assertTrue(texts(screen).contains("申请"));
	}

	@Test
	public void theOwnVisitCardIsPickedForBookingAndExaminations() throws Exception {
		logIn("13922000202", "123456");
		Patients p = new Patients(server.store, "彭飞", "13700000202", "北京市海淀区");
		addMember(p, "1");
		// The booking picker needs a doctor extra, and an empty RegDoctorInfoDto is enough for it
		// to list the member's card.
		SelectVisitCardActivity booking = launch(SelectVisitCardActivity.class,
				new Intent(app, SelectVisitCardActivity.class).putExtra("getRegDoctorByCode", new RegDoctorInfoDto()),
				p.cardNo());
		click(booking, "彭飞");
		// Picking the member goes on to the booking summary, with the card record's id passed as
		// visitRId.
		Intent next = shadowOf(booking).getNextStartedActivity();
		assertEquals(BrowseRegistSelectedInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(p.card.get("id").getAsString(), next.getStringExtra("visitRId"));

		SelectVisitCardIdActivity exams = launch(SelectVisitCardIdActivity.class, null, p.cardNo());
		click(exams, "彭飞");
		// The examination picker goes on to the examination list, with the card number passed as
		// the info extra.
		next = shadowOf(exams).getNextStartedActivity();
		assertEquals(ExaminaListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(p.cardNo(), next.getStringExtra("info"));
	}

	/** Without a visit card the pickers list nothing, and binding a wrong number is refused. */
	@Test
	public void withoutAVisitCardNothingIsListedAndAWrongNumberIsRefused() throws Exception {
		logIn("13922000203", "123456");
		Patients p = new Patients(server.store, "袁芳", "13700000203", "北京市西城区");
		JsonObject member = addMember(p, "1");
		// With systemType 2, neither picker lists the card; the finally block restores 1 so other
		// tests see the card again.
		p.card.addProperty("systemType", "2");
		try {
			SelectVisitCardActivity booking = launch(SelectVisitCardActivity.class, new Intent(app,
					SelectVisitCardActivity.class).putExtra("getRegDoctorByCode", new RegDoctorInfoDto()), "选择病历号");
			// An absence cannot be waited for, so each picker gets a second of idling to load
			// before the check.
			idleFor(1000);
			assertTrue(!texts(booking).contains("袁芳"));
			SelectVisitCardIdActivity exams = launch(SelectVisitCardIdActivity.class, null, "就诊卡号");
			idleFor(1000);
			assertEquals(0, ((ListView) exams.findViewById(R.id.patient_visit_id_list_view)).getAdapter().getCount());

			PatientVisitIdListViewActivity screen = launch(PatientVisitIdListViewActivity.class, null, "绑定"); // once loaded
			// The server refuses to bind this number, which the toast below shows.
			type(screen, R.id.hospital_show_card_edit, "2299999999");
			click(screen, "绑定");
			assertEquals("绑定失败，请检查就诊号是否正确", latestToast());
			click(screen, "申请就诊卡");
			// Applying still works and gives this patient a card record that carries the member's
			// id.
			assertEquals(member.get("id").getAsString(), server.store.find("cards", "patientId",
					p.patient.get("id").getAsString()).get("memberId").getAsString());
		} finally {
			p.card.addProperty("systemType", "1");
		}
	}

	@Test
	public void medicalRecordNumbersAreAddedListedAndDeleted() throws Exception {
		String userId = logIn("13922000204", "123456");
		Patients p = new Patients(server.store, "邓超", "13700000204", "北京市东城区");
		addMember(p, "1");
		// The medical record number list gets the user id and the patient name as extras.
		final PatientVisitIdListActivity list = launch(PatientVisitIdListActivity.class, new Intent(app,
				PatientVisitIdListActivity.class).putExtra("userId", userId).putExtra("patient_name", "邓超"), "病历号");
		click(list, "添加");
		final AddSeeDocCardnoActivity add = follow(list, AddSeeDocCardnoActivity.class, "病历号绑定");
		type(add, R.id.add_see_doc_cardno_etcardno, "MZ0042");
		((CheckBox) add.findViewById(R.id.add_see_doc_cardno_check)).setChecked(true);
		click(add, "完成");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		JsonObject index = server.store.find("userIndexes", "patientId", "MZ0042");
		assertEquals("1", index.get("defaultUsedFlag").getAsString());
		assertEquals(userId, index.get("userId").getAsString());
		// returnResult hands the closed screen's result back to the list, which reloads and marks
		// the default number 使用中.
		returnResult(list, add);
		waitFor(list, "MZ0042", true);
		assertTrue(texts(list).contains("使用中"));

		SeeDoctorCardNoListActivity cards = launch(SeeDoctorCardNoListActivity.class, new Intent(app,
				SeeDoctorCardNoListActivity.class).putExtra("userId", userId), "MZ0042");
		// BindMedicalActivity lists the member's card number together with the name.
		BindMedicalActivity bound = launch(BindMedicalActivity.class, null, p.cardNo());
		assertTrue(texts(bound).contains("邓超"));

		ListView rows = (ListView) list.findViewById(R.id.patient_visit_id_list_view);
		// The first row's long-click is fired through the listener itself, with no row view, to
		// open the delete question.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		// Confirming with 是 deletes the record on the server, and the row leaves the list.
		press("是");
		waitFor(list, "MZ0042", false);
		assertNull(server.store.find("userIndexes", "patientId", "MZ0042"));
	}
}
