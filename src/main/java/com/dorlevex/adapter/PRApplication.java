/*
 * Holds app-wide state that activities share: two interstitial ads that start loading at startup,
 * a string flag that limits how often an interstitial may be shown, and three integer counters
 * kept in private shared preferences. An activity reads the flag, sets it to "false" and calls
 * time1 so that it goes back to "true" after 30 seconds. The counters are read and written through
 * the getters and setters, which all need prefs, and prefs is only assigned when onCreate runs.
 */
package com.dorlevex.adapter;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.StrictMode;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dorlevex.hindi.R;

public class PRApplication extends Application
{
    /**
     * Null until onCreate runs; every counter getter and setter dereferences it.
     */
    public SharedPreferences prefs;
    public static String kAddCntclk = "cdaddclkn";
    public static String kClickCntclk = "grclickclkn";
    public static String kFavClickCntclk = "grfavclickclkn";
    public InterstitialAd interstitialAd,interstitialAd2;
    /**
     * "true" means an interstitial may be shown now; callers compare it with equals("true").
     */
    public String adTimer ="true";

    public String getAdTimer() {
        return adTimer;
    }

    public void setAdTimer(String adTimer) {
        this.adTimer = adTimer;
    }

    /**
     * Returns 0 when the key has never been written.
     */
    public int getClickCounter(){
        return   prefs.getInt(PRApplication.kClickCntclk, 0);
    }
    public int getCounter(){
        return   prefs.getInt(PRApplication.kAddCntclk, 0);
    }
    public int getFavClickCounter(){
        return   prefs.getInt(PRApplication.kFavClickCntclk, 0);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A builder with no detections enabled, so the VM policy installed here checks nothing.
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                .build();
        StrictMode.setVmPolicy(vmPolicy);



        // Both ads use the same unit id and start loading now, so one may be ready by the time an
        // activity asks for it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest2 = new AdRequest.Builder()
                .build();
        interstitialAd2.loadAd(adRequest2);

        prefs = this.getSharedPreferences("com.dorlevex.hindi.pref",Context.MODE_PRIVATE);
    }



    public void setClickCounter(int cd){
        SharedPreferences.Editor PE_EDITOR = prefs.edit();
        PE_EDITOR.putInt(PRApplication.kClickCntclk, cd);
        // commit writes synchronously on the calling thread before returning.
        PE_EDITOR.commit();
    }
    public void setCounter(int cd1){
        SharedPreferences.Editor PE_EDITOR = prefs.edit();
        PE_EDITOR.putInt(PRApplication.kAddCntclk, cd1);
        PE_EDITOR.commit();
    }
    public void setFavClickCounter(int cd1){
        SharedPreferences.Editor PE_EDITOR = prefs.edit();
        PE_EDITOR.putInt(PRApplication.kFavClickCntclk, cd1);
        PE_EDITOR.commit();
    }
    /**
     * Sets the flag back to "true" 30000 ms (30 s) later. The Handler binds to the calling
     * thread's looper, so this must be called on a thread that has one, such as the main thread. A
     * second call schedules another reset without cancelling the first.
     */
    public void time1(){
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setAdTimer("true");
            }
        }, 30000);
    }
}
