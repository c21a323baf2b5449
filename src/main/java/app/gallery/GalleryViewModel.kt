package app.gallery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.network.api.ApiService
import app.ui.scoped.ScopedViewModel
import com.valrolin.yourpharmacy.MyApp
import com.valrolin.yourpharmacy.network.response.GalleryImage
import s.a.a_2

class GalleryViewModel(
    private val service: ApiService
) : ScopedViewModel() {

    private val posts = MutableLiveData<List<GalleryImage>>()

    //Posts collected from all loaded pages
    private val postList = ArrayList<GalleryImage>()


    init {
        // First page requested on creation.
        loadDefaultPosts()
    }

    //Fetches the current page and advances the paging state
    private suspend fun getPosts(): List<GalleryImage> {
        val response = service.getGallery(MyApp.pharmacyId, page).await()
        // Incremented only after await returns, so a failed request leaves page unchanged and the
        // next call retries it.
        page +=1
        val responseLastPage = response.meta?.last_page
        // Without meta or last_page, the previous lastPage stays in force.
        if(responseLastPage != null)
            lastPage = responseLastPage.toInt()
        return response.data
    }
    //Default LoadPosts (LoadLess) function
    fun loadDefaultPosts(){
        a_2.d.a("defaultPostsListing")
        launchNetworkCall({
            resetPaging()
            postList.addAll(getPosts())
            posts.a(postList)
            mutableRefreshState.b(1)
        }, {
            mutableRefreshState.b(0)
        })
    }

    //Default LoadMore function
    fun loadMore(){
        // page is one past the last fetched page: with lastPage 3, fetching page 3 leaves page at
        // 4 and stops further requests.
        if(page > lastPage)
            mutableLoadMoreState.b(1)
        else {
            launchNetworkCall({
                postList.addAll(getPosts())
                posts.a(postList)
                mutableLoadMoreState.b(0)
                a_2.d.c("Load More Complete")
            }, {
                mutableLoadMoreState.b(2)
                a_2.d.c("Load More Fail")
            })
        }
    }

    //Live livedata for your's posts
    val postsLiveData: LiveData<List<GalleryImage>>
        get() = posts
}
