/*
 * Wraps one local image path so it can travel in an Intent as a Parcelable or be serialized; the
 * parcel holds only that one string.
 */
package com.raltebex.merchant.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 相册中的一张图片（本地路径），在选图页与评价页之间以 Parcelable 传递。
 */
public class ImageItem implements Parcelable, Serializable {

    public static final long serialVersionUID = 1L;

    public String path;

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        // Must read in the same order writeToParcel writes; with one string that order is
        // trivially kept, but any new field has to be added to both methods.
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
