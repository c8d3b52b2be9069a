/*
 * Parcelable with no fields: writing stores nothing and the creator reads nothing, returning a new
 * instance, and the private constructor leaves the creator as the only way to build one.
 */
package com.mivorio.dev623845.app688260;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };


    private AudioItem() {

    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}
