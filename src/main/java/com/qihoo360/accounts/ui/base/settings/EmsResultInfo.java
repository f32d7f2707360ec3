/*
 * Parses an email-code server reply: after the base fields, it reads the top-level consume integer
 * and, when a data object is present, the vt string inside it.
 */
package com.qihoo360.accounts.ui.base.settings;

import com.qihoo360.accounts.api.auth.p.model.GeneralInfo;

import org.json.JSONObject;

public class EmsResultInfo extends GeneralInfo {
	
	public String vt;
	public int consume;

	@Override
	public void from(JSONObject obj) {
		super.from(obj);
		if (obj == null) {
			return;
		}
		consume = obj.optInt("consume");
		JSONObject jobj = obj.optJSONObject("data");
		if (jobj != null)
		{
			vt = jobj.optString("vt");
		}
	}
}
