/*
 * Keeps, in one lazily created shared instance, a map from view keys to lists of OAuth platform
 * names, so each login view can ask which third-party logins to offer. The constructor seeds three
 * platforms. The one-argument registerItem and removeItem apply a change to the same seven view
 * keys. reset clears everything and seeds again. Nothing here prevents duplicates, so registering
 * a platform twice lists it twice.
 */
package com.qihoo360.accounts.ui.oauth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AuthUiApi {

	/**
	 * Lists are created on the first registration for a key. removeItem empties a list but never
	 * drops its key.
	 */
	private Map<String, ArrayList<String>> mTotalItems = new HashMap<String, ArrayList<String>>();

	/**
	 * The holder class creates INSTANCE during its own class initialization, which the JVM runs
	 * once, on the first call here.
	 */
	public static AuthUiApi getInstance(){
		return SingletonInstance.INSTANCE;
	}

	public static class SingletonInstance{
		private static final AuthUiApi INSTANCE = new AuthUiApi();

		private SingletonInstance(){}
	}

	private AuthUiApi(){
		defaultInit();
	}

	private void defaultInit(){
		registerItem("weixin");
		registerItem("qq");
		registerItem("Sina");
	}

	/**
	 * An unknown view key yields false rather than a null dereference.
	 */
	private boolean hasItem(String viewKey, String oauthPlatType){
		ArrayList<String> items = mTotalItems.get(viewKey);
		if(items != null){
			return items.contains(oauthPlatType);
		}
		return false;
	}

	/**
	 * Appends to all seven keys without checking for an existing entry, so a repeat call adds a
	 * second copy to each list.
	 */
	public void registerItem(String oauthPlatType){
		registerItem("qihoo_account_login_view", oauthPlatType);
		registerItem("qihoo_account_sms_phone_login_view", oauthPlatType);
		registerItem("qihoo_account_phone_pwd_login_view", oauthPlatType);

		registerItem("qihoo_account_umc_cm_login_view", oauthPlatType);
		registerItem("qihoo_account_umc_ct_login_view", oauthPlatType);
		registerItem("qihoo_account_umc_cu_login_view", oauthPlatType);

		registerItem("qihoo_account_other_login_dialog_view", oauthPlatType);
	}

	/**
	 * ArrayList.remove(Object) drops only the first match, so a platform registered twice stays
	 * listed once after one call.
	 */
	public void removeItem(String oauthPlatType){
		removeItem("qihoo_account_login_view", oauthPlatType);
		removeItem("qihoo_account_sms_phone_login_view", oauthPlatType);
		removeItem("qihoo_account_phone_pwd_login_view", oauthPlatType);

		removeItem("qihoo_account_umc_cm_login_view", oauthPlatType);
		removeItem("qihoo_account_umc_ct_login_view", oauthPlatType);
		removeItem("qihoo_account_umc_cu_login_view", oauthPlatType);

		removeItem("qihoo_account_other_login_dialog_view", oauthPlatType);
	}

	public void reset(){
		removeAll();
		defaultInit();
	}

	// Every view entry is consulted; true if any of them lists the platform.
	public boolean hasAuthItem(String oauthPlatType){
		Iterator<Map.Entry<String, ArrayList<String>>> iterator = mTotalItems.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, ArrayList<String>> entry = iterator.next();
			ArrayList<String> items = entry.getValue();
			if(items.contains(oauthPlatType)){
				return true;
			}
		}

		return false;
	}

	/**
	 * Removes the keys as well, so getItems returns null for every key until something is
	 * registered again.
	 */
	public void removeAll(){
		mTotalItems.clear();
	}

	public void removeItem(String viewKey, String oauthPlatType){
		ArrayList<String> items = mTotalItems.get(viewKey);
		if(items != null){
			items.remove(oauthPlatType);
		}
	}

	public void registerItem(String viewKey, String oauthPlatType){
		ArrayList<String> items = mTotalItems.get(viewKey);
		if(items == null){
			items = new ArrayList<String>();
			mTotalItems.put(viewKey, items);
		}
		items.add(oauthPlatType);
	}

	/**
	 * Returns the stored list itself, or null for a key never registered. Changes made through it
	 * alter the registry.
	 */
	public ArrayList<String> getItems(String viewKey){
		return mTotalItems.get(viewKey);
	}
}
