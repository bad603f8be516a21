/* Stand-in for SmartRefreshLayout 1.1.0's RefreshFooter: the load-more footer view. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
