package com.neusoft.healthcarebao.register.appointment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.ScreenTestBase;
import com.neusoft.healthcarebao.dto.ResultDto;
import com.neusoft.healthcarebao.serviceinterface.IAppointmentRegistService;
import com.neusoft.healthcarebao.zszl.dto.RegPointDto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The booking screens' tests, on a tall screen so that whole lists show. Each test signs in a user of
 * its own with one family member (本人) and one card.
 */
@Config(qualifiers = "h2000dp")
public abstract class BookingScreenTest extends ScreenTestBase {
	private static int users;

	protected JsonObject member;
	protected JsonObject card;

	/** Signs a new user in (phone 13923xxxxx) whose own member has the name and a card of 100.00. */
	protected String patient(String name) throws Exception {
		String phone;
		do {
			phone = String.format("13923%05d", ++users);
		} while (server.store.find("users", "phone", phone) != null);
		String userId = logIn(phone, "pw123456");
		member = new JsonObject();
		member.addProperty("userId", userId);
		member.addProperty("name", name);
		member.addProperty("relationshipId", "1");
		member.addProperty("relationshipName", "本人");
		member.addProperty("idCardType", "1");
		member.addProperty("idCardTypeText", "身份证号");
		member.addProperty("idCardNo", "210102198001010011");
		member.addProperty("dateOfBirth", 315504000000L);
		server.store.insert("familyMembers", member);
		card = new JsonObject();
		card.addProperty("number", "23" + member.get("id").getAsString());
		card.addProperty("memberId", member.get("id").getAsString());
		card.addProperty("userId", userId);
		card.addProperty("balance", 100.0);
		card.addProperty("systemType", "1"); // a visit card
		card.addProperty("defaultUsed", true);
		server.store.insert("cards", card);
		member.addProperty("cardNo", card.get("number").getAsString());
		member.addProperty("cardNoId", card.get("id").getAsString());
		return userId;
	}

	/** Waits until the screen has started another one. */
	protected static void started(final Activity from) throws Exception {
		idleUntil(() -> {
			Intent next = shadowOf(from).peekNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				shadowOf(from).getNextStartedActivity(); // a system request, such as a permission prompt
				return false;
			}
			return next != null;
		});
	}

	/** Pays on the pay screen with Alipay, which answers paid, and waits for the result screen it starts. */
	protected static void payWithAlipay(Activity pay) throws Exception {
		idleUntil(() -> pay.findViewById(R.id.ll_alipay_pay).hasOnClickListeners());
		PayTask.paidForTests = true;
		try {
			click(pay, "支付宝支付");
			started(pay);
		} finally {
			PayTask.paidForTests = false;
		}
	}

	/** The view with the text in the topmost showing dialog that has one, or null. */
	protected static View inDialog(String text) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		ArrayList<View> found = new ArrayList<View>();
		for (int i = dialogs.size() - 1; i >= 0 && found.isEmpty(); i--) {
			if (dialogs.get(i).isShowing()) {
				dialogs.get(i).getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			}
		}
		return found.isEmpty() ? null : found.get(0);
	}

	/** Clicks the button with the text in a showing dialog (such as MyDialog's 确定). */
	protected static void clickInDialog(String text) {
		inDialog(text).performClick();
	}

	/** Midnight of the day n days from today. */
	protected static long day(int n) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, n);
		return c.getTimeInMillis();
	}

	/** Books the department's general slot of day n starting at hour:minute for the member (unpaid). */
	protected JsonObject book(String deptId, int n, int hour, int minute) throws Exception {
		IAppointmentRegistService service = app.getServiceFactory().CreateAppointmentRegistService();
		for (RegPointDto point : service.queryDeptRegPoint(deptId, day(n)).getReturnValue()) {
			if (point.getStartTime() == day(n) + (hour * 60 + minute) * 60000L) {
				ResultDto<String> booked = service.occupyRegPoint("", point.getId(), card.get("number").getAsString(),
						"", deptId, "", app.getToken());
				assertEquals(booked.getRd(), 0, booked.getRn());
				List<JsonObject> mine = server.store.where("registrations", "cardId", card.get("id").getAsString());
				return mine.get(mine.size() - 1);
			}
		}
		throw new AssertionError("no slot");
	}
}
