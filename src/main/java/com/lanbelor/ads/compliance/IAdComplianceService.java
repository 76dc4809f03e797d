package com.lanbelor.ads.compliance;

/**
 * Checks whether showing a full-screen ad now would break the ad networks' rules.
 */
public interface IAdComplianceService {
}
