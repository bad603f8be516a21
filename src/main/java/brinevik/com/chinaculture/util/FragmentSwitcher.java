/*
 * Keeps one lazily created fragment per bottom tab in static fields and switches which one is
 * visible inside a container. getFragment returns the cached instance for a TabType.
 * switchFragment adds that instance when needed and hides the previous one, and currentFragment
 * records which fragment is shown. The state is static, so it outlives any single activity. reset
 * drops every instance and the current marker, so the next switch behaves like a first one.
 */
package brinevik.com.chinaculture.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import brinevik.com.chinaculture.part.community.ui.fragment.CommunityFragment;
import brinevik.com.chinaculture.part.edit.ui.EditorFragment;
import brinevik.com.chinaculture.part.home.ui.fragment.HomeFragment;
import brinevik.com.chinaculture.part.message.MessageFragment;
import brinevik.com.chinaculture.part.my.ui.manuscripts.MyFragment;

/**
 * Fragment Switcher
 */
public class FragmentSwitcher {
    private static HomeFragment homeFragment;
    private static CommunityFragment communityFragment;
    private static EditorFragment editorFragment;
    private static MessageFragment messageFragment;
    private static MyFragment myFragment;

    private static Fragment currentFragment;

    public static void switchFragment(Fragment next, int containerId, FragmentManager fragmentManager) {
        // First switch: there is nothing to hide yet, so the fragment is only added and shown.
        if (currentFragment == null) {
            fragmentManager
                    .beginTransaction()
                    .add(containerId, next)
                    .show(next)
                    .commit();
            currentFragment = next;
        } else if (currentFragment != next) {
            // Adding a fragment that is already added throws, hence the isAdded check. The add
            // goes in its own transaction before the hide/show one, and both are committed
            // asynchronously and run in commit order.
            if (!next.isAdded()) {
                fragmentManager
                        .beginTransaction()
                        .add(containerId, next)
                        .commit();
            }

            fragmentManager
                    .beginTransaction()
                    .hide(currentFragment)
                    .show(next)
                    .commit();
            currentFragment = next;
        }
    }

    public static Fragment getFragment(TabType tabType) {
        Fragment fragment = null;
        switch (tabType) {
            case HOME:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                fragment = homeFragment;
                break;
            case EDITOR:
                if (editorFragment == null) {
                    editorFragment = new EditorFragment();
                }
                fragment = editorFragment;
                break;
            case MY:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                }
                fragment = myFragment;
                break;
            case COMMUNITY:
                if (communityFragment == null) {
                    communityFragment = new CommunityFragment();
                }
                fragment = communityFragment;
                break;
            case MESSAGE:
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                }
                fragment = messageFragment;
                break;
        }
        return fragment;
    }

    /**
     * Clears all cached fragments and currentFragment. Afterwards getFragment builds new
     * instances, and switchFragment treats its next call as the first.
     */
    public static void reset() {
        homeFragment = null;
        editorFragment = null;
        myFragment = null;
        messageFragment = null;
        communityFragment = null;
        currentFragment = null;
    }

    public enum TabType {
        HOME, EDITOR, MY, COMMUNITY, MESSAGE
    }
}
