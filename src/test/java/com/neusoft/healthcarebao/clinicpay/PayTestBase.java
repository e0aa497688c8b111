package com.neusoft.healthcarebao.clinicpay;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.ScreenTestBase;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The payments' tests: each makes its own patient, a fresh user (139 24 nnnnn) whose own member has
 * a card, and that card's unpaid visits with their prescriptions, in the server replacement's
 * tables. The screen is a tall phone's, so that the fee lists below the bill's fields get room.
 */
@Config(qualifiers = "w360dp-h1000dp")
public abstract class PayTestBase extends ScreenTestBase {
	private static int sequence;

	/** A patient of the tests: the user's id, the member's name, the card's id and number. */
	protected static class Patient {
		public String userId;
		public String name;
		public String cardId;
		public String cardNo;
		public JsonObject card;

		public FamilyMemberDto member() {
			FamilyMemberDto member = new FamilyMemberDto();
			member.setName(name);
			member.setCardNo(cardNo);
			member.setCardNoId(cardId);
			return member;
		}
	}

	/** A new logged-in user whose own member holds a card with this balance. */
	protected Patient newPatient(String balance) throws Exception {
		int n;
		synchronized (PayTestBase.class) {
			n = ++sequence;
		}
		Patient patient = new Patient();
		patient.userId = logIn(String.format("13924%05d", n), "123456");
		patient.name = "缴费测试" + n;
		patient.cardNo = String.format("9924%06d", n);
		synchronized (server.store) {
			JsonObject member = new JsonObject();
			member.addProperty("userId", patient.userId);
			member.addProperty("name", patient.name);
			member.addProperty("relationshipId", "1");
			member.addProperty("relationshipName", "本人");
			member.addProperty("idCardType", "1");
			member.addProperty("genderType", "1");
			server.store.insert("familyMembers", member);
			patient.card = new JsonObject();
			patient.card.addProperty("number", patient.cardNo);
			patient.card.addProperty("memberId", member.get("id").getAsString());
			patient.card.addProperty("userId", patient.userId);
			patient.card.addProperty("systemType", "1");
			patient.card.addProperty("balance", new BigDecimal(balance));
			patient.card.addProperty("defaultUsed", true);
			patient.card.addProperty("createTime", System.currentTimeMillis());
			server.store.insert("cards", patient.card);
			patient.cardId = patient.card.get("id").getAsString();
			member.addProperty("cardNo", patient.cardNo);
			member.addProperty("cardNoId", patient.cardId);
		}
		return patient;
	}

	/**
	 * An unpaid visit of the patient's card seen yesterday (cloud: of the cloud clinic), with one
	 * prescription per fee given as "name:price:count"; returns the visit's uid. The prescriptions
	 * are numbered visitUid + "-1", "-2" ...
	 */
	protected String newVisit(Patient patient, boolean cloud, String... fees) {
		long seen = System.currentTimeMillis() - 24L * 3600 * 1000;
		synchronized (server.store) {
			JsonObject visit = new JsonObject();
			visit.addProperty("id", "VT" + server.store.nextId());
			visit.addProperty("cardNo", patient.cardNo);
			visit.addProperty("patientName", patient.name);
			visit.addProperty("deptName", "呼吸内科");
			visit.addProperty("drName", "王建国");
			visit.addProperty("seeDate", String.valueOf(seen));
			visit.addProperty("cloudClinicFlag", cloud ? "1" : "0");
			server.store.insert("clinicVisits", visit);
			String visitUid = visit.get("id").getAsString();
			for (int i = 0; i < fees.length; i++) {
				String[] fee = fees[i].split(":");
				BigDecimal total = new BigDecimal(fee[1]).multiply(new BigDecimal(fee[2])).setScale(2);
				JsonObject item = new JsonObject();
				item.addProperty("itemID", "I" + i);
				item.addProperty("itemName", fee[0]);
				item.addProperty("itemSpec", "盒");
				item.addProperty("stockUnit", "盒");
				item.addProperty("itemPrice", fee[1]);
				item.addProperty("itemNum", fee[2]);
				item.addProperty("totalFee", total.toPlainString());
				JsonArray items = new JsonArray();
				items.add(item);
				JsonObject recipe = new JsonObject();
				recipe.addProperty("recipeNo", visitUid + "-" + (i + 1));
				recipe.addProperty("visitUid", visitUid);
				recipe.addProperty("execDeptName", "门诊西药房");
				recipe.addProperty("recipeDrName", "王建国");
				recipe.addProperty("operDate", String.valueOf(seen + i * 60000L));
				recipe.addProperty("payStatus", "0");
				recipe.addProperty("execStatus", "0");
				recipe.addProperty("totalFee", total.toPlainString());
				for (String key : new String[] { "orderId", "payWay", "tradeSerialNumber", "settleDate", "invoiceNo" }) {
					recipe.addProperty(key, "");
				}
				recipe.add("items", items);
				server.store.insert("prescriptions", recipe);
			}
			return visitUid;
		}
	}

	/** An unpaid registration of the patient's card for tomorrow (the booking module's row). */
	protected JsonObject newRegistration(Patient p) {
		long start = System.currentTimeMillis() + 24L * 3600 * 1000;
		JsonObject reg = new JsonObject();
		synchronized (server.store) {
			reg.addProperty("regNo", "GT" + server.store.nextId());
			reg.addProperty("orderId", "GO" + server.store.nextId());
			reg.addProperty("userId", p.userId);
			reg.addProperty("cardId", p.cardId);
			reg.addProperty("cardNo", p.cardNo);
			reg.addProperty("patientName", p.name);
			reg.addProperty("kind", "booking");
			reg.addProperty("state", "0");
			reg.addProperty("deptName", "呼吸内科");
			reg.addProperty("docName", "王建国");
			reg.addProperty("totalFee", "12.00");
			reg.addProperty("payWay", "-1");
			reg.addProperty("noonCode", "1");
			reg.addProperty("startTime", start);
			reg.addProperty("endTime", start + 1800000L);
			reg.addProperty("createTime", System.currentTimeMillis());
			server.store.insert("registrations", reg);
		}
		return reg;
	}

	protected JsonObject recipe(String recipeNo) {
		return server.store.find("prescriptions", "recipeNo", recipeNo);
	}

	/** Taps the OK button of the notice dialog the screen shows. */
	protected static void confirmDialog() throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_ok_btn_txt) != null;
			}
		});
		View ok = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn_txt);
		ok.performClick();
	}

	/** Waits until the screen's work is done (its waiting dialog is gone). */
	protected static void waitLoaded() throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog == null || !dialog.isShowing();
			}
		});
	}

	/** Clicks the view with this id. */
	protected static void tap(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	/** Waits until the screen has started another screen (system requests are passed over). */
	protected static void waitStarted(final Activity from) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				while (shadowOf(from).peekNextStartedActivity() != null
						&& shadowOf(from).peekNextStartedActivity().getComponent() == null) {
					shadowOf(from).getNextStartedActivity();
				}
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
	}

	/** Checks that the screen started no other screen (system requests are passed over). */
	protected static void assertNoneStarted(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		while (next != null && next.getComponent() == null) {
			next = shadowOf(from).getNextStartedActivity();
		}
		assertNull(next);
	}
}
