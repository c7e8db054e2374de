// Stand-in for the LRecyclerView library in this project: pull-down refresh and a load-more footer.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    static final int NORMAL = 0, LOADING = 1, NO_MORE = 2, NET_ERROR = 3;
    private LRecyclerViewAdapter wrapper;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnNetWorkErrorListener errorListener;
    boolean loadMoreEnabled = true;
    private boolean refreshing;
    int footerState = NORMAL;
    private String loadingHint = "Loading...", noMoreHint = "No more", errorHint = "Network error";
    int footerTextColor, footerBackgroundColor;
    private int refreshProgressStyle, loadingMoreProgressStyle;
    private float downY = -1;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(LRecyclerViewAdapter adapter) {
        wrapper = adapter;
        adapter.list = this;
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    // Starts a refresh from page one: the footer leaves the no-more and error states.
    public void refresh() {
        refreshing = true;
        setFooterState(NORMAL);
        scrollToPosition(0);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void refreshComplete(int pageSize) {
        refreshing = false;
        if (footerState == LOADING) {
            setFooterState(NORMAL);
        }
    }

    public void setNoMore(boolean noMore) {
        if (noMore) {
            setFooterState(NO_MORE);
        } else if (footerState == NO_MORE) {
            setFooterState(NORMAL);
        }
    }

    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        errorListener = listener;
        setFooterState(NET_ERROR);
    }

    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        loadingHint = loading;
        noMoreHint = noMore;
        errorHint = noNetWork;
        setFooterState(footerState);
    }

    // No header view is drawn by this stand-in; the refresh has no indicator.
    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
    }

    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        footerTextColor = hintColor;
        footerBackgroundColor = backgroundColor;
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    String footerHint() {
        return footerState == NO_MORE ? noMoreHint : footerState == NET_ERROR ? errorHint : loadingHint;
    }

    void onFooterClick() {
        if (footerState == NET_ERROR && errorListener != null) {
            setFooterState(LOADING);
            errorListener.reload();
        }
    }

    private void setFooterState(int state) {
        footerState = state;
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder.getItemViewType() == LRecyclerViewAdapter.FOOTER_TYPE) {
                ((TextView) holder.itemView).setText(footerHint());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) && downY >= 0
                && event.getY() - downY > 60 * getResources().getDisplayMetrics().density
                && !canScrollVertically(-1) && !refreshing) {
            downY = -1;
            refresh();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !loadMoreEnabled || loadMoreListener == null || refreshing
                || footerState != NORMAL || wrapper == null || wrapper.getItemCount() == 0
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last == wrapper.getItemCount() - 1) {
            setFooterState(LOADING);
            loadMoreListener.onLoadMore();
        }
    }
}
