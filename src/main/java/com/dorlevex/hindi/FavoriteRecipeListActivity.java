/*
 * Shows the recipes marked as favorite in a grid, with an adaptive banner below it and occasional
 * interstitial ads. onCreate copies and opens the bundled database, then loadFavorites decrypts
 * the favorite rows using a key and table name from string resources and feeds them through Gson
 * into the adapter. Tapping a recipe opens RecipeDetailActivity with its fields as extras under
 * request code 2, and an OK result clears and reloads the list so changes made there appear.
 * Interstitials are gated by the application's timer flag and by a persisted tap counter.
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
import android.widget.TextView;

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

public class FavoriteRecipeListActivity extends AppCompatActivity
{
	public GridView recipeGrid;
	public RecipeAdapter adapter;
	public ArrayList<RecipeInfo> recipes = null;
	public TextView titleView;
	public SqlLiteDbHelper dbHelper;
	public PRApplication app;

	public AdView adView;
	public FrameLayout adContainer;


	/**
	 * Acts only when the flag is "true": it clears the flag, schedules its reset and shows the ad
	 * if loaded. An unloaded ad is skipped, but the 30-second wait still starts. The listener is
	 * set on every call and reloads the ad after it closes, so the next show has content.
	 */
	public void displayInterstitial() {
		try {
			if(app.getAdTimer().equals("true")){
				app.setAdTimer("false");
				app.time1();
				if (app.interstitialAd2.isLoaded()) {
					app.interstitialAd2.show();
				}
			}
			app.interstitialAd2.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					AdRequest adRequest = new AdRequest.Builder()
							.build();

					app.interstitialAd2.loadAd(adRequest);
				}
			});

		} catch (Exception e) {
			Log.e("Error", String.valueOf(e));
		}
	}
	public final void loadBannerAd() {
		adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
		adContainer.removeAllViews();
		adContainer.addView(adView);

		AdSize adSize = getAdSize();
		adView.setAdSize(adSize);
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

	}

	@Override
	public void onBackPressed() {
		// finish runs before the ad is shown, so the interstitial appears over whatever screen
		// comes next.
		finish();
		displayInterstitial();

	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	public final AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = adContainer.getWidth();
		// A width of 0 means the container has not been laid out yet, so the full screen width is
		// used instead.
		if (adWidthPixels == 0) {
			adWidthPixels = outMetrics.widthPixels;
		}

		// Converts pixels to dp; for example, 1080 px at density 2.75 gives 392 dp for the
		// adaptive banner request.
		int adWidth = (int) (adWidthPixels / density);


		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle arrow click here
		if (item.getItemId() == android.R.id.home) {
			onBackPressed(); // finish activity
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipelist);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		initDatabase();
		// Assigned before the click listener or displayInterstitial can run, since both
		// dereference it.
		app = (PRApplication)getApplication();
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		titleView = findViewById(R.id.tvTitle);
		recipeGrid = findViewById(R.id.lvRecipelist);
		adContainer = findViewById(R.id.ad_view_container);
		adapter = new RecipeAdapter(FavoriteRecipeListActivity.this);
		recipeGrid.setAdapter(adapter);
		
		titleView.setText(getResources().getString(R.string.fav));
		// Posted so it runs after layout, when adContainer has a real width for getAdSize.
		adContainer.post(new Runnable() {
			@Override
			public void run() {
				loadBannerAd();
			}
		});
		// Exceptions from decryption or JSON parsing are printed and leave the grid empty.
		try {
			loadFavorites(false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		recipeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int cd = app.getFavClickCounter();
				// The counter alternates between 0 and 1 in shared preferences, so an interstitial
				// is attempted on every second tap, counting across app restarts.
				if(cd == 1) {
					displayInterstitial();
					app.setFavClickCounter(0);
				}else{
					app.setFavClickCounter(1);
				}
				Intent i = new Intent(FavoriteRecipeListActivity.this, RecipeDetailActivity.class);
				i.putExtra(RecipeDetailActivity.EXTRA_NO, adapter.getItem(position).srNo);
				i.putExtra(RecipeDetailActivity.EXTRA_NAME, adapter.getItem(position).Name);
				i.putExtra(RecipeDetailActivity.EXTRA_INGR, adapter.getItem(position).Ingradients);
				i.putExtra(RecipeDetailActivity.EXTRA_METHOD, adapter.getItem(position).Method);
				i.putExtra(RecipeDetailActivity.EXTRA_IMAGE, adapter.getItem(position).Img);
				i.putExtra(RecipeDetailActivity.EXTRA_FAV, adapter.getItem(position).Isfav);
				// Request code 2 is the one onActivityResult checks before reloading.
				startActivityForResult(i, 2);
			}
		});
	}
	
	/**
	 * An I/O failure during the copy is only printed, and openDataBase is then skipped.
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
	
	public final void loadFavorites(boolean isShowProgress) {
		// The decryption key and the table name both come from string resources.
		String response = dbHelper.getFav(getResources().getString(R.string.analyticsid), getResources().getString(R.string.tlb));
		Type listType = new TypeToken<List<RecipeInfo>>() {}.getType();
		
		// Gson maps each JSON object to a RecipeInfo by the annotated key names; an empty array
		// gives an empty list.
		recipes = new Gson().fromJson(response, listType);
		adapter.addAll(recipes);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 2 && resultCode == RESULT_OK) {
			
			// Clearing first means a failed reload leaves an empty grid rather than stale
			// favorites.
			adapter.clearAll();
			try {
				loadFavorites(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
}
