// Stand-in for the SmartRefreshLayout library: the handle a header gets to its layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
