/*
 * Binds a list of ChatMsgEntity items to chat rows in three layouts: doctor on the left, patient
 * on the right and system notices centred. The row type comes from msgShowType: "1" is doctor, "3"
 * is system, and anything else is patient. Doctor messages that contain fixed notice phrases built
 * from the doctor's and patient's names are shown as system rows instead. getItemViewType and
 * getView each repeat this test, and they must stay in step so that recycled rows match their
 * layout. Within a row, exchange type "03" shows a voice bar, "02" shows an image and anything
 * else shows text. Voice playback shares one MediaPlayer plus the fields lastImageView, index,
 * isRunnering and AniDraw. VoiceClick sets these fields, runs playMusic on a new thread, and then
 * redraws the list.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.glmc.app.patient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 
 * 咨询对话消息整理适配器
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();
	/** 对话信息集合List */
	private List<ChatMsgEntity> coll;
	/** 上下文信息 */
	private Context ctx;
	/** 图片显示效果 */
	private DisplayImageOptions options;
	/** 图片显示效果(头像) */
	private DisplayImageOptions optionsUser;
	/** 加载显示图片使用 */
	private ImageLoader imageLoader;
	/** 布局实例化 */
	private LayoutInflater mInflater;
	/** 获取资源文件 */
	Resources res;
	/** 音频动画 */
	private AnimationDrawable AniDraw;
	/** 音频播放器 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * The voice icon clicked last. VoiceClick compares against it to tell a second click on the
	 * same bar, which toggles playback, from a click on a new bar.
	 */
	public ImageView lastImageView;
	/** 音频是否播放 */
	public boolean isRunnering;
	/**
	 * Position of the row whose voice bar was clicked last. Together with isRunnering, it tells
	 * getView which row's animation to keep running; -1 matches no row.
	 */
	public int index = -1;

	private WindowManager wm;
	/** 患者名字 */
	private String patientName;
	/** 医生名字 */
	private String doctorName;
	/** 最大和最小宽度 */
	private int mMaxItemWidth;
	private int mMinItemWidth;

	/**
	 * 构建函数
	 * 
	 * @param context
	 *            上下文信息
	 * @param coll
	 *            对话信息
	 */
	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		imageLoader = ImageLoader.getInstance();
		// The context must be a CloudClinicChatNewActivity, or this cast throws. Its names are
		// read once here to build the notice phrases matched later.
		CloudClinicChatNewActivity mCloudClinicActivity = (CloudClinicChatNewActivity) context;
		patientName = mCloudClinicActivity.getTemVO().getPatientName();
		doctorName = mCloudClinicActivity.getTemVO().getDoctorName();
		ctx = context;
		this.coll = coll;
		isRunnering = false;
		index = -1;
		// 消息体图片显示为系统默认图标
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		// 头像显示为系统默认图标(圆角)
		optionsUser = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_portrait)
				.showImageForEmptyUri(R.drawable.default_portrait)
				.showImageOnFail(R.drawable.default_portrait).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(6)).build();
		mInflater = LayoutInflater.from(context);
		res = context.getResources();
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Voice bar widths are taken from the screen width. For a 1080 px screen, the maximum is
		// 756 px and the minimum is 162 px.
		mMaxItemWidth = (int) (outMetrics.widthPixels * 0.7f);
		mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);
	}

	/**
	 * 获取对话条数
	 */
	public int getCount() {
		return coll.size();
	}

	/**
	 * 获得对话信息
	 * 
	 * @param position
	 *            选中的位置
	 */
	public Object getItem(int position) {
		return coll.get(position);
	}

	/**
	 * ID
	 * 
	 * @param position
	 *            选中的位置
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取视图类型
	 * 
	 * @param position
	 *            选中的位置
	 */
	public int getItemViewType(int position) {
		ChatMsgEntity entity = coll.get(position);
		// Only doctor messages ("1") are checked against the notice phrases. The phrases contain
		// the doctor and patient names, so a change to either name stops old notices from
		// matching.
		if (entity.getMsgShowType().equals("1")) {
			if (entity.getText().contains(
					doctorName + "医生已经给您（" + patientName + "）开医嘱了，")
					|| entity.getText().contains(
							doctorName + "医生已经开始给您（" + patientName + "）看诊")
					|| entity.getText().contains("此次看诊已经结束，祝您早日康复")
					|| entity.getText().contains("复诊与咨询医生已接诊")) {
				return IMsgViewType.IMVT_SYS_MSG;
			} else {
				return IMsgViewType.IMVT_COM_MSG;
			}

		} else if (entity.getMsgShowType().equals("3"))
			return IMsgViewType.IMVT_SYS_MSG;

		return IMsgViewType.IMVT_TO_MSG;
	}

	/**
	 * 视图数量
	 */
	public int getViewTypeCount() {
		// The count must cover the IMsgViewType values 0 to 2, since the ListView keeps a separate
		// recycle pool for each type.
		return 3;
	}

	/**
	 * 获取传入View对象
	 * 
	 * @param postion
	 *            选中的位置
	 * @param converView
	 *            View显示对象
	 * @param parent
	 *            View父对象
	 */
	public View getView(final int postion, View converView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final ChatMsgEntity entity = coll.get(postion);
		final String msgShowType = entity.getMsgShowType();
		// A recycled converView is only passed in for the same view type, so the layout inflated
		// here must agree with getItemViewType.
		if (converView == null) {
			if (msgShowType.equals("1")) {
				String msgText = entity.getText();
				if (msgText.contains(doctorName
						+ "医生已经给您（"
						+ patientName
						+ "）开医嘱了，")
						|| msgText.contains(doctorName + "医生已经开始给您（" + patientName
								+ "）看诊")
						|| msgText.contains("此次看诊已经结束，祝您早日康复")
						|| msgText.contains("复诊与咨询医生已接诊")) {
					converView = mInflater.inflate(R.layout.chat_center, null);
				} else {
					converView = mInflater.inflate(R.layout.chat_left, null);
				}
			} else {
				if (msgShowType.equals("3"))
					converView = mInflater.inflate(R.layout.chat_center, null);
				else
					converView = mInflater.inflate(R.layout.chat_right, null);
			}

			viewHolder = new ViewHolder();

			viewHolder.tvSendTime = (TextView) converView
					.findViewById(R.id.tv_sendtime);
			viewHolder.tvContent = (TextView) converView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.tvTime = (TextView) converView.findViewById(R.id.tv_time);

			viewHolder.tvUserName = (TextView) converView
					.findViewById(R.id.tv_username);
			ViewHolder.msgShowType = msgShowType;
			viewHolder.iv_userhead = (ImageView) converView
					.findViewById(R.id.iv_userhead);
			viewHolder.img = (ImageView) converView.findViewById(R.id.img);
			viewHolder.voice = (RelativeLayout) converView
					.findViewById(R.id.voice);
			viewHolder.voiceImg = (ImageView) converView
					.findViewById(R.id.voiceImg);

			converView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) converView.getTag();
		}

		viewHolder.tvSendTime.setText(entity.getDate());
		// For voice rows, the text holds the audio address that VoiceClick passes to playMusic.
		if ("03".equals(entity.getExchangType())) {
			// 音频的话则展现，时间和提示语音输入图标
			viewHolder.tvTime.setText(entity.getTime());

			viewHolder.tvTime.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.img.setVisibility(View.GONE);
			viewHolder.voice.setVisibility(View.VISIBLE);

			if (msgShowType.equals("1")) {
				viewHolder.voiceImg
						.setBackgroundResource(R.drawable.voice_loading_left);
			} else {
				viewHolder.voiceImg
						.setBackgroundResource(R.drawable.voice_loading_right);
			}

			/** 为音频绑定监听器与音频下载地址 */
			viewHolder.voice.setOnClickListener(new VoiceClick(
					viewHolder.voiceImg, entity.getText(), msgShowType, postion));

			/** 根据音频长短设置语音条宽度 */
			ViewGroup.LayoutParams lp = viewHolder.voice.getLayoutParams();
			// The time string must be digits followed by one more character, which is dropped
			// before parsing. For example, 12 seconds on a 1080 px screen gives (int)(162 + 756/60
			// × 12) = (int)313.2 = 313, plus 100, for 413 px.
			lp.width = (int) (mMinItemWidth + (mMaxItemWidth / 60f)
					* Integer.valueOf(entity.getTime().substring(0,
							entity.getTime().length() - 1))) + 100;

			// 判断音频是否播放，如果播放则切换状态
			if (isRunnering && postion == index) {
				AniDraw = (AnimationDrawable) viewHolder.voiceImg
						.getBackground();
				if (!AniDraw.isRunning())
					AniDraw.start();

			} else {
				// Clearing the colour first, then setting the resource again, gives a fresh
				// drawable. For a msgShowType other than "1" or "2", the icon is only cleared.
				viewHolder.voiceImg.setBackgroundColor(0);
				if (msgShowType.equals("1")) {
					viewHolder.voiceImg
							.setBackgroundResource(R.drawable.voice_loading_left);
				} else if (msgShowType.equals("2")) {
					viewHolder.voiceImg
							.setBackgroundResource(R.drawable.voice_loading_right);
				}
			}

		} else if ("02".equals(entity.getExchangType())) {
			// 图片依据MSGSHOWTYPE来决定是否为本人的图
			this.imageLoader.displayImage(entity.getText(), viewHolder.img,
					options);
			viewHolder.img.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.tvTime.setVisibility(View.GONE);
			viewHolder.voice.setVisibility(View.GONE);
			// Tapping an image opens PhotoActivity, passing the image address as "url".
			viewHolder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent();

					intent.putExtra("url", entity.getText());

					intent.putExtras(intent);
					intent.setClass(ctx, PhotoActivity.class);
					ctx.startActivity(intent);
				}
			});

		} else {

			// 其他话则展示文本

			viewHolder.tvContent.setText(entity.getText());

			viewHolder.img.setVisibility(View.GONE);
			viewHolder.voice.setVisibility(View.GONE);

			// The width is set back to WRAP_CONTENT each time, because a recycled row may carry
			// other layout sizes.
			viewHolder.tvContent.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.tvTime.setVisibility(View.GONE);
		}

		// Any msgShowType other than 1, 2 or 3 leaves the name label empty.
		String userName = "";
		if (msgShowType.equals("1")) {
			userName = "医生";
		} else if (msgShowType.equals("2")) {
			userName = "我";
		} else if (msgShowType.equals("3")) {
			userName = "系统";
		}

		viewHolder.tvUserName.setText(userName);

		// The avatar is loaded for every row type, with corners rounded to a radius of 6.
		this.imageLoader.displayImage(entity.getUrl(),
				viewHolder.iv_userhead, optionsUser);

		return converView;
	}

	/**
	 * 播放音乐（下载地址，音频View，左右对话标示）
	 */
	private synchronized void playMusic(final String name, final ImageView m,
			final String com1) {
		// Called on a new thread for each click, so the blocking prepare() stays off the UI
		// thread; synchronized, so one click's stop, reset, prepare and start end before the next
		// click's begin on the shared player. Any exception is only printed, and isRunnering and
		// the animation stay as the click set them.
		try {
			/** 音频停止播放，开始读取音频 */
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			/** 音频播放中 */
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(name);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// The listener is attached after start(). It only resets the icon if playback was not
			// already stopped by a second click. It stops whichever animation AniDraw holds at
			// that moment.
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							/** 音频播放结束 */
							if (isRunnering) {
								/** 取消播放状态 */
								isRunnering = false;
								m.setBackgroundColor(0);
								if (com1.equals("1")) {
									m.setBackgroundResource(R.drawable.voice_loading_left);
								} else if (com1.equals("2")) {
									m.setBackgroundResource(R.drawable.voice_loading_right);
								}
								/** 播放动画停止 */
								AniDraw.stop();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stop() {

	}

	/**
	 * 音频关闭
	 */
	public void close() {
		// Stops the shared player without releasing it, so playMusic can reset and reuse it later.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
	}

	/**
	 * These values are returned by getItemViewType and must stay in the range 0 to
	 * getViewTypeCount() - 1.
	 */
	public interface IMsgViewType {
		/** 医生方对话 */
		int IMVT_COM_MSG = 0;
		/** 患者方对话 */
		int IMVT_TO_MSG = 1;
		/** 系统对话 */
		int IMVT_SYS_MSG = 2;
	}

	/**
	 * 音频点击事件
	 * 
	 */
	class VoiceClick implements View.OnClickListener {
		/**
		 * The row's voice icon, its audio address, its position and its msgShowType, captured when
		 * the row is bound.
		 */
		public ImageView m;
		public String url;
		public int pos;
		public String com_2;

		public VoiceClick(ImageView m, String url, String com1, int pos) {
			this.m = m;
			this.url = url;
			this.com_2 = com1;
			this.pos = pos;
		}

		/**
		 * A click on the bar already in lastImageView toggles it: it starts if idle, or stops the
		 * player and resets the icon if playing. A click on any other bar resets the previous
		 * icon, records the new one and always starts playback.
		 */
		public void onClick(View arg0) {
			AniDraw = (AnimationDrawable) m.getBackground();
			index = pos;
			if (lastImageView == m) {
				if (!isRunnering) {
					isRunnering = true;
					AniDraw.start();
					new Thread() {
						public void run() {
							super.run();
							playMusic(url, m, com_2);
						}
					}.start();
				}else{
					isRunnering = false;
					mMediaPlayer.stop();
					AniDraw.stop();
					m.setBackgroundColor(0);
					if (com_2.equals("1")) {
						m.setBackgroundResource(R.drawable.voice_loading_left);
					} else if (com_2.equals("2")) {// 2为自己主动发的
						m.setBackgroundResource(R.drawable.voice_loading_right);
					}
				}
			} else {
				if (lastImageView != null) {
					lastImageView.setBackgroundColor(0);
					if (com_2.equals("1")) {
						lastImageView
								.setBackgroundResource(R.drawable.voice_loading_left);
					} else if (com_2.equals("2")) {
						lastImageView
								.setBackgroundResource(R.drawable.voice_loading_right);
					}
				}
				lastImageView = m;
				isRunnering = true;
				AniDraw.start();
				new Thread() {
					public void run() {
						super.run();
						playMusic(url, m, com_2);
					}
				}.start();
			}
			// Redraws the list so that getView applies the new index and isRunnering to every
			// visible row.
			notifyDataSetChanged();
		}
	}

	/**
	 * 视图展现
	 * 
	 */
	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public ImageView iv_userhead;
		public ImageView img;

		public ImageView voiceImg;
		public RelativeLayout voice;
		public TextView tvTime;

		public static String msgShowType = "1";
	}

}
