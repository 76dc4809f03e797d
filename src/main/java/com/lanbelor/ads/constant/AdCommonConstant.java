/*
 * Shared constants for the ad code; the shown classes use OK_MSG, OK_CODE and MAX_LIMIT_COUNT when
 * reading limit and overwrite policies.
 */
package com.lanbelor.ads.constant;

public class AdCommonConstant {

    /**
     * 15 * 1000 evaluates to 15000.
     */
    public static final long AD_SERIAL_TIMEOUT_MILLIS = 15 * 1000;

    public static final String Error_Timeout = "error_timeout";

    public static final String ERROR_ALL_FAILURES = "All_Failures";

    public static final String AD_AVAZU_TEST_ID = "amber_avazu_api_test";

    public static final Long DEFAULT_LONG_VALUE = 0L;

    public static final String DEFAULT_CONFIG_JSON = "amber_ad_sdk.json";

    public static final String DEFAULT_STRING_VALUE = "";

    public static final String BROADCAST_IDENTIFIER_KEY = "flow_broadcast_identifier";

    public static final String EXTRA_KEY_FLOW_DATA = "key_flow_data";

    public static final String FLOW_HTTPS_ARGUMENT = "https";

    public static final String FLOW_HTTP_ARGUMENT = "http";

    public static final String FLOW_MARKET_ARGUMENT = "market";

    /**
     * Compared against the upper-cased status, so letter case in the response does not matter.
     */
    public static final String OK_MSG = "OK";

    public static final String OK_CODE = "1";

    /**
     * Upper bound applied by LimitStrategy.getLimitCount.
     */
    public static final int MAX_LIMIT_COUNT = 50;

    public static final String DEFAULT_DISPLAY_LANGUAGE = "en";
}
