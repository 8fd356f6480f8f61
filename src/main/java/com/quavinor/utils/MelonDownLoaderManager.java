/*
 * Downloads every segment of a VideoSegs list through DLManager into one cache folder named after
 * fileName, and merges the per-segment callbacks into calls on a single caller IDListener. start,
 * pause and cancel each loop over all segment URLs. The shared downloadListener keeps counters and
 * pending flags across segments, guarded by its synchronized methods. Between resets, onStart and
 * onStop are forwarded once and onError once, progress in batches, and finish only after every
 * segment finishes. If no total size was given, fetchTotalSize sums each segment's content length
 * on a background thread and reports it through callback.onStart.
 */
package com.quavinor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.interfaces.IDListener;
import cn.aigestudio.downloader.interfaces.SimpleDListener;

import com.lorvidor.bean.Seg;
import com.lorvidor.bean.VideoSegs;

import java.io.File;
import java.net.URL;

/**
 * 如果不在回调里自己处理对异常的处理，请在已有回调的基础上增加对异常的处理
 *
 */
public class MelonDownLoaderManager {

	//同时下载的最大数目
    static final int maxConcurrentTasks = DLManager.getInstance(AppContext.getContext()).getMaxTask();

	/**存放视频切片列表*/
	VideoSegs segs;

	/**设置监听*/
	IDListener callback;

	/**组件的上下文*/
	private Context context;

	/**当前任务名*/
	String fileName;

	/**总进度条*/
	int progressBytes;
	/**
	 * Number of onProgress reports since the last forwarded batch.
	 */
	int progressCount;

	/**下载完成数*/
	int finishedCount;

	/**暂停任务数*/
	int pausedCount;
	/**
	 * Bytes summed from onStop reports; only the first report after a reset is forwarded.
	 */
	int pausedBytes;

	/**开始同步下载数*/
	int startedCount;

	/**
	 * When zero or negative at start, fetchTotalSize computes it and overwrites it from its own
	 * thread.
	 */
	long totalSize;

	int retryCount = 0;

	/**
	 * Each pending flag stays true until its event is first forwarded; resetState sets them back
	 * to true.
	 */
	boolean startPending = true;

	boolean pausePending = true;

	boolean errorPending = true;

	public MelonDownLoaderManager(Context context, String fileName, VideoSegs segs, IDListener callback, long totalSize) {
		this.segs = segs;
		this.callback = callback;
		this.context = context;
		this.fileName = fileName;
		this.totalSize = totalSize;
	}

	public static MelonDownLoaderManager create(Context context, String fileName, VideoSegs segs, IDListener callback, long totalSize) {
		return new MelonDownLoaderManager(context, fileName, segs, callback, totalSize);
	}

	/**
	 * Zeroes every counter and re-arms the once-only forwarding of start, stop and error, so each
	 * start or pause begins a fresh round.
	 */
	private void resetState() {
		retryCount = 0;
		progressBytes = 0;
		pausedBytes = 0;
		finishedCount = 0;
		progressCount = 0;
		pausedCount = 0;
		startedCount = 0;

		startPending = true;
		pausePending = true;
		errorPending = true;
	}

	/**
	 * 每个切片有一个回调，而所有切片则对应一个回调
	 */
	final SimpleDListener downloadListener = new SimpleDListener() {
		/**
		 * 当前下载总字节数
		 * @param totalBytes 总字节数
		 */
		@Override
		public synchronized void onStart(String url, String filePath, long totalBytes) {
			startedCount ++;
			if (callback == null || startPending==false)
				return;
			Log.i("alex","开始下载"+ url + "大小" + FileUtils.formatSize(totalSize));
			// Reports zero bytes here; the real total arrives through the separate onStart call
			// made by fetchTotalSize.
			callback.onStart(url, filePath, 0L);
			startPending = false;
		}

		/**
		 * 已下载字节回调
		 * @param downloadedBytes 已下载字节
		 */
		@Override
		public synchronized void onProgress(int downloadedBytes) {
			progressCount ++;
			progressBytes += downloadedBytes;
			// Batch size example: with 5 segments and a max task count of 3, every third progress
			// report forwards the bytes summed over those three reports.
			int num = Math.min(segs.data.size(), maxConcurrentTasks);
			if (progressCount != num || callback == null)
				return;
			Log.i("alex", fileName + "下载进度" + FileUtils.formatSize(progressBytes));
			callback.onProgress(progressBytes);
			progressBytes = 0;
			progressCount = 0;
		}

		/**
		 * 已暂停下载任务回调
		 * @param downloadedBytes 已下载字节
		 */
		@Override
		public synchronized void onStop(int downloadedBytes) {
			pausedCount ++;
			pausedBytes += downloadedBytes;
			if (!pausePending || callback == null)
				return;
			Log.i("alex",fileName+"暂停下载进度" + FileUtils.formatSize(pausedBytes));
			callback.onStop(pausedBytes);
			pausedBytes = 0;
			pausedCount = 0;
			// Later stop reports from other segments are still counted but not forwarded until
			// resetState.
			pausePending = false;
		}

		/**
		 * 下载完成回调
		 * @param downloadDir 文件下载目录
		 */
		@Override
		public synchronized void onFinish(File downloadDir) {
			finishedCount ++;
			// With 4 segments only the fourth onFinish gets past this check.
			if (finishedCount != segs.data.size() || callback == null)
				return;
			// When the rename call returns true, completion is not reported and no file list is
			// written.
			if(FileUtils.renameExtensionlessSegments(fileName)){
				return;
			}
			Log.i("alex", fileName +"下载完成");
			callback.onFinish(downloadDir);
			FileUtils.writeFileList(fileName, segs.data);
		}

		/**
		 * 下载失败回调
		 * @param errorCode 失败码
		 * @param errorMessage 失败信息
		 */
		@Override
		public synchronized void onError(int errorCode, String errorMessage) {
			Log.i("alex", fileName + "下载出错错误码"+errorCode+"错误原因"+errorMessage);
			// Code 101 is never forwarded; the first other error is forwarded once per reset.
			if (!errorPending || callback == null || errorCode == 101)
				return;
			callback.onError(errorCode, errorMessage);
			errorPending = false;
		}
	};

	public void start() {
		if (segs == null || segs.data.isEmpty())
			return;
		// Resetting before issuing the tasks keeps counts from an earlier round out of the new
		// batches.
		resetState();
		if(totalSize <= 0) {
			fetchTotalSize();
		}
		for (int i = 0; i < segs.data.size(); i++) {
			// All segments share one target folder and one listener, which is what the counters
			// rely on.
			DLManager.getInstance(context).dlStart(segs.data.get(i).url, FileUtils.getCachePath() + "/" + fileName, downloadListener);
		}
	}

	public void pause() {
		if (segs == null || segs.data.isEmpty())
			return;
		resetState();
		for (int i = 0; i < segs.data.size(); i++) {
			DLManager.getInstance(context).dlStop(segs.data.get(i).url);
		}
	}

	public void cancel() {
		if (segs == null || segs.data.isEmpty())
			return;
		for (int i = 0; i < segs.data.size(); i++) {
			DLManager.getInstance(context).dlCancel(segs.data.get(i).url);
		}
		// State is reset after the cancels, then the segment folder is removed from disk.
		resetState();
		deleteFiles();
	}

	final void fetchTotalSize() {
		// Runs off the calling thread, so callback.onStart from here arrives on this background
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				long size = 0;
				for (Seg seg : segs.data){
					try {
						size += FileUtils.getContentLength(new URL(seg.url));
					} catch (Exception e) {
						e.printStackTrace();
						// retryCount caps re-attempts at 3 until resetState clears it. A re-attempt
						// adds every size up again on its own thread; after the last one no size is
						// reported.
						if(retryCount < 3) {
							retryCount ++;
							fetchTotalSize();
						}
						return;
					}
				}
				// Assigned only when every segment's length was read without an exception.
				totalSize = size;
				if(callback != null) {
					callback.onStart(fileName, "", totalSize);
				}
			}
		}).start();
	}

	public void deleteFiles() {
		// With no cache path nothing is deleted.
		String name = FileUtils.getCachePath();
		if (TextUtils.isEmpty(name))
			return;
		name += "/"+fileName;
		File temp = new File(name);
		FileUtils.deleteRecursively(temp);
	}
}
