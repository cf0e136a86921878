/*
 * A second SessionManager on the same application reads what the first wrote, so the values live
 * in storage shared by every instance, not in the object. Keys never written give empty
 * collections, not null.
 */
package com.ixranix.call.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void valuesWrittenByOneInstanceAreReadByAnother() {
        SessionManager writer = new SessionManager(RuntimeEnvironment.getApplication());
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        Map<String, String> map = new HashMap<>();
        map.put("k", "v");
        // saveArray reports success as true.
        assertTrue(writer.saveArray(list, "x"));
        writer.saveMap(map, "m");
        writer.setRequestCompleted(true);
        writer.setShowAdSplash(true);

        SessionManager reader = new SessionManager(RuntimeEnvironment.getApplication());
        assertEquals(list, reader.loadArray("x"));
        // An unknown key yields an empty list; loadMap behaves the same way.
        assertTrue(reader.loadArray("none").isEmpty());
        assertEquals(map, reader.loadMap("m"));
        assertTrue(reader.loadMap("none").isEmpty());
        assertTrue(reader.isRequestCompleted());
        assertTrue(reader.isShowAdSplash());
    }
}
