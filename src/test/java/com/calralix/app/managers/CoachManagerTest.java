/*
 * Checks that CoachManager's coach list has a fixed order, and that a coach saved through
 * UpdateableResourceStorage is read back, through a fresh storage, as the very object in that
 * list, with the list itself being the same array on each call.
 */
package com.calralix.app.managers;

import static org.junit.Assert.*;

import com.calralix.app.GlobalApp;
import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.model.Coach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoachManagerTest {

    @Test
    public void chosenCoachComesBackAsTheListedInstance() {
        Coach[] coaches = CoachManager.getCoaches();
        String ids = "";
        for (Coach c : coaches) {
            ids += c.getId() + " ";
        }
        // The trailing space comes from appending a space after every ID.
        assertEquals("chris dag davy hedda ", ids);

        new UpdateableResourceStorage(GlobalApp.getInstance()).setCoach(coaches[2]);
        assertSame(coaches[2], new UpdateableResourceStorage(GlobalApp.getInstance()).getCoach());
        assertSame(coaches, CoachManager.getCoaches());
    }
}
