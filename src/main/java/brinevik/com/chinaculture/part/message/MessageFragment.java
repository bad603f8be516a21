/*
 * Builds the system-message screen as a list that always stays empty: an adapter with zero items
 * is attached and the empty state is shown at once.
 */
package brinevik.com.chinaculture.part.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;

/**
 * 功能说明：系统消息列表（服务端没有消息接口，列表为空）
 */
public class MessageFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        EmptyRecyclerView recyclerView = (EmptyRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reports zero items, so RecyclerView never calls onCreateViewHolder or
        // onBindViewHolder and the null holder is never used.
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        // Called once, after the adapter is attached, since nothing later in this fragment changes
        // the list.
        recyclerView.showEmpty();
        return view;
    }
}
