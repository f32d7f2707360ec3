package com.qh360.fdc.report.abtest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One A/B test the device is in: its test and plan, whether it joined, its variables and
 * metrics. Parcelable, as the content provider returns it in the multi-process mode.
 */
public class TestInfo implements Parcelable {
	public String testName;
	public String testId;
	public String planName;
	public String planId;
	public int planIndex;
	public boolean isJoinTest;
	public Bundle vars;
	public String[] metric;

	public TestInfo() {
	}

	/**
	 * Must read in the order writeToParcel writes: four strings, planIndex, the join flag, vars,
	 * then metric.
	 */
	public TestInfo(Parcel in) {
		testName = in.readString();
		testId = in.readString();
		planName = in.readString();
		planId = in.readString();
		planIndex = in.readInt();
		isJoinTest = in.readInt() != 0;
		vars = in.readBundle(TestInfo.class.getClassLoader());
		// A null array written by writeStringArray comes back null here, so metric may be null
		// after a round trip.
		metric = in.createStringArray();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(testName);
		out.writeString(testId);
		out.writeString(planName);
		out.writeString(planId);
		out.writeInt(planIndex);
		out.writeInt(isJoinTest ? 1 : 0);
		out.writeBundle(vars);
		out.writeStringArray(metric);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<TestInfo> CREATOR = new Creator<TestInfo>() {
		@Override
		public TestInfo createFromParcel(Parcel in) {
			return new TestInfo(in);
		}

		@Override
		public TestInfo[] newArray(int size) {
			return new TestInfo[size];
		}
	};
}
