package com.lorlebex.sdk.data;

/**
 * The cloud-scan server region; DataUtils stores it by its ordinal.
 */
public enum Region {
    INTL, CHN
}
