/*
 * Parses JSON through the entities' parse method and checks how odd server values map. Numeric
 * fields accept numbers or numeric strings and read as 0 for anything else. String fields read
 * null as "" and any other JSON as its text. An object or list field given the wrong kind reads as
 * null while the other fields still parse. version wraps one value in a VersionEntity body beside
 * force 1, and checking force proves the odd value did not stop the parse.
 */
package com.syvivel.qmy.gson;

import com.syvivel.qmy.entity.json.GetAdvertisingEntity;
import com.syvivel.qmy.entity.json.GetTabUrlEntity;
import com.syvivel.qmy.entity.json.JumpListEntity;
import com.syvivel.qmy.entity.json.VersionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Entities parse through GsonProvider; odd values from the server read as values. */
@RunWith(RobolectricTestRunner.class)
public class GsonProviderTest {

    private static VersionEntity.VersionBean version(String value) {
        // The force field next to each value shows whether the rest of the object still parsed.
        String body = "{\"state\":200,\"data\":{\"version\":" + value + ",\"force\":1}}";
        VersionEntity entity = (VersionEntity) new VersionEntity().parse(body);
        assertEquals(1, entity.getData().getForce());
        return entity.getData();
    }

    @Test
    public void oddNumbersReadAsNumbers() {
        assertEquals(111, version("111").getVersion());
        // A quoted number reads the same as a bare one.
        assertEquals(111, version("\"111\"").getVersion());
        for (String odd : new String[]{"\"\"", "null", "\"abc\"", "true", "{\"a\":1}", "[1]"}) {
            assertEquals(odd, 0, version(odd).getVersion());
        }
        // The top-level state follows the same rule: "200" reads as 200.
        assertEquals(200, ((VersionEntity) new VersionEntity().parse("{\"state\":\"200\"}")).getState());
    }

    @Test
    public void oddStringsReadAsText() {
        GetAdvertisingEntity ad = (GetAdvertisingEntity) new GetAdvertisingEntity().parse(
                "{\"state\":200,\"message\":null,\"data\":{\"image_url\":null,\"url\":12}}");
        // A null string reads as "", not null.
        assertEquals("", ad.getMessage());
        assertEquals("", ad.getData().getImage_url());
        // A JSON number in a string field keeps its text, here "12".
        assertEquals("12", ad.getData().getUrl());

        GetTabUrlEntity tabs = (GetTabUrlEntity) new GetTabUrlEntity().parse(
                "{\"state\":200,\"data\":{\"home_url\":true,\"cart_url\":{\"a\":[1]},\"mine_url\":\"m\"}}");
        assertEquals("true", tabs.getData().getHome_url());
        // An object in a string field comes back as compact JSON text.
        assertEquals("{\"a\":[1]}", tabs.getData().getCart_url());
        assertEquals("m", tabs.getData().getMine_url());
    }

    @Test
    public void wrongKindForObjectOrListReadsAsNull() {
        // Each wrong kind for data, null included, leaves state readable and data null.
        for (String odd : new String[]{"\"\"", "[]", "1", "null"}) {
            GetTabUrlEntity tabs = (GetTabUrlEntity) new GetTabUrlEntity().parse("{\"state\":200,\"data\":" + odd + "}");
            assertEquals(odd, 200, tabs.getState());
            assertNull(odd, tabs.getData());
        }
        // A list field given a string reads as null in the same way.
        JumpListEntity list = (JumpListEntity) new JumpListEntity().parse("{\"state\":200,\"data\":\"\"}");
        assertEquals(200, list.getState());
        assertNull(list.getData());
    }
}
