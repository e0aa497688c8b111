package com.neusoft.healthcarebao;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.neusoft.healthcarebao.appuser.SelectMemberActivity;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;

/**
 * The records' tests: a fresh user whose own member holds one of the seeded cards with records
 * (seed/records.json); the card's former binding comes back after the test.
 */
public abstract class RecordsTestBase extends ScreenTestBase {
	private static int users;
	private final List<JsonObject[]> saved = new ArrayList<JsonObject[]>();

	/** Logs in a user of its own (no members yet); returns the user's id. */
	protected String freshUser() throws Exception {
		return logIn("13926" + String.format("%05d", ++users), "123456");
	}

	/** Logs in a fresh user and makes the card's patient the user's own member. */
	protected FamilyMemberDto patient(String cardId) throws Exception {
		String userId = freshUser();
		JsonObject card = server.store.find("cards", "id", cardId);
		for (JsonObject row : server.store.table("cards")) {
			if (row == card || (!str(card, "memberId").isEmpty() && str(card, "memberId").equals(str(row, "memberId")))) {
				keep(row);
			}
		}
		keep(server.store.find("familyMembers", "id", str(card, "memberId")));
		JsonObject record = server.store.find("patients", "id", str(card, "patientId"));
		JsonObject mine = new JsonObject();
		mine.addProperty("userId", userId);
		mine.addProperty("name", str(record, "name"));
		mine.addProperty("idCardNo", str(record, "idCardNo"));
		mine.addProperty("relationshipId", "1");
		mine.addProperty("relationshipName", "本人");
		mine.addProperty("caseId", str(record, "caseId"));
		mine.addProperty("hospitalIndex", str(record, "id"));
		server.store.insert("familyMembers", mine);
		card.addProperty("userId", userId);
		card.addProperty("memberId", str(mine, "id"));
		card.addProperty("defaultUsed", true);
		mine.addProperty("cardNo", str(card, "number"));
		mine.addProperty("cardNoId", cardId);
		return FamilyMemberDto.parse(mine.toString());
	}

	/** The row comes back as it is now after the test. */
	protected void keep(JsonObject row) {
		if (row != null) {
			saved.add(new JsonObject[] { row, row.deepCopy() });
		}
	}

	@After
	public void restoreRows() throws Exception {
		finishWork(); // before the rows, which the work may still change
		// newest first, so that a row kept twice ends as it was first
		for (int i = saved.size() - 1; i >= 0; i--) {
			JsonObject[] row = saved.get(i);
			for (String key : new ArrayList<String>(row[0].keySet())) {
				row[0].remove(key);
			}
			for (Map.Entry<String, JsonElement> field : row[1].entrySet()) {
				row[0].add(field.getKey(), field.getValue());
			}
		}
	}

	/** The home page of the launcher. */
	protected static Activity home() throws Exception {
		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "预约挂号");
		return frame.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a home service that asks for the patient first, and picks the patient. */
	protected void service(Activity home, String service, String name) throws Exception {
		click(home, service);
		choose(home, name);
	}

	/** Picks the member in the picker that the screen started, and hands the choice back. */
	protected void choose(Activity from, String name) throws Exception {
		SelectMemberActivity picker = follow(from, SelectMemberActivity.class, name);
		click(picker, name);
		returnResult(from, picker);
	}

	/** The screen's intent with the member, as the picker's result hands it on. */
	protected static Intent with(FamilyMemberDto member) {
		return new Intent().putExtra("FamilyMemberDto", member).putExtra("isSelected", true);
	}

	protected static String str(JsonObject row, String key) {
		return row == null || !row.has(key) || row.get(key).isJsonNull() ? "" : row.get(key).getAsString();
	}
}
