/*
 * Fetches SharedPreferences from the Koin container reached through any ComponentCallbacks, such
 * as a fragment; the optional qualifier and parameters select the definition.
 */
package com.valrolin.yourpharmacy.ui.contact

import android.content.ComponentCallbacks
import android.content.SharedPreferences
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SharedPreferencesProvider (
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
): () -> SharedPreferences{
    override fun invoke(): SharedPreferences =
        componentCallbacks.getKoin().get(qualifier, parameters)
}
