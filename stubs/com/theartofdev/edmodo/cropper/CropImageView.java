// Stand-in for the theartofdev cropper library's CropImageView, which no registry here serves:
// it hands on to com.edmodo:cropper 1.0.1's view, which shows, rotates and crops the image.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.util.AttributeSet;

public class CropImageView extends com.edmodo.cropper.CropImageView {

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
