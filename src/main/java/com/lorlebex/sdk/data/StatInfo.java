package com.lorlebex.sdk.data;

/**
 * One extra device field the server asked for (sdk/info "extra_info_field").
 */
public class StatInfo {
    private final String statField;
    private final String statValue;

    public StatInfo(String statField, String statValue) {
        this.statField = statField;
        this.statValue = statValue;
    }

    public String getStatField() {
        return statField;
    }

    public String getStatValue() {
        return statValue;
    }
}
