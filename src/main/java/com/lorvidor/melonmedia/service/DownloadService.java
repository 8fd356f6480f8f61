/*
 * Android service that drives downloads through MelonDownLoaderManager and reports on them. Each
 * start intent carries a serialized MelonDownload and a start flag; the service builds a
 * downloader for that record's chosen clarity and starts or pauses it. The downloader calls back
 * through a Reports bound to the record, which makes that record current under the service lock
 * and forwards to the service's own callbacks, which save it, post state events on a background
 * thread and queue toasts on the handler.
 */
package com.lorvidor.melonmedia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.aigestudio.downloader.interfaces.IDListener;

import com.lorvidor.melonmedia.bean.MelonDownload;
import com.lorvidor.melonmedia.events.DownloadEvent;
import com.lorvidor.melonmedia.events.CachingDownloadEvent;
import com.lorvidor.melonmedia.manager.MelonDownloadManager;
import com.quavinor.utils.AppContext;
import com.quavinor.utils.MelonDownLoaderManager;

import java.io.File;

import de.greenrobot.event.EventBus;

public class DownloadService extends Service implements IDListener {

	/**
	 * Record the callbacks below update; onStartCommand and each Reports callback reassign it
	 * while holding the service lock.
	 */
	MelonDownload download=new MelonDownload();
	private MelonDownLoaderManager downloader;
	private boolean autoStart=true;
	
	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null){
			download=(MelonDownload) intent.getSerializableExtra("data");
			// A missing start extra means the new downloader is paused rather than started.
			autoStart=intent.getBooleanExtra("start", false);
			
			// Needs a data extra whose videoSegses has an entry at currentClarity; the Reports
			// gets this exact record so its later callbacks update it.
			downloader=MelonDownLoaderManager.create(AppContext.getContext(), download.file_name, download.videoSegses.get(download.currentClarity), new Reports(download), download.fileSize);
			if(autoStart){
				downloader.start();
			}else{
				downloader.pause();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onPrepare() {
	}

	@Override
	public void onStart(String url, String path, long fileSize) {
		// Keeps a size already stored and only fills it in when the stored size is zero or
		// negative.
		if(download.fileSize<=0){
			download.fileSize=fileSize;
		}
		// Marks the record unfinished so getUnfinishedDownloads lists it.
		download.hasDownload=false;
		if (fileSize == 0) {
			MelonDownloadManager.saveDownload(download);
			handler.obtainMessage(1, download.file_name).sendToTarget();
			
		}
		notifyState(1);
		
	}

	@Override
	public void onProgress(int progress) {
		download.loadedSize=progress;
		Log.i("robin", "更新进度中");
		// Every progress report rewrites the whole stored list and moves this record to the front.
		MelonDownloadManager.saveDownload(download);
		notifyState(2);
	}

	@Override
	public void onStop(int progress) {
		MelonDownloadManager.saveDownload(download);
		
		notifyState(3);
		handler.obtainMessage(3, download.file_name).sendToTarget();
	}

	@Override
	public void onFinish(File file) {
		download.hasDownload=true;
		MelonDownloadManager.saveDownload(download);
		notifyState(4);
		handler.obtainMessage(4, download.file_name).sendToTarget();
	}

	@Override
	public void onError(int code, String msg) {
		// Unlike stop and finish, an error does not save the record.
		notifyState(5);
		handler.obtainMessage(5, download.file_name).sendToTarget();
	}

	/**
	 * Reports of the downloader made for one download. Each runs the service's callback with that
	 * download as the current one, so the late reports of a download paused for another update and
	 * save its own record.
	 */
	class Reports implements IDListener {
		final MelonDownload record;

		Reports(MelonDownload record) {
			this.record = record;
		}

		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart(String url, String path, long fileSize) {
			// Assignment and forwarding run under one lock so another report cannot switch
			// download in between.
			synchronized (DownloadService.this) {
				download = record;
				DownloadService.this.onStart(url, path, fileSize);
			}
		}

		@Override
		public void onProgress(int progress) {
			synchronized (DownloadService.this) {
				download = record;
				DownloadService.this.onProgress(progress);
			}
		}

		@Override
		public void onStop(int progress) {
			synchronized (DownloadService.this) {
				download = record;
				DownloadService.this.onStop(progress);
			}
		}

		@Override
		public void onFinish(File file) {
			synchronized (DownloadService.this) {
				download = record;
				DownloadService.this.onFinish(file);
			}
		}

		@Override
		public void onError(int code, String msg) {
			synchronized (DownloadService.this) {
				download = record;
				DownloadService.this.onError(code, msg);
			}
		}
	}

	/**
	 * State codes come from the callbacks: 1 start, 2 progress, 3 stop, 4 finish, 5 error. The
	 * current record is captured in a local so the events carry it even if the field is reassigned
	 * before the thread runs.
	 */
	private void notifyState(final int state) {
		final MelonDownload download=this.download;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				EventBus.getDefault().post(new DownloadEvent(download,state));
				EventBus.getDefault().post(new CachingDownloadEvent(download,state));
			}
		}).start();
	}
	/**
	 * Created without a Looper, so it handles messages on the thread that built the service;
	 * message codes match the state codes, obj holds the file name, and code 2 is never sent.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(DownloadService.this, "开始下载"+msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(DownloadService.this, msg.obj+"下载暂停", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(DownloadService.this, msg.obj+"下载完毕", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(DownloadService.this, msg.obj+"文件链接失效，请删除重试", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
}
