/*
 * Checks the database helper against the asset database that is copied into place before each
 * test. The tests read rows as JSON text, call getData with a key other than the resource one, and
 * check that a second copy leaves an edited database as it was. The table name and key come from
 * string resources, so the tests follow whatever those resources hold.
 */
package com.dorlevex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentValues;
import android.content.Context;

import com.dorlevex.hindi.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.GeneralSecurityException;

/** Job 10 and the database rules the grids rest on. */
@RunWith(RobolectricTestRunner.class)
public class SqlLiteDbHelperTest {
    Context context;
    String table;
    String key;

    @Before
    public void copyDatabase() throws Exception {
        context = RuntimeEnvironment.getApplication();
        table = context.getString(R.string.tlb);
        key = context.getString(R.string.analyticsid);
        new SqlLiteDbHelper(context).CopyDataBaseFromAsset();
    }

    @Test
    public void getAllValueRecipeListsByNameWithARunningNumber() throws Exception {
        SqlLiteDbHelper helper = new SqlLiteDbHelper(context);
        // The two calls share one helper, so they also show how the running number behaves across
        // calls.
        JSONArray asc = new JSONArray(helper.getAllValueRecipe(table, "asc"));
        JSONArray desc = new JSONArray(helper.getAllValueRecipe(table, "desc"));
        assertEquals(5, asc.length());
        assertEquals(asc.length(), desc.length());
        for (int i = 0; i < asc.length(); i++) {
            assertEquals(i + 1, asc.getJSONObject(i).getInt("no"));
            // The running number is not reset between calls on the same helper: with 5 rows, asc
            // numbers them 1 to 5 and desc goes on with 6 to 10.
            assertEquals(asc.length() + i + 1, desc.getJSONObject(i).getInt("no"));
            // desc is asc reversed, so asc row 0 has the id of desc row 4.
            assertEquals(asc.getJSONObject(i).getString("id"),
                    desc.getJSONObject(asc.length() - 1 - i).getString("id"));
            if (i > 0) {
                String previous = asc.getJSONObject(i - 1).getString("name");
                // A signum of -1 means names must strictly increase, so two rows with the same
                // name would fail here.
                assertEquals(-1, Integer.signum(previous.compareTo(asc.getJSONObject(i).getString("name"))));
            }
        }
    }

    @Test
    public void getDataWithAWrongKeyThrows() {
        // getData must throw a GeneralSecurityException, not return rows, when given this fixed
        // key in place of the resource key.
        assertThrows(GeneralSecurityException.class,
                () -> new SqlLiteDbHelper(context).getData("AAAAAAAAAAAAAAAAAAAAAA==", table));
    }

    @Test
    public void copyKeepsADatabaseAlreadyInPlace() throws Exception {
        ContentValues values = new ContentValues();
        values.put(context.getString(R.string.isfav), 1);
        // Marks row 3 as a favourite before a second start copies again; if the copy replaced the
        // file, getFav would return an empty array.
        new SqlLiteDbHelper(context).update(values, table, "id", "3");

        SqlLiteDbHelper secondStart = new SqlLiteDbHelper(context);
        secondStart.CopyDataBaseFromAsset();
        JSONArray favourites = new JSONArray(secondStart.getFav(key, table));
        assertEquals(1, favourites.length());
        assertEquals("3", favourites.getJSONObject(0).getString("id"));
    }
}
