/*
 * Shows the image at Utils.selectedImageUri in a cropping view and lets the user turn it in
 * 90-degree steps. On save, the cropped region is scaled to the configured image size, stored in
 * the shared Utils.bits and handed to Effects_Activity, which reads it as its base picture. Back
 * closes the screen without touching Utils.bits.
 */
package com.app.imageeffects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity implements View.OnClickListener {

	CropImageView cropImageView;
	LinearLayout backBtn, saveBtn, rotateBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_view);

		cropImageView = (CropImageView) findViewById(R.id.cropImageView);

		backBtn = (LinearLayout) findViewById(R.id.backBtnLayout);
		backBtn.setOnClickListener(this);

		saveBtn = (LinearLayout) findViewById(R.id.saveBtnLayout);
		saveBtn.setOnClickListener(this);

		rotateBtn = (LinearLayout) findViewById(R.id.rotateBtnLayout);
		rotateBtn.setOnClickListener(this);

		 try {
			// The picked image is read through the content resolver. If the source cannot be found
			// there is nothing to crop, so the activity closes; other read errors are only logged
			// and the screen stays open.
			InputStream is = getContentResolver().openInputStream(Utils.selectedImageUri);
			cropImageView.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			finish();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backBtnLayout:
			onBackPressed();
			break;
		case R.id.saveBtnLayout:
			onOKPressed();
			break;
		case R.id.rotateBtnLayout:
			// Each tap adds another 90 degrees, so four taps bring the image back to where it
			// started.
			cropImageView.rotateImage(90);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		CropImageActivity.this.finish();
	}
	
	
	
	public void onOKPressed() {
		// Passes height before width to scaleCenterCrop. The result replaces Utils.bits before the
		// next screen starts, because Effects_Activity takes its base image from that field in
		// onCreate.
		Utils.bits =AdjustBitmap.scaleCenterCrop(cropImageView.getCroppedImage(), getResources().getInteger(R.integer.image_height), getResources().getInteger(R.integer.image_width));
		startActivity(new Intent(CropImageActivity.this, Effects_Activity.class));

	}

}
