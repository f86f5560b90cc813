/*
 * Keeps the activity passed to start; memory-level notices are accepted and ignored.
 */
package com.weltevia.admob;

import android.app.Activity;

import ads.core.Canvas;

public class AdsInitializer {
  Activity activity;

  public void start(Activity activity, Canvas canvas) {
    this.activity = activity;
  }

  public void onMemoryLevel(int level) {

  }
}
