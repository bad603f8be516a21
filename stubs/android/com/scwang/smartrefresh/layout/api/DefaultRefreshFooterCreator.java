/* Stand-in for SmartRefreshLayout 1.1.0's DefaultRefreshFooterCreator: makes the app-wide default footer. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
