package com.lorlebex.sdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class ScanUtils {

    /**
     * The suspect files under the given file or folder (and its sub folders): non-empty files
     * named *.apk, in any case.
     */
    public static Collection<String> simpleScanning(File file) {
        List<String> result = new ArrayList<>();
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    result.addAll(simpleScanning(child));
                }
            }
        } else if (file.isFile() && file.length() > 0
                && file.getName().toLowerCase(Locale.US).endsWith(".apk")) {
            result.add(file.getPath());
        }
        return result;
    }
}
