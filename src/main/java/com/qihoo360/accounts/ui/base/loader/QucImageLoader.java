/*
 * Loads a bitmap from a URL into an ImageView, optionally cropped to a circle. loadImage first
 * asks the shared two-tier cache, but only when memory caching is on. On a miss, an AsyncTask
 * downloads and decodes the image off the UI thread, and onPostExecute stores the result in both
 * cache tiers, shows it and notifies the listener. If the download yields nothing and a positive
 * default resource id is set, that resource is shown instead.
 */
package com.qihoo360.accounts.ui.base.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.qihoo360.accounts.config.uitls.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class QucImageLoader {

	//TitleBar默认宽度 
	private static final int TITLE_BAR_DEFAULT_REQ_WIDTH = 360;
	//TitleBar默认高度
	private static final int TITLE_BAR_DEFAULT_REQ_HEIGHT = 90;
	//Avatar默认宽度
	private static final int AVATAR_DEFAULT_REQ_WIDTH = 150;
	//Avatar默认高度
	private static final int AVATAR_DEFAULT_REQ_HEIGHT = 150;
	//默认宽度
	private int mReqWidth;
	//默认高度
	private int mReqHeight;
	//具体加载图片的URL
	private String mUrl;
	//上下文
	private Context mContext;
	//需要显示的图片
	private ImageView mImageView;
	//是否使用内存缓存
	private boolean mHasMemoryCache;
	//缓存的管理，主要控制缓存的添加删除
	private LruCacheManager mMemoryCacheManager;
	//默认显示的图片
	private int mDefaultImageId = -1;
	//监听器
	private ImageLoaderListener mListener;
	
	//是否设置圆形头像
	private boolean mToCircle;
	
	public static class Builder {
		
		public Context context;
		public int reqWidth;
		public int reqHeight;
		public String url;
		public boolean memoryCache;
		public ImageView imageView;
		public int defaultImageId;
		public boolean toCircle;
		public ImageLoaderListener listener;
		
		public Builder(Context mContext) {
			this.context = mContext;
		}
		
		public Builder setReqWidth(int width) {
			this.reqWidth = width;
			return this;
		}
		
		public Builder setReqHeight(int height) {
			this.reqHeight = height;
			return this;
		}
		
		public Builder setUrl(String url){
			this.url = url;
			return this;
		}
		
		public Builder setImageView(ImageView imageView){
			this.imageView= imageView;
			return this;
		}
		
		public Builder hasMemeoryCache(boolean hasCache) {
			this.memoryCache = hasCache;
			return this;
		}
		
		public Builder setDefaultImage(int defaultImageId) {
			this.defaultImageId = defaultImageId;
			return this;
		}
		
		public Builder toCircleImage(boolean is) {
			this.toCircle = is;
			return this;
		}
		
		public Builder setLoaderListener(ImageLoaderListener listener) {
			this.listener = listener;
			return this;
		}
		
		public QucImageLoader create() {
			// A zero or negative size picks the avatar default for circle images and the title-bar
			// default otherwise. Width and height are chosen separately, so a circle loader with
			// only width 200 set gets 200x150.
			if (reqWidth <= 0) {
				if (toCircle) {
					reqWidth = AVATAR_DEFAULT_REQ_WIDTH;
				} else {
					reqWidth = TITLE_BAR_DEFAULT_REQ_WIDTH;
				}
			}
			if (reqHeight <= 0) {
				if (toCircle) {
					reqHeight = AVATAR_DEFAULT_REQ_HEIGHT;
				} else {
					reqHeight = TITLE_BAR_DEFAULT_REQ_HEIGHT;
				}
			}
			QucImageLoader loader = new QucImageLoader(context, imageView, url, reqWidth, reqHeight, memoryCache, toCircle, listener);
			// The default image id is assigned after construction because the constructor has no
			// parameter for it.
			loader.mDefaultImageId = defaultImageId;
			return loader;
		}
		
	}
	
	public interface ImageLoaderListener {
		public void onLoadDone();
	}
	
	public void loadImage() {
		// A cache hit is shown at once on the calling thread, and no task is started.
		Bitmap bitmap = getFromCache();
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
			if (mListener != null) {
				mListener.onLoadDone();
			}
		} else {
			loadImageByQuc();
		}
	}
	
	//加载默认头像
	public void loadDefaultImage(int resId) {
		if (mToCircle) {
			// In circle mode the resource is decoded and cropped the same way as downloaded
			// images, so the fallback has the same shape.
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
			Bitmap circleBitmap = new CircleTransformation().transform(bitmap);
			mImageView.setImageBitmap(circleBitmap);
			
			if (mListener != null) {
				mListener.onLoadDone();
			}
		} else {
			mImageView.setImageResource(resId);
			if (mListener != null) {
				mListener.onLoadDone();
			}
		}
	}
	
	/**
	 * 
	 * @param context   上下文
	 * @param imageView 加载显示的控件
	 * @param url       加载的地址
	 * @param reqWidth  加载图片需要的宽度 默认为 AVATAR_DEFAULT_REQ_WIDTH 或者 TITLE_BAR_DEFAULT_REQ_WIDTH
	 * @param reqHeight 加载图片需要的高度 默认为 AVATAR_DEFAULT_REQ_HEIGHT 或者 TITLE_BAR_DEFAULT_REQ_HEIGHT
	 * @param hasMemoryCache 是否使用内存缓存 默认不使用
	 * @param toCircle 是否圆形  默认不使用
	 */
	public QucImageLoader(Context context, ImageView imageView, String url, int reqWidth, int reqHeight,
			boolean hasMemoryCache, boolean toCircle, ImageLoaderListener listener) {
		mContext = context;
		mImageView = imageView;
		mUrl = url;
		mReqWidth = reqWidth;
		mReqHeight = reqHeight;
		mHasMemoryCache = hasMemoryCache;
		// Without memory caching the manager stays null, which turns off both cache lookups and
		// cache writes.
		if (hasMemoryCache) {
			mMemoryCacheManager = LruCacheManager.getInstance();
		}
		this.mToCircle = toCircle;
		this.mListener = listener;
	}
	
	private void addToCache(Bitmap bitmap) {
		if (mHasMemoryCache && mMemoryCacheManager != null && bitmap != null) {
			// The key is the URL's last path segment plus a circle suffix, so the round and square
			// versions of one image are cached separately.
			String cacheKey = UrlUtils.getImageUrlKey(mUrl, mToCircle);
			if (!TextUtils.isEmpty(cacheKey)) {
				mMemoryCacheManager.addBitmapToMemoryCache(cacheKey, bitmap);
				mMemoryCacheManager.addBitmapToStorageCache(mContext, cacheKey, bitmap);
			}
		} 
	}
	
	private Bitmap getFromCache() {
		Bitmap bitmap = null;
		if (mHasMemoryCache && mMemoryCacheManager != null) {
			String cacheKey = UrlUtils.getImageUrlKey(mUrl, mToCircle);
			if (!TextUtils.isEmpty(cacheKey)) {
				bitmap = mMemoryCacheManager.getBitmapFromMemoryCache(cacheKey);
				if (bitmap == null) {
					// On a memory miss the file tier is tried; a file hit is returned but not
					// copied into memory here.
					bitmap = mMemoryCacheManager.getBitmapFromStorageCache(mContext, cacheKey);
				} else {
					bitmap = mMemoryCacheManager.getBitmapFromMemoryCache(cacheKey);
				}
			}
		}
		return bitmap;
	}
	
	private void loadImageByQuc() {
		LoadImageTask loadTask = new LoadImageTask();
		loadTask.execute(mUrl);
	}
	
	public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

		public static final int READ_TIMEOUT = 10000;
		public static final int CONNECT_TIMEOUT = 10000;
		
		@Override
		public Bitmap doInBackground(String... params) {
			HttpURLConnection urlConnection = null;
			Bitmap bitmap = null;
			try {
			    URL url = new URL(params[0]);
			    urlConnection = (HttpURLConnection) url.openConnection();
			    urlConnection.setReadTimeout(READ_TIMEOUT);
			    urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
			    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			    byte[] bytes = IOUtils.toByteArray(in);
			    // The image is decoded to mReqWidth by mReqHeight, and the circle crop also runs
			    // on the background thread.
			    bitmap = BitmapUtils.decodeFixedSizeForBytes(bytes, mReqWidth, mReqHeight);
			    if (mToCircle && bitmap != null) {
			    	CircleTransformation transformation = new CircleTransformation();;
			    	bitmap = transformation.transform(bitmap);
			    }
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					// The connection is closed in finally, so it is released on both success and
					// failure.
					urlConnection.disconnect();
				}
			}
			return bitmap;
		}
		
		@Override
	    public void onPostExecute(Bitmap bitmap) {
			// This runs on the UI thread, so it can touch mImageView; only successful downloads
			// are cached.
			if (bitmap != null) {
				addToCache(bitmap);
				mImageView.setImageBitmap(bitmap);
				if (mListener != null) {
					mListener.onLoadDone();
				}
			} else {
				// With no default image set, a failed load shows nothing and the listener is not
				// called.
				if (mDefaultImageId > 0) {
					loadDefaultImage(mDefaultImageId);
					if (mListener != null) {
						mListener.onLoadDone();
					}
				}
			}
	    }
		
	}
	
}
