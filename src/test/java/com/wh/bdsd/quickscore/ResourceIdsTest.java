/*
 * Checks the generated R class against the resources that Robolectric loads, so that every id
 * which resolves to a resource also resolves back to its own field name.
 */
package com.wh.bdsd.quickscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import org.robolectric.RuntimeEnvironment;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** R.java is compiled as it is, so every resource that exists must sit at R's id. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyExistingResourceHasItsOwnName() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int found = 0;
        for (Class<?> type : R.class.getClasses()) {
            // R.styleable is skipped because its fields include int arrays, and Field.getInt
            // throws on those.
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                String name;
                try {
                    name = resources.getResourceEntryName(id);
                } catch (Resources.NotFoundException e) {
                    continue;
                }
                assertEquals(type.getSimpleName() + " " + Integer.toHexString(id), field.getName(), name);
                found++;
            }
        }
        // This floor keeps the test from passing when the loop compared almost nothing, for
        // example when most ids fail to resolve.
        assertTrue("resources found: " + found, found > 300);
    }
}
