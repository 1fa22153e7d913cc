/*
 * Walks the favourites grid through a full round trip. It starts empty, marks rows 2 and 4 as
 * favourites, and reopens the grid. It then opens the first item for a result and clears its
 * favourite on the recipe screen. The result is fed back to the grid, which must reload with only
 * the other recipe left.
 */
package com.dorlevex.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 5: the favourites grid, and its reload when a recipe is taken out. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteRecipeListActivityTest {

    @Test
    public void gridShowsOnlyFavouritesAndReloadsWhenOneIsTakenOut() {
        FavoriteRecipeListActivity empty = Robolectric.setupActivity(FavoriteRecipeListActivity.class);
        assertEquals(0, empty.adapter.getCount());
        // When there are no favourites, getFav returns the text "[]" rather than an empty string.
        assertEquals("[]", empty.dbHelper.getFav(empty.getString(R.string.analyticsid), empty.getString(R.string.tlb)));
        assertEquals(empty.getString(R.string.fav), ((TextView) empty.findViewById(R.id.tvTitle)).getText());
        ContentValues favourite = new ContentValues();
        favourite.put(empty.getString(R.string.isfav), 1);
        empty.dbHelper.update(favourite, empty.getString(R.string.tlb), "id", "2");
        empty.dbHelper.update(favourite, empty.getString(R.string.tlb), "id", "4");

        // A new activity is set up so its grid is built from the rows just updated.
        FavoriteRecipeListActivity grid = Robolectric.setupActivity(FavoriteRecipeListActivity.class);
        assertEquals(2, grid.adapter.getCount());
        // Keeps the second item's number so the test can confirm it is the one left after the
        // first is removed.
        String kept = grid.adapter.getItem(1).srNo;
        grid.recipeGrid.performItemClick(grid.adapter.getView(0, null, grid.recipeGrid), 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(grid).getNextStartedActivityForResult();
        // The recipe is opened for a result with request code 2, and that code is the one the
        // result is returned under.
        assertEquals(2, opened.requestCode);

        RecipeDetailActivity recipe =
                Robolectric.buildActivity(RecipeDetailActivity.class, opened.intent).setup().get();
        FloatingActionButton fav = recipe.findViewById(R.id.fabFav);
        // Opened from favourites, the recipe shows the filled icon; the click below clears its
        // favourite flag.
        assertEquals(R.drawable.ic_favorite_white, shadowOf(fav.getDrawable()).getCreatedFromResId());
        fav.performClick();
        recipe.onBackPressed();
        // Back after the flag changed must give RESULT_OK, which is what makes the grid reload.
        assertEquals(Activity.RESULT_OK, shadowOf(recipe).getResultCode());
        shadowOf(grid).receiveResult(opened.intent, shadowOf(recipe).getResultCode(), null);
        assertEquals(1, grid.adapter.getCount());
        assertEquals(kept, grid.adapter.getItem(0).srNo);
        // The removed recipe's number must no longer be in the grid.
        assertNotEquals(grid.adapter.getItem(0).srNo, opened.intent.getStringExtra(RecipeDetailActivity.EXTRA_NO));
    }
}
