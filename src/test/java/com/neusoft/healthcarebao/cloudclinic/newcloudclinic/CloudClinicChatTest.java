/*
 * Exercises the consultation room: the chat screen, the doctor's profile, a card's record list and
 * the camera preview. Consultations are not booked through the app. Instead, consultation writes a
 * booking row and one doctor message straight into the server store, so a test can start in any
 * state. The tests then drive the room and compare three views of one conversation: the cloudPosts
 * rows from posts, the list adapter read through messages and shown, and the texts found on
 * screen. Small Callable factories such as rows let idleUntil wait for sends and uploads to land.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.ScreenTestBase;
import com.neusoft.healthcarebao.cloudclinic.CloudClinicBookingTest;
import com.neusoft.healthcarebao.cloudclinic.history.BookingCloudClinicInfoActivity;
import com.neusoft.healthcarebao.cloudclinic.history.BookingCloudClinicListActivity;
import com.neusoft.healthcarebao.zszl.dto.FamilyMemberDto;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The consultation room: the doctor's messages, the patient's texts and pictures. */
public class CloudClinicChatTest extends ScreenTestBase {

	/** A consultation of the member with 王建国 today, in the state the doctor has put it in, and his reply. */
	private String consultation(FamilyMemberDto member, String userId, String state, String reply) {
		synchronized (server.store) {
			JsonObject booking = new JsonObject();
			booking.addProperty("userId", userId);
			booking.addProperty("cardId", member.getCardNoId());
			booking.addProperty("cardNo", member.getCardNo());
			booking.addProperty("patientName", member.getName());
			// The empty regPointId means the booking holds no schedule slot.
			booking.addProperty("regPointId", "");
			booking.addProperty("deptId", "yc01");
			booking.addProperty("deptName", "心血管内科");
			booking.addProperty("docId", "yc101");
			booking.addProperty("docName", "王建国");
			booking.addProperty("regTime", System.currentTimeMillis());
			booking.addProperty("noonCode", "1");
			booking.addProperty("regFee", "30.00");
			booking.addProperty("state", state);
			booking.addProperty("payTime", System.currentTimeMillis());
			booking.addProperty("payWay", "1");
			booking.addProperty("createTime", System.currentTimeMillis());
			// The id exists only after insert, so visitUid and orderId are set afterwards. For
			// example, id 17 gives YC17 and GH17.
			server.store.insert("cloudBookings", booking);
			String visitUid = "YC" + booking.get("id").getAsString();
			booking.addProperty("visitUid", visitUid);
			booking.addProperty("orderId", "GH" + booking.get("id").getAsString());
			JsonObject post = new JsonObject();
			post.addProperty("visitUid", visitUid);
			post.addProperty("content", reply);
			post.addProperty("messageType", "01");
			post.addProperty("posterType", "1");
			post.addProperty("posterId", "yc101");
			post.addProperty("posterName", "王建国");
			// Dated a minute back, so the doctor's post precedes whatever the test sends.
			post.addProperty("postTime", System.currentTimeMillis() - 60000);
			server.store.insert("cloudPosts", post);
			return visitUid;
		}
	}

	private List<JsonObject> posts(String visitUid) {
		synchronized (server.store) {
			// The tests index into this list, for example with get(1) for the patient's first
			// text, so they expect posts in insertion order.
			return server.store.where("cloudPosts", "visitUid", visitUid);
		}
	}

	private static ListView messages(Activity chat) {
		// The messages live in the list view wrapped by the pull-to-refresh widget, whose adapter
		// holds ChatMsgEntity items.
		return ((PullToRefreshListView) chat.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The messages in the list, each as "<show type>:<text>". */
	private static List<String> shown(Activity chat) {
		// The expectations pair show type 1 with the doctor's posts and type 2 with the patient's.
		List<String> shown = new ArrayList<String>();
		ListView list = messages(chat);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ChatMsgEntity entity = (ChatMsgEntity) list.getAdapter().getItem(i);
			shown.add(entity.getMsgShowType() + ":" + entity.getText());
		}
		return shown;
	}

	private static Callable<Boolean> rows(final Activity chat, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return messages(chat).getAdapter().getCount() == count;
			}
		};
	}

	@Test
	public void sendTextAndPictureAndSeeTheDoctorsReplies() throws Exception {
		String userId = logIn("13925000011", "123456");
		FamilyMemberDto member = CloudClinicBookingTest.patient(server.store, userId, "13925000011", "周云丁");
		String visitUid = consultation(member, userId, "6", "请把这三天的血压记录拍照发给我。");

		BookingCloudClinicListActivity history = launch(BookingCloudClinicListActivity.class,
				new Intent(app, BookingCloudClinicListActivity.class).putExtra("FamilyMemberDto", member), "已看诊");
		click(history, "已看诊");
		BookingCloudClinicInfoActivity info = follow(history, BookingCloudClinicInfoActivity.class, visitUid);
		click(info, "进入诊室");
		// Declared final because the anonymous Callable below reads it.
		final CloudClinicChatNewActivity chat = follow(info, CloudClinicChatNewActivity.class, "请把这三天的血压记录拍照发给我。");
		assertNotNull(find(chat, "王建国"));

		type(chat, R.id.et_sendmessage, "好的，这就拍给您");
		click(chat, "发送");
		idleUntil(rows(chat, 2));
		assertNotNull(find(chat, "好的，这就拍给您"));
		assertEquals(2, posts(visitUid).size());
		// The sent text becomes the second post of the visit, stored with posterType "2".
		JsonObject text = posts(visitUid).get(1);
		assertEquals("好的，这就拍给您", text.get("content").getAsString());
		assertEquals("2", text.get("posterType").getAsString());

		// 从相册选一张图片，上传到 9001
		File picture = new File(app.getCacheDir(), "bp.jpg");
		// Writes a small 40×30 JPEG into the cache so the gallery result can point at a real file.
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		chat.findViewById(R.id.btn_photo).performClick();
		// The photo button opens a popup whose item_popupwindows_Photo entry starts a gallery
		// pick.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick());
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick as if the user had chosen the file, with RESULT_OK and the file's Uri.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the store and the list must reach three entries; checking either alone
				// could pass before the upload shows.
				return posts(visitUid).size() == 3 && messages(chat).getAdapter().getCount() == 3;
			}
		});
		JsonObject uploaded = posts(visitUid).get(2);
		// A picture post has messageType "02", and its content is the address of the uploaded file
		// on port 9001 of the host named by the hospital.host system property.
		assertEquals("02", uploaded.get("messageType").getAsString());
		final String address = uploaded.get("content").getAsString();
		assertTrue(address, address.startsWith("http://" + System.getProperty("hospital.host") + ":9001/CloudClinicItemPost/File?id="));

		// 医生又回了一句：推送到达后重新取消息，服务器上的都在
		synchronized (server.store) {
			// This post carries no posterId or posterName, yet it must still show as a doctor row.
			JsonObject post = new JsonObject();
			post.addProperty("visitUid", visitUid);
			post.addProperty("content", "收到，血压控制得可以。");
			post.addProperty("messageType", "01");
			post.addProperty("posterType", "1");
			post.addProperty("postTime", System.currentTimeMillis() + 1000);
			server.store.insert("cloudPosts", post);
		}
		// The broadcast names the visit in cloudClinicId; the room is expected to fetch its
		// messages again and show all four.
		app.sendBroadcast(new Intent("action_refresh_cloud").putExtra("cloudClinicId", visitUid));
		idleUntil(rows(chat, 4));
		assertEquals(Arrays.asList("1:请把这三天的血压记录拍照发给我。", "2:好的，这就拍给您", "2:" + address, "1:收到，血压控制得可以。"),
				shown(chat));
		assertNotNull(find(chat, "收到，血压控制得可以。"));

		ListView list = messages(chat);
		// getChildAt counts only visible children, so subtracting the first visible position
		// reaches adapter row 2, the picture.
		View image = list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.img);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertTrue(image.performClick());
		PhotoActivity photo = follow(chat, PhotoActivity.class, null);
		// The picture row's click opens PhotoActivity with the uploaded address as its url extra.
		assertEquals(address, photo.getIntent().getStringExtra("url"));
	}

	private CloudClinicChatNewActivity room(FamilyMemberDto member, String visitUid, String state, String shows)
			throws Exception {
		// 与预约详情"进入诊室"相同的 extras
		Intent intent = new Intent(app, CloudClinicChatNewActivity.class).putExtra("cardId", member.getCardNoId())
				.putExtra("visitUid", visitUid).putExtra("docId", "yc101").putExtra("docName", "王建国")
				.putExtra("deptName", "心血管内科").putExtra("state", state)
				.putExtra("patientName", member.getName()).putExtra("FamilyMemberDto", member);
		// Returns once the room shows the text passed as shows.
		return launch(CloudClinicChatNewActivity.class, intent, shows);
	}

	@Test
	public void refusedMessagesAreShownNotAddedAndFinishedRoomsTakeNone() throws Exception {
		String userId = logIn("13925000012", "123456");
		FamilyMemberDto member = CloudClinicBookingTest.patient(server.store, userId, "13925000012", "吴云戊");
		// Two consultations of one card: the first is finished (state 7), the second open (state
		// 6).
		String finished = consultation(member, userId, "7", "此次看诊已经结束，祝您早日康复");
		String open = consultation(member, userId, "6", "您好，请描述一下症状。");

		CloudClinicChatNewActivity chat = room(member, open, "6", "您好，请描述一下症状。");
		click(chat, "医生资料");
		CloudDocActivity doctor = follow(chat, CloudDocActivity.class, "心血管内科");
		// The profile screen must show the profile text stored for doctor yc101.
		assertNotNull(find(doctor, server.store.find("doctors", "id", "yc101").get("profile").getAsString()));
		// Three spaces count as an empty message and bring the 消息不能为空 toast.
		type(chat, R.id.et_sendmessage, "   ");
		click(chat, "发送");
		idleUntil(CloudClinicBookingTest.toastIs("消息不能为空"));
		// 医生结束了看诊，再发的消息被拒绝
		synchronized (server.store) {
			// Only the stored booking changes; the room's extras still carry state "6".
			server.store.find("cloudBookings", "visitUid", open).addProperty("state", "7");
		}
		type(chat, R.id.et_sendmessage, "还有一个问题");
		click(chat, "发送");
		idleUntil(CloudClinicBookingTest.toastIs("医生尚未接诊或看诊已结束，不能发送消息"));
		// The refused message is neither added to the list nor stored.
		assertEquals(Arrays.asList("1:您好，请描述一下症状。"), shown(chat));
		assertEquals(1, posts(open).size());

		// 记录：本卡的咨询，点已完成的一条进入它的诊室，诊室不能再发消息
		click(chat, "记录");
		NewZxzxGroupListActivity group = follow(chat, NewZxzxGroupListActivity.class, "当前 已完成");
		// The record list holds both consultations of the card.
		assertEquals(2, ((ListView) group.findViewById(R.id.lv_group_list)).getAdapter().getCount());
		ListView list = (ListView) group.findViewById(R.id.lv_group_list);
		// Checks each visible row and clicks the one whose state reads 已完成, passing its adapter
		// position: the visible index plus the first visible position.
		for (int i = 0; i < list.getChildCount(); i++) {
			if ("已完成".equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_state)).getText().toString())) {
				list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), 0);
			}
		}
		CloudClinicChatNewActivity past = follow(group, CloudClinicChatNewActivity.class, "此次看诊已经结束");
		assertEquals(finished, past.getIntent().getStringExtra("visitUid"));
		// A finished room hides the bottom bar that holds the input.
		assertEquals(View.GONE, past.findViewById(R.id.rl_bottom).getVisibility());
		// the end of the visit is a system row, in the centre layout, whatever ends it
		assertEquals(ChatMsgViewAdapter.IMsgViewType.IMVT_SYS_MSG, messages(past).getAdapter().getItemViewType(0));
	}

	@Test
	public void cameraPreviewSendsBackThePictureOrDropsIt() throws Exception {
		File picture = new File(app.getCacheDir(), "camera.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The "camera" extra is the path of the picture the preview shows.
		Intent shot = new Intent(app, CameraActivity.class).putExtra("camera", picture.getPath());
		CameraActivity preview = launch(CameraActivity.class, shot, "发送");
		assertNotNull(((ImageView) preview.findViewById(R.id.camera)).getDrawable());
		click(preview, "发送");
		assertTrue(preview.isFinishing());
		// the picture is recycled: the preview, still on screen until it closes, no longer draws it
		assertNull(((ImageView) preview.findViewById(R.id.camera)).getDrawable());
		// Sending finishes with result code 2 and returns the picture's path in imgUrl.
		assertEquals(2, shadowOf(preview).getResultCode());
		assertEquals(picture.getPath(), shadowOf(preview).getResultIntent().getStringExtra("imgUrl"));

		preview = launch(CameraActivity.class, shot, "取消");
		click(preview, "取消");
		assertTrue(preview.isFinishing());
		// Cancelling finishes with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());

		// the camera was left without a picture: the preview of the missing file closes as well
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is no picture decodes to null, as on a device
		// This reuses the same Intent, now pointing at a file that does not exist.
		shot.putExtra("camera", new File(app.getCacheDir(), "none.jpg").getPath());
		preview = launch(CameraActivity.class, shot, "取消");
		click(preview, "取消");
		assertTrue(preview.isFinishing());
	}
}
