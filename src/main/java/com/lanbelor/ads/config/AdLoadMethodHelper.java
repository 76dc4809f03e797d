package com.lanbelor.ads.config;

/**
 * Load methods ("concurrent" in the config): 1 serial, 5 serial head-tail, 2 old parallel,
 * 3 replace parallel (view ads), 4 interruptible parallel (window ads), 6/7/8 the same three with
 * bidding, 9 and 10 cloud smith.
 */
public class AdLoadMethodHelper {

    /**
     * Fits a parallel method to the ad type: view ads (native, banner, multi) replace their view,
     * interstitials are interrupted, the rest load the old way. Other methods stay as they are.
     */
    public static int transform(int adTypeId, int loadMethod) {
        int base;
        if (loadMethod >= 2 && loadMethod <= 4) {
            base = 2;
        } else if (loadMethod >= 6 && loadMethod <= 8) {
            base = 6;
        } else {
            return loadMethod;
        }
        if (adTypeId == 3) {
            return base + 2;
        } else if (adTypeId == 1 || adTypeId == 2 || adTypeId == 5) {
            return base + 1;
        }
        return base;
    }

    public static boolean isBelongToCloudSmith(int loadMethod) {
        return loadMethod == 9 || loadMethod == 10;
    }

    public static boolean isBelongToOldParallel(int loadMethod) {
        return loadMethod == 2 || loadMethod == 6;
    }

    public static boolean isBelongToReplaceParallel(int loadMethod) {
        return loadMethod == 3 || loadMethod == 7;
    }

    public static boolean isBelongToInterruptibleParallel(int loadMethod) {
        return loadMethod == 4 || loadMethod == 8;
    }
}
