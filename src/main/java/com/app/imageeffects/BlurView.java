/*
 * Blurs a bitmap with a two-pass box blur: pixels are read into an ARGB int array, averaged along
 * each row and then along each column, and written back into the bitmap.
 */
package com.app.imageeffects;

import android.graphics.Bitmap;

public class BlurView {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		// When reuse is not allowed, a mutable copy is blurred and the sent bitmap keeps its
		// pixels.
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		boxBlur(pix, w, h, 1, w, radius);
		// The column pass treats h as the line length and w as the count of lines, with pixels w
		// apart and columns 1 apart, so it runs on the row-blurred result.
		boxBlur(pix, h, w, w, 1, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	// averages each pixel with those up to radius from it on its line (pixels step apart, lines next apart)
	private static void boxBlur(int[] pix, int length, int lines, int step, int next, int radius) {
		// Each line is copied first, so every average reads values not yet overwritten on that
		// line.
		int[] line = new int[length];
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < length; i++) {
				line[i] = pix[l * next + i * step];
			}
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped to the line, so n shrinks near the ends: with radius 2 the
				// first pixel averages three values, and radius 0 leaves pixels unchanged.
				for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++, n++) {
					a += line[j] >>> 24;
					r += (line[j] >> 16) & 0xff;
					g += (line[j] >> 8) & 0xff;
					b += line[j] & 0xff;
				}
				pix[l * next + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
