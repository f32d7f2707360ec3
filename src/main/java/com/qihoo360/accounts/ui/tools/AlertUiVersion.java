/*
 * Adds a UI version tag and caller-supplied bundle values to the extra parameters that
 * ClientAuthKey uses. The wrapper is installed only when no extension is set yet, so in that path
 * the wrapped original extension is null.
 */
package com.qihoo360.accounts.ui.tools;

import android.os.Bundle;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.IParamsExtension;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AlertUiVersion {

	public static class VersionParamsExtension implements IParamsExtension {
		private IParamsExtension mOriginalExtension;
		private Bundle           mBundle;

		public VersionParamsExtension(IParamsExtension ext, Bundle bundle) {
			mOriginalExtension = ext;
			mBundle = bundle;
		}

		@Override
		public Map<String, String> getExtensions(String appKey) {
	    	// Order matters: the original's map comes first, then "ui_ver", then bundle entries,
	    	// so a bundle key overwrites the same key from either earlier source. A map returned
	    	// by the original extension is modified in place.
	    	Map<String, String> ret = null;
	    	if (null != mOriginalExtension) {
	    		ret = mOriginalExtension.getExtensions(appKey);
	    	}
	    	if (null == ret) {
	    		ret = new HashMap<String, String>();
	    	}
	    	ret.put("ui_ver", "4.1.46.7-alert-ui");
	    	if (null != mBundle) {
	    		Set<String> s = mBundle.keySet();
	    		for (String k : s) {
	    			// A value that fails to read is skipped, and the rest of the bundle is still
	    			// copied.
	    			try {
	    				ret.put(k, mBundle.getString(k));
	    			} catch (Exception e) {
	    			}
	    		}
	    	}
			return ret;
		}
	}

	public static void setAlertUiVersion(Bundle bundle) {
		IParamsExtension ext = ClientAuthKey.getInstance().getParamsExtension();
		// An extension that is already set is left untouched, and this bundle is then ignored.
		if (null == ext) {
			ClientAuthKey.getInstance().setParamsExtension(new VersionParamsExtension(ext, bundle));
		}
	}
}
