/*
 * Tests the main recipe grid. It checks that the grid shows all five recipes with their names and
 * drawables. It checks that a tap opens the recipe screen, which shows trimmed ingredients and
 * method. It checks that every second tap shows the second interstitial, which reloads once it is
 * closed. tap builds a cell through the adapter and clicks it, and drawableId reads which resource
 * an image view was drawn from.
 */
package com.dorlevex.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevex.adapter.PRApplication;
import com.dorlevex.adapter.RecipeInfo;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Jobs 2, 3 and 7: the recipe grid, opening a recipe from it, and the interstitial on taps. */
@RunWith(RobolectricTestRunner.class)
public class RecipeListActivityTest {

    /**
     * The names are compared as a set, so the grid's order does not matter, only that each of the
     * five appears once.
     */
    static final Set<String> NAMES = new HashSet<>(Arrays.asList("पनीर टिक्का पिज़्ज़ा",
            "आलू टिक्की बर्गर", "तवा पिज़्ज़ा", "मसाला पनीर बर्गर", "मार्गेरिटा पिज़्ज़ा"));

    static int drawableId(View view, int imageViewId) {
        // Robolectric's shadow records the resource id the drawable was created from, so the test
        // can compare images by id.
        return shadowOf(((ImageView) view.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
    }

    static View tap(RecipeListActivity grid, int position) {
        // A fresh cell is built with no recycled view, and it is clicked with its position also
        // used as the item id.
        View cell = grid.adapter.getView(position, null, grid.recipeGrid);
        grid.recipeGrid.performItemClick(cell, position, position);
        return cell;
    }

    @Test
    public void gridShowsEveryRecipeWithItsNameAndDrawable() {
        RecipeListActivity grid = Robolectric.buildActivity(RecipeListActivity.class).setup().get();
        assertEquals(NAMES.size(), grid.adapter.getCount());
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < grid.adapter.getCount(); i++) {
            View cell = grid.adapter.getView(i, null, grid.recipeGrid);
            // The text is trimmed before it is compared, so padding in a stored name does not fail
            // the test.
            shown.add(((TextView) cell.findViewById(R.id.tvCategory)).getText().toString().trim());
            int expected = grid.getResources().getIdentifier(
                    grid.adapter.getItem(i).Img, "drawable", grid.getPackageName());
            // getIdentifier gives 0 when no drawable has that name, so this proves every row's Img
            // names a real drawable.
            assertNotEquals(0, expected);
            assertEquals(expected, drawableId(cell, R.id.ivRecipe));
        }
        assertEquals(NAMES, shown);
    }

    @Test
    public void tapOpensTheRecipeWithItsTrimmedText() {
        RecipeListActivity grid = Robolectric.buildActivity(RecipeListActivity.class).setup().get();
        RecipeInfo recipe = grid.adapter.getItem(0);
        tap(grid, 0);
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(recipe.srNo, intent.getStringExtra(RecipeDetailActivity.EXTRA_NO));
        assertEquals(recipe.Img, intent.getStringExtra(RecipeDetailActivity.EXTRA_IMAGE));
        // The asset data starts with no favourites, so a recipe opened from the main grid carries
        // "0".
        assertEquals("0", intent.getStringExtra(RecipeDetailActivity.EXTRA_FAV));
        // This guards the test itself: the stored ingredients must have surrounding whitespace, or
        // the trim checks below would prove nothing.
        assertNotEquals(recipe.Ingradients, recipe.Ingradients.trim());

        RecipeDetailActivity screen =
                Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();
        CollapsingToolbarLayout toolbar = screen.findViewById(R.id.collapsing_toolbar);
        assertEquals(recipe.Name, toolbar.getTitle().toString());
        assertEquals(recipe.Ingradients.trim(),
                ((TextView) screen.findViewById(R.id.tvIngradients)).getText().toString());
        assertEquals(recipe.Method.trim(),
                ((TextView) screen.findViewById(R.id.tvMethod)).getText().toString());
        assertEquals(screen.getResources().getIdentifier(recipe.Img, "drawable", screen.getPackageName()),
                drawableId(screen.getWindow().getDecorView(), R.id.backdrop));
        FloatingActionButton fav = screen.findViewById(R.id.fabFav);
        assertEquals(R.drawable.ic_favorite, shadowOf(fav.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void everySecondTapShowsTheInterstitialWhichReloadsWhenClosed() {
        RecipeListActivity grid = Robolectric.buildActivity(RecipeListActivity.class).setup().get();
        PRApplication app = grid.app;
        tap(grid, 0);
        // After the first tap the counter is 1 and the ad is not shown, so it stays loaded.
        assertTrue(app.interstitialAd2.isLoaded());
        assertEquals(1, app.getClickCounter());
        tap(grid, 1);
        // On the second tap the ad is shown, which the stub marks as no longer loaded, and the
        // counter goes back to 0.
        assertFalse(app.interstitialAd2.isLoaded());
        assertEquals(0, app.getClickCounter());
        // Running the looper delivers the stub's posted close, and the app reloads the ad then, so
        // it is loaded again.
        ShadowLooper.idleMainLooper();
        assertTrue(app.interstitialAd2.isLoaded());
    }
}
