/*
 * Bottom sheet that lists share targets in a four-column grid and forwards item taps to the
 * listener given by the caller.
 */
package brinevik.com.chinaculture.part.community.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.OnItemClickListener;
import brinevik.com.chinaculture.part.community.adapter.ShareAdapter;

public class CommunityMenuDialog extends BottomSheetDialog {

  public CommunityMenuDialog(Context context, OnItemClickListener listener) {
    super(context);

    // Inflated with a null root because the dialog has no parent view yet; setContentView then
    // attaches it.
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_community_menu, null);
    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
    ShareAdapter shareAdapter = new ShareAdapter(context);
    // The caller's listener goes straight to the adapter; the dialog adds no handling of its own.
    shareAdapter.setListener(listener);
    recyclerView.setAdapter(shareAdapter);
    setContentView(view);
  }
}
