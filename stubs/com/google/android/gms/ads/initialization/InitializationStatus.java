// Stand-in for the AdMob SDK (an ad service, not rebuilt here): what initialising reports.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
