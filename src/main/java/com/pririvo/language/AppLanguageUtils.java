/*
 * Converts between the integer language ids in AppLanguage and Locale objects, saves the chosen id
 * in a private SharedPreferences file, and applies it to a Context's resources. changeAppLanguage
 * writes the id, after which needUpdaateLanguage is true and attachBaseContext rewrites each
 * wrapped context's configuration with that locale. When no id has been saved the stored value
 * reads 0, and getCurrentLocalLanguage falls back to the device's current locale.
 * getResourcesByEnglish gives English resources on demand without touching the saved choice.
 */
package com.pririvo.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

public class AppLanguageUtils {

    /**
     * File name and key shared by the read and the write below; renaming either loses choices
     * saved earlier.
     */
    private static final String LOCALE_FILE = "LOCALE_FILE";
    private static final String LOCALE_KEY = "LOCALE_KEY";

    /**
     * Maps an id to a Locale; some ids carry only a language and others a language and country,
     * for example BN_BD gives bn-BD. The context parameter is not read.
     */
    public static Locale getLocaleByLanguage(Context context, int language) {
        Locale locale;
        switch (language) {
            case AppLanguage.KO:
                locale = Locale.KOREA;
                break;
            case AppLanguage.AR:
                locale = new Locale("ar");
                break;
            case AppLanguage.DE:
                locale = Locale.GERMAN;
                break;
            case AppLanguage.ES:
                locale = new Locale("es");
                break;
            case AppLanguage.FR:
                locale = Locale.FRANCE;
                break;
            case AppLanguage.IN:
                locale = new Locale("in");
                break;
            case AppLanguage.IT:
                locale = Locale.ITALY;
                break;
            case AppLanguage.JA:
                locale = Locale.JAPAN;
                break;
            case AppLanguage.PT:
                locale = new Locale("pt");
                break;
            case AppLanguage.RU:
                locale = new Locale("ru");
                break;
            case AppLanguage.ZH_SIMPLE:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case AppLanguage.ZH_TRADI:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case AppLanguage.MS:
                locale = new Locale("ms");
                break;
            case AppLanguage.BN_BD:
                locale = new Locale("bn", "BD");
                break;
            case AppLanguage.HI_IN:
                locale = new Locale("hi", "IN");
                break;
            case AppLanguage.RO_RO:
                locale = new Locale("ro", "RO");
                break;
            case AppLanguage.NL_NL:
                locale = new Locale("nl", "NL");
                break;
            case AppLanguage.TA_IN:
                locale = new Locale("ta", "IN");
                break;
            case AppLanguage.TL_PH:
                locale = new Locale("tl", "PH");
                break;
            case AppLanguage.TR_TR:
                locale = new Locale("tr", "TR");
                break;
            case AppLanguage.UK_UA:
                locale = new Locale("uk", "UA");
                break;
            case AppLanguage.VI:
                locale = new Locale("vi");
                break;
            case AppLanguage.UR:
                locale = new Locale("ur");
                break;
            // Any id not listed, including the unset value 0, falls through to English.
            case AppLanguage.ENGLISH:
            default:
                locale = Locale.ENGLISH;
                break;
        }
        return locale;
    }

    /**
     * Reverse mapping keyed on the locale's language code, with the country consulted for a few
     * codes; codes with no case map to ENGLISH.
     */
    public static int getTypeByLocal(Locale locale) {
        String language = locale.getLanguage();
        int type;
        switch (language) {
            case "ko":
                type = AppLanguage.KO;
                break;
            case "ar":
                type = AppLanguage.AR;
                break;
            case "de":
                type = AppLanguage.DE;
                break;
            case "es":
                type = AppLanguage.ES;
                break;
            case "fr":
                type = AppLanguage.FR;
                break;
            case "in":
                type = AppLanguage.IN;
                break;
            case "it":
                type = AppLanguage.IT;
                break;
            case "ja":
                type = AppLanguage.JA;
                break;
            case "pt":
                type = AppLanguage.PT;
                break;
            case "ru":
                type = AppLanguage.RU;
                break;
            // Example: zh with country CN gives ZH_SIMPLE (23), while zh with TW, HK or no country
            // gives ZH_TRADI (24).
            case "zh":
                if (locale.getCountry().equals("CN")) {
                    type = AppLanguage.ZH_SIMPLE;
                } else {
                    type = AppLanguage.ZH_TRADI;
                }
                break;
            case "nl":
                type = AppLanguage.NL_NL;
                break;
            case "bn":
                if (locale.getCountry().equals("BD")) {
                    type = AppLanguage.BN_BD;
                } else {
                    type = AppLanguage.HI_IN;
                }
                break;
            case "hi":
                type = AppLanguage.HI_IN;
                break;
            case "ro":
                type = AppLanguage.RO_RO;
                break;
            case "ta":
                type = AppLanguage.TA_IN;
                break;
            case "tl":
                type = AppLanguage.TL_PH;
                break;
            case "tr":
                type = AppLanguage.TR_TR;
                break;
            case "uk":
                type = AppLanguage.UK_UA;
                break;
            case "vi":
                type = AppLanguage.VI;
                break;
            case "ur":
                type = AppLanguage.UR;
                break;
            case "ms":
                type = AppLanguage.MS;
                break;
            case "en":
            default:
                type = AppLanguage.ENGLISH;
                break;

        }
        return type;
    }


    /**
     * Wraps a context so its resources use the saved language; when nothing has been saved the
     * input comes back untouched.
     */
    public static Context attachBaseContext(Context context) {
        if (!needUpdaateLanguage(context)) {
            return context;
        }

        Context newContext = context;
        Resources res = newContext.getResources();
        Locale locale = getUserLocale(context);
        Configuration configuration = res.getConfiguration();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // On API 24 and above the locale list is set as well and a new configuration context is
        // returned; below that only the existing Resources are updated and the same context goes
        // back.
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //Updating locale for android 7+
            configuration.setLocales(new LocaleList(locale));
            res.updateConfiguration(configuration, metrics);
            newContext = context.createConfigurationContext(configuration);
        } else {
            /*
             * Updating locale before and including android 6.0
             */
            res.updateConfiguration(configuration, metrics);
        }
        return newContext;
    }

    public static Locale getUserLocale(Context context) {
        int userLanguage = getUserLocaleLanguage(context);
        return getLocaleByLanguage(context, userLanguage);
    }

    //获取用户的默认语言
    public static int getUserLocaleLanguage(Context context) {
        // Returns the saved id, or 0 when nothing has been saved yet.
        SharedPreferences preferences = context.getSharedPreferences(LOCALE_FILE, Context.MODE_PRIVATE);
        return preferences.getInt(LOCALE_KEY, 0);
    }

    //获取当前用户的默认语系
    public static int getCurrentLocalLanguage(Context context) {
        // A saved choice wins; otherwise the id is derived from the device locale, so a device set
        // to ja-JP with nothing saved yields JA (8).
        int userLanguage = getUserLocaleLanguage(context);
        if (userLanguage > 0) {
            return userLanguage; //更改了应用语言
        }
        return getTypeByLocal(getCurrentLocale(context));
    }

    /**
     * True once any positive id has been saved; 0 means follow the device.
     */
    public static boolean needUpdaateLanguage(Context context) {
        return getUserLocaleLanguage(context) > 0;
    }

    //更改用户语言
    public static void changeAppLanguage(Context context, int language) {
        // Applies the locale to the given context's current Resources first and then persists the
        // id, so contexts created later pick it up through attachBaseContext.
        Locale locale = getLocaleByLanguage(context, language);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        context.getResources().updateConfiguration(configuration, dm);
        saveUserLocale(context, language);
    }

    /**
     * On API 24 and above the first entry of the configuration's locale list is used; older
     * releases read the single locale field.
     */
    public static Locale getCurrentLocale(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    /**
     * Stores the id with apply, so in-memory reads see it at once while the disk write happens
     * asynchronously.
     */
    public static void saveUserLocale(Context context, int language) {
        SharedPreferences preferences = context.getSharedPreferences(LOCALE_FILE, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LOCALE_KEY, language);
        editor.apply();
    }

    /**
     * get resource by English local
     */
    public static Resources getResourcesByEnglish(Context context) {
        // Copies the current configuration so that setting English leaves the context's own
        // resources unchanged; the returned Resources belong to a separate context.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.ENGLISH);
        Context englishContext = context.createConfigurationContext(configuration);
        return englishContext.getResources();
    }


}
