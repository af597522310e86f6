/*
 * Opening screen: at creation it copies the bundled effect packs from assets into app storage. Its
 * gallery button asks the system picker for an image, and a chosen image's Uri is stored in Utils
 * before the crop screen starts.
 */
package com.app.imageeffects;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class MainActivity extends Activity implements View.OnClickListener {

	static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.galleryBtnLayout).setOnClickListener(this);

		copyEffects();
	}

	private void copyEffects() {
		// The packs are written again on every creation, replacing files of the same name.
		File dir = new File(getFilesDir(), "effects");
		dir.mkdirs();
		try {
			String[] names = getAssets().list("effects");
			// Sorting makes names[0], the alphabetically first pack, the one stored in Utils.pth
			// as the default.
			Arrays.sort(names);
			for (String name : names) {
				InputStream in = getAssets().open("effects/" + name);
				FileOutputStream out = new FileOutputStream(new File(dir, name));
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			}
			Utils.pth = new File(dir, names[0]).getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing result leaves selectedImageUri untouched and starts
		// nothing.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			Utils.selectedImageUri = data.getData();
			startActivity(new Intent(this, CropImageActivity.class));
		}
	}
}
