/*
 * Produces bitmaps for display and sharing: a copy flattened onto white, a small blurred copy for
 * cover backgrounds, a bitmap rendered from any drawable, and a tinted drawable. The blur first
 * shrinks the image, then runs a horizontal and then a vertical box-blur pass over its pixel array
 * through boxBlur.
 */
package com.quavinor.utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * 图片处理工具
 */
public class ImageUtil {

	/** 模糊缩略图相对原图的缩小倍数 */
	private static final int BLUR_SCALE = 8;

	/** 模糊半径(缩小后的像素) */
	private static final int BLUR_RADIUS = 2;

	/** 把图片画在白底上，透明的部分成为白色(分享的缩略图用) */
	public static Bitmap blendWithWhite(Bitmap bitmap) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0, 0, null);
		return result;
	}

	/**
	 * A small blurred copy (1/BLUR_SCALE of each side, box blurred across and down); an ImageView
	 * scaling it up keeps it soft, as a cover background.
	 */
	public static Bitmap createBlurThumbnail(Bitmap bitmap) {
		// Each side is divided by 8 but kept at least 1, so a 5x100 image gives a 1x12 thumbnail
		// rather than a zero-width one.
		int w = Math.max(1, bitmap.getWidth() / BLUR_SCALE);
		int h = Math.max(1, bitmap.getHeight() / BLUR_SCALE);
		// copy makes the scaled bitmap a mutable ARGB_8888 bitmap, so setPixels can write the
		// blurred pixels back into it.
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		// The first pass walks h rows of w pixels (step 1, rows w apart); the second walks w
		// columns of h pixels (step w, columns 1 apart).
		boxBlur(pixels, w, h, 1, w);
		boxBlur(pixels, h, w, w, 1);
		small.setPixels(pixels, 0, w, 0, 0, w, h);
		return small;
	}

	/** 沿一个方向做盒式模糊：lines条线，每条len个像素，step为线内相邻像素的下标差，lineStep为相邻线的下标差 */
	private static void boxBlur(int[] pixels, int len, int lines, int step, int lineStep) {
		int[] line = new int[len];
		for (int l = 0; l < lines; l++) {
			int start = l * lineStep;
			for (int i = 0; i < len; i++) {
				// The line is copied out first so that every average reads original values, not
				// values already blurred in this pass.
				line[i] = pixels[start + i * step];
			}
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window reaches 2 pixels to each side and is clipped at the ends, so pixel 0
				// averages 3 pixels and inner pixels average 5.
				for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(len - 1, i + BLUR_RADIUS); k++) {
					a += Color.alpha(line[k]);
					r += Color.red(line[k]);
					g += Color.green(line[k]);
					b += Color.blue(line[k]);
					n++;
				}
				pixels[start + i * step] = Color.argb(a / n, r / n, g / n, b / n);
			}
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// This is the drawable's own bitmap, not a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** 资源图片着色后的副本，不影响其他使用该资源的地方 */
	public static Drawable getTintedDrawable(int resId, ColorStateList tint) {
		Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(AppContext.getContext(), resId).mutate());
		DrawableCompat.setTintList(drawable, tint);
		return drawable;
	}
}
