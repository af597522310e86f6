/*
 * Robolectric tests of the launcher. One checks that starting the app gives MainActivity inside
 * IEApplication, with ImageLoader set up and the three packs copied. The other checks that the
 * gallery button's pick starts the crop screen only on a successful result.
 */
package com.app.imageeffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherSetsUpImageLoaderAndInstallsPacks() throws Exception {
		// Launch goes through the manifest's launcher intent, so this also checks which activity
		// the manifest names.
		Activity activity = StartApp.launch();

		assertTrue(activity instanceof MainActivity);
		assertTrue(activity.getApplication() instanceof IEApplication);
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(ImageLoader.getInstance().getDiskCache() instanceof LruDiskCache);
		File effects = new File(activity.getFilesDir(), "effects");
		String[] packs = effects.list();
		Arrays.sort(packs);
		// Sorted because File.list returns names in no fixed order.
		assertEquals(Arrays.asList("effect1.zip", "effect2.zip", "effect3.zip"), Arrays.asList(packs));
		// The first pack by name becomes the default in Utils.pth.
		assertEquals(new File(effects, "effect1.zip").getAbsolutePath(), Utils.pth);
	}

	@Test
	public void galleryPickOpensCropScreenUnlessCancelled() throws Exception {
		Activity activity = StartApp.launch();
		activity.findViewById(R.id.galleryBtnLayout).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// Cleared first, so the next checks show that a cancelled result leaves it untouched.
		Utils.selectedImageUri = null;
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
		assertNull(Utils.selectedImageUri);

		Uri photo = Uri.parse("content://media/external/images/media/7");
		// An OK result with data stores its Uri and starts the crop screen.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo, Utils.selectedImageUri);
		assertEquals(CropImageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
