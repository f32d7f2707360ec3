/*
 * Deprecated entry point that forwards both init overloads to
 * com.qihoo360.accounts.config.ResourceManager; extending Observable adds no state here.
 */
package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;

import java.util.Observable;

/**
 * 配置管理类
 */
@Deprecated
public class ResourceManager extends Observable {	
	
	public static void init(Context context) {
		com.qihoo360.accounts.config.ResourceManager.init(context);
	}
	

    /**
     * Passes resourcePath through unchanged to the config manager's two-argument init.
     */
    public static void init(Context context, String resourcePath) {
		com.qihoo360.accounts.config.ResourceManager.init(context, resourcePath);
    }

}
