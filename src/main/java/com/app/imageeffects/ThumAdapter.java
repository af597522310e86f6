/*
 * Feeds the thumbnail strip: it lists every .zip pack in the folder holding the given path, sorted
 * by path, and shows each pack as an ImageView filled from the pack's thumb.png. Clicks go to the
 * activity's listener, which can read the pack's path from the view's tag.
 */
package com.app.imageeffects;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

public class ThumAdapter extends RecyclerView.Adapter<ThumAdapter.ViewHolder> {

	Context context;
	Effects_Activity activity;
	File[] zips;

	public ThumAdapter(Context context, Effects_Activity activity, String path) {
		this.context = context;
		this.activity = activity;
		// Only the parent folder of the given path is used, so sibling packs, and the file itself
		// if it is a zip, are all listed.
		zips = new File(path).getParentFile().listFiles((dir, name) -> name.endsWith(".zip"));
		Arrays.sort(zips);
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView imageView = new ImageView(context);
		// The item size comes from the activity's wdpx and htpx, read each time a holder is
		// created.
		imageView.setLayoutParams(new RecyclerView.LayoutParams(activity.wdpx, activity.htpx));
		imageView.setOnClickListener(activity.onEffectClickListener);
		return new ViewHolder(imageView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		String zipPath = zips[position].getAbsolutePath();
		ImageView imageView = (ImageView) holder.itemView;
		// The thumbnail is decoded again on each bind, straight from the archive.
		imageView.setImageBitmap(BitmapFactory.decodeStream(activity.getFileFromZip(zipPath, "thumb.png")));
		imageView.setTag(zipPath);
	}

	@Override
	public int getItemCount() {
		return zips.length;
	}
}
