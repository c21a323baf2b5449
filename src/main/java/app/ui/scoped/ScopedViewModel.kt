/*
 * Base ViewModel whose coroutines run on the main dispatcher under a Job cancelled in onCleared,
 * and which holds the paging counters and two integer state streams shared by subclasses.
 * Subclasses post through the protected mutable views, while observers read the LiveData views of
 * the same objects. resetPaging puts page and lastPage back to 1 before a fresh load.
 */
package app.ui.scoped

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

abstract class ScopedViewModel : ViewModel(), CoroutineScope {
    var job: Job = Job()

    /**
     * Public and mutable; it starts at 1 and holds the next page a subclass will request.
     */
    var page: Int =1
    protected var lastPage:Int=1
    private val loadMoreState = MutableLiveData<Int>()
    private val refreshState = MutableLiveData<Int>()

    val loadMoreStateLiveData: LiveData<Int>
        get() = loadMoreState
    protected val mutableLoadMoreState: MutableLiveData<Int>
        get() = loadMoreState


    val refreshStateLiveData: LiveData<Int>
        get() = refreshState
    protected val mutableRefreshState: MutableLiveData<Int>
        get() = refreshState

    // Runs block in this scope; any exception is logged and exceptionBlock runs instead.
    protected fun networkCallAndCatch( block: suspend () -> Unit, exceptionBlock: () -> Unit) = launch(block = {
        try {
            block()
        } catch (e: Exception) {
            Timber.d(e,"Network Exception :  ${e.message}")
            exceptionBlock()
        }
    })

    protected  fun resetPaging()
    {
        page=1
        lastPage=1
    }

    override fun onCleared() {
        job.cancel()
    }


    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main


}
