package com.google.android.gms.ads.initialization;

/** Stand-in for the Mobile Ads SDK's initialization status (play-services-ads, not served here). */
public interface InitializationStatus {
}
