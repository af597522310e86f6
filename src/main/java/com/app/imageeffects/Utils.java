/*
 * Static fields shared between screens: the picked image Uri, the cropped bitmap and the default
 * pack path, plus a reader that turns a whole stream into a string.
 */
package com.app.imageeffects;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.InputStream;
import java.util.Scanner;

public class Utils {

	public static Uri selectedImageUri;
	public static Bitmap bits;
	public static String pth;

	public static String convertStreamToString(InputStream is) {
		if (is == null)
			return "";
		// The \A delimiter matches only the start of input, so the single token is the whole
		// stream; an empty stream gives "".
		Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}
}
