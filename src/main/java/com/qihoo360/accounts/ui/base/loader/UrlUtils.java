/*
 * Builds cache keys from image URLs.
 */
package com.qihoo360.accounts.ui.base.loader;

import android.text.TextUtils;

public class UrlUtils {

	/**
	 * 通过切割最后的URL获得图片缓存名称
	 *
	 * @param url 查询的URL
	 * @return 截取的文件名
	 */
	public static String getImageUrlKey(String url, boolean circle) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String result = url.substring(url.lastIndexOf("/") + 1, url.length());
		if (circle) {
			result += "_circle";
		}
		return result;
	}
}
