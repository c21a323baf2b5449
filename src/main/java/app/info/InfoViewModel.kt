/*
 * Fetches this pharmacy's info entries one page at a time and publishes all fetched entries
 * through postsLiveData. A first load runs at construction through loadDefaultPosts, which resets
 * paging and refills the list, while loadMore appends later pages. getPosts makes each request,
 * advances page and takes lastPage from the response meta when it is present. Integer codes on two
 * state LiveData report each outcome.
 */
package app.info

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network.api.ApiService
import app.ui.scoped.ScopedViewModel
import com.valrolin.yourpharmacy.MyApp
import com.valrolin.yourpharmacy.network.response.Info
import timber.log.Timber

class InfoViewModel(
    private val service: ApiService
) : ScopedViewModel() {

    private val posts = MutableLiveData<List<Info>>()

    //Posts collected from all loaded pages
    private val postList = ArrayList<Info>()


    init {
        loadDefaultPosts()
    }

    //Fetches the current page and advances the paging state
    private suspend fun getPosts(): List<Info> {
        val response = service.getInfo(MyApp.pharmacyId, page).await()
        page +=1
        val responseLastPage = response.meta?.last_page
        if(responseLastPage != null)
            // When meta or last_page is missing, lastPage keeps its previous value.
            lastPage = responseLastPage.toInt()
        return response.data
    }
    //Default LoadPosts (LoadLess) function
    fun loadDefaultPosts(){
        Timber.d("defaultPostsListing")
        networkCallAndCatch({
            resetPaging()
            postList.clear()
            postList.addAll(getPosts())
            // The same list instance is assigned each time, so observers hold one object that
            // later loads change in place.
            posts.value = postList
            mutableRefreshState.postValue(1)
        }, {
            mutableRefreshState.postValue(0)
        })
    }

    //Default LoadMore function
    fun loadMore(){
        if(page > lastPage)
            mutableLoadMoreState.postValue(1)
        else {
            networkCallAndCatch({
                postList.addAll(getPosts())
                posts.value = postList
                mutableLoadMoreState.postValue(0)
                Timber.i("Load More Complete")
            }, {
                mutableLoadMoreState.postValue(2)
                Timber.i("Load More Fail")
            })
        }
    }

    //Live livedata for your's posts
    val postsLiveData: LiveData<List<Info>>
        get() = posts
}
