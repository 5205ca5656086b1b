/*
 * Runs StorageHandler against a new database for each test under Robolectric and checks its
 * queries only by what they return. Each test resets the singleton, stores rows through the small
 * helpers or the add methods, and reads them back. The rows cover things filtered by their cloud
 * and deletion flags, errors looked up by thing id or transaction id, and policies and
 * notifications picked as the latest. A thing copied through Gson must still delete the stored row
 * together with its errors.
 */
package in.co.pelbevik.smartthinglib.database;

import android.app.Application;

import com.google.gson.Gson;

import in.co.pelbevik.smartthinglib.database.Model.Notification;
import in.co.pelbevik.smartthinglib.database.Model.Policy;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.Model.ThingError;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageHandlerTest {

    private StorageHandler storage;

    @Before
    public void setUp() throws Exception {
        // The singleton outlives a test in Robolectric's sandbox; each test opens its own database.
        Field instance = StorageHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null lets init below build a handler over this test's
        // database instead of reusing the earlier one.
        instance.set(null, null);
        StorageHandler.init(RuntimeEnvironment.getApplication(), "service-name");
        storage = StorageHandler.getInstance();
    }

    /**
     * Returns the stored object itself, so a test can later hand it back, as is done for deletion.
     */
    private Thing thing(String id, String name, boolean added, boolean deleted, int authorized) {
        Thing thing = new Thing();
        thing.setThing_id(id);
        thing.setName(name);
        thing.setIs_added_to_cloud(added);
        thing.setIs_deleted(deleted);
        thing.setIs_device_authorized(authorized);
        storage.addThing(thing);
        return thing;
    }

    private void error(String thingId, long txId) {
        ThingError error = new ThingError();
        error.setThing_id(thingId);
        error.setTx_id(txId);
        // The code is "E" plus the transaction id (tx 9 gives "E9"), so a lookup by id can be
        // checked by its code.
        error.setCode("E" + txId);
        storage.addThingError(error);
    }

    @Test
    public void thingsToSyncAndTheirErrors() {
        // Each row covers one case: t1 is not in the cloud, t2 is marked deleted, and t3 is in the
        // cloud but not authorized (0).
        Thing newThing = thing("t1", "Bedroom", false, false, 1);
        thing("t2", "Attic", true, true, 1);
        thing("t3", "Kitchen", true, false, 0);

        assertEquals("t1", storage.getThingsToAdd().get(0).getThing_id());
        assertEquals(1, storage.getThingsToAdd().size());
        assertEquals("t2", storage.getThingsToDelete().get(0).getThing_id());
        // Both t1 and t2 carry 1, yet only one row is expected, so this query filters on more than
        // that flag.
        assertEquals(1, storage.getThingsAuth(1).size());
        List<Thing> shown = storage.getThings();
        // The deleted t2 is left out, and Bedroom comes before Kitchen by name and by insertion
        // alike.
        assertEquals(Arrays.asList("Bedroom", "Kitchen"), Arrays.asList(shown.get(0).getName(), shown.get(1).getName()));

        error("t1", 7);
        error("t1", 8);
        error("t3", 9);
        // Two errors belong to t1 and one to t3.
        assertEquals(2, storage.getThingErrors("t1").size());
        assertEquals("E9", storage.getThingError(9).getCode());

        // The app carries a Thing through Gson in an Intent before deleting it.
        Thing fromIntent = new Gson().fromJson(new Gson().toJson(newThing), Thing.class);
        storage.deleteThing(fromIntent);
        assertNull(storage.getThing("t1"));
        assertTrue(storage.getThingErrors("t1").isEmpty());
        // Only t3's error, tx 9, is left.
        assertEquals(1, storage.getErrors().size());
    }

    @Test
    public void latestPolicyAndNotification() {
        Policy policy = new Policy();
        policy.setDb_id(3L);
        policy.setFlag("0");
        storage.addPolicy(policy);
        Policy older = new Policy();
        older.setDb_id(2L);
        older.setFlag("0");
        // The higher id goes in first, so the latest policy is db_id 3 even though db_id 2 is
        // inserted after it; only that row gets flag 1.
        storage.addPolicy(older);
        Policy latest = storage.getLatestPolicy();
        latest.setFlag("1");
        storage.updatePolicy(latest);
        assertEquals("1", storage.getPolicy(3).getFlag());
        assertEquals("0", storage.getPolicy(2).getFlag());

        storage.addNotification(new Notification(null, 5L, "old", null, "0", null, null, null, null, null, null, null, 100L, null, null, null));
        storage.addNotification(new Notification(null, 9L, "new", null, "1", null, null, null, null, null, null, null, 200L, null, null, null));
        assertEquals("new", storage.getLatestNotification().getTitle());
        assertEquals("new", storage.getAllNotification().get(0).getTitle());
        // The full list starts with the newest; the pending list starts with "old", the one
        // holding "0" where "new" holds "1".
        assertEquals("old", storage.getPendingNotifications().get(0).getTitle());

        // The subscription screen deletes by Notification.getId(), the table's key.
        storage.deleteNoti(Arrays.asList(storage.getLatestNotification().getId()));
        assertEquals("old", storage.getLatestNotification().getTitle());
    }
}
