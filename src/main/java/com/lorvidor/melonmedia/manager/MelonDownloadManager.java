/*
 * Stores the download list as one Gson JSON string in MelonDownloadConfig, newest first and with
 * no size limit. Each call rereads that string, so callers get a fresh list every time;
 * saveDownload replaces a record equal to its argument and puts it at the front, hasDownload
 * splits the list into finished and unfinished, and deleteDownload drops the record before
 * deleting the file under the cache path.
 */
package com.lorvidor.melonmedia.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvidor.melonmedia.bean.MelonDownload;
import com.lorvidor.melonmedia.config.MelonDownloadConfig;
import com.quavinor.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MelonDownloadManager {

	public static void deleteDownload(MelonDownload download) {
		// The record is removed first, and the file is deleted even when no record matched.
		removeDownloadRecord(download);
		deleteFile(download);
	}
	

	public static List<MelonDownload> loadDownloads(){
		List<MelonDownload> downloads=new ArrayList<MelonDownload>();
		String listString=MelonDownloadConfig.getInstance().getDownloadList();
		if(!TextUtils.isEmpty(listString)){
			Gson gson=new Gson();
			List<MelonDownload> cacheList=gson.fromJson(listString, new TypeToken<List<MelonDownload>>(){}.getType());
			if(cacheList!=null){
				downloads.addAll(cacheList);
			}
		}
		return downloads;
	}
	
	public static List<MelonDownload> getFinishedDownloads() {
		List<MelonDownload> fDownloads=new ArrayList<MelonDownload>();
		List<MelonDownload> downloads=loadDownloads();
		
		
		for(MelonDownload d:downloads){
			if(d.hasDownload){
				fDownloads.add(d);
			}
		}
		return fDownloads;
	}


	public static List<MelonDownload> getUnfinishedDownloads() {
		List<MelonDownload> unDownloads=new ArrayList<MelonDownload>();
		List<MelonDownload> downloads=loadDownloads();
		
		for(MelonDownload d:downloads){
			if(!d.hasDownload){
				unDownloads.add(d);
			}
		}
		return unDownloads;
	}

	public static void saveDownload(MelonDownload download){
		List<MelonDownload> downloads=loadDownloads();
		
		
		// Matching relies on MelonDownload's equals, and only the first equal entry is removed.
		if(downloads.contains(download)){
			downloads.remove(download);
		}
		
		downloads.add(0, download);
		
		MelonDownloadConfig.getInstance().setDownloadList(new Gson().toJson(downloads));
	}

	public static void deleteFile(MelonDownload download){
		String fullPath=FileUtils.getCachePath()+"/"+download.file_name;
		FileUtils.deleteRecursively(new File(fullPath));
	}

	public static void removeDownloadRecord(MelonDownload download) {
		// Parses the stored string directly instead of calling loadDownloads, and writes nothing
		// back when nothing is stored.
		String listString=MelonDownloadConfig.getInstance().getDownloadList();
		if(!TextUtils.isEmpty(listString)){
			Gson gson=new Gson();
			List<MelonDownload> cacheList=gson.fromJson(listString, new TypeToken<List<MelonDownload>>(){}.getType());
			
			if(cacheList!=null){
				if(cacheList.contains(download)){
					cacheList.remove(download);
				}
			}
			MelonDownloadConfig.getInstance().setDownloadList(new Gson().toJson(cacheList));
		}
	}
}
