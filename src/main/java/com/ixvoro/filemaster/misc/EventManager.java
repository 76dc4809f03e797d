/*
 * Sends named analytics events through StatisticalManager. The nested static classes group
 * file-management, home and category, and app-launch events, and each public method passes a fixed
 * event name to one of two private helpers. Some methods also pass a freshly built map of string
 * attributes. Both helpers use the application singleton as context and pass Integer.MAX_VALUE as
 * the second argument. No state is kept between calls, so the log methods can be called in any
 * order.
 */
package com.ixvoro.filemaster.misc;

import com.renrafen.lib.statistical.StatisticalManager;
import com.ixvoro.filemaster.DocumentsApplication;
import com.pririvo.mvp.ui.hiboard.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;

public class EventManager {

    /**
     * Used by every event that carries no attributes; the application instance is looked up on
     * each call rather than cached.
     */
    private static void logEvent(String eventName) {
        StatisticalManager.getInstance().sendEvent(DocumentsApplication.getInstance(), Integer.MAX_VALUE, eventName);
    }

    /**
     * Forwards the caller's map as it stands; every caller in this class builds a new map per
     * call, so no map is shared between events.
     */
    private static void logEvent(String eventName, Map<String, String> pairs) {
        StatisticalManager.getInstance().sendEvent(DocumentsApplication.getInstance(), Integer.MAX_VALUE, eventName, pairs);
    }

    /**
     * File-management events; each method sends only its constant event name, with no attributes.
     */
    public static class FileEvent {
        private static final String EVENT_NAME_MANAGE_PV = "manage_pv";
        private static final String EVENT_NAME_MANAGE_FILE_CLICK_COMPRESS = "manage_file_click_compress";
        private static final String EVENT_NAME_MANAGE_FILE_CLICK_DELETE = "manage_file_click_delete";

        public static void logManagePv() {
            logEvent(EVENT_NAME_MANAGE_PV);
        }

        public static void logManageFileClickCompress() {
            logEvent(EVENT_NAME_MANAGE_FILE_CLICK_COMPRESS);
        }

        public static void logManageFileClickDelete() {
            logEvent(EVENT_NAME_MANAGE_FILE_CLICK_DELETE);
        }
    }

    /**
     * Home-page and category-page events; of these, only the install and process category events
     * attach an attribute.
     */
    public static class HomeEvent {
        private static final String EVENT_NAME_TODO_PAGE_PV = "todo_page_pv";
        private static final String EVENT_NAME_MAIN_PAGE_PV = "main_page_pv";
        private static final String EVENT_NAME_MAIN_PAGE_CLICK_BOOST = "main_page_click_boost";
        private static final String EVENT_NAME_MAIN_PAGE_CLICK_CLEAN = "main_page_click_clean";
        private static final String EVENT_NAME_CATEGORY_PV_IMAGES = "category_pv_images";
        private static final String EVENT_NAME_CATEGORY_PV_AUDIO = "category_pv_audio";
        private static final String EVENT_NAME_CATEGORY_PV_VIDEO = "category_pv_video";
        private static final String EVENT_NAME_CATEGORY_PV_DOCUMENTS = "category_pv_documents";
        private static final String EVENT_NAME_CATEGORY_PV_INSTALL = "category_pv_install";
        private static final String EVENT_NAME_CATEGORY_PV_ZIP = "category_pv_zip";
        private static final String EVENT_NAME_CATEGORY_PV_DOWNLOAD = "category_pv_download";
        private static final String EVENT_NAME_CATEGORY_PV_CAST = "category_pv_cast";
        private static final String EVENT_NAME_CATEGORY_PV_PROCESS = "category_pv_process";
        /**
         * Attribute key shared by the install and process events; its value is String.valueOf of a
         * boolean, so it is always "true" or "false".
         */
        private static final String KEY_LOAD_SUCCESS = "load_success";

        public static void logToDoPagePv() {
            logEvent(EVENT_NAME_TODO_PAGE_PV);
        }

        public static void logMainPagePv() {
            logEvent(EVENT_NAME_MAIN_PAGE_PV);
        }

        public static void logMainPageClickBoost() {
            logEvent(EVENT_NAME_MAIN_PAGE_CLICK_BOOST);
        }

        public static void logMainPageClickClean() {
            logEvent(EVENT_NAME_MAIN_PAGE_CLICK_CLEAN);
        }

        public static void logCategoryPvImages() {
            logEvent(EVENT_NAME_CATEGORY_PV_IMAGES);
        }

        public static void logCategoryPvAudio() {
            logEvent(EVENT_NAME_CATEGORY_PV_AUDIO);
        }

        public static void logCategoryPvVideo() {
            logEvent(EVENT_NAME_CATEGORY_PV_VIDEO);
        }

        public static void logCategoryPvDocuments() {
            logEvent(EVENT_NAME_CATEGORY_PV_DOCUMENTS);
        }

        /**
         * Example: logCategoryPvInstall(false) sends category_pv_install with the single pair
         * load_success = "false".
         */
        public static void logCategoryPvInstall(boolean loadSuccess) {
            Map<String, String> pairs = new HashMap<>();
            pairs.put(KEY_LOAD_SUCCESS, String.valueOf(loadSuccess));
            logEvent(EVENT_NAME_CATEGORY_PV_INSTALL, pairs);
        }

        public static void logCategoryPvZip() {
            logEvent(EVENT_NAME_CATEGORY_PV_ZIP);
        }

        public static void logCategoryPvDownload() {
            logEvent(EVENT_NAME_CATEGORY_PV_DOWNLOAD);
        }

        public static void logCategoryPvCast() {
            logEvent(EVENT_NAME_CATEGORY_PV_CAST);
        }

        /**
         * Builds the same one-key map as the install variant, but under the category_pv_process
         * event name.
         */
        public static void logCategoryPvProcess(boolean loadSuccess) {
            Map<String, String> pairs = new HashMap<>();
            pairs.put(KEY_LOAD_SUCCESS, String.valueOf(loadSuccess));
            logEvent(EVENT_NAME_CATEGORY_PV_PROCESS, pairs);
        }
    }


    /**
     * App-level launch events; logFirstOpen sends only its name, while logAppOpen adds network
     * state.
     */
    public static class BaseEvent {
        private static final String EVENT_NAME_FIRST_OPEN = "first_open";
        private static final String EVENT_NAME_APP_OPEN = "app_open";


        public static void logFirstOpen() {
            logEvent(EVENT_NAME_FIRST_OPEN);
        }

        /**
         * app_open is sent on every call, even when the switch adds nothing; in that case the map
         * goes out empty. Example: a net type of 2 sends network_status = "mobile data".
         */
        public static void logAppOpen() {
            HashMap<String, String> pairs = new HashMap<>();
            // Net type: 0 = no connection, 1 = wifi, 2 = mobile data; other values add no status
            switch (NetWorkUtil.getNetType(DocumentsApplication.getInstance())) {
                case 1:
                    pairs.put("network_status", "wifi");
                    break;
                case 2:
                    pairs.put("network_status", "mobile data");
                    break;
                case 0:
                    pairs.put("network_status", "no_connect");
                    break;
            }
            logEvent(EVENT_NAME_APP_OPEN, pairs);
        }
    }
}
