/*
 * Lets a region's unique id, proximity UUID and optional major and minor values travel in an
 * Android Parcel. writeToParcel writes major, minor, UUID, then id, and the private Parcel
 * constructor reads them back in that same order, so the CREATOR can rebuild an equal object.
 */
package com.alvaren.sdk.protocol;

import android.os.Parcel;
import android.os.Parcelable;

public class VLRegionData extends VLRegion implements Parcelable {

    public VLRegionData(String uniqueId, String proximityUuid, Integer major, Integer minor) {
        super(uniqueId, proximityUuid, major, minor);
    }

    public VLRegionData(VLRegion region) {
        super(region);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // A null major or minor is written as -1 because writeInt cannot carry null, and the
        // Parcel constructor turns -1 back into null.
        out.writeInt(major == null ? -1 : major);
        out.writeInt(minor == null ? -1 : minor);
        out.writeString(proximityUuid);
        out.writeString(uniqueId);
    }

    public static final Parcelable.Creator<VLRegionData> CREATOR = new Parcelable.Creator<VLRegionData>() {

        public VLRegionData createFromParcel(Parcel in) {
            return new VLRegionData(in);
        }

        public VLRegionData[] newArray(int size) {
            return new VLRegionData[size];
        }
    };


    private VLRegionData(Parcel in) {

        major = in.readInt();
        if (major == -1) {
            major = null;
        }

        minor = in.readInt();
        if (minor == -1) {
            minor = null;
        }

        proximityUuid = in.readString();
        uniqueId = in.readString();
    }
}
