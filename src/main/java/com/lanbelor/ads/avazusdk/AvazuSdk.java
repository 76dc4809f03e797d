package com.lanbelor.ads.avazusdk;

/**
 * The in-house ad SDK: keeps the ids its requests to /ad.php carry.
 */
public class AvazuSdk {
    private static String sDeviceId;
    private static String sAdId;
    private static String sFirebaseInstanceId;
    private static long sFirstOpenTime;

    public static void initSdk(String deviceId, String adId, String firebaseInstanceId, long firstOpenTime) {
        sDeviceId = deviceId;
        sAdId = adId;
        sFirebaseInstanceId = firebaseInstanceId;
        sFirstOpenTime = firstOpenTime;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    public static String getAdId() {
        return sAdId;
    }

    public static String getFirebaseInstanceId() {
        return sFirebaseInstanceId;
    }

    public static long getFirstOpenTime() {
        return sFirstOpenTime;
    }
}
