/*
 * Keeps a history list as one Gson JSON string in MelonSettings, newest first. Each method rereads
 * the string through loadHistories, edits a fresh list and writes the whole list back, so no list
 * is held between calls.
 */
package com.lorvidor.melonmedia.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvidor.bean.History;
import com.lorvidor.melonmedia.config.MelonSettings;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager {
	
	public static List<History> loadHistories(){
		List<History> hisList=new ArrayList<History>();
		String listString=MelonSettings.getInstance().getHistory();
		if(!TextUtils.isEmpty(listString)){
			Gson gson=new Gson();
			List<History> cacheList=gson.fromJson(listString, new TypeToken<List<History>>(){}.getType());
			if(cacheList!=null){
				hisList.addAll(cacheList);
			}
		}
		return hisList;
	}

	public static long getHistoryPosition(String id,String gifUrl) {
		History history=new History();
		history.id=id;
		history.gifUrl=gifUrl;
		List<History> historyList=loadHistories();
		
		// Only id and gifUrl are set on the probe, so matching depends on History's equals; with
		// no match the probe's own position is used.
		if(historyList.contains(history)){
			int index=historyList.indexOf(history);
			history=historyList.get(index);
		}
		long pos=history.position;
		// Steps back 10 from the saved position, e.g. 25 returns 15, while 10 or less is returned
		// unchanged.
		if(pos>10){
			pos=pos-10;
		}
		return pos;
	}

	public static void saveHistory(History his) {
		List<History> historyList=loadHistories();
		if(historyList.contains(his)){
			historyList.remove(his);
		}
		// Removing first moves a repeated entry to the front instead of storing a second copy.
		historyList.add(0, his);
		if(historyList.size()>30){//最多存储30条记录
			historyList=historyList.subList(0, 30);
		}
		MelonSettings.getInstance().setHistory(new Gson().toJson(historyList));
	}

	public static void removeHistory(History his) {
		List<History> historyList=loadHistories();
		if(historyList.contains(his)){
			historyList.remove(his);
		}
		MelonSettings.getInstance().setHistory(new Gson().toJson(historyList));
	}

	public static void clearHistories(){
		MelonSettings.getInstance().setHistory("");
	}
	
}
