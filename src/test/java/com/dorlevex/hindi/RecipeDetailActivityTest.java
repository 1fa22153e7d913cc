/*
 * Tests the recipe screen's favourite button and its share button. open starts the screen with the
 * shared recipe intent. isfavInDatabase reads that recipe's flag back from the table. assertShared
 * checks a share intent against the intent's own name, ingredients and method. The share tests
 * cover storage already granted, and storage asked for at the click then denied or granted.
 */
package com.dorlevex.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 4 and 6: the favourite button and sharing a recipe. */
@RunWith(RobolectricTestRunner.class)
public class RecipeDetailActivityTest {

    static RecipeDetailActivity open() {
        return Robolectric.buildActivity(RecipeDetailActivity.class, AppStartTest.recipeIntent()).setup().get();
    }

    /**
     * Scans every row in ascending order for the screen's recipeId and returns its isfav as text.
     * It returns null if no row matches, which makes the caller's comparison fail.
     */
    static String isfavInDatabase(RecipeDetailActivity screen) throws Exception {
        JSONArray rows = new JSONArray(screen.dbHelper.getAllValueRecipe(screen.getString(R.string.tlb), "asc"));
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("id").equals(screen.recipeId)) {
                return row.getString("isfav");
            }
        }
        return null;
    }

    static void assertShared(Intent share) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        Intent recipe = AppStartTest.recipeIntent();
        for (String extra : new String[]{RecipeDetailActivity.EXTRA_NAME, RecipeDetailActivity.EXTRA_INGR,
                RecipeDetailActivity.EXTRA_METHOD}) {
            assertTrue(text.contains(recipe.getStringExtra(extra)));
        }
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.dorlevex.hindi"));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void favouriteButtonFlipsTheDatabaseAndTheIcon() throws Exception {
        RecipeDetailActivity screen = open();
        FloatingActionButton fav = screen.findViewById(R.id.fabFav);
        // Two clicks flip the flag from 0 to 1 and back. The filled white icon goes with 1 and the
        // plain icon with 0.
        fav.performClick();
        assertEquals("1", isfavInDatabase(screen));
        assertEquals(R.drawable.ic_favorite_white, shadowOf(fav.getDrawable()).getCreatedFromResId());
        fav.performClick();
        assertEquals("0", isfavInDatabase(screen));
        assertEquals(R.drawable.ic_favorite, shadowOf(fav.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareSendsTheRecipeWhenStorageIsGranted() {
        // Storage is granted before the screen opens, so the first click shares straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecipeDetailActivity screen = open();
        screen.findViewById(R.id.fabShare).performClick();
        assertShared(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void shareAsksForStorageAndSharesOnlyOnceGranted() {
        RecipeDetailActivity screen = open();
        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.fabShare).performClick();
        // The storage request uses code 1, and the results below are sent back with that same
        // code.
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        // An activity is started, so the intent is not null, but it is not a send. Reading it also
        // empties the queue for the null check below.
        assertNotEquals(Intent.ACTION_SEND, shadow.getNextStartedActivity().getAction());

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        screen.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing.
        assertNull(shadow.getNextStartedActivity());
        screen.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant under the same code makes the share happen then.
        assertShared(shadow.getNextStartedActivity());
    }
}
