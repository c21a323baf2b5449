/*
 * Shows Info items in a grid RecyclerView that is paged through InfoViewModel. onViewCreated
 * launches setupRecyclerView, which builds the adapter, an empty-state view with retry, click
 * dialogs and a header. onActivityCreated launches observeModel, which attaches LiveData observers
 * tied to the view lifecycle, then restores the saved scroll state. The adapter's load-more
 * callbacks reach model.loadMore after a delay. The layout manager's state is saved and restored
 * under one bundle key.
 */
package com.valrolin.yourpharmacy.ui.info

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.valrolin.capsulepharma.R
import com.valrolin.yourpharmacy.network.response.Info
import app.ui.scoped.ScopedFragment
import app.support.EmptyStateView
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.util.ArrayList
import app.info.InfoViewModel

/**
 * Bundle key holding the layout manager's scroll state, written in onSaveInstanceState and read in
 * onActivityCreated.
 */
private const val LIST_STATE_KEY = "LIST_STATE_KEY"

class InfoFragment : ScopedFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    private val model: InfoViewModel by viewModel()

    private val preferences: SharedPreferences by inject()
    private var layoutManager: RecyclerView.LayoutManager? = null
    @JvmField var adapter: InfoAdapter? = null
    lateinit var headerView: View
    /**
     * Looked up through requireView on each access, so any use while the fragment has no view
     * throws.
     */
    private val infoRV: RecyclerView get() = requireView().findViewById(R.id.infoRV)

    lateinit var emptyView: EmptyStateView
    private fun setupRecyclerView() {
        val list = ArrayList<Info>()
        adapter = InfoAdapter(list, preferences)
        layoutManager =
            GridLayoutManager(context, resources.getInteger(R.integer.grid_columns))

        infoRV.layoutManager = layoutManager
        infoRV.adapter = adapter
        // Inflated against the RecyclerView's parent, so that parent must be a ViewGroup or the
        // cast throws.
        emptyView = EmptyStateView(layoutInflater, infoRV.parent as ViewGroup)
        adapter?.emptyView = emptyView.view
        emptyView.view.setOnClickListener {
            Timber.e("empty view clicked")
            // retry the initial load unless the empty view is already in state 1
            if (emptyView.state != 1) {
                // Moving to state 1 before calling the model means further taps are ignored while
                // the view stays in that state.
                emptyView.updateState(1)
                model.loadDefaultPosts()
            }


        }
        // Registers this fragment so the adapter calls onLoadMoreRequested when the list nears its
        // end.
        adapter?.setOnLoadMoreListener(this, infoRV)

        //onItemClick
        adapter?.setOnItemClickListener { adapter, view, position ->
            Timber.d("onItemClick: $position ")
            // Reads through the fragment's adapter field, not the lambda's adapter parameter, so
            // the item comes from the fragment's InfoAdapter.
            val info: Info? = this@InfoFragment.adapter?.getItem(position)
            // context!! throws if the fragment is detached when the click arrives.
            val mMaterialDialog: MaterialDialog = MaterialDialog(context!!)
                    .message(text = info?.desc)
                    .positiveButton(R.string.ok)
            mMaterialDialog.show()
        }

        // Child-view clicks show the same description dialog as whole-item clicks.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val info: Info? = this@InfoFragment.adapter?.getItem(position)
            val mMaterialDialog: MaterialDialog = MaterialDialog(context!!)
                    .message(text = info?.desc)
                    .positiveButton(R.string.ok)
            mMaterialDialog.show()
        }
        //Header
        headerView = layoutInflater.inflate(R.layout.recycler_header,
                                            infoRV.parent as ViewGroup,
                                            false)

        headerView.findViewById<TextView>(R.id.rv_headerTV).setText(getString(R.string.medical_information))
        setHeaderHidden(headerView)
        // Added as an adapter header, so it appears above the Info items rather than as one of
        // them.
        adapter?.addHeaderView(headerView)



    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        launch {
            observeModel()

            if (savedInstanceState != null) {
                // Runs only when a saved bundle exists. If layoutManager has not been set yet, the
                // safe call skips the restore.
                layoutManager?.onRestoreInstanceState(savedInstanceState.getParcelable(
                        LIST_STATE_KEY))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves only the scroll state. The value is null if setupRecyclerView has not created the
        // layout manager.
        outState.putParcelable(LIST_STATE_KEY, layoutManager?.onSaveInstanceState())
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.i("onViewCreated $this")
        launch {
            setupRecyclerView()
        }

    }

    private fun observeModel() {
        // Observers follow the view's lifecycle. The first argument of InfoLoadStateObserver
        // marks a refresh (0) or a load more (1).
        model.postsLiveData.observe(viewLifecycleOwner, InfoListObserver(this))
        model.refreshStateLiveData.observe(viewLifecycleOwner,
                                   InfoLoadStateObserver(0, this)
        )
        model.loadMoreStateLiveData.observe(viewLifecycleOwner,
                                    InfoLoadStateObserver(1, this)
        )

    }

    override fun onLoadMoreRequested() {
        // Defers model.loadMore by 1000 ms on the RecyclerView's message queue instead of calling
        // it at once.
        infoRV.postDelayed({
            Timber.d("load more requested")
            model.loadMore()
        }, 1000)
    }


}
