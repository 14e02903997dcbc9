/*
 * Holds one configured app's values and carries them between activities as a Parcelable.
 * writeToParcel and CREATOR must use the same field order: the three ints first, then the three
 * strings. Any new field has to be added at the same place in both, or reads silently shift into
 * the wrong fields.
 */
package com.fenvelio.ccsd.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One configured app: a row of appslocat, or an entry of config.json, which has no id and no
 * clicks yet.
 */
public final class AppEntry implements Parcelable {
    public int id;
    public int clickCount;
    public int show;
    public String photoPath;
    public String toPath;
    public String appName;

    public AppEntry(int id, int clickCount, int show, String photoPath, String toPath, String appName) {
        this.id = id;
        this.clickCount = clickCount;
        this.show = show;
        this.photoPath = photoPath;
        this.toPath = toPath;
        this.appName = appName;
    }

    public AppEntry(int show, String photoPath, String toPath, String appName) {
        this(0, 0, show, photoPath, toPath, appName);
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(clickCount);
        dest.writeInt(show);
        dest.writeString(photoPath);
        dest.writeString(toPath);
        dest.writeString(appName);
    }

    public static final Creator<AppEntry> CREATOR = new Creator<AppEntry>() {
        @Override
        public final AppEntry createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in write order; reordering
            // the constructor's parameters would swap fields without any error.
            return new AppEntry(in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public final AppEntry[] newArray(int size) {
            return new AppEntry[size];
        }
    };
}
