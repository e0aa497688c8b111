/*
 * Robolectric tests of the area guide and hospital map screens. They cover places by category tab,
 * a place's detail, offers and phone links, the room search of the map, the name search of places,
 * and the guide steps of a visit. Small helpers build the hospitalId intent, make polling
 * conditions for idleUntil and tap phone links. Some taps run while holding server.store so that
 * the off-UI-thread loading can be observed before the server answers.
 */
package com.neusoft.healthcarebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.dto.UserInfoDto;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/** 周边介绍 and 医院地图: the places around the hospital by kind, what they offer, the rooms of the hospital, searched by name. */
public class HospitalGuideTest extends ScreenTestBase {

	private static Intent hospital(String id) {
		// Every screen here reads the hospital from the hospitalId extra.
		return new Intent().putExtra("hospitalId", id);
	}

	private static Callable<Boolean> shows(final Activity activity, final String text) {
		// Returns a condition for idleUntil that passes once a view with the text exists.
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(activity, text) != null;
			}
		};
	}

	/** Taps the link of the phone number: the dialer is asked for the number. */
	private static void dial(Activity activity, String number) {
		TextView phone = find(activity, number);
		((Spanned) phone.getText()).getSpans(0, number.length(), ClickableSpan.class)[0].onClick(phone);
		// The span must start an intent whose data is the number as a tel: URI.
		assertEquals("tel:" + number, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void placesByKindWhatTheyOfferAndWhereThingsAreInTheHospital() throws Exception {
		AreaShowActivity guide = launch(AreaShowActivity.class, hospital("1"), "南京街饺子馆");
		assertNotNull(find(guide, "药店"));
		// The first tab shows eating places, so the hotel appears only after its tab is chosen.
		assertNull(find(guide, "康宁快捷酒店"));
		// the server holds its answers a while: the tab loads off the UI thread
		synchronized (server.store) {
			click(guide, "住宿");
		}
		// After the lock is released, the test polls until the hotel from the newly loaded tab
		// shows.
		idleUntil(shows(guide, "康宁快捷酒店"));

		click(guide, "南京街饺子馆");
		AreaShowDetailActivity2 place = follow(guide, AreaShowDetailActivity2.class, "地址：和平区南京北街155号");
		// The detail shows the place's rating as a one-decimal score.
		assertNotNull(find(place, "4.0分"));
		dial(place, "024-22865566");
		assertNotNull(find(place, "病号饭套餐"));
		click(place, "三鲜馅饺子");
		AreaShowThingActivity thing;
		synchronized (server.store) {
			thing = follow(place, AreaShowThingActivity.class, null);
		}
		// The item's description is loaded after the screen opens, so it is polled for rather than
		// passed to follow.
		idleUntil(shows(thing, "经典三鲜馅，每份二十个，皮薄馅大。"));
		assertNotNull(find(thing, "28.0元/份"));
		assertNotNull(find(thing, "5.0分"));
		dial(thing, "024-22865566");
		click(thing, "酸菜馅饺子");
		// A related item opens another item screen with its own description and rating.
		assertNotNull(find(follow(thing, AreaShowThingActivity.class, "自家腌制酸菜，每份二十个。"), "4.0分"));

		// From here, starting an activity that the manifest does not declare throws instead of
		// being recorded.
		shadowOf(app).checkActivities(true);
		click(place, "地址：和平区南京北街155号");
		final HospitalMapActivity map = follow(place, HospitalMapActivity.class, "门诊楼 1层 大厅东侧");
		type(map, R.id.et_hospital_map_search, "药房");
		((EditText) map.findViewById(R.id.et_hospital_map_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(map, "挂号收费处") == null; // the first place of the whole list
			}
		});
		assertNotNull(find(map, "中药房"));
		// A search result shows its location line along with its name.
		assertNotNull(find(map, "门诊楼 1层 西侧走廊尽头"));
	}

	@Test
	public void placesAreSearchedByName() throws Exception {
		// Before any search the list shows every place, including the congee shop.
		AreaShowSearchActivity search = launch(AreaShowSearchActivity.class, hospital("1"), "名称: 粥铺");
		type(search, R.id.areaShowSearchActivity_et1, "超市");
		idleUntil(shows(search, "名称: 便民超市"));
		// Typing filters the list, so the congee shop disappears.
		assertNull(find(search, "名称: 粥铺"));
		click(search, "名称: 便民超市");
		AreaShowDetailActivity detail = follow(search, AreaShowDetailActivity.class, "便民超市");
		assertNotNull(find(detail, "日用品、水果、成人护理用品齐全。"));
	}

	@Test
	public void theGuideStepsOfAVisitAreShownInOrderToALoggedInUser() throws Exception {
		Intent visit = new Intent().putExtra("userinfo", new UserInfoDto()).putExtra("patientSerialNo", "MZ20250001");
		// Without a login the guide shows only the empty hint.
		launch(DaoZenListView.class, visit, "暂无信息");

		logIn("13927100001", "abc123");
		DaoZenListView steps = launch(DaoZenListView.class, visit, "门诊楼2层内科诊区，按叫号就诊");
		List<String> texts = texts(steps);
		// Order is checked by position in the screen's texts: registration comes before the
		// consultation, and the consultation comes before the blood test.
		assertTrue(texts.indexOf("挂号") < texts.indexOf("内科就诊"));
		assertTrue(texts.indexOf("内科就诊") < texts.indexOf("抽血化验"));
		assertNotNull(find(steps, "取药"));
	}

	@Test
	public void aSearchOnlyFindsPlacesOfTheHospitalAndANoHitOpensNothing() throws Exception {
		AreaShowSearchActivity search = launch(AreaShowSearchActivity.class, hospital("1"), "名称: 粥铺");
		type(search, R.id.areaShowSearchActivity_et1, "食堂");
		idleUntil(shows(search, "暂无"));
		// A search with no hits shows a 暂无 row.
		click(search, "暂无");
		assertEquals("没有找到相应的信息", latestToast());
		// Tapping the 暂无 row only shows a toast and starts no screen.
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
