/*
 * Shows one local image full-screen: an ImageView is the whole content, filled by the shared image
 * loader from the file path in the intent.
 */
package com.app.imageeffects;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class My_ImageView extends Activity {

	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = new ImageView(this);
		setContentView(imageView);

		ImageLoader.getInstance().displayImage("file://" + getIntent().getStringExtra("imageID"), imageView);
	}
}
