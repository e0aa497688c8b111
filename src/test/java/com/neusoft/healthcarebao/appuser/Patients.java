package com.neusoft.healthcarebao.appuser;

import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/**
 * The hospital's records that the family and card tests bind: each call makes a new patient (a
 * fresh, valid ID number) with a visit card, so tests never share rows. Also the dialogs' clicks.
 */
public class Patients {
	private static int count = 0;

	public final JsonObject patient = new JsonObject();
	public final JsonObject card = new JsonObject();

	/** A man born 1990 + count days, with a phone and an address unless given empty. */
	public Patients(Store store, String name, String phone, String address) {
		count++;
		String birth = LocalDate.of(1990, 1, 1).plusDays(count).format(DateTimeFormatter.BASIC_ISO_DATE);
		String digits = "110222" + birth + String.format("%02d", count % 100) + "1";
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (digits.charAt(i) - '0') * weights[i];
		}
		patient.addProperty("id", "P22" + count);
		patient.addProperty("name", name);
		patient.addProperty("idCardNo", digits + "10X98765432".charAt(sum % 11));
		patient.addProperty("genderType", "1");
		patient.addProperty("birthDate", birth);
		patient.addProperty("phone", phone);
		patient.addProperty("address", address);
		patient.addProperty("caseId", "BL22" + count);
		patient.addProperty("inpatientNo", "");
		store.insert("patients", patient);
		card.addProperty("id", "C22" + count);
		card.addProperty("number", String.format("2200%06d", count));
		card.addProperty("patientId", "P22" + count);
		card.addProperty("systemType", "1");
		card.addProperty("isVirtualCard", "0");
		card.addProperty("password", "123456");
		card.addProperty("balance", 20.0);
		card.addProperty("lastRegDate", "");
		card.addProperty("memberId", "");
		card.addProperty("userId", "");
		card.addProperty("createTime", 0);
		card.addProperty("defaultUsed", false);
		card.addProperty("bindingType", "");
		store.insert("cards", card);
	}

	/** A social security card of this patient, not yet bound; returns its number. */
	public String socialSecurityCard(Store store) {
		JsonObject social = card.deepCopy();
		social.addProperty("id", "S" + card.get("id").getAsString());
		social.addProperty("number", "S" + cardNo());
		social.addProperty("systemType", "2");
		social.addProperty("password", "");
		store.insert("cards", social);
		return "S" + cardNo();
	}

	public String idNo() {
		return patient.get("idCardNo").getAsString();
	}

	public String cardNo() {
		return card.get("number").getAsString();
	}

	/** This person as the add form sends it, with the card and the relationship. */
	public FamilyMemberDto member(String relationshipId, String relationshipName) {
		FamilyMemberDto dto = new FamilyMemberDto();
		dto.setName(patient.get("name").getAsString());
		dto.setIdCardNo(idNo());
		dto.setGenderType("1");
		dto.setDateOfBirth(LocalDate.parse(patient.get("birthDate").getAsString(), DateTimeFormatter.BASIC_ISO_DATE)
				.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
		dto.setRelationshipId(relationshipId);
		dto.setRelationshipName(relationshipName);
		dto.setCardNo(cardNo());
		return dto;
	}

	/** Picks the row of the single-choice dialog shown last. */
	public static void choose(int row) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, row, row);
	}

	/** Clicks the button with that text in the dialog shown last. */
	public static void press(String button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = find(dialog.getWindow().getDecorView(), button);
		assertNotNull(button, view);
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
