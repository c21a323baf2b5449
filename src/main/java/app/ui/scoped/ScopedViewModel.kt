package app.ui.scoped

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import h.a.n0
import j.n.o_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import s.a.a_2
import kotlin.coroutines.CoroutineContext

abstract class ScopedViewModel : ViewModel(), CoroutineScope {
    /**
     * Every coroutine launched from this scope is a child of job, so cancelling it in onCleared
     * stops them all.
     */
    var job: Job = Job()

    /**
     * Paging starts at page 1; resetPaging returns both counters to this start.
     */
    var page: Int =1
    protected var lastPage:Int=1
    private val loadMoreState = o_2<Int>()
    private val refreshState = o_2<Int>()

    val loadMoreStateLiveData: LiveData<Int>
        get() = loadMoreState
    /**
     * Subclasses post through these, while observers only get the read-only LiveData views.
     */
    protected val mutableLoadMoreState: o_2<Int>
        get() = loadMoreState


    val refreshStateLiveData: LiveData<Int>
        get() = refreshState
    protected val mutableRefreshState: o_2<Int>
        get() = refreshState

    // Runs block in this scope; any exception is logged and exceptionBlock runs instead.
    protected fun networkCallAndCatch( block: suspend () -> Unit, exceptionBlock: () -> Unit) = launch(block = {
        try {
            block()
        } catch (e: Exception) {
            a_2.d.a(e,"Network Exception :  ${e.message}")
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
        get() = job + n0.a()


}
