/*
 * Fetches the branches of MyApp.pharmacyId page by page from ApiService and exposes the
 * accumulated list through branchlist. Construction runs loadInitialPosts, which resets paging,
 * replaces the list with page 1, and posts refresh state 1 on success or 0 on failure. loadMore
 * appends the following page and posts load-more state 0 on success, 2 on failure, or 1 once page
 * exceeds lastPage.
 */
package app.branch

import androidx.lifecycle.LiveData
import com.valrolin.yourpharmacy.MyApp
import com.valrolin.yourpharmacy.network.response.Branch
import app.network.api.ApiService
import app.ui.scoped.ScopedViewModel
import androidx.lifecycle.MutableLiveData
import timber.log.Timber

class BranchViewModel(
         private val service: ApiService,
        ) : ScopedViewModel() {

    private val branches=MutableLiveData<List<Branch>>()
    private val branchList= mutableListOf<Branch>()
    val branchlist: LiveData<List<Branch>>
        get() = branches

    init {
        loadInitialPosts()
    }

    suspend fun getPosts(): List<Branch> {

        val response = service.getBranches(MyApp.pharmacyId,page).await()
        // The counter advances before lastPage is read, so after fetching page 3 of 3, page is 4
        // and the next loadMore posts 1.
        page++
        response.meta?.last_page?.let { lastPage = it.toInt() }


        return response.data
    }

     fun loadInitialPosts() {
        Timber.d("defaultPostsListing")
        networkCallAndCatch({
            resetPaging()
            branchList.clear()
            branchList.addAll(getPosts())
            branches.value = branchList
           mutableRefreshState.postValue(1)
        },{
            mutableRefreshState.postValue(0)

        } )


    }

    fun loadMore(){
        if(page>lastPage)
            mutableLoadMoreState.postValue(1)
        else {
            networkCallAndCatch({
                branchList.addAll(getPosts())
                branches.value = branchList
                mutableLoadMoreState.postValue(0)
                Timber.i("Load More Complete")
            }, {

                mutableLoadMoreState.postValue(2)
                Timber.i("Load More Fail")
            })
        }
    }





}
