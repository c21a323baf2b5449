/*
 * Declares how Koin builds the app's shared objects. Each single definition is created once, on
 * first request, and reused. Each view model gets one dependency, resolved by type.
 */
package app.viewmodel

import android.preference.PreferenceManager
import androidx.room.Room
import app.branch.BranchViewModel
import app.gallery.GalleryViewModel
import app.info.InfoViewModel
import app.network.api.ApiService
import app.network.interceptor.PackageHeaderInterceptor
import app.offer.OfferViewModel
import app.pharmacy.dao.PharmacyRepository
import app.pharmacy.dao.PharmacyRepositoryImpl
import com.valrolin.yourpharmacy.db.YPDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The app's Koin definitions, loaded by MyApp.
 */
object KoinModules {
    @JvmField
    val appModule = module {
        single { PreferenceManager.getDefaultSharedPreferences(androidContext()) }
        single { ApiService.Companion.createApiService(androidContext(), PackageHeaderInterceptor()) }
        single { Room.databaseBuilder(androidContext(), YPDatabase::class.java, "yp.db").build() }
        // Bound under the interface type, so callers and tests resolve it with
        // get<PharmacyRepository>(); both constructor arguments are resolved by type.
        single<PharmacyRepository> { PharmacyRepositoryImpl(get(), get()) }
        viewModel { MainViewModel(get()) }
        viewModel { GalleryViewModel(get()) }
        viewModel { BranchViewModel(get()) }
        viewModel { InfoViewModel(get()) }
        viewModel { OfferViewModel(get()) }
    }
}
