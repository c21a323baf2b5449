// Stand-in for BaseRecyclerViewAdapterHelper 2.9's BaseQuickAdapter (not served): a RecyclerView
// adapter over a list of items, each row inflated from one layout and bound by convert(), with:
//  - a header row (addHeaderView) above the items;
//  - an empty view (setEmptyView) shown as the only row besides the header while the data is empty;
//  - a load-more footer (setOnLoadMoreListener), a TextView built in code, shown while the data is
//    non-empty. Binding it (it scrolled into view) asks the listener for more, once, until
//    loadMoreComplete() (asks again on the next bind) or loadMoreFail() (shows FAIL_TEXT; a tap on
//    it asks again); loadMoreEnd() shows END_TEXT and asks no more;
//  - item and item-child click listeners, given positions in the data (the header not counted).
// Header, empty view and footer take the whole row of a GridLayoutManager set before the adapter.
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int EMPTY_VIEW = 0x00000555;

    public static final String LOADING_TEXT = "Loading\u2026";
    public static final String FAIL_TEXT = "Could not load more. Tap to retry.";
    public static final String END_TEXT = "No more items";

    private static final int LOAD_IDLE = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_FAIL = 2;
    private static final int LOAD_END = 3;

    protected final int layoutResId;
    private final List<T> data;

    private LinearLayout headerLayout;
    private View emptyView;
    private FrameLayout emptyLayout;

    private RequestLoadMoreListener loadMoreListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int loadState = LOAD_IDLE;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data != null ? new ArrayList<>(data) : new ArrayList<>();
    }

    /** Binds one item to its row. */
    protected abstract void convert(K holder, T item);

    // ---- data ----

    public List<T> getData() {
        return data;
    }

    /** The item at this data position, or null when out of range. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        boolean wasEmpty = data.isEmpty();
        int oldSize = data.size();
        data.addAll(newData);
        if (wasEmpty) {
            // The empty row (if any) goes, items and the footer come.
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getHeaderLayoutCount() + oldSize, newData.size());
        }
    }

    // ---- header and empty view ----

    public void addHeaderView(View header) {
        boolean hadHeader = getHeaderLayoutCount() == 1;
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        detach(header);
        headerLayout.addView(header);
        if (!hadHeader) {
            notifyItemInserted(0);
        }
    }

    public int getHeaderLayoutCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    public void setEmptyView(View view) {
        emptyView = view;
        if (emptyLayout != null) {
            emptyLayout.removeAllViews();
        }
        if (view != null) {
            if (emptyLayout == null) {
                emptyLayout = new FrameLayout(view.getContext());
                emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            detach(view);
            emptyLayout.addView(view);
        }
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyView;
    }

    private boolean showsEmptyView() {
        return emptyView != null && data.isEmpty();
    }

    // ---- load more ----

    /** recyclerView is the list showing this adapter; requests are posted to the main thread. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        // The recyclerView argument is ignored in this stub. The library keeps it and posts load
        // requests through it, while this stub posts them through its own main-looper Handler.
        this.loadMoreListener = listener;
        this.loadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    private boolean showsFooter() {
        return loadMoreListener != null && !data.isEmpty();
    }

    /** This page arrived: the footer asks for the next one when it is bound again. */
    public void loadMoreComplete() {
        setLoadState(LOAD_IDLE);
    }

    /** Loading failed: the footer shows FAIL_TEXT and a tap on it asks again. */
    public void loadMoreFail() {
        setLoadState(LOAD_FAIL);
    }

    /** No more pages: the footer shows END_TEXT and asks no more. */
    public void loadMoreEnd() {
        setLoadState(LOAD_END);
    }

    private void setLoadState(int state) {
        if (loadMoreListener == null) {
            return;
        }
        loadState = state;
        if (showsFooter()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private void requestLoadMore() {
        loadState = LOAD_LOADING;
        final RequestLoadMoreListener listener = loadMoreListener;
        // Posted, so the listener may change the adapter: this runs outside RecyclerView's layout.
        mainHandler.post(() -> {
            if (listener == loadMoreListener && loadState == LOAD_LOADING) {
                listener.onLoadMoreRequested();
            }
        });
    }

    private void bindFooter(K holder) {
        TextView text = (TextView) holder.itemView;
        switch (loadState) {
            case LOAD_FAIL:
                text.setText(FAIL_TEXT);
                break;
            case LOAD_END:
                text.setText(END_TEXT);
                break;
            case LOAD_IDLE:
                text.setText(LOADING_TEXT);
                requestLoadMore();
                break;
            default:
                text.setText(LOADING_TEXT);
                break;
        }
    }

    // ---- clicks ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    private int dataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        int dataPosition = position - getHeaderLayoutCount();
        return dataPosition >= 0 && dataPosition < data.size() ? dataPosition : RecyclerView.NO_POSITION;
    }

    void dispatchItemChildClick(BaseViewHolder holder, View view) {
        int position = dataPosition(holder);
        if (onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        int count = getHeaderLayoutCount();
        if (showsEmptyView()) {
            return count + 1;
        }
        count += data.size();
        return showsFooter() ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        int dataPosition = position - headers;
        if (dataPosition < data.size()) {
            return 0;
        }
        return LOADING_VIEW;
    }

    private boolean isFullRowType(int viewType) {
        return viewType == HEADER_VIEW || viewType == EMPTY_VIEW || viewType == LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        final K holder;
        switch (viewType) {
            case HEADER_VIEW:
                detach(headerLayout);
                holder = createBaseViewHolder(headerLayout);
                break;
            case EMPTY_VIEW:
                detach(emptyLayout);
                holder = createBaseViewHolder(emptyLayout);
                break;
            case LOADING_VIEW:
                // The footer here is a plain TextView with fixed English texts, whereas the
                // library's footer comes from a LoadMoreView layout.
                holder = createBaseViewHolder(createFooterView(parent));
                holder.itemView.setOnClickListener(v -> {
                    if (loadState == LOAD_FAIL && loadMoreListener != null) {
                        ((TextView) v).setText(LOADING_TEXT);
                        requestLoadMore();
                    }
                });
                break;
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
                holder = createBaseViewHolder(view);
                holder.itemView.setOnClickListener(v -> {
                    int position = dataPosition(holder);
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(this, v, position);
                    }
                });
                break;
        }
        holder.adapter = this;
        return holder;
    }

    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    private TextView createFooterView(ViewGroup parent) {
        TextView footer = new TextView(parent.getContext());
        int padding = Math.round(16 * parent.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) {
            bindFooter(holder);
        } else if (!isFullRowType(viewType)) {
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup itemSpans = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position >= 0 && position < getItemCount() && isFullRowType(getItemViewType(position))) {
                        return grid.getSpanCount();
                    }
                    return itemSpans.getSpanSize(position);
                }
            });
        }
    }

    private static void detach(View view) {
        ViewParent parent = view != null ? view.getParent() : null;
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
