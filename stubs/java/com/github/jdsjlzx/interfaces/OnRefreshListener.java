// Stand-in for the LRecyclerView library in this project.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
