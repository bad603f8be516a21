/*
 * Hosts the community tabs: a view pager of eight child pages linked to a tab strip. The fragment
 * listens on the default EventBus, and an IntHolder of 66 moves the pager to the third page. Each
 * selected page posts an IntHolder of 67, which the hot and list pages answer by stopping audio.
 * Registration happens when the view is created and ends only in onDestroy.
 */
package brinevik.com.chinaculture.part.community.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import brinevik.com.chinaculture.R;
import brinevik.com.chinaculture.app.model.IntHolder;

public class CommunityFragment extends Fragment implements ViewPager.OnPageChangeListener {

  private final String tag = CommunityFragment.class.getSimpleName();

  private TabLayout tabLayout;
  private ViewPager viewPager;

  /**
   * Parallel lists: titles.get(i) labels fragments.get(i), so both must grow together.
   */
  private List<Fragment> fragments = new ArrayList<>();
  private List<String> titles = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_community, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The guard stops a second registration when the view is recreated while the fragment lives;
    // EventBus throws on registering the same subscriber twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    initViews(view);
  }

  private void initViews(View view) {
    viewPager = (ViewPager) view.findViewById(R.id.view_pager);
    tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

    // A view made again (the fragment kept) starts the tabs anew.
    fragments.clear();
    titles.clear();
    fragments.add(new CommunityHotFragment());
    titles.add("热门");
    fragments.add(new CommunityListFragment());
    titles.add("关注");
    fragments.add(new ActivityListFragment());
    titles.add("活动");
    // Adds five more list pages, giving eight pages in all.
    for (int i = 0; i < 5; i++) {
      fragments.add(new CommunityListFragment());
      titles.add("标签");
    }

    // Uses the child fragment manager so the pages belong to this fragment rather than to the
    // activity.
    viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
      @Override
      public int getCount() {
        return fragments.size();
      }

      @Override
      public Fragment getItem(int position) {
        return fragments.get(position);
      }

      @Override
      public CharSequence getPageTitle(int position) {
        return titles.get(position);
      }
    });

    // Builds the tabs from getPageTitle, so the adapter must be set first.
    tabLayout.setupWithViewPager(viewPager);
    viewPager.addOnPageChangeListener(this);
  }

  // Event 66 switches to the activity tab
  @Subscribe
  public void onEvent(IntHolder holder) {
    switch (holder.getValue()) {
      case 66:
        // Index 2 is the ActivityListFragment added third above.
        viewPager.setCurrentItem(2);
        break;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  // Event 67 tells the list fragments to stop audio playback
  @Override
  public void onPageSelected(int position) {
    EventBus.getDefault().post(new IntHolder(67));
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
}
