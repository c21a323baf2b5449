/*
 * Applies Integer states delivered to a lifecycle Observer to GalleryFragment's list UI, with one
 * class serving two observers selected by mode. Mode 0 acts only on state 0, setting the
 * fragment's empty view to state 2. Mode 1 maps states 0, 1 and 2 to the adapter's
 * loadMoreComplete, loadMoreEnd and loadMoreFail.
 */
package com.valrolin.yourpharmacy.ui.gallery;

import com.chad.library.adapter.base.BaseQuickAdapter;

import androidx.lifecycle.Observer;

public final class GalleryLoadStateObserver implements Observer {
    /**
     * Selects the state mapping used by onChanged; fixed at construction.
     */
    public final int mode;
    public final Object fragment;

    @Override
    public final void onChanged(Object value) {
        int mode = this.mode;
        if (mode != 0) {
            if (mode != 1) {
                // Any mode besides 0 and 1 throws a NullPointerException when a value arrives.
                throw null;
            }
            Integer state = (Integer) value;
            // States that are null or outside 0 to 2 fall through all branches; a value of 5, for
            // instance, does nothing.
            if (state == null || state.intValue() != 0) {
                if (state == null || state.intValue() != 1) {
                    if (state != null && state.intValue() == 2) {
                        // A null adapter field means the call is skipped rather than failing.
                        BaseQuickAdapter adapter = ((GalleryFragment) this.fragment).adapter;
                        if (adapter != null) {
                            adapter.loadMoreFail();
                        }
                    }
                } else {
                    BaseQuickAdapter adapter = ((GalleryFragment) this.fragment).adapter;
                    if (adapter != null) {
                        adapter.loadMoreEnd();
                    }
                }
            } else {
                BaseQuickAdapter adapter = ((GalleryFragment) this.fragment).adapter;
                if (adapter != null) {
                    adapter.loadMoreComplete();
                }
            }
        } else {
            Integer state = (Integer) value;
            // Only state 0 touches the empty view; null or other values are ignored.
            if (state != null && state.intValue() == 0) {
                ((GalleryFragment) this.fragment).emptyView.updateState(2);
            }
        }
    }

    public GalleryLoadStateObserver(int mode, Object fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
