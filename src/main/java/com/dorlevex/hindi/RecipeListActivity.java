/*
 * Lists recipes in a grid filled from the local database. loadRecipes fetches a JSON string
 * through the database helper, Gson parses it into RecipeInfo objects and the adapter shows them.
 * Tapping an item sends that item's six fields to RecipeDetailActivity and, on every second tap
 * counted in the application object, asks for an interstitial first. Database setup, banner sizing
 * and ad lifecycle match the detail screen.
 */
package com.dorlevex.hindi;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlevex.adapter.PRApplication;
import com.dorlevex.adapter.RecipeAdapter;
import com.dorlevex.adapter.RecipeInfo;
import com.dorlevex.config.SqlLiteDbHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecipeListActivity extends AppCompatActivity {
    public GridView recipeGrid;
    public RecipeAdapter adapter;
    public SqlLiteDbHelper dbHelper;
    /**
     * Stays null until loadRecipes parses the database JSON.
     */
    public ArrayList<RecipeInfo> recipes = null;
    public AdView bannerAdView;
    public FrameLayout adContainer;
    public PRApplication app;

    @Override
    public void onBackPressed() {
        finish();
        displayInterstitial();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipelist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        app = (PRApplication) getApplication();

        initDatabase();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The adapter is attached before loadRecipes so addAll fills a grid that is already
        // showing.
        recipeGrid = findViewById(R.id.lvRecipelist);
        adapter = new RecipeAdapter(this);
        recipeGrid.setAdapter(adapter);
        adContainer = findViewById(R.id.ad_view_container);
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });
        // Any failure while loading is printed and the screen still opens, showing an empty grid.
        try {
            loadRecipes();

        } catch (Exception e) {
            e.printStackTrace();
        }

        recipeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                // The counter lives in the application object, so it survives across screens.
                // Example: first tap sets it to 1 and opens the recipe; second tap shows the
                // interstitial, resets it to 0 and opens the recipe.
                if (app.getClickCounter() == 1) {
                    displayInterstitial();
                    app.setClickCounter(0);
                } else {
                    app.setClickCounter(1);
                }
                // Each field goes under the detail screen's own key constants, so sender and
                // reader stay matched.
                Intent i = new Intent(RecipeListActivity.this, RecipeDetailActivity.class);
                i.putExtra(RecipeDetailActivity.EXTRA_NO, adapter.getItem(position).srNo);
                i.putExtra(RecipeDetailActivity.EXTRA_NAME, adapter.getItem(position).Name);
                i.putExtra(RecipeDetailActivity.EXTRA_INGR, adapter.getItem(position).Ingradients);
                i.putExtra(RecipeDetailActivity.EXTRA_METHOD, adapter.getItem(position).Method);
                i.putExtra(RecipeDetailActivity.EXTRA_IMAGE, adapter.getItem(position).Img);
                i.putExtra(RecipeDetailActivity.EXTRA_FAV, adapter.getItem(position).Isfav);

                startActivity(i);
            }
        });
    }

    /**
     * Same gate as the detail screen: show only while adTimer reads "true" and an ad is loaded,
     * then reload after close.
     */
    public void displayInterstitial() {

        try {
            if (app.getAdTimer().equals("true")) {
                app.setAdTimer("false");
                app.time1();
                if (app.interstitialAd2.isLoaded()) {
                    app.interstitialAd2.show();
                }
            }
            app.interstitialAd2.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    app.interstitialAd2.loadAd(adRequest);
                }
            });

        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
        }
    }

    /**
     * Example: a 720 px container at density 2.0 gives a 360 dp banner; a 0 width before layout
     * falls back to the screen width.
     */
    public final AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public final void loadRecipes() {

        // Passes the analyticsid and tlb string resources to getData; tlb is the same table the
        // detail screen's favourite update writes to.
        String jsonString = dbHelper.getData(getResources().getString(
                R.string.analyticsid), getResources().getString(
                R.string.tlb));

        // The anonymous TypeToken subclass keeps the List<RecipeInfo> element type that erasure
        // drops, so Gson builds RecipeInfo objects rather than generic maps.
        Type collectionType = new TypeToken<List<RecipeInfo>>() {
        }.getType();
        recipes = new Gson().fromJson(jsonString, collectionType);
        adapter.addAll(recipes);
    }

    public final void initDatabase() {
        dbHelper = new SqlLiteDbHelper(this);
        try {
            dbHelper.CopyDataBaseFromAsset();
            dbHelper.openDataBase();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from the posted Runnable so the container's measured width is available to getAdSize.
     */
    public final void loadBannerAd() {
        bannerAdView= new AdView(this);
        bannerAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);
        AdSize adSize = getAdSize();
        bannerAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up only finishes, unlike the back key, which also tries the interstitial.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The null checks cover pause or destroy arriving before the posted loadBannerAd has created
     * the view.
     */
    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }
}
