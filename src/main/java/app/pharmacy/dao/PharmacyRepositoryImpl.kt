package app.pharmacy.dao

import androidx.lifecycle.LiveData
import app.network.api.ApiService
import com.valrolin.yourpharmacy.MyApp
import com.valrolin.yourpharmacy.db.YPDatabase
import com.valrolin.yourpharmacy.network.response.Pharmacy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.concurrent.Executors

/**
 * Starts a background refresh of the pharmacy from the network into the database and returns
 * the stored pharmacy as a LiveData object. In case the network request fails, only the stored
 * data is available (if it exists).
 */
class PharmacyRepositoryImpl(
    database: YPDatabase,
    private val service: ApiService
) : PharmacyRepository {

    var dao = database.pharmacyDao()

    // Writes run one at a time in the order they are started, so a first-launch seed never
    // overwrites a fresher pharmacy from the network.
    private val writes = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    override suspend fun getPharmacy(): LiveData<Pharmacy> {

        // Not awaited: the stored pharmacy is returned at once, and the network result reaches the
        // database later, outliving the caller's scope.
        GlobalScope.launch(writes) {
            try {
                val response = service.getPharmacy(MyApp.pharmacyId).await()
                Timber.d(response.toString())

                val pharmacy = response.data
                // A null payload leaves the stored pharmacy untouched.
                if (pharmacy != null) {
                    dao.insert(pharmacy)
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        // Read after the writes started before it, so a first-launch seed is there at once.
        return withContext(writes) {
            return@withContext dao.observePharmacy()
        }
    }

    override suspend fun setPharmacy(pharmacy: Pharmacy) {
        // Returns before the insert completes.
        GlobalScope.launch(writes) {
            dao.insert(pharmacy)
        }
    }
}
