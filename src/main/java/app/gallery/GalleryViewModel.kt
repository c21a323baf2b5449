/*
 * Loads this pharmacy's gallery images page by page and exposes every loaded image through
 * postsLiveData. loadDefaultPosts, which also runs at construction, resets paging and replaces the
 * list, while loadMore appends the next page. Both fetch through getPosts, which advances the
 * shared page and updates lastPage. Outcomes are posted as integer codes on the refresh and
 * load-more state LiveData.
 */
package app.gallery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network.api.ApiService
import app.ui.scoped.ScopedViewModel
import com.valrolin.yourpharmacy.MyApp
import com.valrolin.yourpharmacy.network.response.GalleryImage
import timber.log.Timber

class GalleryViewModel(
    private val service: ApiService
) : ScopedViewModel() {

    private val posts = MutableLiveData<List<GalleryImage>>()

    //Posts collected from all loaded pages
    private val postList = ArrayList<GalleryImage>()


    init {
        loadDefaultPosts()
    }

    //Fetches the current page and advances the paging state
    private suspend fun getPosts(): List<GalleryImage> {
        val response = service.getGallery(MyApp.pharmacyId, page).await()
        // Page advances only after await returns, so a failed fetch leaves it unchanged and a
        // retry asks for the same page.
        page +=1
        val responseLastPage = response.meta?.last_page
        if(responseLastPage != null)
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
            posts.value = postList
            mutableRefreshState.postValue(1)
        }, {
            mutableRefreshState.postValue(0)
        })
    }

    //Default LoadMore function
    fun loadMore(){
        // Each fetch advances page, so after fetching page lastPage (for example 3) page is 4, and
        // later calls post 1 without making a request.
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
    val postsLiveData: LiveData<List<GalleryImage>>
        get() = posts
}
