/*
 * Gives IExtension implementations a base where the MoPub renderer list and the adapter
 * configuration class name both default to null.
 */
package com.lanbelor.ads

import com.lanbelor.ads.natived.helper.AmberViewBinder

abstract class AbsExtension : IExtension {
    override fun getMoPubAdRenderers(viewBinder: AmberViewBinder): List<Any>? {
        return null
    }

    override fun getMoPubAdapterConfigurationClass(): String? {
        return null
    }
}
