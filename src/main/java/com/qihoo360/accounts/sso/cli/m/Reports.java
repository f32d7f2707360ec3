/*
 * Collects report items in the order they were added and serializes them as one JSON array. The
 * list is created on the first add, so until then hasData is false and toJson gives an empty
 * array.
 */
package com.qihoo360.accounts.sso.cli.m;

import com.qihoo360.accounts.api.auth.AccountReport;

import java.util.ArrayList;

import org.json.JSONArray;

public class Reports<T extends ReportItem> implements AccountReport{
	
	private ArrayList<T> mData = null;
	
	private void createData(){
		if( mData == null ) mData = new ArrayList<T>();
	}

	public void add(T item) {
		createData();
		mData.add(item);
	}

	public boolean hasData() {
		return mData != null && mData.size() > 0;
	}

	@Override
	public String toJson() {
		JSONArray array = new JSONArray();
		if( mData != null )
			for(ReportItem item : mData )
				array.put(item.toJsonObject());
		return array.toString();
	}
	
}
