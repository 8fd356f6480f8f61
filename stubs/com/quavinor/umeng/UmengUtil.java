package com.quavinor.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Stand-in for the Umeng analytics, feedback and share services (not served by any registry),
 * reached only by reflection from com.quavinor.sdks.UmengUtil. Nothing is counted or sent anywhere;
 * feedback and sharing hand their text to the platform's send chooser.
 */
public class UmengUtil {

    private static String appKey;

    public static void initUmeng(Context context, String key) {
        appKey = key;
    }

    /**
     * 建议反馈：交给系统的发送选择框，由用户挑一个应用写反馈
     */
    public static void goSuggestion(Context context) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        send(context, appName + " 意见反馈", "");
    }

    /**
     * 分享：标题和内容交给系统的发送选择框。The callers pass the video's id and type, which a
     * plain text share has no use for, and an icon, which it does not attach.
     */
    public static void share(Activity activity, String videoId, String videoType, String title, String content, Bitmap bitmap) {
        send(activity, title, title + "\n" + content);
    }

    private static void send(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, subject);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
