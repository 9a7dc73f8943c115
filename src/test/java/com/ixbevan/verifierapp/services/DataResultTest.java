/*
 * Fixes DataResult's text format: a numeric result code, an optional item total and then the
 * values, with semicolons between the parts and pipes between values. Also checks that writing and
 * reading a Parcel keeps all three fields.
 */
package com.ixbevan.verifierapp.services;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataResultTest {

    @Test
    public void createReadsTheCodeTheOptionalTotalAndTheValues() {
        // With only two parts there is no total, so totalItems is -1.
        DataResult withoutTotal = DataResult.create("00;a|b");
        assertEquals(0, withoutTotal.resultCode);
        assertEquals(-1, withoutTotal.totalItems);
        assertEquals(Arrays.asList("a", "b"), withoutTotal.values);

        DataResult withTotal = DataResult.create("03;2;a|b");
        assertEquals(3, withTotal.resultCode);
        assertEquals(2, withTotal.totalItems);
        assertEquals(Arrays.asList("a", "b"), withTotal.values);
    }

    @Test
    public void parcelRoundTripKeepsTheResult() {
        Parcel parcel = Parcel.obtain();
        // The empty value between two pipes must survive the round trip as an empty string.
        DataResult.create("01;5;x||y").writeToParcel(parcel, 0);
        // Parcel reads from the current position, so it is rewound after writing.
        parcel.setDataPosition(0);
        DataResult read = DataResult.CREATOR.createFromParcel(parcel);
        assertEquals(1, read.resultCode);
        assertEquals(5, read.totalItems);
        assertEquals(Arrays.asList("x", "", "y"), read.values);
    }
}
