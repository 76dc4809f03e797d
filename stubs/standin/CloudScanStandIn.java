package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the cloud-scan server of com.lorlebex.sdk (CloudScanClient's hosts), in the
 * request and response shapes of its NetworkUtils. It scores the packages it is sent from its own
 * small lists of known-bad file digests and signing certificates and answers the rest as clean.
 */
final class CloudScanStandIn {
    /** Known-bad APK digests (MD5; these are the digests of the sample files "standin-sample-*"). */
    private static final Map<String, String> BAD_MD5 = Map.of(
            "C1FEEE9F2C5FBC458331FBD64767683F", "Android.Trojan.StandIn.A",
            "A300D9923830BB1F907659EA51C3A30A", "Android.Adware.StandIn.B");
    /** Known-bad signing certificates (SHA1, as PkgUtils.formatHexComma writes it). */
    private static final Map<String, String> BAD_CERT_SHA1 = Map.of(
            "5A,1D,00,7E,66,31,C2,0B,39,94,A8,11,02,F3,7C,4E,90,AB,56,D8", "Android.Riskware.StandIn.C");
    private static final String API_VERSION = "4";
    /** The digests of the files uploaded so far. */
    private static final Set<String> UPLOADED = ConcurrentHashMap.newKeySet();

    private CloudScanStandIn() {
    }

    static void register() {
        for (String host : new String[]{"intl.cloudscan.example", "api.cn-scan.example", "cn.cloudscan.example"}) {
            StandInServer.handle(host, "/status", ex -> StandInServer.reply(ex, 200, "ok"));
            StandInServer.handle(host, "/sdk/info/", ex -> StandInServer.reply(ex, 200, new JSONObject()
                    .put("api_version", API_VERSION).put("extra_info_field", "brand,manufacturer").toString()));
            String v = "/v" + API_VERSION;
            StandInServer.handle(host, v + "/virus/scan", CloudScanStandIn::scan);
            StandInServer.handle(host, v + "/virus/deepscan", CloudScanStandIn::deepScan);
            StandInServer.handle(host, "/legit", CloudScanStandIn::legit);
            StandInServer.handle(host, v + "/missing/", ex -> StandInServer.reply(ex,
                    UPLOADED.contains(last(ex.getRequestURI().getPath())) ? 200 : 404, ""));
            StandInServer.handle(host, v + "/upload", CloudScanStandIn::upload);
            StandInServer.handle(host, v + "/uninstall", ex -> StandInServer.reply(ex, 200, "{}"));
        }
    }

    /** One verdict per package, in the order sent; unknown files of a folder scan are asked for. */
    private static void scan(HttpExchange ex) throws Exception {
        JSONArray packages = new JSONObject(StandInServer.body(ex)).getJSONArray("packages");
        JSONArray results = new JSONArray();
        for (int i = 0; i < packages.length(); i++) {
            JSONObject pkg = packages.getJSONObject(i);
            String md5 = pkg.optString("md5").toUpperCase(Locale.US);
            JSONObject verdict = verdict(md5, pkg.optString("cert_sha1"));
            boolean known = verdict.getInt("score") > 0;
            verdict.put("package_name", pkg.optString("package_name")).put("md5", md5)
                    // a package without certificate is looked at again through its features
                    .put("deep_scan", !known && pkg.optJSONArray("certs") != null
                            && pkg.getJSONArray("certs").length() == 0 ? 1 : 0)
                    .put("upload", !known && "folder".equals(pkg.optString("scan_type"))
                            && !UPLOADED.contains(md5) ? 1 : 0);
            results.put(verdict);
        }
        StandInServer.reply(ex, 200, new JSONObject().put("results", results).toString());
    }

    /** The digest lists again, then the features: an archive without a manifest is no real APK. */
    private static void deepScan(HttpExchange ex) throws Exception {
        JSONObject request = new JSONObject(StandInServer.body(ex));
        JSONObject verdict = verdict(request.optString("md5").toUpperCase(Locale.US), "");
        String vector = request.optString("vector");
        if (verdict.getInt("score") == 0 && !vector.isEmpty() && !(" " + vector).contains(" 6:")) {
            verdict.put("score", 6).put("virus_name", "Suspicious.StandIn.NoManifest");
        }
        StandInServer.reply(ex, 200, verdict.toString());
    }

    private static void legit(HttpExchange ex) throws Exception {
        String form = StandInServer.body(ex);
        JSONArray packages = new JSONArray(URLDecoder.decode(form.substring(form.indexOf("data=") + 5),
                StandardCharsets.UTF_8));
        JSONArray legit = new JSONArray();
        for (int i = 0; i < packages.length(); i++) {
            JSONObject pkg = packages.getJSONObject(i);
            String md5 = pkg.optString("md5").toUpperCase(Locale.US);
            legit.put(new JSONObject().put("package_name", pkg.optString("package_name")).put("md5", md5)
                    .put("legit", verdict(md5, pkg.optString("cert_sha1")).getInt("score") == 0));
        }
        StandInServer.reply(ex, 200, new JSONObject().put("msgid", "msg_200").put("legit", legit).toString());
    }

    /** Keeps only the digest of the posted form's "md5" field. */
    private static void upload(HttpExchange ex) throws Exception {
        String body = StandInServer.body(ex);
        int at = body.indexOf("name=\"md5\"\r\n\r\n");
        if (at < 0) {
            StandInServer.reply(ex, 400, "");
            return;
        }
        String rest = body.substring(at + 14);
        UPLOADED.add(rest.substring(0, rest.indexOf("\r\n")).toUpperCase(Locale.US));
        StandInServer.reply(ex, 201, "{}");
    }

    private static JSONObject verdict(String md5, String certSha1) throws Exception {
        if (BAD_MD5.containsKey(md5)) {
            return new JSONObject().put("score", 10).put("virus_name", BAD_MD5.get(md5));
        }
        if (BAD_CERT_SHA1.containsKey(certSha1)) {
            return new JSONObject().put("score", 8).put("virus_name", BAD_CERT_SHA1.get(certSha1));
        }
        return new JSONObject().put("score", 0).put("virus_name", "");
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1).toUpperCase(Locale.US);
    }
}
