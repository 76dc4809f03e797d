package com.lorlebex.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One signing certificate of a package; times in seconds, serial number in hex.
 */
public class AppCertificate {
    private String pemIssuer;
    private long pemStartDate;
    private long pemExpiredDate;
    private String pemSerialNumber;

    public void setPemIssuer(String pemIssuer) {
        this.pemIssuer = pemIssuer;
    }

    public void setPemStartDate(long pemStartDate) {
        this.pemStartDate = pemStartDate;
    }

    public void setPemExpiredDate(long pemExpiredDate) {
        this.pemExpiredDate = pemExpiredDate;
    }

    public void setPemSerialNumber(String pemSerialNumber) {
        this.pemSerialNumber = pemSerialNumber;
    }

    JSONObject toJSON() throws JSONException {
        return new JSONObject().put("issuer", pemIssuer).put("start_date", pemStartDate)
                .put("expired_date", pemExpiredDate).put("serial_number", pemSerialNumber);
    }

    static AppCertificate fromJSON(JSONObject json) {
        AppCertificate cert = new AppCertificate();
        cert.pemIssuer = json.optString("issuer");
        cert.pemStartDate = json.optLong("start_date");
        cert.pemExpiredDate = json.optLong("expired_date");
        cert.pemSerialNumber = json.optString("serial_number");
        return cert;
    }
}
