/*
 * Checks that region data survives a round trip through an Android Parcel, where it is written,
 * rewound and rebuilt by the CREATOR, with the boxed major and minor values coming back as
 * written, null included.
 */
package com.alvaren.sdk.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.alvaren.sdk.SdkTestCase;

import org.junit.Test;

public class VLRegionDataTest extends SdkTestCase {

    private static VLRegionData throughParcel(VLRegionData region) {
        Parcel parcel = Parcel.obtain();
        region.writeToParcel(parcel, 0);
        // Rewinding is needed before reading, or the CREATOR would start reading where writing
        // stopped and find no data.
        parcel.setDataPosition(0);
        return VLRegionData.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void aRegionIsReadBackFromAParcelWithANullMajorAndMinorKeptNull() {
        VLRegionData region = throughParcel(new VLRegionData(new VLRegion("shop", "uuid", 5, 6)));
        assertEquals("shop", region.uniqueId);
        assertEquals("uuid", region.proximityUuid);
        assertEquals(5, (int) region.major);
        assertEquals(6, (int) region.minor);

        region = throughParcel(new VLRegionData("shop", "uuid", null, null));
        assertNull(region.major);
        assertNull(region.minor);
    }
}
