/*
 * Holds an out count and an in count and makes them Parcelable so they can cross process
 * boundaries; the write and read sides use the same field order.
 */
package com.dormetec.service.wonly.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *人员状态
 */
public class PersonStatusData implements Parcelable {

    public int outNum;
    public int inNum;

    public PersonStatusData(int outNum, int inNum) {
        this.outNum = outNum;
        this.inNum = inNum;
    }

    /**
     * Reads in the exact order writeToParcel writes; changing one without the other swaps the
     * counts.
     */
    protected PersonStatusData(Parcel in) {
        outNum = in.readInt();
        inNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(outNum);
        dest.writeInt(inNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild objects from a Parcel.
     */
    public static final Creator<PersonStatusData> CREATOR = new Creator<PersonStatusData>() {
        @Override
        public PersonStatusData createFromParcel(Parcel in) {
            return new PersonStatusData(in);
        }

        @Override
        public PersonStatusData[] newArray(int size) {
            return new PersonStatusData[size];
        }
    };
}
