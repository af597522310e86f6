/*
 * Renders effect templates over the cropped picture taken from Utils.bits. Each template is a zip
 * path: a background task reads config.json from the zip, runs the user image through that file's
 * filter list, then draws each layer image from the zip on a fresh canvas. A layer is drawn either
 * as it is or, for type "mask", as the user image cut to the layer's alpha, each with its own
 * filters. The result goes into the static outputBitmap, which is shown on screen and which save()
 * writes as a PNG, registers with MediaStore and opens in My_ImageView, sometimes after an
 * interstitial ad. selectedPath holds the last template requested, so the size toggle can render
 * it again in square form ("s" layer files, scaled tops) or regular form ("p" layer files).
 */
package com.app.imageeffects;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Effects_Activity extends Activity implements View.OnClickListener {

	ImageView imglow,bottomArrow;
	LinearLayout backBtn, saveBtn, bottomLinear;
	RelativeLayout thumLayout, imgLayout;
	RecyclerView recyclerView;
	LinearLayoutManager recycleViewManager;

	/**
	 * True while the thumbnail strip is collapsed. Both the bottom bar and a tap on the image
	 * update it.
	 */
	Boolean thumbsHidden = false;
	ToggleButton sizeSelector;
	ToggleChange toggleChange;
	/**
	 * Set in each task's constructor, so it always names the template requested last, which the
	 * size toggle renders again.
	 */
	String selectedPath ;
	

	Bitmap mybits;
	int wdpx, htpx;

	/**
	 * The last rendered result. Both render tasks write it, and save() compresses it.
	 */
	static Bitmap outputBitmap;
	File file;
	  AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_effects);

		// The interstitial is loaded up front so it is ready to show on back or after a save.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.ad_full));
		

		iad.loadAd(new AdRequest.Builder().build());
		// ad
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// The banner is shown only once an ad has loaded and is removed from the layout if loading
		// fails.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
			}
		});

		// Must be assigned before FindViewByID, which displays it, and before the first render
		// task reads it.
		mybits=Utils.bits;

		FindViewByID();

		// The template at Utils.pth is rendered straight away as the starting effect.
		new applyEffect(Utils.pth).execute();

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		ThumAdapter adapter = new ThumAdapter(this, this,Utils.pth);
		recyclerView.setAdapter(adapter);
		// Fixed size lets RecyclerView skip re-measuring itself when the adapter's items change.
		recyclerView.setHasFixedSize(true);

		recycleViewManager = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(recycleViewManager);
	}

	@SuppressWarnings("deprecation")
	private void FindViewByID() {
		// Converts the configured dp sizes to pixels. For example, at a density of 2.0, 80 dp
		// becomes 160 px; the cast drops any fraction.
		wdpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				getResources().getInteger(R.integer.thumb_width),
				getResources().getDisplayMetrics());

		htpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				getResources().getInteger(R.integer.thumb_height),
				getResources().getDisplayMetrics());

		imglow = (ImageView) findViewById(R.id.imglow);
		imglow.setImageBitmap(mybits);

		backBtn = (LinearLayout) findViewById(R.id.backBtnLayout);
		backBtn.setOnClickListener(this);

		saveBtn = (LinearLayout) findViewById(R.id.saveBtnLayout);
		saveBtn.setOnClickListener(this);

		thumLayout = (RelativeLayout) findViewById(R.id.linear);

		bottomArrow = (ImageView) findViewById(R.id.btm_arrow);

	
		bottomLinear = (LinearLayout) findViewById(R.id.bottomlinear);
		bottomLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips the strip between shown and hidden with a slide animation, and the arrow
				// icon points the way the next tap will move it.
				if (thumbsHidden == true) {
					bottomArrow.setImageResource(R.drawable.down_arrow);
					thumLayout.startAnimation(AnimationUtils.loadAnimation(Effects_Activity.this, R.anim.button_slid_up));
					thumLayout.setVisibility(View.VISIBLE);
					thumbsHidden = false;
				} else {
					bottomArrow.setImageResource(R.drawable.up_arrow);
					thumLayout.startAnimation(AnimationUtils.loadAnimation(Effects_Activity.this, R.anim.button_slid_down));
					thumLayout.setVisibility(View.GONE);
					thumbsHidden = true;
				}
			}
		});

		sizeSelector = (ToggleButton) findViewById(R.id.sizeSelector);

		// Kept in a field so the tasks' onPostExecute can detach it and attach it again around
		// setChecked.
		toggleChange = new ToggleChange();

		sizeSelector.setOnCheckedChangeListener(toggleChange);
		
		
		imgLayout = (RelativeLayout) findViewById(R.id.imgLayout);
		imgLayout.setOnClickListener(this);
	}

	View.OnClickListener onEffectClickListener = new effectListener();

	class effectListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// The tapped thumbnail's tag holds the zip path of its template.
			new applyEffect(view.getTag().toString()).execute();
		}
	}

	class ToggleChange implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			
			// Checked means the square version; unchecked returns to the regular size.
			if(isChecked){
				new applySquareEffect(selectedPath).execute();
			}else{
				new applyEffect(selectedPath).execute();
			
			}
		}
	}

	/**
	 * Public way in that renders a template by its zip path, the same as a thumbnail tap.
	 */
	public void processEffect(String zipPath) {
		new applyEffect(zipPath).execute();
	}

	class applySquareEffect extends AsyncTask<Void, Void, Bitmap> {

		private String path;

		applySquareEffect(String pth) {
			this.path = pth;
			selectedPath=pth;
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog and the hidden toggle last until onPostExecute restores them.
			CDialog.showLoading(Effects_Activity.this);
			sizeSelector.setVisibility(View.INVISIBLE);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				int top = 0, left = 0;

				InputStream configIS = getFileFromZip(path, "config.json");

				JSONObject jsonObject = new JSONObject(Utils.convertStreamToString(configIS));

				// Takes a square of square_image_size from the top-left of mybits, so mybits must
				// be at least that large in both directions or createBitmap throws
				// IllegalArgumentException.
				Bitmap userImage = Bitmap.createBitmap(mybits, 0, 0, getResources().getInteger(R.integer.square_image_size), getResources().getInteger(R.integer.square_image_size));

				JSONArray userFilterArray = jsonObject.getJSONObject("user_image").getJSONArray("filter");

				JSONArray layersArray = jsonObject.getJSONArray("layers");

				outputBitmap = Bitmap.createBitmap(getResources().getInteger(R.integer.square_image_size), getResources().getInteger(R.integer.square_image_size), Bitmap.Config.ARGB_8888);
				Canvas mCanvas = new Canvas(outputBitmap);
				// The filtered base image goes at the top-left, since convertTopToSquare(0)
				// returns 0. Layers are drawn over it in array order, so later layers cover
				// earlier ones.
				mCanvas.drawBitmap(applyFilters(Effects_Activity.this, userImage, userFilterArray), left, convertTopToSquare(top), null);

				for (int i = 0; i < layersArray.length(); i++) {
					JSONObject jsonObj = layersArray.getJSONObject(i);
					// Square layer files are stored in the zip under the config path with an "s"
					// prefix; the regular task uses "p".
					InputStream objIS = getFileFromZip(path,"s" + jsonObj.getString("path"));

					Bitmap objBitmap = BitmapFactory.decodeStream(objIS);

					// left is used as given, while top is rescaled into square coordinates before
					// drawing.
					left = jsonObj.getInt("left");
					top = jsonObj.getInt("top");

					JSONArray filterTypeofObject = jsonObj.getJSONArray("filter");

					if (jsonObj.getString("type").equals("mask")) {
						// A mask layer takes the user image's pixels only where the layer image is
						// opaque, then gets the layer's filters.
						Bitmap maskedObject = getMaskedBitmap(userImage, objBitmap, left, convertTopToSquare(top));

						Bitmap filtered = applyFilters(Effects_Activity.this, maskedObject, filterTypeofObject);
						mCanvas.drawBitmap(filtered, left, convertTopToSquare(top), null);

					} else {
						Bitmap filtered = applyFilters(Effects_Activity.this, objBitmap, filterTypeofObject);
						mCanvas.drawBitmap(filtered, left, convertTopToSquare(top), null);

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The result is passed on through outputBitmap, not through the return value, which
			// onPostExecute ignores.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			imglow.setImageBitmap(outputBitmap);
			
			// The listener is detached before setChecked so this change in code does not start
			// another render; it is attached again afterwards.
			sizeSelector.setOnCheckedChangeListener(null);
			sizeSelector.setChecked(true);
			sizeSelector.setOnCheckedChangeListener(toggleChange);
			
			sizeSelector.setVisibility(View.VISIBLE);
			CDialog.hideLoading();
		}
	}

	class applyEffect extends AsyncTask<Void, Void, Bitmap> {

		private String path;
		/**
		 * Kept as a field so onPostExecute can read isSquare after the background work ends.
		 */
		JSONObject jsonObject;
		
		applyEffect(String pth) {
			this.path = pth;
			selectedPath=pth;
		}

		@Override
		protected void onPreExecute() {
			sizeSelector.setVisibility(View.INVISIBLE);
			CDialog.showLoading(Effects_Activity.this);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				int top = 0, left = 0;

				InputStream configIS = getFileFromZip(path, "config.json");

				jsonObject = new JSONObject(Utils.convertStreamToString(configIS));

				JSONArray userFilterArray = jsonObject.getJSONObject("user_image").getJSONArray("filter");

				JSONArray layersArray = jsonObject.getJSONArray("layers");

				// The canvas matches the size the crop screen scales to, image_width by
				// image_height.
				outputBitmap = Bitmap.createBitmap(getResources().getInteger(R.integer.image_width), getResources().getInteger(R.integer.image_height), Bitmap.Config.ARGB_8888);
				Canvas mCanvas = new Canvas(outputBitmap);
				mCanvas.drawBitmap(applyFilters(Effects_Activity.this, mybits,userFilterArray), left, top, null);

				for (int i = 0; i < layersArray.length(); i++) {
					JSONObject jsonObj = layersArray.getJSONObject(i);
					// Regular layer files carry a "p" prefix in front of the config path.
					InputStream objIS = getFileFromZip(path,"p" + jsonObj.getString("path"));

					Bitmap objBitmap = BitmapFactory.decodeStream(objIS);

					left = jsonObj.getInt("left");
					top = jsonObj.getInt("top");

					JSONArray filterTypeofObject = jsonObj.getJSONArray("filter");

					if (jsonObj.getString("type").equals("mask")) {
						Bitmap maskedObject = getMaskedBitmap(mybits, objBitmap, left, top);

						Bitmap filtered = applyFilters(Effects_Activity.this, maskedObject, filterTypeofObject);
						mCanvas.drawBitmap(filtered, left, top, null);

					} else {
						Bitmap filtered = applyFilters(Effects_Activity.this, objBitmap, filterTypeofObject);
						mCanvas.drawBitmap(filtered, left, top, null);

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			imglow.setImageBitmap(outputBitmap);

			try {
				// The toggle is shown, unchecked, only when the config sets isSquare to true;
				// otherwise it stays hidden from onPreExecute. Setting it unchecked with the
				// listener detached starts no render.
				if (jsonObject != null && jsonObject.has("isSquare") && jsonObject.getBoolean("isSquare")) {
					
					sizeSelector.setOnCheckedChangeListener(null);
					sizeSelector.setChecked(false);
					sizeSelector.setOnCheckedChangeListener(toggleChange);
					
					
					sizeSelector.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CDialog.hideLoading();
		}
	}

	/**
	 * Walks the zip entries in order and returns the ZipInputStream positioned at the first entry
	 * with the exact name given, so reading it yields only that entry's bytes. It returns null
	 * when no entry matches or the file cannot be read.
	 */
	public InputStream getFileFromZip(String zipPath, String fileName) {

		try {
			ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {

				if (ze.getName().equals(fileName)) {

					return zis;
				}
			}
			zis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Scales a regular-layout top offset to the square canvas. Multiplying before dividing keeps
	 * precision; for example, with a square size of 600 and an image height of 800, top 400 gives
	 * 600*400/800 = 300. Integer division drops any remainder.
	 */
	public int convertTopToSquare(int topPadding) {
		if (topPadding == 0) {
			return 0;
		} else {
			return (getResources().getInteger(R.integer.square_image_size) * topPadding) / getResources().getInteger(R.integer.image_height);

		}
	}

	public Bitmap getMaskedBitmap(Bitmap userimage, Bitmap mask, int startX,int startY) {

		// The output has the mask's dimensions. The user image is drawn first, then DST_IN keeps
		// its pixels only where the mask is opaque, scaled by the mask's alpha.
		Bitmap myBit = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		Canvas mCanvas = new Canvas(myBit);
		mCanvas.drawBitmap(userimage, startX, startY, null);
		mCanvas.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);
		return myBit;
	}

	public Bitmap applyFilters(Context context, Bitmap bitmap, JSONArray array)throws JSONException {
		// Ids 1 to 5 add GPU filters to a group that is applied once at the end. Id 6 blurs the
		// current image at once, so a blur acts on the image before the grouped filters, wherever
		// it sits in the array. Unknown ids are ignored, and an empty array returns the image
		// unchanged.
		GPUImage mGPUImage = new GPUImage(context);
		mGPUImage.setImage(bitmap);
		
		GPUImageFilterGroup filterGroup=new GPUImageFilterGroup();
		
		for (int i = 0; i < array.length(); i++) {
			switch (array.getJSONObject(i).getInt("id")) {
			case 1: 
				
				filterGroup.addFilter(new GPUImageGrayscaleFilter());
				break;
			
			case 2:
				filterGroup.addFilter(new GPUImageSketchFilter());
				break;
			
			case 3:
				filterGroup.addFilter(new GPUImageColorInvertFilter());
				break;
			
			case 4:
				filterGroup.addFilter(new GPUImageMonochromeFilter(1, new float[] {
						0.6f, 0.45f, 0.3f, 1.0f }));
				break;
			case 5:
				filterGroup.addFilter(new GPUImageSepiaFilter());
				break;
			case 6:
				
				if (array.getJSONObject(i).has("blur_value")) {
					// blur_value from the config is used when present; otherwise the default_blur
					// resource is used.
					mGPUImage.setImage(BlurView.doBlur(mGPUImage.getBitmapWithFilterApplied(),array.getJSONObject(i).getInt("blur_value"), true));
				} else {
					mGPUImage.setImage(BlurView.doBlur(mGPUImage.getBitmapWithFilterApplied(),getResources().getInteger(R.integer.default_blur), true));
				}
				
				break;
			default:
				break;
			}
		}
		
		// The group is set only when it holds filters, so a blur-only list still returns the
		// blurred image.
		if(filterGroup.getFilters().size()>0){
			mGPUImage.setFilter(filterGroup);
		}

		return mGPUImage.getBitmapWithFilterApplied();
	}

	// ad
	private InterstitialAd iad;

	@Override
	public void onBackPressed() {
		// If the ad is ready it is shown and the activity finishes when the ad closes; otherwise
		// it finishes at once. Both this method and save() replace the interstitial's listener, so
		// the action taken on close is whichever listener was set last.
		if (iad.isLoaded()) {
			iad.show();
		} else {
			finish();
		}
		iad.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
				super.onAdOpened();

			}

			@Override
			public void onAdClosed() {
				finish();
			}
		});
	}

	@Override
    public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backBtnLayout:

			onBackPressed();
			break;

		case R.id.saveBtnLayout:
			save();
			break;
			
		case R.id.imgLayout:
			// Tapping the image only collapses the strip; it never expands it.
			if (thumLayout.getVisibility() == View.VISIBLE) {
				bottomArrow.setImageResource(R.drawable.up_arrow);
				thumLayout.startAnimation(AnimationUtils.loadAnimation(Effects_Activity.this, R.anim.button_slid_down));
				thumLayout.setVisibility(View.GONE);
				thumbsHidden=true;
			}
			break;
			
		case R.id.bottomlinear: 
			save();
			break;
		default:
			break;
		}

	}

	private void save() {
		File myDir = new File(Environment.getExternalStorageDirectory()
				.toString() + "/" + getResources().getString(R.string.save_folder));
		myDir.mkdirs();
		// Starts at a random number from 0 to 9999 and counts up past names already taken. For
		// example, if Image-42.png exists, Image-43.png is tried next.
		int n = new Random().nextInt(10000);
		file = new File(myDir, "Image-" + n + ".png");
		while (file.exists())
			file = new File(myDir, "Image-" + ++n + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_save_1), Toast.LENGTH_LONG).show();

			out.flush();
			out.close();

			// Registers the file with MediaStore so gallery apps list it.
			addImageGallery(file);

			// The viewer opens with the file path in the "imageID" extra, either at once or when
			// the loaded ad closes.
			if (iad.isLoaded()) {
				iad.show();
			} else {

				Intent i = new Intent(getApplicationContext(),
						My_ImageView.class);
				i.putExtra("imageID", file.getAbsolutePath());
				startActivity(i);
			}
			iad.setAdListener(new AdListener() {
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {
					Intent i = new Intent(getApplicationContext(),
							My_ImageView.class);
					i.putExtra("imageID", file.getAbsolutePath());
					startActivity(i);

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		// The DATA column holds the file's absolute path, and the MIME type marks it as a PNG.
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
