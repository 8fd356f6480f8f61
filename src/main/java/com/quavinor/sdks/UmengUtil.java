/*
 * Each public method looks the target class up by name at call time, finds a public method by its
 * exact parameter types and calls it with a null receiver, so the target methods have to be
 * static. Several target names differ from the wrapper names: openSuggestion calls goSuggestion,
 * fetchUmengParam calls getUmengParamsValue, resumeStats and pauseStats call onResume and onPause,
 * trackPageStart and trackPageEnd call onPageStart and onPageEnd, and sendEvent calls
 * sendUmengEvent. A rename on either side must update these strings. No class or method lookup is
 * cached between calls.
 */
package com.quavinor.sdks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.lang.reflect.Method;

/**
 * Forwards each call by reflection to com.quavinor.umeng.UmengUtil, so that class can be left out of
 * the build. If it is missing, or anything throws, the call only prints the stack trace.
 */
public class UmengUtil {
    /**
     * 初始化Umeng
     */
    public static void initUmeng(Context context, String appKey) {
        try {
            // Class.forName throws ClassNotFoundException when the class is absent, and that lands
            // in the catch below; the lookup is repeated on every call.
            Class clazz = Class.forName("com.quavinor.umeng.UmengUtil");
            if (clazz != null) {
                // getMethod matches parameter types exactly, so the target must declare (Context,
                // String); a different signature raises NoSuchMethodException and nothing is
                // forwarded.
                Method method = clazz.getMethod("initUmeng", Context.class, String.class);
                // An exception thrown inside the target arrives wrapped in
                // InvocationTargetException and is caught by the same handler.
                method.invoke(null, context, appKey);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 建议反馈
     *
     * @param context
     */
    public static void openSuggestion(Context context) {
        try {
            Class clazz = Class.forName("com.quavinor.umeng.UmengUtil");
            if (clazz != null) {
                Method method = clazz.getMethod("goSuggestion", Context.class);
                method.invoke(null, context);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * 获取在线参数
     *
     * @return String
     */
    public static String fetchUmengParam(Context context, String key) {
        // Stays null when the class or method is missing, when the call fails, or when the target
        // itself returns null, so callers must handle null.
        String result = null;
        try {
            Class clazz = Class.forName("com.quavinor.umeng.UmengUtil");
            if (clazz != null) {
                Method method = clazz.getMethod("getUmengParamsValue", Context.class, String.class);
                // If the target returns something other than a String, the cast throws
                // ClassCastException, which is caught, and null is returned.
                result = (String) method.invoke(null, context, key);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }


    /**
     * Activity统计
     */
    public static void resumeStats(Context context) {
        try {
            Class clazz = Class.forName("com.quavinor.umeng.UmengUtil");
            if (clazz != null) {
                Method method = clazz.getMethod("onResume", Context.class);
                method.invoke(null, context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pauseStats(Context context) {

        try {
            Class clazz = Class.forName("com.quavinor.umeng.UmengUtil");
            if (clazz != null) {
                Method method = clazz.getMethod("onPause", Context.class);
                method.invoke(null, context);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Fragment统计
     */
    public static void trackPageStart(String pageName) {
        try {
            Class clazz = Class.forName("com.quavinor.umeng.UmengUtil");
            if (clazz != null) {
                Method method = clazz.getMethod("onPageStart", String.class);
                method.invoke(null, pageName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackPageEnd(String pageName) {
        try {
            Class clazz = Class.forName("com.quavinor.umeng.UmengUtil");
            if (clazz != null) {
                Method method = clazz.getMethod("onPageEnd", String.class);
                method.invoke(null, pageName);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 统计事件
     */
    public static void sendEvent(Context context, String eventId, String keyLabel) {
        try {
            Class clazz = Class.forName("com.quavinor.umeng.UmengUtil");
            if (clazz != null) {
                Method method = clazz.getMethod("sendUmengEvent", Context.class, String.class, String.class);
                method.invoke(null, context, eventId, keyLabel);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * 分享
     */
    public static void share(Activity context, String videoId, String videoType, String title,
                             String content, Bitmap bitmap) {
        try {
            Class clazz = Class.forName("com.quavinor.umeng.UmengUtil");
            if (clazz != null) {
                // The first parameter type is Activity.class, not Context.class, so the target's
                // share method must take an Activity exactly.
                Method method = clazz.getMethod("share", Activity.class, String.class, String.class, String.class, String.class, Bitmap.class);
                method.invoke(null, context, videoId, videoType, title, content, bitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
