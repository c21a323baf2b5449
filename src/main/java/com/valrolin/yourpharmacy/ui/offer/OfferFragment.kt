/*
 * Shows a grid of offers from OfferViewModel in a RecyclerView, with a header, an empty-state view
 * and paged loading. onCreateView inflates the layout, onViewCreated builds the list and its
 * listeners, and onActivityCreated subscribes to the model's offer list and its refresh and
 * load-more state streams. Tapping an item or one of its child views opens a dialog with that
 * offer's description. The layout manager's scroll state is saved in onSaveInstanceState and
 * restored after the observers are attached.
 */
package com.valrolin.yourpharmacy.ui.offer

import app.ui.scoped.ScopedFragment
import app.offer.OfferListObserver
import app.offer.OfferViewModel
import app.support.EmptyStateView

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
import com.valrolin.yourpharmacy.network.response.Offer
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber.d
import timber.log.Timber.i
import timber.log.Timber.v

class OfferFragment : ScopedFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    private val model: OfferViewModel by viewModel()
    private val preferences: SharedPreferences by inject()
    @JvmField var adapter: OfferAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    lateinit var emptyView: EmptyStateView
    lateinit var headerView: View
    /**
     * Looked up through requireView on every access, so it throws if used before onCreateView
     * returns or after the view is destroyed.
     */
    private val OfferRV: RecyclerView get() = requireView().findViewById(R.id.OfferRV)

    private fun initRecyclerView() {
        adapter = OfferAdapter(ArrayList(), preferences)
        // The column count comes from a resource, so it can differ between screen configurations.
        layoutManager = GridLayoutManager(context, resources.getInteger(R.integer.grid_columns))
        OfferRV.layoutManager = layoutManager
        OfferRV.adapter = adapter
        //Empty view
        emptyView = EmptyStateView(layoutInflater, OfferRV.parent as ViewGroup)
        adapter?.setEmptyView(emptyView.view)
        emptyView.view.setOnClickListener {
            v("empty view clicked")
            // While the empty view is already in state 1, taps are ignored, so repeated taps do
            // not start another default listing request.
            if (emptyView.state != 1) {
                emptyView.updateState(1)
                model.defaultPostsListing()
            }
        }
        //loadmore
        adapter?.setOnLoadMoreListener(this, OfferRV)
        //item click
        adapter?.setOnItemClickListener { adapter, view, position ->
            d("onItemClick: $position ")
            // getItem's result is cast to a nullable Offer, so if it is null the dialog is shown
            // with a null message.
            val offer: Offer? = this.adapter?.getItem(position) as Offer?
            MaterialDialog(context!!).show {
                message(text = offer?.desc)
                positiveButton(R.string.ok)
            }
        }
        //child view click
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val offer: Offer? = this.adapter?.getItem(position) as Offer?
            MaterialDialog(context!!).show {
                message(text = offer?.desc)
                positiveButton(R.string.ok)
            }
        }
        //header
        headerView = layoutInflater.inflate(R.layout.recycler_header, OfferRV.parent as ViewGroup,false)
        headerView.findViewById<TextView>(R.id.rv_headerTV).text = getString(R.string.offers)
        setHeaderHidden(headerView)
        adapter?.addHeaderView(headerView)
    }

    private fun observeModel() {
        model.getOffers().observe(viewLifecycleOwner, OfferListObserver(this))
        // The 0 and 1 arguments separate the refresh-state observer from the load-more-state one.
        model.refreshStateLiveData.observe(viewLifecycleOwner, OfferLoadStateObserver(0, this))
        model.loadMoreStateLiveData.observe(viewLifecycleOwner, OfferLoadStateObserver(1, this))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        launch {
            observeModel()

            if (savedInstanceState != null) {
                // layoutManager is set only once initRecyclerView has run, and if it is still null
                // here the saved scroll state is skipped.
                layoutManager?.onRestoreInstanceState(savedInstanceState.getParcelable("LIST_STATE_KEY"))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        i("onViewCreated $this")
        launch {
            initRecyclerView()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored under the same key that onActivityCreated reads back.
        outState.putParcelable("LIST_STATE_KEY", layoutManager?.onSaveInstanceState())
    }

    override fun onLoadMoreRequested() {
        // Waits 1000 ms on the list view's message queue before asking the model for the next
        // page.
        OfferRV.postDelayed({
            d("load more requested")
            model.loadMore()
        }, 1000)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        inflater.inflate(R.layout.fragment_offer, container, false).apply {
            return this
        }
    }
}
