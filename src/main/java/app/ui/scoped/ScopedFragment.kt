/*
 * Base fragment that runs coroutines on the main dispatcher under a Job created in onCreate and
 * cancelled in onDestroy, so coroutineContext and networkCallAndCatch can't be used before
 * onCreate without the lateinit job throwing. Subclasses get an onStopExtra hook called after
 * onStop and a helper that fills or hides a button from an optional string. They also get a pair
 * of header animations linked by the headerAnimated flag, where setHeaderHidden must run before
 * animateHeaderIn.
 */
package app.ui.scoped

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

abstract class ScopedFragment : Fragment(), CoroutineScope {

    protected    lateinit var job: Job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()

    }
    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onStop() {
        super.onStop()
        onStopExtra()
    }

    open fun onStopExtra() {}
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main


    /**
     * A null or blank string hides the button with GONE; otherwise its visibility is left as it
     * is, and it only takes the text when showText is true.
     */
    fun hideButtonIfNull(fieldStr:String?,v: Button,showText:Boolean=true)
    {
        if(fieldStr!=null && fieldStr.isNotBlank())
        {
            if(showText)
                v.text=fieldStr
        }
        else
        {
            v.visibility=View.GONE
        }
    }


    protected var headerAnimated: Boolean=false
    // Slides the header back into view, once for each header that setHeaderHidden hid.
    fun animateHeaderIn(header:View)
    {
        if(!headerAnimated) {
            header.animate().apply {
                // Both changes are relative, undoing the 500 pixel shift and the zero scale set by
                // setHeaderHidden.
                translationYBy(500f)
                scaleYBy(1f)
                duration = 1000
                startDelay = 100
            }
            headerAnimated = true
        }
    }

    // Moves the header up out of view and collapses it, ready for animateHeaderIn.
    protected fun setHeaderHidden(header:View)
    {
            header.y-=500
            header.scaleY=0f
            headerAnimated=false

    }

    // Runs block in this scope; any exception but a cancellation is logged and exceptionBlock
    // runs instead.
    protected fun networkCallAndCatch( block: suspend () -> Unit, exceptionBlock: () -> Unit) = launch(block = {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {

            Timber.d(e,"Network Exception :  ${e.message}")
            exceptionBlock()
        }
    })
}
