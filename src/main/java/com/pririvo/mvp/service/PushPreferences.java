/*
 * Provides one lazily created shared instance bound to the private SharedPreferences file named by
 * SP_NAME, opened through the application context.
 */
package com.pririvo.mvp.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.pririvo.CleanApplication;

public class PushPreferences {

  private static final String SP_NAME = "oneboost_push";
  private static SharedPreferences sharedPreferences = null;
  /**
   * volatile makes the double-checked locking in getInstance publish a fully constructed instance
   * to other threads.
   */
  private static volatile PushPreferences preferences = null;

  private PushPreferences(Context context) {
    // The file handle is a static field assigned by the constructor, so it is set only once the
    // singleton has been created.
    sharedPreferences = context.getSharedPreferences(SP_NAME,
        Context.MODE_PRIVATE);
  }

  public static PushPreferences getInstance() {
    if (preferences == null) {
      synchronized (PushPreferences.class) {
        if (preferences == null) {
          // CleanApplication.getContext() must be available on the first call, because the
          // constructor opens the preferences file with it.
          preferences = new PushPreferences(CleanApplication.getContext());
        }
      }
    }
    return preferences;
  }
}
