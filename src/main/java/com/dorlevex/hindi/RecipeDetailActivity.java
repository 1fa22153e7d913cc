/*
 * Shows one recipe whose fields arrive as intent extras: its name as the collapsing toolbar title,
 * a backdrop image looked up by drawable name, and trimmed ingredients and method text. The
 * favourite button flips isFav between "1" and "0", swaps its icon and writes the new flag to the
 * database row whose id is recipeId. Sharing sends the text plus the recipe image through
 * ACTION_SEND, asking for storage write permission first; the permission callback repeats the same
 * send. A banner ad is built once the ad container is laid out and follows the activity's pause,
 * resume and destroy.
 */
package com.dorlevex.hindi;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorlevex.adapter.PRApplication;
import com.dorlevex.config.SqlLiteDbHelper;

import java.io.IOException;

public class RecipeDetailActivity extends AppCompatActivity {

    /**
     * Both grids fill all six extras with these same constants, so changing a key's value here
     * changes the senders and the reader alike.
     */
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_NO = "id";
    public static final String EXTRA_INGR = "items";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_IMAGE = "img";
    public static final String EXTRA_FAV = "isfav";

    /**
     * Filled from the intent in onCreate only when EXTRA_NAME is present; populateViews and both
     * share paths read them afterwards.
     */
    public String imageName, recipeName, ingredients, method, recipeId;
    public FloatingActionButton shareButton, favButton;
    /**
     * "1" marks a favourite; favClickListener keeps this string, the button icon and the database
     * flag in step.
     */
    public String isFav;
    public TextView ingredientsView, methodView;
    /**
     * Holds the content URI from the MediaStore insert, which is what the receiving app reads as
     * EXTRA_STREAM.
     */
    public Uri shareImageUri;
    public SqlLiteDbHelper dbHelper;
    /**
     * Rebuilt on each favourite click and holds just the single isfav column value to write.
     */
    public ContentValues favValues;
    /**
     * Null until loadBannerAd runs from the posted Runnable, which is why each lifecycle method
     * checks it first.
     */
    public AdView bannerAdView;
    public FrameLayout adContainer;
    public PRApplication app;

    /**
     * Finishes the screen, then passes through the shared interstitial gate in
     * displayInterstitial.
     */
    @Override
    public void onBackPressed() {
        finish();
        displayInterstitial();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 1 is the request code shareRecipe passes, so only the storage permission result
        // reaches this branch.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Builds the same intent as shareRecipe's granted branch, so a first-time
                    // grant shares straight away without a second tap.
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("image/*");
                    String shareText = recipeName + " \n-----\n " + ingredients + " \n----\n " + method
                            + "\n" + "\n" + "https://play.google.com/store/apps/details?id="
                            + getApplicationContext().getPackageName();

                    share.putExtra(Intent.EXTRA_TEXT, shareText);
                    // imageName is a drawable resource name; getIdentifier maps it to its numeric
                    // id in this package at runtime.
                    int imageID = getResources().getIdentifier(imageName, "drawable", getPackageName());
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), imageID);
                    try {
                        // insertImage copies the bitmap into the shared image store and returns
                        // its content URI as a string.
                        shareImageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), icon, null, null));
                    } catch (NullPointerException e) {
                        // Blank catch
                    }
                    share.putExtra(Intent.EXTRA_STREAM, shareImageUri);
                    startActivity(share);

                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        app = (PRApplication) getApplication();
        // Copies the database out of the assets and opens it before any favourite click can call
        // update.
        initDatabase();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Extras are read only when the name extra is present, which both grids always set.
        if (getIntent().hasExtra(EXTRA_NAME)) {
            recipeId = getIntent().getStringExtra(EXTRA_NO);
            recipeName = getIntent().getStringExtra(EXTRA_NAME);
            imageName = getIntent().getStringExtra(EXTRA_IMAGE);
            ingredients = getIntent().getStringExtra(EXTRA_INGR);
            method = getIntent().getStringExtra(EXTRA_METHOD);
            isFav = getIntent().getStringExtra(EXTRA_FAV);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow's taps arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CollapsingToolbarLayout collapsingToolbar =
                findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(recipeName);

        ingredientsView = findViewById(R.id.tvIngradients);
        methodView = findViewById(R.id.tvMethod);
        TextView ingrTitle = findViewById(R.id.lblIngradients);
        TextView methodTitle = findViewById(R.id.lblMethod);
        shareButton = findViewById(R.id.fabShare);
        favButton = findViewById(R.id.fabFav);
        adContainer = findViewById(R.id.ad_view_container);
        // Posting defers loading until the container has been laid out, so getAdSize can read its
        // real width instead of 0.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });

        // ic_favorite_white stands for "1" and ic_favorite for anything else, the same pairing
        // favClickListener uses when toggling.
        if (isFav.equals("1")) {
            favButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_white));

        } else {
            favButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite));
        }

        shareButton.setOnClickListener(shareClickListener);
        favButton.setOnClickListener(favClickListener);

        populateViews();
    }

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

    /**
     * trim drops leading and trailing whitespace from the stored text before it is shown.
     */
    public final void populateViews() {
        ImageView imageView = findViewById(R.id.backdrop);
        imageView.setImageDrawable(getImage(imageName));
        ingredientsView.setText(ingredients.trim());
        methodView.setText(method.trim());
    }

    /**
     * Resolves the drawable name to a resource id in this app's package, then loads that drawable.
     */
    public Drawable getImage(String name) {
        return getResources().getDrawable(getResources().getIdentifier(name, "drawable", getPackageName()));
    }

    /**
     * Example: with isFav "0", a click stores 1 under the isfav column name, shows
     * ic_favorite_white and sets isFav to "1"; the update then targets the row in the tlb table
     * whose id column equals recipeId.
     */
    public View.OnClickListener favClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            favValues = new ContentValues();
            if (isFav.equals("1")) {

                favValues.put(getResources().getString(
                        R.string.isfav), 0);
                favButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite));
                isFav = "0";
            } else {
                favButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_white));
                favValues.put(getResources().getString(
                        R.string.isfav), 1);
                isFav = "1";
            }
            dbHelper.update(favValues, getResources().getString(
                    R.string.tlb), "id", "" + recipeId);
            // Tells the favourites grid, which opened this screen for a result, to reload.
            setResult(RESULT_OK);

        }
    };

    public View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            shareRecipe();
        }

    };

    /**
     * Shows the application's interstitial only while its adTimer flag reads "true": the flag is
     * set to "false" and time1 is called before the show, and the show happens only if an ad has
     * loaded. Each call also sets a listener that loads a fresh ad once the shown one is closed.
     * Any exception is logged, not thrown.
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
     * Without storage write permission this only asks for it with request code 1; the send then
     * happens in onRequestPermissionsResult.
     */
    public final void shareRecipe() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("image/*");
            // Text order is name, a dashed rule, ingredients, another rule, method, a blank line,
            // then the store listing address built from this package name.
            String shareText = recipeName + " \n-----\n " + ingredients + " \n----\n " + method
                    + "\n" + "\n" + "https://play.google.com/store/apps/details?id="
                    + getApplicationContext().getPackageName();

            share.putExtra(Intent.EXTRA_TEXT, shareText);
            int imageID = getResources().getIdentifier(imageName, "drawable", getPackageName());
            Bitmap icon = BitmapFactory.decodeResource(getResources(), imageID);
            try {
                shareImageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), icon, null, null));
            } catch (NullPointerException e) {
                // Blank catch
            }
            share.putExtra(Intent.EXTRA_STREAM, shareImageUri);
            startActivity(share);

        }
    }

    /**
     * Converts the container width from pixels to dp for the adaptive banner. Example: 1080 px at
     * density 2.75 gives 392.7, truncated to 392 dp. A width of 0, as before layout, falls back to
     * the full screen width.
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

    /**
     * An IOException from the copy or the open is printed and onCreate carries on.
     */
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
     * Clearing the container first keeps just one banner in it; the size is set before loadAd, as
     * the ad request needs it.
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

        // Up goes through onBackPressed so it gets the same interstitial handling as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
