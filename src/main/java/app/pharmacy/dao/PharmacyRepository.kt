/*
 * Gives the stored pharmacy as observable LiveData and replaces it, so observers see each write.
 */
package app.pharmacy.dao

import androidx.lifecycle.LiveData
import com.valrolin.yourpharmacy.network.response.Pharmacy

/**
 * The stored pharmacy, as MainViewModel reads and seeds it; PharmacyRepositoryImpl implements it.
 */
interface PharmacyRepository {
    suspend fun getPharmacy(): LiveData<Pharmacy>

    suspend fun setPharmacy(pharmacy: Pharmacy)
}
