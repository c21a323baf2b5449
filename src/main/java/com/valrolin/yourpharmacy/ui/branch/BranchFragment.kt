/*
 * Shows branch records in a grid list fed by a Koin-injected view model, with paged loading, an
 * empty-state view and a text header. The view callback builds the list and adapter, and the
 * activity callback subscribes to the model's list and its two load states, then restores the
 * saved scroll position. The layout manager field is shared by setup, saving and restoring. Taps
 * on an item's child views open a map search, the phone dialer or a WhatsApp link for that branch.
 */
package com.valrolin.yourpharmacy.ui.branch

import com.valrolin.capsulepharma.R
import app.ui.scoped.ScopedFragment
import app.support.EmptyStateView

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valrolin.yourpharmacy.network.response.Branch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import app.branch.BranchViewModel

class BranchFragment : ScopedFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Resolved lazily by Koin on first access and kept for the lifetime of this fragment.
     */
    private val model: BranchViewModel by viewModel()
    /**
     * Null until setupRecyclerView runs, so saving state before then stores a null parcelable
     * under the key.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null
    @JvmField var adapter: BranchAdapter? = null
    lateinit var emptyView: EmptyStateView
    lateinit var headerView: View
    /**
     * Looked up again on every access through requireView, which throws IllegalStateException when
     * the fragment has no view.
     */
    private val BranchRV: RecyclerView get() = requireView().findViewById(R.id.BranchRV)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observers are registered before the scroll state is restored. The restore reads the same
        // key that onSaveInstanceState writes.
        launch {
            observeData()

            savedInstanceState?.let {
                layoutManager?.onRestoreInstanceState(
                    savedInstanceState.getParcelable("LIST_STATE_KEY")
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onActivityCreated.
        outState.putParcelable(
            "LIST_STATE_KEY",
            layoutManager?.onSaveInstanceState()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_branch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("onViewCreated $this")

        launch {
            initBranches()
        }
    }

    /**
     * The adapter calls this when the list end is reached. The request to the model is posted to
     * the RecyclerView with a delay of 1000 ms.
     */
    override fun onLoadMoreRequested() {
        BranchRV.postDelayed({
            Timber.d("load more requested")
            model.loadMore()
        }, 1000)
    }

    private fun observeData() {
        // All three subscriptions use viewLifecycleOwner, so they are removed when the view is
        // destroyed. The same load-state observer class is built with 0 for the refresh stream and
        // 1 for the load-more stream.
        model.branchlist.observe(viewLifecycleOwner, BranchListObserver(this))
        model.refreshStateLiveData.observe(viewLifecycleOwner, BranchLoadStateObserver(0, this))
        model.loadMoreStateLiveData.observe(viewLifecycleOwner, BranchLoadStateObserver(1, this))
    }

    private fun initBranches() {
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // Starts with an empty list, and rows arrive later through the list observer.
        adapter = BranchAdapter(arrayListOf())
        // The column count comes from an integer resource, so it can vary by configuration.
        layoutManager = GridLayoutManager(context, resources.getInteger(R.integer.grid_columns))

        BranchRV.apply {
            // The qualified this is needed because inside apply, plain layoutManager and adapter
            // refer to the RecyclerView's own properties.
            layoutManager = this@BranchFragment.layoutManager
            adapter = this@BranchFragment.adapter
        }

        emptyView = EmptyStateView(layoutInflater, BranchRV.parent as ViewGroup)
        adapter?.emptyView = emptyView.view
        emptyView.view.setOnClickListener {
            Timber.i("empty view clicked")
            // While the empty view is already in state 1, clicks do nothing, so repeated taps
            // don't start another initial load.
            if (emptyView.state != 1) {
                emptyView.updateState(1)
                model.loadInitialPosts()
            }
        }
        adapter?.setOnLoadMoreListener(this, BranchRV)
        adapter?.onItemClickListener = ItemClickLogger
        adapter?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The cast is to a nullable Branch, so every field read below uses safe calls.
                val item = this@BranchFragment.adapter?.getItem(position) as Branch?
                when (view?.id) {
                    R.id.branch_address -> {
                        // A blank or null location does nothing. A value starting with "http" in
                        // any case is opened as is. Any other value becomes a maps search, so "12
                        // Main St" turns into query=12%20Main%20St.
                        if (!item?.loc.isNullOrBlank()) {
                            context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
                                if(item?.loc?.startsWith("http", ignoreCase = true) == true) {
                                    item.loc
                                } else {
                                    "https://www.google.com/maps/search/?api=1&query=${Uri.encode(item?.loc)}"
                                })
                            ))
                        }
                    }
                    R.id.branch_phone1 -> {
                        val context: Context = context!!
                        try {
                            // ACTION_DIAL only fills in the number in the dialer without placing a
                            // call. If no app handles it, the error is logged and a toast is
                            // shown.
                            context.startActivity(Intent(Intent.ACTION_DIAL).apply {
                                data = Uri.parse("tel:${item?.phone1}")
                            })
                        } catch (e: ActivityNotFoundException) {
                            Timber.d(e)
                            Toast.makeText(context, "Error opening phone", Toast.LENGTH_SHORT).show()
                        }
                    }
                    R.id.branch_phone2 -> {
                        val context: Context = context!!
                        try {
                            // Same dial handling as the first phone, using phone2.
                            context.startActivity(Intent(Intent.ACTION_DIAL).apply {
                                data = Uri.parse("tel:${item?.phone2}")
                            })
                        } catch (e: ActivityNotFoundException) {
                            Timber.d(e)
                            Toast.makeText(context, "Error opening phone", Toast.LENGTH_SHORT).show()
                        }
                    }
                    R.id.branch_phone3 -> {
                        val context: Context = context!!
                        try {
                            // Same dial handling as the first phone, using phone3.
                            context.startActivity(Intent(Intent.ACTION_DIAL).apply {
                                data = Uri.parse("tel:${item?.phone3}")
                            })
                        } catch (e: ActivityNotFoundException) {
                            Timber.d(e)
                            Toast.makeText(context, "Error opening phone", Toast.LENGTH_SHORT).show()
                        }
                    }
                    R.id.branch_whats1 -> {
                        val context: Context = context!!
                        // The stored number is appended to the fixed "+2" prefix in the WhatsApp
                        // send URL.
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=+2${item?.whats1}")))
                    }
                    R.id.branch_whats2 -> {
                        val context: Context = context!!
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=+2${item?.whats2}")))
                    }
                }
            }
        }

        // Inflated with attachToRoot false because the adapter attaches the header itself when
        // addHeaderView is called below.
        headerView = layoutInflater.inflate(R.layout.recycler_header, BranchRV.parent as ViewGroup, false)

        headerView.findViewById<TextView>(R.id.rv_headerTV).setText(getString(R.string.branches))

        setHeaderHidden(headerView)

        adapter?.addHeaderView(headerView)
    }

    object ItemClickLogger: BaseQuickAdapter.OnItemClickListener {
        /**
         * Only logs the tapped position; whole-row taps have no other effect.
         */
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            Timber.d("onItemClick: $position ")
        }
    }
}
