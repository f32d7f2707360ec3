/*
 * Carries the A/B test client's settings and flattens them into a Parcel in a fixed field order.
 * The Parcel constructor rebuilds them in that same order on the receiving side, and the listener
 * is never written.
 */
package com.qh360.fdc.report.abtest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import abtest.client.TestsUpdateListener;

/**
 * The A/B test client's settings. It is handed to the content provider in a Bundle in the
 * multi-process mode, so it is Parcelable; the listener stays in the calling process.
 */
public final class ABTestConfig implements Parcelable {
	public String appKey;
	public String channel;
	public String userId;
	public boolean debugMode;
	public boolean enableMultiProcess;
	public boolean enableIntegrateMode;
	public boolean skipUpdate;
	public Bundle customLabels;
	public Bundle extras;
	/**
	 * The listener is not parcelled, so a copy rebuilt through CREATOR has a null listener.
	 */
	public TestsUpdateListener listener;

	public ABTestConfig() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A new field must go in the same
	 * position in both methods, or every later value is read from the wrong slot.
	 */
	public ABTestConfig(Parcel in) {
		appKey = in.readString();
		channel = in.readString();
		userId = in.readString();
		// Booleans travel as ints, 1 or 0, and any nonzero int reads back as true.
		debugMode = in.readInt() != 0;
		enableMultiProcess = in.readInt() != 0;
		enableIntegrateMode = in.readInt() != 0;
		skipUpdate = in.readInt() != 0;
		// Each Bundle is read with this class's loader so that values inside it can be
		// unmarshalled. A Bundle written as null reads back as null.
		customLabels = in.readBundle(ABTestConfig.class.getClassLoader());
		extras = in.readBundle(ABTestConfig.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(appKey);
		out.writeString(channel);
		out.writeString(userId);
		out.writeInt(debugMode ? 1 : 0);
		out.writeInt(enableMultiProcess ? 1 : 0);
		out.writeInt(enableIntegrateMode ? 1 : 0);
		out.writeInt(skipUpdate ? 1 : 0);
		out.writeBundle(customLabels);
		out.writeBundle(extras);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The Parcelable contract requires this static CREATOR field, which Android looks up by name
	 * to rebuild instances.
	 */
	public static final Creator<ABTestConfig> CREATOR = new Creator<ABTestConfig>() {
		@Override
		public ABTestConfig createFromParcel(Parcel in) {
			return new ABTestConfig(in);
		}

		@Override
		public ABTestConfig[] newArray(int size) {
			return new ABTestConfig[size];
		}
	};
}
