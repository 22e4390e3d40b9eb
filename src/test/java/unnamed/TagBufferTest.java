/*
 * Drives one TagBuffer through a refused and an accepted tag, overflow past its cap, and a reload
 * of its JSON.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tags of a recording: at least five seconds apart, at most 99, kept as JSON. */
@RunWith(RobolectricTestRunner.class)
public class TagBufferTest {
    @Test
    public void spacingAndCount() {
        TagBuffer tags = new TagBuffer();
        assertTrue(tags.addTag(1000));
        // 5999 is 4999 after 1000, short of the gap; 6000 is exactly 5000 after.
        assertFalse(tags.addTag(5999));
        assertTrue(tags.addTag(6000));
        assertEquals("[{\"tag\":1000},{\"tag\":6000}]", tags.toJsonString());
        // All 120 report true though only 99 remain, so true does not mean kept.
        for (int i = 1; i <= 120; i++) {
            assertTrue(tags.addTag(6000 + i * 5000L));
        }
        assertEquals(99, tags.size());

        TagBuffer reloaded = new TagBuffer();
        reloaded.loadJson(tags.toJsonString());
        assertEquals(99, reloaded.size());
    }
}
