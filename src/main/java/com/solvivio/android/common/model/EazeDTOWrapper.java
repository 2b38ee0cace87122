package com.solvivio.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class for wrapping serializable Eaze DTOs so they can be passed as parcelables.
 *
 * @param <T> DTO type
 */
public class EazeDTOWrapper<T extends Serializable> implements Parcelable {
    public static final Parcelable.Creator<EazeDTOWrapper<? extends Serializable>> CREATOR = new Parcelable.Creator<EazeDTOWrapper<? extends Serializable>>() {
        @Override
        public EazeDTOWrapper<? extends Serializable> createFromParcel(Parcel in) {
            return new EazeDTOWrapper<Serializable>(in);
        }

        @Override
        public EazeDTOWrapper<? extends Serializable>[] newArray(int size) {
            return new EazeDTOWrapper[size];
        }
    };
    private final T mItem;

    public EazeDTOWrapper(T item) {
        mItem = item;
    }

    /**
     * @return underlying DTO
     */
    public T getItem() {
        return mItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(mItem);
    }

    private EazeDTOWrapper(Parcel in) {
        mItem = (T) in.readSerializable();
    }

    /**
     * Static method for wrapping multiple DTOs
     *
     * @param items DTOs that should be wrapped
     * @param <T>   DTO type
     * @return wrapped DTOs as {@link ArrayList}
     */
    public static final <T extends Serializable> ArrayList<EazeDTOWrapper<T>> toWrappersList(Iterable<T> items) {
        ArrayList<EazeDTOWrapper<T>> result;
        if (items == null) result = null;
        else {
            result = new ArrayList<EazeDTOWrapper<T>>();
            for (T item : items) {
                result.add(new EazeDTOWrapper<T>(item));
            }
        }

        return result;
    }

    /**
     * Static method for unwrapping multiple DTOs
     *
     * @param wrappers DTOs that should be unwrapped
     * @param <T>   DTO type
     * @return underlying DTOs as {@link ArrayList}
     */
    public static final <T extends Serializable> ArrayList<T> fromWrappersList(Iterable<EazeDTOWrapper<T>> wrappers) {
        ArrayList<T> result;
        if (wrappers == null) result = null;
        else {
            result = new ArrayList<T>();
            for (EazeDTOWrapper<T> wrapper : wrappers) {
                result.add(wrapper.getItem());
            }
        }

        return result;
    }
}
