/*
 * Callback for a long press on a list item, given its view and position.
 */
package brinevik.com.chinaculture.app.model;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
