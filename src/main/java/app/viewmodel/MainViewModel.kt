/*
 * Hands the repository's stored pharmacy to the UI as LiveData and passes a first-launch pharmacy
 * to the repository; it also holds a messages LiveData.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.pharmacy.dao.PharmacyRepository
import app.support.lazyDeferred
import app.ui.scoped.ScopedViewModel
import com.valrolin.yourpharmacy.network.response.Pharmacy
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import timber.log.Timber

class MainViewModel(val ypRepository: PharmacyRepository) : ScopedViewModel() {

    init {
        Timber.d(toString())
    }

    /**
     * Each getPharmacy call starts a network refresh.
     */
    val phar: Deferred<LiveData<Pharmacy>> by lazyDeferred {
        ypRepository.getPharmacy()
    }

    private var messages = MutableLiveData<String>()

    /** method call controlled and handled by CoroutineScope */
    fun setFirstLaunchPharmacyInfo(pharmacy: Pharmacy) {
        // A coroutine is needed because setPharmacy suspends.
        launch {
            ypRepository.setPharmacy(pharmacy)
        }
    }

    /**
     * Returns the mutable object itself, so callers can post to it.
     */
    fun getMessages(): MutableLiveData<String> {
        return messages
    }
}
