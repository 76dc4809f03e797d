/*
 * Parses two threshold values from a remote config JSON string and stores them through
 * Preferences. TimeTickerReceiver calls loadPixalateData on each broadcast that gets past its
 * early return.
 */
package com.pririvo.mvp.service;

import android.content.Context;
import android.text.TextUtils;

import com.pririvo.app.preferences.Preferences;

import org.json.JSONObject;

public class PixalateDataHelper {

  /**
   * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds, which fits in an int.
   */
  public static final int CHECK_TIME_24HOUR = 24 * 60 * 60 * 1000;

  public static synchronized void loadPixalateData(Context appContext) {
  }

  /**
   * Reads the Pixalate thresholds from the remote config json and stores them.
   *
   * @param configJson remote config json
   * @return always false
   */
  public static boolean parsePixalateDate(Context appContext, String configJson) {

    if (TextUtils.isEmpty(configJson)) {
      return false;
    }
    // A JSONException from malformed input or a missing remote_config_data, pixalate_imp_report or
    // pixalate_block key lands in the outer catch. Nothing is stored in that case and the method
    // still returns false.
    try {
      JSONObject jsonObject = new JSONObject(configJson);
      JSONObject healthConfig = jsonObject.getJSONObject("remote_config_data");

      if (healthConfig != null) {
        String pixalateImpReport = healthConfig.getString("pixalate_imp_report");
        String pixalateBlock = healthConfig.getString("pixalate_block");
        if (!TextUtils.isEmpty(pixalateImpReport) && !TextUtils.isEmpty(pixalateBlock)) {
          try {
            // Both values are parsed before either is stored, so a bad value in either one leaves
            // both previous thresholds untouched. For example, "0.8" and "x" stores nothing, while
            // "0.8" and "0.9" stores 0.8f and the string "0.9".
            float impreport = Float.valueOf(pixalateImpReport);
            // validates that the block threshold is numeric
            Double.valueOf(pixalateBlock);
            // The block threshold is kept as the original string, and the impression threshold as
            // the parsed float.
            Preferences.setPixalateBlockThreshold(appContext, pixalateBlock);
            Preferences.setPixalateImpThreshold(appContext, impreport);
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}
