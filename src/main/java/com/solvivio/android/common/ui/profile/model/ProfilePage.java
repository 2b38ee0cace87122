/*
 * A named, Parcelable list of ProfileItemGroup sections; ProfileItemFactory builds one per page.
 * getItems() exposes the live list for filling, and parceling must keep the name-then-list order
 * in both directions.
 */
package com.solvivio.android.common.ui.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProfilePage implements Parcelable {
	private final List<ProfileItemGroup> mItems = new ArrayList<>();
	private final String mName;

	public ProfilePage(String name) {
		this.mName = name;
	}

	public List<ProfileItemGroup> getItems() {
		return mItems;
	}

	public String getName() {
		return mName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ProfilePage> CREATOR = new Parcelable.Creator<ProfilePage>() {
		@Override
		public ProfilePage createFromParcel(Parcel in) {
			return new ProfilePage(in);
		}

		@Override
		public ProfilePage[] newArray(int size) {
			return new ProfilePage[size];
		}
	};

	private ProfilePage(Parcel in) {
		if (in.dataSize() < 1) {
			mName = null;
		} else {
			mName = in.readString();
			// Reading the list with ProfileItemGroup's class loader lets each group be rebuilt
			// through its own CREATOR, which in turn reads that group's items.
			mItems.addAll(in.readArrayList(ProfileItemGroup.class.getClassLoader()));
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeList(mItems);
	}
}
