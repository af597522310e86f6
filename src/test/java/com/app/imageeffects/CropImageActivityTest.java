/*
 * Robolectric tests of the crop screen. Each test opens it on a solid 200x300 PNG passed through
 * Utils.selectedImageUri, then checks the shown crop, rotation and back, and that done stores a
 * 480x640 crop in Utils.bits before starting the effects screen. A last test traces
 * AdjustBitmap.scaleCenterCrop.
 */
package com.app.imageeffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

	static final int PHOTO = Color.rgb(10, 120, 200);

	CropImageActivity activity;

	@Before
	public void openPhoto() throws Exception {
		Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(PHOTO);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The crop screen reads its picture from this shared Uri, so it must be set before the
		// activity is built.
		Utils.selectedImageUri = Uri.fromFile(file);
		activity = Robolectric.buildActivity(CropImageActivity.class).setup().get();
	}

	@Test
	public void showsPhoto() {
		Bitmap crop = activity.cropImageView.getCroppedImage();
		assertEquals(PHOTO, crop.getPixel(crop.getWidth() / 2, crop.getHeight() / 2));
	}

	@Test
	public void rotateTurnsPhoto() {
		Bitmap before = activity.cropImageView.getCroppedImage();
		activity.findViewById(R.id.rotateBtnLayout).performClick();
		// Idling the main looper lets work posted by the rotate click finish before the crop is
		// read again.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap after = activity.cropImageView.getCroppedImage();
		assertEquals(before.getWidth(), after.getHeight());
		assertEquals(before.getHeight(), after.getWidth());
	}

	@Test
	public void backClosesScreen() {
		activity.findViewById(R.id.backBtnLayout).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void doneCropsToImageSizeAndOpensEffects() {
		activity.findViewById(R.id.saveBtnLayout).performClick();
		// Done yields 480x640 whatever the source size, here from a 200x300 photo.
		assertEquals(480, Utils.bits.getWidth());
		assertEquals(640, Utils.bits.getHeight());
		assertEquals(PHOTO, Utils.bits.getPixel(240, 320));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Effects_Activity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void scaleCenterCropKeepsTheMiddleOfWideAndTallSources() {
		for (boolean wide : new boolean[] { true, false }) {
			// three bands across the long side: only the middle one may show
			Bitmap source = Bitmap.createBitmap(wide ? 600 : 100, wide ? 100 : 600, Bitmap.Config.ARGB_8888);
			source.eraseColor(Color.RED);
			Paint green = new Paint();
			green.setColor(Color.GREEN);
			new Canvas(source).drawRect(wide ? 200 : 0, wide ? 0 : 200, wide ? 400 : 100, wide ? 100 : 400, green);

			// The arguments are height then width. For the wide 600x100 source, scale is max(0.8,
			// 6.4) = 6.4 and left is -1680, so the green band at 200..400 lands at -400..880 and
			// covers all 480 columns. For the tall 100x600 source, scale is 4.8 and top is -1120,
			// so the band lands at -160..800 and covers all 640 rows.
			Bitmap crop = AdjustBitmap.scaleCenterCrop(source, 640, 480);
			assertEquals(480, crop.getWidth());
			assertEquals(640, crop.getHeight());
			// Green in both corners shows the red outer bands were cut off.
			assertEquals(Color.GREEN, crop.getPixel(0, 0));
			assertEquals(Color.GREEN, crop.getPixel(479, 639));
		}
	}
}
