package com.lanbelor.ads;

import com.lanbelor.ads.natived.helper.AmberViewBinder;

import java.util.List;

/**
 * What a platform offers to MoPub mediation: its native renderers and its adapter configuration.
 */
public interface IExtension {
    List<Object> getMoPubAdRenderers(AmberViewBinder viewBinder);

    String getMoPubAdapterConfigurationClass();
}
