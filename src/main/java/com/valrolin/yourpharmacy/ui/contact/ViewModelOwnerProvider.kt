/*
 * Supplies a fragment's hosting activity as its ViewModelStoreOwner; the cast throws when the
 * fragment has no activity.
 */
package com.valrolin.yourpharmacy.ui.contact

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider (private val fragment: Fragment): () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = fragment.activity as ViewModelStoreOwner
}
