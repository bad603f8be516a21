/* Stand-in for SmartRefreshLayout 1.1.0's RefreshHeader: the pull-down header view. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
