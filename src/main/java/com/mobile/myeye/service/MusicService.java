/*
 * Plays a bundled alarm sound through a one-stream SoundPool once loading has finished. onCreate
 * starts the load. onLoadComplete stores the sample id and posts SOUND_LOAD_OK to MyHandler, which
 * marks the pool ready and plays it. Clients that bind get the service through Localbinder and can
 * call onplay again or destory to release the pool.
 */
package com.mobile.myeye.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mobile.watashi.R;

public class MusicService extends Service implements
		SoundPool.OnLoadCompleteListener{
	SoundPool m_MusicMP;
	private int mSoundid;
	private final static int SOUND_LOAD_OK = 1;
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SOUND_LOAD_OK:
				mBinit = true;
				onplay();
				break;
			}
		}
	}
	private MyHandler mHandler = null;
	private boolean mBinit = false;
	@Override
	public IBinder onBind(Intent intent) {
		return mbinder;
	}
	
	@Override
	public void onCreate() {
		mHandler = new MyHandler();
		m_MusicMP = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		m_MusicMP.load(this, R.raw.alarmsound, 1);
		m_MusicMP.setOnLoadCompleteListener(this);
		super.onCreate();
		
	}

	public class Localbinder extends Binder {
		public MusicService getService(){
			return MusicService.this;
		}
	}
	Localbinder mbinder = new Localbinder();

	// 停止播放事件回调
	MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
		String BROADCAST = "xm.alarmsound";

		public void onCompletion(MediaPlayer arg0) {
			Intent intent = new Intent();
			intent.setAction(BROADCAST);
			intent.putExtra("key", "stop");
			sendBroadcast(intent);
		}
	};

	public void destory() {
		if (null != m_MusicMP) {
			m_MusicMP.release();
		}
		m_MusicMP = null;
	}

	public void onplay() {
		// Does nothing before loading has finished or after destory has released the pool.
		if (null != m_MusicMP && mBinit) {
			// Plays at 0.8 volume on both channels with loop 0, which means once, at normal rate.
			m_MusicMP.play(mSoundid, 0.8f, 0.8f, 16, 0,
					1);
		}
	}

	
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		Message msg = mHandler.obtainMessage(SOUND_LOAD_OK);
		mSoundid = sampleId;
		mHandler.sendMessage(msg);
	}

}
