/*
 * Plays a downloaded video from the local cache in a full-screen player, once the external storage
 * write permission is held. onCreate either starts the player at once or requests the permission,
 * and the result callback then starts it or closes the screen. A player exists only after
 * initPlayer has found extras, so the pause and resume hooks forward to it only when it is
 * non-null.
 */
package com.lorvidor.melonmedia.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.lorvidor.melonmedia.R;
import com.quavinor.player.MelonPlayer;
import com.quavinor.utils.FileUtils;
import com.quavinor.widgets.activity.BaseActivity;

import java.io.File;

public class MelonPlayerActivity extends BaseActivity{

	private MelonPlayer player;
	private Bundle extras;
	private boolean permissionGranted = false;
	private boolean paused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_melon_player);
		// Playback starts here only if the permission is already held.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
			permissionGranted = false;
			// Request code 0 is the one onRequestPermissionsResult matches.
			ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
		}else{
			permissionGranted = true;
			initPlayer();
		}
		setStatusBarColor(android.R.color.transparent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case 0: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					permissionGranted = true;
					initPlayer();
				} else {
					// When the permission is denied or the request is cancelled, the screen closes
					// without creating a player.
					paused = true;
					finish();
				}
			}
		}
	}

	private void initPlayer() {
		Intent intent = getIntent();

		// Without extras there is no video name to build a path from, so the screen closes.
		if (intent != null && intent.getExtras() != null) {
			extras = intent.getExtras();
			player = new MelonPlayer(this);
			player.setDefaultRetryTime(6000L);
			player.setFullScreenOnly(true);
			player.setScaleType("fitParent");
			player.setShowNavIcon(true);
			String videoName = extras.getString("video_name");
			player.setTitle(videoName);
			// Example: a video_name of clip gives <cache path>/clip/filelist.txt, and the player
			// is handed that list file. If the file is absent, a toast reports the local file as
			// damaged or deleted, and the screen stays open.
			String filePath = FileUtils.getCachePath()+"/"+videoName +"/filelist.txt";
			File f = new File(filePath);
			if(f.exists()){
				player.play(f.getAbsolutePath());
			}else{
				Toast.makeText(this,"本地文件损坏或被人为删除，请重新下载",Toast.LENGTH_SHORT).show();
			}
		}else{
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		if (player!=null){
			player.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// player is still null while the permission request is pending or when extras were
		// missing, so nothing is resumed then.
		if (player!=null){
			paused = false;
			player.onResume();
		}
	}

	@Override
	public void onBackPressed() {
		paused = true;
		super.onBackPressed();
	}
}
