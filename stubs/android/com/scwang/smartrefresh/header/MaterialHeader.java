/* Stand-in for SmartRefreshHeader 1.1.0's MaterialHeader: the default header (draws nothing here). */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {
    private int[] colors;

    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        // The colours are kept but never drawn in this stub, unlike SmartRefresh, which tints its
        // spinner with them.
        this.colors = colors;
        return this;
    }

    @Override
    public View getView() {
        return this;
    }
}
