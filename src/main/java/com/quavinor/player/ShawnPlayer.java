package com.quavinor.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvidor.bean.Play;
import com.lorvidor.bean.VideoSegs;
import com.quavinor.core.R;
import com.quavinor.player.adapter.ClarityAdapter;
import com.quavinor.player.adapter.ManySetsAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放器: 视图取自activity布局中include的shawn_player。
 * 单个地址(m3u8或单个文件)直接播放; ffconcat列表(FileUtils.writeFfconcatFile)按条目依次播放,
 * 位置按各条目的duration换算成整个列表上的位置。
 */
public class ShawnPlayer {
    private final Activity activity;
    private final View playerFrame;
    private final VideoView videoView;
    private final View topBar;
    private final View bottomBar;
    private final View backView;
    private final TextView titleText;
    private final View shareView;
    private final TextView clarityText;
    private final View manySetsView;
    private final TextView fullScreenButton;
    private final RecyclerView rightList;
    private final int portraitHeight;
    private final Handler handler = new Handler();

    private View.OnClickListener shareListener;
    private ClarityAdapter clarityAdapter;
    private ManySetsAdapter manySetsAdapter;
    private List<Play> manySets = new ArrayList<>();
    private ManySetsAdapter.OnManySetsChangeListener manySetsListener;
    private int currentClarity = 0;

    private List<String> entries = new ArrayList<>(); //当前播放的条目地址
    private List<Integer> durations = new ArrayList<>(); //条目时长(毫秒),未知为0
    private int current = 0; //当前条目
    private String currentPath; //VideoView正在播放的地址
    private boolean finished = false;
    private long retryTime = 0;
    private boolean fullScreen = false;
    private boolean fullScreenOnly = false;
    private boolean hasDetail = true;
    private boolean playingBeforePause = false;
    private int pausedPosition = 0;

    public ShawnPlayer(Activity activity) {
        this.activity = activity;
        playerFrame = activity.findViewById(R.id.player_frame);
        videoView = (VideoView) activity.findViewById(R.id.player_video);
        topBar = activity.findViewById(R.id.player_top_bar);
        bottomBar = activity.findViewById(R.id.player_bottom_bar);
        backView = activity.findViewById(R.id.upbanner2_goBack);
        titleText = (TextView) activity.findViewById(R.id.player_title);
        shareView = activity.findViewById(R.id.melon_share_video);
        clarityText = (TextView) activity.findViewById(R.id.player_clarity);
        manySetsView = activity.findViewById(R.id.player_manysets);
        fullScreenButton = (TextView) activity.findViewById(R.id.player_fullscreen);
        rightList = (RecyclerView) activity.findViewById(R.id.player_right_list);
        rightList.setLayoutManager(new LinearLayoutManager(activity));
        portraitHeight = playerFrame.getLayoutParams().height;

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (current < entries.size() - 1) {
                    playEntry(current + 1, 0, true); //列表中的下一段
                } else {
                    finished = true;
                }
            }
        });
        // 出错后等待retryTime再从出错的条目重试,返回true不弹出系统的错误对话框
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                final int position = videoView.getCurrentPosition();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playEntry(current, position, true);
                    }
                }, retryTime);
                return true;
            }
        });
        // 点击画面显示或隐藏上下控制栏
        playerFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls(topBar.getVisibility() != View.VISIBLE);
            }
        });
        // 返回箭头: 能退出全屏时先退出全屏,否则交给分享监听(activity)或关闭activity
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackPressed()) return;
                if (shareListener != null) {
                    shareListener.onClick(v);
                } else {
                    activity.finish();
                }
            }
        });
        clarityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRightTab(clarityAdapter);
            }
        });
        manySetsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRightTab(manySetsAdapter);
            }
        });
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fullScreen || canLeaveFullScreen()) playInFullScreen(!fullScreen);
            }
        });
    }

    /** 出错后重试前等待的毫秒数 */
    public void setDefaultRetryTime(long retryTime) {
        this.retryTime = retryTime;
    }

    /** 只能全屏播放: 横屏全屏,不能回到小屏 */
    public void setFullScreenOnly(boolean fullScreenOnly) {
        this.fullScreenOnly = fullScreenOnly;
        if (fullScreenOnly) playInFullScreen(true);
    }

    /** 播放器下方没有详情时(只播一个视频),全屏后不再回到小屏 */
    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    /** fitParent: 画面保持比例居中放在播放器内(VideoView按视频比例测量自己) */
    public void setScaleType(String scaleType) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        lp.gravity = "fitParent".equals(scaleType) ? Gravity.CENTER : Gravity.NO_GRAVITY;
        videoView.setLayoutParams(lp);
    }

    public void setShowNavIcon(boolean show) {
        backView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShareListener(View.OnClickListener listener) {
        shareListener = listener;
        shareView.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** 右侧清晰度列表, index为当前清晰度 */
    public void initClarity(List<VideoSegs> list, ClarityAdapter.OnClarityChangeListener listener, int index) {
        ClarityAdapter adapter = new ClarityAdapter(activity, list, index);
        adapter.setOnItemClickLitener(listener);
        if (rightList.getAdapter() == clarityAdapter) rightList.setAdapter(adapter);
        clarityAdapter = adapter;
        clarityText.setVisibility(View.VISIBLE);
        currentClarity = index;
    }

    /** 右侧选集列表, index为当前集在list中的索引 */
    public void initManySets(int index, List<Play> list, ManySetsAdapter.OnManySetsChangeListener listener) {
        ManySetsAdapter adapter = new ManySetsAdapter(activity, list, index);
        adapter.setOnItemClickLitener(listener);
        if (rightList.getAdapter() == manySetsAdapter) rightList.setAdapter(adapter);
        manySetsAdapter = adapter;
        manySetsView.setVisibility(View.VISIBLE);
        manySets = list;
        manySetsListener = listener;
    }

    public void setCurrentManySets(int index) {
        initManySets(index, manySets, manySetsListener);
    }

    public void setClarityText(String type, int index) {
        clarityText.setText(type);
        currentClarity = index;
    }

    public int getCurrentClarity() {
        return currentClarity;
    }

    public void closeRightTab() {
        rightList.setVisibility(View.GONE);
    }

    private void toggleRightTab(RecyclerView.Adapter adapter) {
        boolean open = rightList.getVisibility() != View.VISIBLE || rightList.getAdapter() != adapter;
        rightList.setAdapter(adapter);
        rightList.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    private void showControls(boolean show) {
        topBar.setVisibility(show ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 从position毫秒处开始播放url: 本地的ffconcat列表按条目依次播放,其他地址直接播放
     */
    public void play(String url, int position) {
        entries = new ArrayList<>();
        durations = new ArrayList<>();
        if (new File(url).isFile()) readList(url);
        if (entries.isEmpty()) {
            entries.add(url);
            durations.add(0);
        }
        finished = false;
        seekTo(position, false);
        videoView.start();
    }

    /**
     * 读ffconcat列表文件: "file 地址"一行一个条目(相对路径相对列表所在目录),
     * 其后的"duration 秒数"是该条目的时长
     */
    private void readList(String path) {
        File dir = new File(path).getParentFile();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            if (line != null && line.trim().startsWith("ffconcat")) {
                for (; line != null; line = reader.readLine()) {
                    line = line.trim();
                    if (line.startsWith("file ")) {
                        String entry = line.substring(5).trim();
                        entries.add(entry.contains(":") || entry.startsWith("/") ? entry : new File(dir, entry).getPath());
                        durations.add(0);
                    } else if (line.startsWith("duration ") && !durations.isEmpty()) {
                        durations.set(durations.size() - 1, (int) (Double.parseDouble(line.substring(9).trim()) * 1000));
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playEntry(int index, int position, boolean start) {
        if (!entries.get(index).equals(currentPath)) {
            currentPath = entries.get(index);
            videoView.setVideoPath(currentPath);
        }
        current = index;
        videoView.seekTo(position);
        if (start) videoView.start();
    }

    private int offsetOf(int index) {
        int offset = 0;
        for (int i = 0; i < index; i++) offset += durations.get(i);
        return offset;
    }

    public void pause() {
        videoView.pause();
    }

    /** 跳到整个列表上的position毫秒处, show为true时显示控制栏 */
    public void seekTo(int position, boolean show) {
        int index = 0;
        while (index < entries.size() - 1 && durations.get(index) > 0 && position >= offsetOf(index + 1)) index++;
        if (!entries.isEmpty()) playEntry(index, position - offsetOf(index), videoView.isPlaying());
        if (show) showControls(true);
    }

    public int getCurrentPosition() {
        return offsetOf(current) + videoView.getCurrentPosition();
    }

    /** 列表的时长是各条目时长之和;时长未知时取当前播放的时长 */
    public int getDuration() {
        int total = offsetOf(durations.size());
        return total > 0 ? total : videoView.getDuration();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean hasFinished() {
        return finished;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    private boolean canLeaveFullScreen() {
        return !fullScreenOnly && hasDetail;
    }

    /** 横屏全屏播放, false时回到竖屏小窗 */
    public void playInFullScreen(boolean full) {
        activity.setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullScreen(full);
    }

    private void setFullScreen(boolean full) {
        fullScreen = full;
        if (full) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ViewGroup.LayoutParams lp = playerFrame.getLayoutParams();
        lp.height = full ? ViewGroup.LayoutParams.MATCH_PARENT : portraitHeight;
        playerFrame.setLayoutParams(lp);
        updateFullScreenButton(full);
    }

    /** 全屏按钮的文字跟随是否全屏 */
    public void updateFullScreenButton(boolean full) {
        fullScreenButton.setText(full ? R.string.player_exit_fullscreen : R.string.player_fullscreen);
    }

    /** 横屏时全屏,竖屏时回到小窗(不能退出全屏时保持全屏) */
    public void onConfigurationChanged(Configuration newConfig) {
        setFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || !canLeaveFullScreen());
    }

    /** 全屏时先退出全屏并返回true;否则返回false,由activity处理返回键 */
    public boolean onBackPressed() {
        if (fullScreen && canLeaveFullScreen()) {
            playInFullScreen(false);
            return true;
        }
        return false;
    }

    public void onPause() {
        playingBeforePause = videoView.isPlaying();
        pausedPosition = getCurrentPosition();
        videoView.pause();
    }

    /** 回到前台时从暂停处继续播放(画面重建后VideoView不保留位置) */
    public void onResume() {
        if (playingBeforePause) {
            seekTo(pausedPosition, false);
            videoView.start();
        }
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }
}
