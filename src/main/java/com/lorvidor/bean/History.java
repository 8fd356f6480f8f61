/*
 * Holds one viewing record of a video. It stores the id, type, timestamp, finished flag, playback
 * position, name, logo, current_manysets and current_clarity. It can be filled field by field,
 * built from a Video plus player state, or left at its defaults.
 */
package com.lorvidor.bean;

import com.quavinor.utils.TimeFriendlyUtil;

public class History {

	public String id = "";
	public String video_type = "";
	public String date = "";
	public int current_clarity;
	public int current_manysets;
	public boolean finish;
	public String gifUrl = "";
	public long position;

	public String name;
	public String logo;

	/**
	 * Leaves current_clarity at 0 and gifUrl at its empty default.
	 */
	public History(String id, String video_type, String date, boolean finish, long position, String name, String logo, int current_manysets) {
		super();
		this.id = id;
		this.video_type = video_type;
		this.date = date;
		this.finish = finish;
		this.position = position;
		this.name = name;
		this.logo = logo;
		this.current_manysets = current_manysets;
	}

	public History(Video video, boolean finish, long position, int current_manysets, int current_clarity) {
		this.id = video.id;
		this.video_type = video.videotype;
		// Stamped at construction, so each record built from a Video carries the time it was made.
		this.date = TimeFriendlyUtil.getCurrentTimeString();
		this.finish = finish;
		this.position = position;
		this.name = video.title;
		this.logo = video.logo;
		this.current_manysets = current_manysets;
		this.current_clarity = current_clarity;
	}

	public History() {
	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof History) {
			History tmp = (History) o;
			// Matches on id and gifUrl only, so two records of one video with different position
			// or finish compare equal.
			return tmp.id.equals(id) && tmp.gifUrl.equals(gifUrl);
		} else {
			return false;
		}

	}

}
