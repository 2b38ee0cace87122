/*
 * Holds one field of a profile page: its page number, identifier, display name, kind and current
 * value, plus an optional content number and metadata string. The identity fields are final, while
 * value, contentId and metadata can change after creation. The object is written to and rebuilt
 * from a Parcel field by field, so writeToParcel and the Parcel constructor must list the same
 * seven fields in the same order.
 */
package com.solvivio.android.common.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileItem implements Parcelable {

    private final int pageId;
    private final String id;
    private final String name;
    private final Type type;
    private String metadata;

    private int contentId;
    private String value;

    /**
     * contentId is left at 0 and metadata at null here.
     */
    public ProfileItem(int pageId, String id, String name, String value, Type type) {
        this.pageId = pageId;
        this.id = id;
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public ProfileItem(int pageId, String id, String name, String value, Type type, int contentId) {
        this.pageId = pageId;
        this.id = id;
        this.name = name;
        this.value = value;
        this.type = type;
        this.contentId = contentId;
    }

    public int getPageId() {
        return pageId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        INTEGER, DECIMAL, LABEL, STRING, EMAIL, PASSWORD, PHONE, DATE, BOOLEAN, PICTURE
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(pageId);
        out.writeString(id);
        out.writeString(name);
        out.writeString(value);
        // The enum is written as a Serializable, so the Parcel constructor must cast
        // readSerializable back to Type.
        out.writeSerializable(type);
        out.writeInt(contentId);
        out.writeString(metadata);
    }

    public static final Parcelable.Creator<ProfileItem> CREATOR = new Parcelable.Creator<ProfileItem>() {
        @Override
        public ProfileItem createFromParcel(Parcel in) {
            return new ProfileItem(in);
        }

        @Override
        public ProfileItem[] newArray(int size) {
            return new ProfileItem[size];
        }
    };

    private ProfileItem(Parcel in) {
        // An empty parcel gives pageId -1 and a null id, name and type; each final field must
        // still be assigned once in this branch, while value, contentId and metadata keep their
        // defaults of null, 0 and null.
        if (in.dataSize() < 1) {
            pageId = -1;
            id = null;
            name = null;
            type = null;
        } else {
            pageId = in.readInt();
            id = in.readString();
            name = in.readString();
            value = in.readString();
            type = (Type) in.readSerializable();
            contentId = in.readInt();
            metadata = in.readString();
        }
    }
}
