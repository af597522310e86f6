/*
 * Sets up the Universal Image Loader singleton once when the app process starts. It uses three
 * low-priority threads, 5 s connect and 20 s read timeouts, and a 100 MB LRU disk cache in the app
 * cache directory with MD5 file names. The memory cache keeps only one decoded size per image.
 */
package com.app.imageeffects;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;

public class IEApplication extends Application {

	@Override
	@TargetApi(9)
	public void onCreate() {

		super.onCreate();
		initImageLoader(getApplicationContext());
	}

	public void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);

		// Thread.NORM_PRIORITY is 5, so the loader threads run at priority 3.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		// Timeouts are in milliseconds: 5 s to connect and 20 s to read.
		config.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 20 * 1000));
		config.threadPoolSize(3);
		try {
			// 100 * 1024 * 1024 is 104,857,600 bytes. The LruDiskCache constructor can throw
			// IOException, which is only logged here.
			config.diskCache(new LruDiskCache(this.getCacheDir(), new Md5FileNameGenerator(), 100 * 1024 * 1024));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());

		config.diskCacheSize(100 * 1024 * 1024);

		// init must run before any ImageLoader use, and Application.onCreate runs before any
		// activity starts.
		ImageLoader.getInstance().init(config.build());
	}
}
