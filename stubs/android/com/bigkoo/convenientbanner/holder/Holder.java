// Stand-in for ConvenientBanner 2.0.x (com.bigkoo:convenientbanner): one page's view holder. The
// library names the update method UpdateUI; the tree's holders use UpdateUI and UpdateView, so each
// one defaults to the other and a holder overrides either.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    default void UpdateUI(Context context, int position, T data) {
        UpdateView(context, position, data);
    }

    default void UpdateView(Context context, int position, T data) {
        UpdateUI(context, position, data);
    }
}
