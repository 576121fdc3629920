/*
 * Writes a PersonStatusData to a Parcel and reads it back through CREATOR.
 */
package com.dormetec.service.wonly.client;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonStatusDataTest {

    @Test
    public void parcelRoundTripKeepsOutNumAndInNumApart() {
        Parcel parcel = Parcel.obtain();
        // The first constructor argument comes back as outNum, so (3, 5) reads as outNum 3 and
        // inNum 5.
        new PersonStatusData(3, 5).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        PersonStatusData read = PersonStatusData.CREATOR.createFromParcel(parcel);

        assertEquals(3, read.outNum);
        assertEquals(5, read.inNum);
        parcel.recycle();
    }
}
