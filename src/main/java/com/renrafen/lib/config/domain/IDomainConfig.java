package com.renrafen.lib.config.domain;

/**
 * Server domains by slot: 0 ad config, 1 ad log and limits, 2 avazu ads.
 */
public interface IDomainConfig {

    String getDomainUrl(int slot);
}
