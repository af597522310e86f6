/*
 * Robolectric tests of the effects screen on a 480x640 picture of one colour held in Utils.bits.
 * Background work waits in a paused executor, so tests run it through applied() to see a result.
 * They cover the pack applied on open, the thumbnail strip, the square toggle, a pack lacking
 * config.json, saving, the banner, and the blur, mask and zip helpers.
 */
package com.app.imageeffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Effects_ActivityTest {

	/**
	 * The user picture's colour: the sepia matrix gives 0.393*200+0.769*100+0.189*50 ≈ 165 red,
	 * with 147 green and 114 blue, and inverting gives 55, 155 and 205.
	 */
	static final int USER = Color.rgb(200, 100, 50);
	static final int RED_BAR = Color.rgb(211, 47, 47);

	PausedExecutorService executor = new PausedExecutorService();
	Effects_Activity activity;

	@Before
	public void open() throws Exception {
		// AsyncTasks queue on this executor instead of running, until runAll is called.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// Launching the app first copies the packs and sets Utils.pth, which the effects screen
		// reads.
		StartApp.launch();
		Utils.bits = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
		Utils.bits.eraseColor(USER);
		activity = Robolectric.buildActivity(Effects_Activity.class).setup().get();
	}

	@After
	public void reset() {
		ShadowPausedAsyncTask.reset();
	}

	// runs the pending effect and returns the picture shown
	private Bitmap applied() {
		executor.runAll();
		// runAll does the background part, and idling the main looper then delivers its result to
		// the UI thread.
		shadowOf(Looper.getMainLooper()).idle();
		return ((BitmapDrawable) activity.imglow.getDrawable()).getBitmap();
	}

	private static void assertColor(int expected, int actual) {
		// Shifts 0, 8, 16 and 24 compare blue, green, red and alpha one at a time within 2, with
		// the actual colour in hex as the message.
		for (int shift = 0; shift <= 24; shift += 8) {
			assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xff, (actual >> shift) & 0xff, 2);
		}
	}

	// width x 10 pixels, the left half one colour, the right half another
	private static Bitmap halves(int width, int left, int right) {
		int[] pixels = new int[width * 10];
		for (int i = 0; i < pixels.length; i++) {
			// i % width is the column, so for width 40, columns 0..19 get left and columns 20..39
			// get right, on every row.
			pixels[i] = i % width < width / 2 ? left : right;
		}
		return Bitmap.createBitmap(pixels, width, 10, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void appliesFirstPackOnOpen() {
		// The loading dialog shows while the pack is pending and must be gone once it is applied.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Bitmap picture = applied();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		assertEquals(480, picture.getWidth());
		assertEquals(640, picture.getHeight());
		assertColor(Color.rgb(165, 147, 114), picture.getPixel(10, 10)); // sepia user image
		assertColor(Color.rgb(118, 118, 118), picture.getPixel(240, 320)); // grey inside the mask
		assertColor(RED_BAR, picture.getPixel(240, 600)); // the plain layer
	}

	@Test
	public void thumbnailAppliesItsPack() {
		applied();
		// Three children, one per installed pack; the second one is clicked.
		assertEquals(3, activity.recyclerView.getChildCount());
		activity.recyclerView.getChildAt(1).performClick();

		assertColor(Color.rgb(55, 155, 205), applied().getPixel(10, 10)); // the second pack inverts
		// The size toggle is hidden for the second pack, though it is shown for the first.
		assertEquals(View.INVISIBLE, activity.sizeSelector.getVisibility());
	}

	@Test
	public void squareToggleBuildsSquarePictureAndBack() {
		applied();
		assertEquals(View.VISIBLE, activity.sizeSelector.getVisibility());

		// Each toggle click reapplies the pack, so applied() is run again to get the new picture.
		activity.sizeSelector.performClick();
		Bitmap square = applied();
		assertEquals(480, square.getWidth());
		assertEquals(480, square.getHeight());
		assertColor(RED_BAR, square.getPixel(240, 450)); // square layer at its top scaled from 540 to 405
		assertColor(Color.rgb(165, 147, 114), square.getPixel(240, 400));

		activity.sizeSelector.performClick();
		assertEquals(640, applied().getHeight());
	}

	@Test
	public void packWithoutConfigEndsLoading() throws Exception {
		applied();
		File pack = new File(activity.getCacheDir(), "pack.zip");
		// Closing a ZipOutputStream without entries still writes a readable empty archive.
		new ZipOutputStream(new FileOutputStream(pack)).close(); // an archive without config.json
		activity.processEffect(pack.getPath());
		applied();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void stripShowsAndHides() {
		activity.bottomLinear.performClick();
		assertEquals(View.GONE, activity.thumLayout.getVisibility());
		// The arrow's resource shows which way the strip moves on the next tap.
		assertEquals(R.drawable.up_arrow, shadowOf(activity.bottomArrow.getDrawable()).getCreatedFromResId());

		activity.bottomLinear.performClick();
		assertEquals(View.VISIBLE, activity.thumLayout.getVisibility());
		assertEquals(R.drawable.down_arrow, shadowOf(activity.bottomArrow.getDrawable()).getCreatedFromResId());

		// Tapping the picture also folds the strip.
		activity.imgLayout.performClick();
		assertEquals(View.GONE, activity.thumLayout.getVisibility());
	}

	@Test
	public void saveWritesPictureAndShowsIt() throws Exception {
		applied();
		File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.save_folder));
		folder.mkdirs();
		// Files Image-0 to Image-9999 already exist, so a count of 10001 shows that saving picks a
		// new name and overwrites none.
		for (int n = 0; n < 10000; n++) {
			new File(folder, "Image-" + n + ".png").createNewFile();
		}
		activity.saveBtn.performClick();
		assertEquals(10001, folder.list().length);

		assertEquals(activity.getString(R.string.str_save_1), ShadowToast.getTextOfLatestToast());
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(My_ImageView.class.getName(), viewer.getComponent().getClassName());
		File saved = new File(viewer.getStringExtra("imageID"));
		assertEquals(folder, saved.getParentFile());
		assertEquals(640, BitmapFactory.decodeFile(saved.getPath()).getHeight());
		// Saving also records the file in MediaStore with its path in the DATA column.
		ContentValues added = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals(saved.getPath(), added.getAsString(MediaStore.Images.Media.DATA));

		My_ImageView view = Robolectric.buildActivity(My_ImageView.class, viewer).setup().get();
		// ImageLoader displays the picture off the main thread, so the test polls for up to 10
		// seconds, idling the main looper, until a drawable appears.
		long deadline = System.currentTimeMillis() + 10000;
		while (view.imageView.getDrawable() == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(view.imageView.getDrawable());
	}

	@Test
	public void backClosesScreenAndBannerHides() {
		// The banner's load failure arrives in a posted callback, so the looper is idled before
		// checking that the banner is gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.adView.getVisibility());

		activity.backBtn.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void blurTakesBlurValueElseDefault() throws Exception {
		// Columns 0..19 are black and 20..39 are white; column 14 is 6 short of 20, and column 25
		// is 6 past 19.
		Bitmap edge = halves(40, Color.BLACK, Color.WHITE); // x = 14 lies 6 pixels from the edge
		Bitmap small = activity.applyFilters(activity, edge, new JSONArray("[{\"id\": 6, \"blur_value\": 2}]"));
		Bitmap wide = activity.applyFilters(activity, edge, new JSONArray("[{\"id\": 6}]"));
		// A radius of 2 cannot reach the white edge from column 14, while the default blur must
		// reach across 6 pixels on both sides.
		assertEquals(Color.BLACK, small.getPixel(14, 5));
		assertNotEquals(Color.BLACK, wide.getPixel(14, 5));
		assertNotEquals(Color.WHITE, wide.getPixel(25, 5));
	}

	@Test
	public void maskLayerKeepsOnlyTheMaskShape() {
		// The mask's left half is opaque blue and its right half transparent, so the mask's alpha
		// decides: column 5 keeps the user colour and column 15 turns transparent.
		Bitmap masked = activity.getMaskedBitmap(Utils.bits, halves(20, Color.BLUE, Color.TRANSPARENT), 0, 0);
		assertEquals(USER, masked.getPixel(5, 5));
		assertEquals(Color.TRANSPARENT, masked.getPixel(15, 5));
	}

	@Test
	public void getFileFromZipFindsOnlyEntriesItHolds() {
		// After launch, Utils.pth is the first pack; it holds config.json, and an absent entry
		// gives null.
		assertNotNull(activity.getFileFromZip(Utils.pth, "config.json"));
		assertNull(activity.getFileFromZip(Utils.pth, "missing.png"));
	}
}
