package app.branch

import androidx.lifecycle.LiveData
import com.valrolin.yourpharmacy.MyApp
import com.valrolin.yourpharmacy.network.response.Branch
import app.network.api.ApiService
import app.ui.scoped.ScopedViewModel
import j.n.o_2
import s.a.a_2

class BranchViewModel(
         private val service: ApiService,
        ) : ScopedViewModel() {

    private val branches=o_2<List<Branch>>()
    private val branchList= mutableListOf<Branch>()
    val branchlist: LiveData<List<Branch>>
        get() = branches

    init {
        loadInitialPosts()
    }

    suspend fun getPosts(): List<Branch> {

        val response = service.getBranches(MyApp.requestParam(),page).await()
        // page now names the next page to fetch; lastPage keeps its old value when meta or
        // last_page is missing.
        page++
        response.meta?.last_page?.let { lastPage = it.toInt() }


        return response.data
    }

     fun loadInitialPosts() {
        a_2.d.a("defaultPostsListing")
        networkCallAndCatch({
            resetPaging()
            branchList.addAll(getPosts())
            branches.a(branchList)
           // Refresh state: 1 means loaded, 0 means failed.
           mutableRefreshState.b(1)
        },{
            mutableRefreshState.b(0)

        } )


    }

    fun loadMore(){
        // With lastPage 3, the third fetch leaves page at 4, so 1 (no more pages) is posted
        // without a request.
        if(page>lastPage)
            mutableLoadMoreState.b(1)
        else {
            networkCallAndCatch({
                branchList.addAll(getPosts())
                branches.a(branchList)
                // Load-more state: 0 means loaded, 2 means failed.
                mutableLoadMoreState.b(0)
                a_2.d.c("Load More Complete")
            }, {

                mutableLoadMoreState.b(2)
                a_2.d.c("Load More Fail")
            })
        }
    }





}
