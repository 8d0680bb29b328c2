/*
 * Records microphone audio to files under the game's audio folder, plays those files back, deletes
 * them, and samples a loudness value while a recording runs. All state is static, so there is at
 * most one recorder in mMediaRecorder and one playback player in mPlayer at a time. Starting a
 * recording pauses the background music through SoundManager, and stopping or a failed start
 * resumes it, so StartRecordAudio and StopRecordAudio are meant to be called in pairs. Every file
 * name passed in is relative to GameActivity.getAudioPath().
 */
package com.ixtaren;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

public class RecAudio {

	static private MediaRecorder mMediaRecorder = null;
	static private MediaPlayer mPlayer = null;

	//录音输出的音频文件
	private static File mRecAudioFile;
	private static int SAMPLE_RATE_IN_HZ = 8000;// 16000或8000
	private static AudioRecord ar;
	private static int bs;
	/**
	 * 开始录音
	 */
	public static void StartRecordAudio(String pathname) {
		try{
			// A second start while a recorder exists is ignored, and the first recording keeps
			// going.
			if(mMediaRecorder==null)
			{
				SoundManager.PauseBackgroundMusic();
				pathname=GameActivity.getAudioPath()+"/"+pathname;
				Log.i("test","pathname=="+pathname);
				mRecAudioFile =new File(pathname);
				mMediaRecorder = new MediaRecorder();
				// 设置录音的音频来源为麦克风
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				// 设置音频输出格式
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				// 设置音频编码为默认的声音编码
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				//设置输出文件的路径
				Log.i("test","设置输出文件的路径 path =="+mRecAudioFile.getAbsolutePath());
				mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
				//准备录音
				mMediaRecorder.prepare();
				// 开始录音
				mMediaRecorder.start();
			}
		}catch(Exception e){
			Log.i("test", "哈哈 录音开始错误");
			e.printStackTrace();
			// On failure the recorder is released and the music resumed, so the next start builds a
			// fresh one.
			if(mMediaRecorder!=null)
				mMediaRecorder.release();
			mMediaRecorder = null;
			SoundManager.ResumeBackgroundMusic();
		}
	}

	/**
	 * 停止录音
	 */
	public static int  StopRecordAudio() {
		// Returns 1 only when a running recording was stopped with valid audio, otherwise 0.
		if (mRecAudioFile != null) {
			// 停止录音
			if(mMediaRecorder!=null)
			{
				SoundManager.ResumeBackgroundMusic();
				Log.i("test", "StopRecordAudio");
				int ret=1;
				try{
					mMediaRecorder.stop();
				}catch(RuntimeException e){
					// stop throws when no audio was captured yet, as right after start.
					ret=0;
				}
				// The recorder is released even when stop threw, so the next start always builds a
				// new one.
				mMediaRecorder.release();
				mMediaRecorder = null;
				return ret;
			}
		}
		return 0;
	}

	/**
	 * 播放录音文件
	 * @param mFileName 所要播放录音的文件名
	 */
	public static void PlayBackAudio(String mFileName){
		// Only the path is built on the calling thread; creating and starting the player happens
		// later on the UI thread.
		final String filename=GameActivity.getAudioPath()+"/"+mFileName;
		Runnable r = new Runnable() {

			@Override
			public void run() {
				// Any earlier playback is released first, so only one recording plays at a time.
				stopAudioPlaying();
				mPlayer = new MediaPlayer();
				try {
					Log.i("test"," PlayBackAudio  mFileName==="+filename);
					mPlayer.setDataSource(filename);
					mPlayer.prepare();
					mPlayer.start();
				} catch (Exception e) {
					// A failed load leaves mPlayer holding the unprepared player, and the next
					// PlayBackAudio releases it.
					Log.e("test"," 播放录音文件出错啦  name==>"+filename);
				}
			}
		};
		GameActivity.app.runOnUiThread(r);
	}
	/**
	 * 结束播放
	 */
	private static void stopAudioPlaying() {

		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 删除录音文件
	 */
	public static void DeleteAudio(String mFileName){
		mFileName=GameActivity.getAudioPath()+"/"+mFileName;
		Log.i("test"," DeleteAudio mFileName==="+mFileName);
		GameActivity.deleteDirectory(mFileName);
	}
	/**
	 * 获取分贝值
	 */
	public static int GetRecordingLevelMeter()
	{
		int v;
		// When no recording is running this returns the fixed value 1000, and if sampling throws
		// it returns 5000.
		if(mMediaRecorder==null)
		{
			v= 1000;
		}
		else
		{
			try {
				//录音
				bs = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
						AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				// A separate AudioRecord on the microphone reads one buffer of 16-bit mono samples
				// at 8000 Hz alongside the running MediaRecorder, and it is stopped and released
				// before returning.
				ar = new AudioRecord(MediaRecorder.AudioSource.MIC,
						SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT, bs);
				//开始录音
				ar.startRecording();
				short[] buffer = new short[bs];
				int r = ar.read(buffer, 0, bs);
				long v1 = 0;
				// Each product of two shorts fits in an int, since 32768 squared is 1073741824,
				// and the sum is kept in a long.
				for (int i = 0; i < buffer.length; i++) {
					v1 += buffer[i] * buffer[i];
				}
				ar.stop();
				ar.release();
				// Mean square per sample read, divided by 10000 and halved; a mean of 40000 gives 2.
				v=Math.abs(((int) (v1 / (float) r))/10000)>>1;
				Log.d("test",String.valueOf((v1 / (float) r)));
				Log.i("test","GetRecordingLevelMeter  value="+v);
				// Integer division means the level must reach 1000 at this point, which needs a
				// mean square of at least 20,000,000, before the result is 1 or more.
				v/=1000;
			}catch (Exception e){
				v=5000;
				e.printStackTrace();
			}
		}
		return v;

	}
}
