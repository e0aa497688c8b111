/*
 * All state lives in mRecorder: null means idle, non-null means a recording is running, and every
 * failure path releases it back to null so a later start can retry.
 */
package com.neusoft.healthcarebao.cloudclinic.newcloudclinic;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.IOException;

/**
 * 诊室的录音：start(name) 用 MediaRecorder 把话筒录进外部存储根目录下的 name 文件（诊室随后上传
 * 这个文件），stop() 结束录音，getAmplitude() 给出录音期间的音量级别（约 0～12，诊室据此换音量图）。
 */
public class SoundMeter {
	/** 最大振幅 32767 约分成 12 级 */
	private static final double AMPLITUDE_STEP = 2700.0;

	private MediaRecorder mRecorder = null;

	public void start(String name) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		if (mRecorder != null) {
			return;
		}
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// MediaRecorder needs the source set before the format, and the format before the
			// encoder and output file, all before prepare and start; otherwise it throws
			// IllegalStateException.
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(Environment.getExternalStorageDirectory() + "/" + name);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			Log.e("SoundMeter", "录音失败", e);
			release();
		} catch (RuntimeException e) {
			// 没有话筒或没有录音权限
			Log.e("SoundMeter", "录音失败", e);
			release();
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 刚开始就停止时没有录到内容
				Log.e("SoundMeter", "停止录音失败", e);
			}
			// Released even when stop threw, so the microphone is freed and mRecorder returns to
			// null.
			release();
		}
	}

	private void release() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 上次调用以来的最大振幅的级别；没有在录音时为 0。
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			// Example: a peak of 13500 gives 13500 / 2700 = 5.0; the maximum 32767 gives about
			// 12.1.
			return mRecorder.getMaxAmplitude() / AMPLITUDE_STEP;
		}
		return 0;
	}
}
