/*
 * Builds a BannerAdHandler for each listener, passing on the activity and ad unit config given at
 * construction.
 */
package com.weltevia.admob;

import android.app.Activity;

import java.util.HashMap;

import banner.Navigator;
import banner.PreferenceKey;

public class BannerFactory implements adverts.Navigator {
  Activity activity;
  HashMap config;

  public BannerFactory(Activity activity, HashMap config) {
    this.activity = activity;
    this.config = config;
  }
  @Override
  public PreferenceKey createBanner(Navigator listener) {
    return new BannerAdHandler(activity, config, listener);
  }
}
