/*
 * Shows gallery images in a paged grid, loading more pages as the list is scrolled and opening a
 * single-image screen when an item is tapped. onViewCreated builds the adapter, grid layout
 * manager, empty view and header. onActivityCreated then attaches observers for the post list and
 * for the refresh and load-more states, and restores the saved scroll position. The layoutManager
 * field links setup to save and restore: while it is still null, the saved state is neither
 * written nor applied.
 */
package com.valrolin.yourpharmacy.ui.gallery

import app.ui.scoped.ScopedFragment
import app.common.main.ui.gallery.GalleryFragmentDirections
import app.gallery.GalleryListObserver
import app.gallery.GalleryViewModel
import app.support.EmptyStateView
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrolin.capsulepharma.R
import com.valrolin.yourpharmacy.network.response.GalleryImage
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

private const val LIST_STATE_KEY = "LIST_STATE_KEY"

class GalleryFragment : ScopedFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    private val model: GalleryViewModel by viewModel()
    private val preferences: SharedPreferences by inject()
    @JvmField var adapter: GalleryAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    lateinit var emptyView: EmptyStateView
    lateinit var headerView: View
    /**
     * Looks the view up again on each access, so it only works while the fragment has a view;
     * requireView throws otherwise.
     */
    private val galRV: RecyclerView get() = requireView().findViewById(R.id.galRV)

    private fun setupObservers() {
        model.postsLiveData.observe(viewLifecycleOwner, GalleryListObserver(this))
        // One observer class serves both load states, and the first argument tells refresh (0)
        // apart from load-more (1).
        model.refreshStateLiveData.observe(viewLifecycleOwner, GalleryLoadStateObserver(0, this))
        model.loadMoreStateLiveData.observe(viewLifecycleOwner, GalleryLoadStateObserver(1, this))
    }

    private fun setupRecyclerView() {

        adapter = GalleryAdapter(mutableListOf(), preferences)

        adapter?.setOnItemClickListener { _, _, position ->
            Timber.d("onItemClick: $position ")
            // If getItem returns null or the item has no image, the tap does nothing.
            val item: GalleryImage? = adapter?.getItem(position)
            item?.image?.let {
                val action = GalleryFragmentDirections.actionGalleryFragmentToSingleGalleryFragment(it)
                findNavController().navigate(action)
            }
        }
        // The column count comes from a resource, so it can differ between configurations.
        layoutManager =
            GridLayoutManager(requireContext(), this.resources.getInteger(R.integer.grid_columns))
        galRV.apply {
            layoutManager = this@GalleryFragment.layoutManager
            adapter = this@GalleryFragment.adapter
        }
        adapter?.setOnLoadMoreListener(this, galRV)

        emptyView =
            EmptyStateView(layoutInflater, galRV.parent as ViewGroup)
        adapter?.emptyView = emptyView.view
        emptyView.view.setOnClickListener {
            Timber.i("empty view clicked")
            // Taps while the state is already 1 are ignored, so repeated taps make only one
            // loadDefaultPosts call until the state changes.
            if (emptyView.state != 1) {
                emptyView.updateState(1)
                model.loadDefaultPosts()
            }
        }

        // The parent supplies layout params, but attachToRoot is false because the adapter adds
        // the header itself.
        headerView = layoutInflater.inflate(
            R.layout.recycler_header,
            galRV.parent as ViewGroup,
            false
        )
        headerView.findViewById<TextView>(R.id.rv_headerTV).text = getString(R.string.gallery)
        setHeaderHidden(headerView)
        adapter?.addHeaderView(headerView)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        launch {
            setupObservers()
            savedInstanceState?.let {
                // If the bundle has no entry under LIST_STATE_KEY, null is passed to the layout
                // manager.
                layoutManager?.onRestoreInstanceState(it.getParcelable(LIST_STATE_KEY))
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the grid's scroll state so onActivityCreated can restore it after recreation.
        outState.putParcelable(LIST_STATE_KEY, layoutManager?.onSaveInstanceState())
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_gallery,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.v("onViewCreated $this")
        launch {
            setupViews()
        }
    }

    private fun setupViews() {
        setupRecyclerView()
    }

    override fun onLoadMoreRequested() {
        // Posts the request to galRV to run after 1000 ms rather than calling loadMore right away.
        galRV.postDelayed({
            Timber.d("load more requested")
            model.loadMore()
        }, 1000)
    }

}
