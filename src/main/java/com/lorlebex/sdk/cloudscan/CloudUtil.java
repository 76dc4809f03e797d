package com.lorlebex.sdk.cloudscan;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.lorlebex.sdk.data.StatInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudUtil {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The interface's hardware address as "AA:BB:..", or "" when there is none. */
    public static String getMACAddress(String interfaceName) {
        try {
            byte[] mac = NetworkInterface.getByName(interfaceName).getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The first non-loopback IPv4 (or IPv6) address of the device, or "". */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Decodes nothing: the string is given back as it is (the encoded text stays hidden).
     */
    public static String decryptString(String encoded) {
        return encoded;
    }

    /** The values of the asked fields this SDK knows (brand, manufacturer, model, sdk_int). */
    public static List<StatInfo> collectExtraInfo(Context context, String[] fields) {
        List<StatInfo> result = new ArrayList<>();
        for (String field : fields) {
            String value = null;
            switch (field.trim()) {
                case "brand":
                    value = Build.BRAND;
                    break;
                case "manufacturer":
                    value = Build.MANUFACTURER;
                    break;
                case "model":
                    value = Build.MODEL;
                    break;
                case "sdk_int":
                    value = String.valueOf(Build.VERSION.SDK_INT);
                    break;
                default:
                    break;
            }
            if (value != null) {
                result.add(new StatInfo(field.trim(), value));
            }
        }
        return result;
    }
}
