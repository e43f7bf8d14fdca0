/*
 * Checks that the home ad popup is stored as one "id,count" string, that the getters split it back
 * into id and count, and that invalid writes are ignored.
 */
package com.syvivel.qmy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void keepsAdsPopupIdAndCount() {
        AppPreferences.setHomeAdsPopup("42", 1);
        assertEquals("42,1", AppPreferences.getHomeAdsPopupRaw());
        assertEquals("42", AppPreferences.getHomeAdsId());
        assertEquals(1, AppPreferences.getHomeAdsShowTimes());
        // an empty id or a negative count leaves the stored value
        AppPreferences.setHomeAdsPopup("", 2);
        AppPreferences.setHomeAdsPopup("7", -1);
        // Both rejected writes left the earlier value unchanged.
        assertEquals("42,1", AppPreferences.getHomeAdsPopupRaw());
    }
}
