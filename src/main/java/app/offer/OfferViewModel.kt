/*
 * Loads the pharmacy's offers page by page from ApiService and publishes the growing list through
 * getOffers. Construction runs defaultPostsListing, which resets paging and replaces the list;
 * loadMore appends the next page until page passes lastPage. Both share loadedOffers and
 * fetchOffers, and they report codes: refresh 1 ok, 0 failed; load more 0 ok, 1 no pages left, 2
 * failed.
 */
package app.offer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network.api.ApiService
import app.ui.scoped.ScopedViewModel
import com.valrolin.yourpharmacy.MyApp
import com.valrolin.yourpharmacy.network.response.Offer
import timber.log.Timber

class OfferViewModel(private val service: ApiService) : ScopedViewModel() {

    private val offers = MutableLiveData<List<Offer>>()

    private val loadedOffers = mutableListOf<Offer>()

    init {
        defaultPostsListing()
    }

    suspend fun fetchOffers(): List<Offer> =
        service.getOffers(MyApp.pharmacyId, page).await().let {
            // Advanced only after await succeeds, so a failed request retries the same page.
            page++
            // lastPage is only updated when the response carries it
            it.meta?.last_page?.let { last -> lastPage = last.toInt() }
            it.data
        }

    fun defaultPostsListing() {
        Timber.d("defaultPostsListing")
        networkCallAndCatch(
            block = {
                resetPaging()
                loadedOffers.clear()
                loadedOffers.addAll(fetchOffers())
                offers.value = loadedOffers
                mutableRefreshState.postValue(1)
            },
            exceptionBlock = {
                mutableRefreshState.postValue(0)
            }

        )
    }

    fun getOffers(): LiveData<List<Offer>> = offers

    fun loadMore() {

        // With lastPage 3, fetching page 3 leaves page at 4, so further calls stop here.
        if (page > lastPage) {
            mutableLoadMoreState.postValue(1)
            return
        }
        networkCallAndCatch(
            block = {
                loadedOffers.addAll(fetchOffers())
                offers.value = loadedOffers
                mutableLoadMoreState.postValue(0)
                Timber.i("Load More Complete")
            },
            exceptionBlock = {
                mutableLoadMoreState.postValue(2)
                Timber.i("Load More Fail")
            })
    }
}
