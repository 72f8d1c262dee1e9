package com.cylalor.thirtydaylib.config;

/**
 * The ad unit ids the app gives the library; an ad type without a unit answers "".
 */
public interface AdIdProvider {
    String getBannerAdId();

    String getNativeBannerAdId();

    String getNativeAdId();

    String getInterstitialAdId();

    String getResultNativeAdId();

    String getExitAdId();

    String getVideoAdId();

    String getRewardAdId();
}
