/*
 * Stand-in for the Google Mobile Ads SDK's initialisation result; it tells nothing.
 */
package com.google.android.gms.ads.initialization;

/**
 * Has no getAdapterStatusMap, unlike the SDK's.
 */
public interface InitializationStatus {
}
