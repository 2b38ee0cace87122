/*
 * Pairs a profile item with a local file so both can travel together through a Parcel;
 * writeToParcel and the private Parcel constructor must keep the same order, the item first and
 * then the file as a Serializable.
 */
package com.solvivio.android.common.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class PictureItemUpload implements Parcelable {
    private ProfileItem item;
    private File file;

    public PictureItemUpload() {
    }

    public ProfileItem getItem() {
        return item;
    }

    public void setItem(ProfileItem item) {
        this.item = item;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(item, 0);
        out.writeSerializable(file);
    }

    public static final Parcelable.Creator<PictureItemUpload> CREATOR = new Parcelable.Creator<PictureItemUpload>() {
        @Override
        public PictureItemUpload createFromParcel(Parcel in) {
            return new PictureItemUpload(in);
        }

        @Override
        public PictureItemUpload[] newArray(int size) {
            return new PictureItemUpload[size];
        }
    };

    private PictureItemUpload(Parcel in) {
        // An empty parcel yields an upload whose item and file both stay null, instead of failing
        // on a read.
        if (in.dataSize() < 1) {
            //ignore
            return;
        }
        // ProfileItem's class loader is passed so the nested Parcelable class can be found while
        // unmarshalling.
        item = in.readParcelable(ProfileItem.class.getClassLoader());
        file = (File) in.readSerializable();
    }
}
