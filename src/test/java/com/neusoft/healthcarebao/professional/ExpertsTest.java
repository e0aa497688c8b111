/*
 * Drives the expert screens under Robolectric and checks both what they show and the
 * favoriteDoctors rows in server.store. Tests that need an account log a fresh user in through
 * newUser. They then walk the screens with the inherited launch, click, follow and returnResult
 * helpers, and use idleUntil wherever a screen changes later. The two-argument follow declared
 * here reads store rows, while the three-argument follow taking a screen class belongs to
 * ScreenTestBase. Some favorites are inserted straight into the store to set up a list or a
 * duplicate.
 */
package com.neusoft.healthcarebao.professional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.AppUiFrameActivity;
import com.neusoft.healthcarebao.DoctorCollectionListView;
import com.neusoft.healthcarebao.DoctorCollectionShowActivity;
import com.neusoft.healthcarebao.ScreenTestBase;
import com.neusoft.healthcarebao.zszl.dto.DocDto;
import com.neusoft.healthcarebao.zszl.dto.FavoriteDocDto;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

/** 名医专家 and 关注专家: experts listed, searched, followed and unfollowed, and the lists that show it. */
public class ExpertsTest extends ScreenTestBase {
	private static int seq = 0;

	/**
	 * Each call bumps the static counter, which keeps rising across this class's tests, so every
	 * user gets a new phone: with seq at 3 the phone is 139270 followed by 10003, giving
	 * 13927010003. The user id returned is the one logIn returns.
	 */
	private String newUser() throws Exception {
		seq++;
		return logIn("139270" + (10000 + seq), "abc123");
	}

	/**
	 * Scans the user's favoriteDoctors rows for the doctor and returns the first match, or null
	 * when none exists; the tests use null to prove that an unfollow removed the row.
	 */
	private JsonObject follow(String userId, String doctorId) {
		for (JsonObject row : server.store.where("favoriteDoctors", "userId", userId)) {
			if (doctorId.equals(row.get("doctorId").getAsString())) {
				return row;
			}
		}
		return null;
	}

	/** Types the text in the screen's search field and presses search. */
	private static void search(Activity activity, String text) {
		// The department home and the results screen name their search fields differently, so the
		// field id is chosen by the screen's class.
		int field = activity instanceof ProfessionalMainActivity ? R.id.search_professional_name
				: R.id.professional_search_name;
		type(activity, field, text);
		((EditText) activity.findViewById(field)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Taps the home (back) button of the screen's action bar. */
	private static void back(Activity activity) {
		// The home button is the first child of the action bar view; performClick returns true
		// only when a click listener ran, so the assert fails if the button has none.
		assertTrue(((ViewGroup) activity.findViewById(R.id.ab_title)).getChildAt(0).performClick());
	}

	private Callable<Boolean> shows(final Activity activity, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(activity, text) != null;
			}
		};
	}

	@Test
	public void followAnExpertFromTheHomePageAndUnfollowInThePersonalCentre() throws Exception {
		final String userId = newUser();
		// The frame hosts the home page as a local activity, so the home screen is taken from its
		// LocalActivityManager.
		AppUiFrameActivity frame = launch(AppUiFrameActivity.class, null, "预约挂号");
		Activity home = frame.getLocalActivityManager().getCurrentActivity();
		GridView services = (GridView) home.findViewById(R.id.gv_function);
		for (int i = 0; i < services.getCount(); i++) {
			if ("名医专家".equals(((Map<?, ?>) services.getItemAtPosition(i)).get("name"))) {
				services.performItemClick(null, i, i);
			}
		}
		ShowCollectedDoctorActivity experts = follow(home, ShowCollectedDoctorActivity.class, "王建国");
		click(experts, "王建国");
		final ShowCollectedDoctorActivity profile = follow(experts, ShowCollectedDoctorActivity.class,
				"擅长高血压、冠心病");
		// The follow button is clicked only after it has turned enabled, which the profile screen
		// does after it opens.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return profile.findViewById(R.id.btn_collected_follow).isEnabled();
			}
		});
		assertTrue(profile.findViewById(R.id.btn_collected_follow).performClick());
		idleUntil(shows(profile, "取消关注"));
		assertEquals("DOC1101", follow(userId, "DOC1101").get("doctorId").getAsString());
		returnResult(experts, profile);
		final ListView list = (ListView) experts.findViewById(R.id.lv_collected_experts);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The row map holds the drawable as an Object, so the id is boxed with
				// Integer.valueOf to compare by equals.
				return Integer.valueOf(R.drawable.star).equals(((Map<?, ?>) list.getItemAtPosition(0)).get("Star"));
			}
		});

		click(frame, "我的");
		Activity center = frame.getLocalActivityManager().getCurrentActivity();
		click(center, "专业登录");
		FavoriteDoctorListActivity favorites = follow(center, FavoriteDoctorListActivity.class, "王建国");
		click(favorites, "王建国");
		final FavoritedDocActivity doctor = follow(favorites, FavoritedDocActivity.class, "取消关注");
		click(doctor, "取消关注");
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the store row and the 取消关注 button have to be gone before the test goes on.
				return follow(userId, "DOC1101") == null && find(doctor, "取消关注") == null;
			}
		});
		returnResult(favorites, doctor);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(favorites, "王建国") == null;
			}
		});
	}

	@Test
	public void followADoctorOfADepartmentAndSearchAnExpert() throws Exception {
		final String userId = newUser();
		ProfessionalMainActivity main = launch(ProfessionalMainActivity.class, new Intent(), "内科");
		click(main, "内科");
		SelectDoctorActivity doctors = follow(main, SelectDoctorActivity.class, "王建国");
		assertNotNull(find(doctors, "消化内科"));
		click(doctors, "王建国");
		final DoctorIntroductionActivity doctor = follow(doctors, DoctorIntroductionActivity.class, "王建国");
		// Advances the main looper one second, running anything posted with a delay up to then,
		// before 收藏 is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(doctor, "收藏");
		idleUntil(shows(doctor, "取消收藏"));
		assertNotNull(follow(userId, "DOC1101"));
		back(doctor);
		returnResult(doctors, doctor);
		assertEquals(R.drawable.star, ((Map<?, ?>) ((ListView) doctors.findViewById(R.id.lv_select_doctor))
				.getItemAtPosition(0)).get("Star"));

		search(main, "张");
		SearchDoctorsActivity search = follow(main, SearchDoctorsActivity.class, "张明");
		assertNull(find(search, "王建国"));
		click(search, "张明");
		follow(search, ShowCollectedDoctorActivity.class, "胃肠疾病");
	}

	@Test
	public void collectedExpertsAreListedShownAndCancelled() throws Exception {
		final String userId = newUser();
		// Two favorites are stored with no screen involved; DOC1201 shows as 张明 and DOC2101 as 陈刚
		// in the collection list.
		for (String doctorId : new String[] { "DOC1201", "DOC2101" }) {
			JsonObject row = new JsonObject();
			row.addProperty("userId", userId);
			row.addProperty("doctorId", doctorId);
			row.addProperty("hospitalId", "1");
			server.store.insert("favoriteDoctors", row);
		}
		final DoctorCollectionListView list = launch(DoctorCollectionListView.class, new Intent(), "陈刚");
		assertNotNull(find(list, "张明"));
		click(list, "张明");
		follow(list, DoctorCollectionShowActivity.class, "胃肠疾病及消化内镜诊疗");

		// The cancel button sits in the row two parents above the name's view, so it is looked up
		// from there.
		View cancel = ((ViewGroup) find(list, "张明").getParent().getParent()).findViewById(R.id.doctorItem_cancel_button);
		cancel.performClick();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(list, "张明") == null;
			}
		});
		assertNull(follow(userId, "DOC1201"));
		assertNotNull(follow(userId, "DOC2101"));
		assertNotNull(find(list, "陈刚"));
	}

	/**
	 * Builds the extra from JSON holding only the id: expert("DOC1102") parses {"id":"DOC1102"}.
	 */
	private static Intent expert(String id) {
		return new Intent().putExtra("FavoriteDocDto", FavoriteDocDto.parse("{\"id\":\"" + id + "\"}"));
	}

	private static void waitForToast(final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(latestToast());
			}
		});
	}

	@Test
	public void followingNeedsALoginAKnownDoctorAndIsNotDoubled() throws Exception {
		// No user has logged in yet in this test, so following is refused with a toast and the
		// button keeps its 关注 text.
		ShowCollectedDoctorActivity guest = launch(ShowCollectedDoctorActivity.class, expert("DOC1102"), "心律失常");
		guest.findViewById(R.id.btn_collected_follow).performClick();
		waitForToast("失败。请先登录");
		assertEquals("关注", ((TextView) guest.findViewById(R.id.btn_collected_follow)).getText().toString());

		launch(ShowCollectedDoctorActivity.class, expert("NODOC"), null);
		waitForToast("获取专家信息失败。没有此医生");

		String userId = newUser();
		DocDto doc = new DocDto();
		doc.setId("DOC1102");
		FavoritedDocActivity doctor = launch(FavoritedDocActivity.class, new Intent().putExtra("FavoriteDocDto", doc),
				"心律失常");
		// The follow row is stored before the button is pressed, so the press meets an existing
		// follow; it is refused with a toast naming DOC1102's doctor, 李秀英, and the user still has
		// exactly one row.
		JsonObject row = new JsonObject();
		row.addProperty("userId", userId);
		row.addProperty("doctorId", "DOC1102");
		server.store.insert("favoriteDoctors", row);
		assertTrue(doctor.findViewById(R.id.collection_submit).performClick());
		waitForToast("失败。已经关注了李秀英医生");
		assertEquals(1, server.store.where("favoriteDoctors", "userId", userId).size());
	}

	@Test
	public void searchListsOnlyExpertsWhoseNameHoldsTheText() throws Exception {
		final SearchDoctorsActivity search = launch(SearchDoctorsActivity.class,
				new Intent().putExtra("searchContent", "王"), "王建国");
		// Searching again on the results screen replaces the list: 王建国 goes and 孙宁 does not
		// appear, then 刘 lists 刘芳.
		search(search, "孙");
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(search, "王建国") == null;
			}
		});
		assertNull(find(search, "孙宁"));
		search(search, "刘");
		idleUntil(shows(search, "刘芳"));
	}
}
