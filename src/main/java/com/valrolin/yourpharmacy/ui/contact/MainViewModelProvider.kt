/*
 * Resolves MainViewModel through Koin's getSharedViewModel, with the owner lambda choosing which
 * ViewModelStore holds it; as a () -> MainViewModel it can be handed to a lazy delegate, which
 * calls it once.
 */
package com.valrolin.yourpharmacy.ui.contact

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainViewModelProvider (
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelStoreOwner,
    private val extras: ParametersDefinition?
): () -> MainViewModel{
    override fun invoke(): MainViewModel =
        fragment.getSharedViewModel(MainViewModel::class, qualifier, owner, extras)
}
