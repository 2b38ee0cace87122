/*
 * Holds one sign-up page's id, title and layout plus two Bundles, one for form values and one for
 * metadata, and writes them to a Parcel so pages survive activity recreation. The Parcel
 * constructor reads fields back in the order writeToParcel writes them.
 */
package com.solvivio.android.common.ui.signup;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Page DTO class holding all the form data and metadata
 */
class SignupPage implements Parcelable {

	private final int mId;
	private final String mTitle;
	private final int mLayoutId;
	/**
	 * The Bundles are returned directly, so callers change page state through them.
	 */
	private final Bundle mValues = new Bundle();
	private final Bundle mMetadata = new Bundle();

	public SignupPage(int id, String title, int layoutId) {
		mId = id;
		mTitle = title;
		mLayoutId = layoutId;
	}

	public static final Creator<SignupPage> CREATOR = new Creator<SignupPage>() {
		@Override
		public SignupPage createFromParcel(Parcel in) {
			return new SignupPage(in);
		}

		@Override
		public SignupPage[] newArray(int size) {
			return new SignupPage[size];
		}
	};

	private SignupPage(Parcel in) {
		mId = in.readInt();
		mTitle = in.readString();
		mLayoutId = in.readInt();
		// Read Bundles are copied into the fields' own Bundles because those fields are final.
		mValues.putAll(in.readBundle());
		mMetadata.putAll(in.readBundle());
	}


	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getLayoutId() {
		return mLayoutId;
	}

	public Bundle getValues() {
		return mValues;
	}

	public Bundle getMetadata() {
		return mMetadata;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeString(mTitle);
		dest.writeInt(mLayoutId);
		dest.writeBundle(mValues);
		dest.writeBundle(mMetadata);
	}
}
