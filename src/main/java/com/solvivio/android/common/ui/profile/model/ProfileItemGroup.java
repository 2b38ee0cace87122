/*
 * A named, Parcelable list of ProfileItem entries that forms one titled section of a profile page.
 * getItems() returns the live list, which callers fill directly. writeToParcel writes the name and
 * then the list, and the Parcel constructor reads them back in that same order.
 */
package com.solvivio.android.common.ui.profile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvivio.android.common.ui.model.ProfileItem;

import java.util.ArrayList;
import java.util.List;

public class ProfileItemGroup implements Parcelable {
	private final List<ProfileItem> mItems = new ArrayList<>();
	private final String mName;

	public ProfileItemGroup(String name) {
		this.mName = name;
	}

	public List<ProfileItem> getItems() {
		return mItems;
	}

	public String getName() {
		return mName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ProfileItemGroup> CREATOR = new Parcelable.Creator<ProfileItemGroup>() {
		@Override
		public ProfileItemGroup createFromParcel(Parcel in) {
			return new ProfileItemGroup(in);
		}

		@Override
		public ProfileItemGroup[] newArray(int size) {
			return new ProfileItemGroup[size];
		}
	};

	private ProfileItemGroup(Parcel in) {
		// A parcel with no data yields a group with a null name and no items, instead of failing
		// on a read.
		if (in.dataSize() < 1) {
			mName = null;
		} else {
			mName = in.readString();
			// Passing ProfileItem's class loader lets each parceled item be recreated as a
			// ProfileItem.
			mItems.addAll(in.readArrayList(ProfileItem.class.getClassLoader()));
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeList(mItems);
	}
}
