/*
 * Keeps one process-wide bitmap cache in two tiers: an in-memory LruCache sized in kilobytes, and
 * files under the app cache directory named by the same key. Callers look in memory first and then
 * in files, and after a download they write to both. The holder class builds the single instance
 * the first time getInstance is used.
 */
package com.qihoo360.accounts.ui.base.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LruCacheManager {

	/* 内存缓存 */
	private LruCache<String, Bitmap> mMemoryCache;

	public static final class SingletonInstance {
		private static final LruCacheManager INSTANCE = new LruCacheManager();

		private SingletonInstance() {
		}
	}

	public static LruCacheManager getInstance() {
		return SingletonInstance.INSTANCE;
	}

	private LruCacheManager() {
		if (mMemoryCache == null) {
			initCache(getDefualtCacheSize());
		}
	}

	public int getDefualtCacheSize() {
		// maxMemory is in bytes, so this is the heap limit in KB, and an eighth of it is the
		// budget; for example, a 256 MB heap gives 32768 KB.
		int memoryClass = (int) (Runtime.getRuntime().maxMemory()/1024);
		return memoryClass/8;
	}

	/** 初始化内存缓存 */
	public void initCache(int maxSize) {
		mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			public int sizeOf(String key, Bitmap value) {
				// Sizes are counted in KB to match the budget unit from getDefualtCacheSize.
				return value.getByteCount()/1024;
			}
		};
	}

	/** 往缓存里添加一张Bitmap，使用LruCache，当内存空间满了时，会根据LRU算法把最近没有被使用的图片从缓存中移除。 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An entry that already exists for the key is kept, not replaced.
		if (getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/** 往本地添加一张Bitmap，以Jpeg（带透明通道时以PNG）放入下面的路径中 "context.getCacheDir().getAbsolutePath()+quc_image" */
	public void addBitmapToStorageCache(Context context, String key, Bitmap bitmap) {
		try {
			if (getBitmapFromStorageCache(context, key) == null) {
				String quc_image_path = context.getCacheDir().getAbsolutePath() + "quc_image";
				File quc_image = new File(quc_image_path);
				if (!quc_image.exists()) {
					quc_image.mkdir();
				}
				// Reading and writing both build the file name as quc_image_path + key, so the two
				// must stay in step.
				File file = new File(quc_image_path + key);
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				// Quality 80 applies only to JPEG, since PNG is lossless and ignores it.
				bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	  /** 从缓存中获取一张Bitmap。 */
	public Bitmap getBitmapFromMemoryCache(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		return mMemoryCache.get(key);
	}

	/** 从本地缓存中获取一张Bitmap。 */
	public Bitmap getBitmapFromStorageCache(Context context, String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		Bitmap bitmap = null;
		String quc_image_path = context.getCacheDir().getAbsolutePath() + "quc_image";
		File file = new File(quc_image_path + key);
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(quc_image_path + key);
		}
		return bitmap;
	}

}
