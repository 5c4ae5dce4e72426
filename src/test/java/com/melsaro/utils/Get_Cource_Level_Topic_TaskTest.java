/*
 * Checks the local course cache. After clearAll it reports not created. A portal load then fills
 * it and reports success through its callback, and queries by field read back a course's topics
 * and a level's rows. A second clearAll empties it again.
 */
package com.melsaro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsaro.StandIns;
import com.melsaro.realm_db.r_gk;
import com.melsaro.realm_db.r_topics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import io.realm.RealmResults;

@RunWith(RobolectricTestRunner.class)
public class Get_Cource_Level_Topic_TaskTest {

    private Get_Cource_Level_Topic_Task cache;

    @Before
    public void setUp() {
        StandIns.portal();
        cache = new Get_Cource_Level_Topic_Task(RuntimeEnvironment.getApplication());
        // Clearing in setup makes every test start from an empty cache, whatever earlier tests
        // stored.
        cache.clearAll();
    }

    @Test
    public void loadsTheCatalogueAndReadsACoursesTopicsBack() {
        assertFalse(cache.isCreated());
        AtomicReference<Boolean> loaded = new AtomicReference<>();

        cache.getDataFromServer(loaded::set);
        // The reference stays null until the callback answers, so the wait tells "not yet" apart
        // from a false result.
        StandIns.waitFor(() -> loaded.get() != null);

        assertTrue(loaded.get());
        assertTrue(cache.isCreated());
        RealmResults<r_topics> topics = cache.getDatafromDbWithEqualQuery(r_topics.class, "course_id", "2");
        assertEquals(2, topics.size());
        assertEquals("Study skills", topics.get(0).getTitle());
        assertEquals(1, cache.getDatafromDbWithEqualQuery(r_gk.class, "level_id", "21").size());

        cache.clearAll();
        assertFalse(cache.isCreated());
    }
}
