/*
 * Drives the app from its guide screen to the home screen under Robolectric with native graphics,
 * then saves that screen as a PNG and prints its visible text. start() turns the guide pager to
 * page index 4, where the continue button is, and builds MainActivity from the intent that click
 * recorded. countTexts and shownPage are the conditions that decide when enough content has
 * arrived. draw forces a 720 x 1280 layout onto the bitmap, and print skips views outside that
 * same area, so the printed text matches the saved image.
 */
package com.lorvidor.melonmedia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.melonmedia.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): MelonMediaApp, WelcomeActivity on a first open, its continue button on the last
 * guide page, then MainActivity, whose home screen it prints and saves to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((ViewPager) welcome.findViewById(R.id.splash_screen)).setCurrentItem(4);
        welcome.findViewById(R.id.welcome_go_main).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("WelcomeActivity -> " + next.getComponent().getShortClassName());
        final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // More than ten non-empty TextViews in the window is taken as the sign that home content
        // has loaded; this is a threshold, not an exact item count.
        waitFor(() -> countTexts(main.getWindow().getDecorView()) > 10);
        // the banner page in view has its image
        final ViewGroup banner = (ViewGroup) ((ViewGroup) main.findViewById(R.id.infinite_anim_circle)).getChildAt(0);
        // The first child of infinite_anim_circle is the banner pager. The wait ends only when one
        // of its pages lines up with the scroll position and that ImageView has a drawable, so the
        // banner is not drawn blank.
        waitFor(() -> shownPage(banner) != null && shownPage(banner).getDrawable() != null);
        View root = main.getWindow().getDecorView();
        // ARGB_8888 uses 4 bytes per pixel, so this bitmap takes 720 * 1280 * 4 = 3,686,400 bytes;
        // its size matches the bounds used by draw and print.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Glide's cross-fades time from their first draw: draw, let the clock run on past them, draw again
        draw(root, bitmap);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        draw(root, bitmap);
        System.out.println("== MainActivity, home tab");
        print(root, "");
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/home.png");
    }

    /** The banner's page that the pager shows, once it is laid out. */
    private static ImageView shownPage(ViewGroup pager) {
        // A child counts as shown when its left edge equals the pager's scroll offset; for
        // example, scrollX 720 picks the child at left 720. Before the first layout the width is
        // 0, every child sits at 0 and would match, so null is returned instead.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == pager.getScrollX()) return (ImageView) pager.getChildAt(i);
        return null;
    }

    /** Lays the screen out at 720 x 1280 (the clock's frames lay it out at the window's size) and draws it. */
    private static void draw(View root, Bitmap bitmap) {
        // EXACTLY specs force these sizes whatever the window's own size is. Layout has to follow
        // measure before draw, or the children have no bounds to draw into.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        root.draw(new Canvas(bitmap));
    }

    private static int countTexts(View view) {
        // A TextView is treated as a leaf worth 1 if its text is non-empty; its subclasses, such
        // as buttons, count the same way.
        if (view instanceof TextView) return ((TextView) view).getText().length() > 0 ? 1 : 0;
        int n = 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += countTexts(((ViewGroup) view).getChildAt(i));
        return n;
    }

    private static void print(View view, String indent) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view that is not visible, or whose top-left lies off the 720 x 1280 area, is skipped
        // with its whole subtree. A view starting at y 1279 is still printed.
        if (view.getVisibility() != View.VISIBLE || at[1] >= 1280 || at[0] >= 720) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + (view instanceof TextView ? "" : " "));
    }
}
