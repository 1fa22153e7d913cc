/*
 * Drives the application and its three screens under Robolectric. It checks that the application
 * has both interstitials loaded and its prefs set once started, and that each screen puts exactly
 * one banner in its container once the main looper has run. It also checks that leaving a screen
 * by up or back finishes it and sets the application's ad timer string. recipeIntent builds the
 * extras a recipe screen is opened with, and the other test classes reuse it.
 */
package com.dorlevex.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.dorlevex.adapter.PRApplication;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Jobs 1, 8 and 9: the app starts, each screen shows a banner, and up and back leave. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Every extra is a string, including the number and the favourite flag. The ingredients and
     * method keep their surrounding spaces, and assertShared checks the shared text against these
     * values exactly as given.
     */
    static Intent recipeIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), RecipeDetailActivity.class)
                .putExtra(RecipeDetailActivity.EXTRA_NO, "1")
                .putExtra(RecipeDetailActivity.EXTRA_NAME, "पनीर टिक्का पिज़्ज़ा")
                .putExtra(RecipeDetailActivity.EXTRA_INGR, " पनीर ")
                .putExtra(RecipeDetailActivity.EXTRA_METHOD, " बेक करें ")
                .putExtra(RecipeDetailActivity.EXTRA_IMAGE, "paneer_tikka_pizza")
                .putExtra(RecipeDetailActivity.EXTRA_FAV, "0");
    }

    @Test
    public void appCreatesInterstitialsAndLaunchersOpen() {
        PRApplication app = (PRApplication) RuntimeEnvironment.getApplication();
        // With the stub SDK a load succeeds at once when a unit id is set, so isLoaded here shows
        // that the application set ids on both ads and loaded them.
        assertTrue(app.interstitialAd.isLoaded());
        assertTrue(app.interstitialAd2.isLoaded());
        assertNotNull(app.prefs);
        assertNotNull(Robolectric.buildActivity(RecipeListActivity.class).setup().get().recipeGrid);
        assertNotNull(Robolectric.buildActivity(FavoriteRecipeListActivity.class).setup().get().recipeGrid);
    }

    @Test
    public void eachScreenPutsOneBannerInItsContainer() {
        Activity[] screens = {
                Robolectric.buildActivity(RecipeListActivity.class).setup().get(),
                Robolectric.buildActivity(FavoriteRecipeListActivity.class).setup().get(),
                Robolectric.buildActivity(RecipeDetailActivity.class, recipeIntent()).setup().get()};
        // The banners are counted only after posted main-looper tasks have run, so a banner added
        // from such a task is included.
        ShadowLooper.idleMainLooper();
        for (Activity screen : screens) {
            FrameLayout container = screen.findViewById(R.id.ad_view_container);
            // Exactly one child is required, so a banner added twice to the same container would
            // fail.
            assertEquals(1, container.getChildCount());
            assertTrue(container.getChildAt(0) instanceof AdView);
        }
    }

    @Test
    public void upAndBackFinishAndBackStartsTheAdCooldown() {
        PRApplication app = (PRApplication) RuntimeEnvironment.getApplication();
        RecipeListActivity grid = Robolectric.buildActivity(RecipeListActivity.class).setup().get();
        // Leaving the grid by up finishes it and leaves the timer at "true", so no cooldown starts
        // from that screen.
        grid.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(grid.isFinishing());
        assertEquals("true", app.getAdTimer());

        RecipeDetailActivity recipe =
                Robolectric.buildActivity(RecipeDetailActivity.class, recipeIntent()).setup().get();
        recipe.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(recipe.isFinishing());
        // Up on the recipe screen sets the timer to "false", which starts the cooldown.
        assertEquals("false", app.getAdTimer());
        // Thirty seconds of looper time are enough for the timer to return to "true", but the test
        // does not pin the exact length.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(30));
        assertEquals("true", app.getAdTimer());

        FavoriteRecipeListActivity favourites =
                Robolectric.buildActivity(FavoriteRecipeListActivity.class).setup().get();
        favourites.onBackPressed();
        assertTrue(favourites.isFinishing());
        // Back on the favourites screen starts the cooldown again, just as up did on the recipe
        // screen.
        assertEquals("false", app.getAdTimer());
    }
}
