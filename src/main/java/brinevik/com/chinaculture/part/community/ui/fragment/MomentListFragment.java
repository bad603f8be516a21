/*
 * Shows a vertical list backed by CommunityAdapter, using the same layout file as the article
 * list. It has no refresh or paging logic.
 */
package brinevik.com.chinaculture.part.community.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.base.EmptyRecyclerView;
import brinevik.com.chinaculture.part.community.adapter.CommunityAdapter;

public class MomentListFragment extends Fragment {

    private EmptyRecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_his_article, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter gets the host activity, which is available because onViewCreated runs while
        // the fragment is attached.
        CommunityAdapter adapter = new CommunityAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }
}
