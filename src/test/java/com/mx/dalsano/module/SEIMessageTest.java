/*
 * Tests SEIMessage.parseJson and convert. With "s" empty, convert falls back to the "v" entries
 * and maps u, n and s to userId, userName and role. Malformed JSON parses to null, while an empty
 * string gives a message that converts to no users.
 */
package com.mx.dalsano.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mx.dalsano.liveroom.trtc.TRTCLiveRoomDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SEIMessageTest {

    @Test
    public void convertFallsBackToVAndShowsTheCallerNickname() {
        // Here "s" is an empty list while "v" holds one caller. A result of one user therefore
        // shows the fallback to "v", not a merge of the two lists.
        SEIMessage message = SEIMessage.parseJson("{\"s\":[],\"t\":1,\"v\":[{\"u\":\"id1\",\"n\":\"Ann\",\"s\":2}]}");
        List<TRTCLiveRoomDef.TRTCLiveUserInfo> users = message.convert();
        assertEquals(1, users.size());
        assertEquals("id1", users.get(0).userId);
        assertEquals("Ann", users.get(0).userName);
        assertEquals(2, users.get(0).role);
    }

    @Test
    public void malformedJsonGivesNullAndEmptyGivesNoUsers() {
        assertNull(SEIMessage.parseJson("{not json"));
        assertEquals(0, SEIMessage.parseJson("").convert().size());
    }
}
