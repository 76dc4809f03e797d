package standin;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stands in for the ad backend of the app's ad SDK (com.lanbelor.ads; domains by slot in
 * strings_lib.xml): slot 0 the placement config (/adconfig.php, the placements of the app's asset
 * amber_ad_sdk.json), slot 1 the event log (/adslog.php) and the frequency cap (/adcontrol.php:
 * 30 impressions within an hour stop every platform for half an hour), slot 2 the in-house ads
 * (/ad.php: one text ad); slot 0 also the in-app update (/update.php: the latest version is
 * -Dstandin.update.version, else the version the app asks with).
 */
final class AdBackendStandIn {
    static final String LIMIT_STRATEGY = "{\"status\":\"OK\",\"errno\":\"0\",\"policy_overwrite\":\"0\",\"data\":"
            + "{\"impression_limit\":{\"limit_status\":\"1\",\"impression_limit_time\":\"3600000\",\"limit_count\":\"30\","
            + "\"limit_time\":\"1800000\",\"limit_platform\":[]}}}";
    static final String HOUSE_AD = "{\"code\":1,\"message\":\"ok\",\"ad_data\":{\"title\":\"Phone Cleaner Pro\","
            + "\"description\":\"Clean junk files in one tap\",\"call_to_action\":\"Install\","
            + "\"clkurl\":\"https://play.google.com/store/apps/details?id=com.pririvo\"}}";
    static final String UPDATE = "{\"title\":\"Update available\",\"info\":\"Version %1$s cleans faster.\",\"version_code\":%1$s}";

    private AdBackendStandIn() {
    }

    static void register() {
        StandInServer.handle("adconfig.example", "/adconfig.php", ex -> StandInServer.reply(ex, 200,
                "{\"configure\":" + new String(Files.readAllBytes(Paths.get("src/main/assets/amber_ad_sdk.json")), "UTF-8") + "}"));
        StandInServer.handle("adconfig.example", "/update.php", ex -> StandInServer.reply(ex, 200, String.format(UPDATE, System.getProperty(
                "standin.update.version", ex.getRequestURI().getQuery().replaceFirst(".*version_code=(\\d+).*", "$1")))));
        StandInServer.handle("adlog.example", "/adslog.php", ex -> StandInServer.reply(ex, 200, "{\"status\":\"OK\"}"));
        StandInServer.handle("adlog.example", "/adcontrol.php", ex -> StandInServer.reply(ex, 200, LIMIT_STRATEGY));
        StandInServer.handle("adserver.example", "/ad.php", ex -> StandInServer.reply(ex, 200, HOUSE_AD));
    }
}
