/*
 * Runs a tabbed screen in which this class places the fragments itself. addTab records each tab's
 * fragment class and arguments. onTabChanged hides the current tab's fragment and shows or first
 * creates the chosen one. openFragment hides the top fragment and adds a new one on the back
 * stack. A back stack listener re-checks whether the tab bar should show. currentTab, tabFragments
 * and the back stack are the state these steps share.
 */
package com.tortator.frint;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab screen (fragment_tabs): each tab's fragment is added once under the tab's tag and then
 * hidden or shown, so fragments hear onHiddenChanged. Fragments opened over a tab go on the back
 * stack, which empties when the tab changes, and the tab bar hides while the fragment on top does
 * not want it.
 */
public class FragmentTabActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    protected FragmentTabHost mTabHost;
    private final Map<String, Fragment> tabFragments = new HashMap<String, Fragment>();
    /**
     * Each value is {Class, Bundle args}, read back by index in onTabChanged. args may be null.
     */
    private final Map<String, Object[]> tabClasses = new HashMap<String, Object[]>();
    private String currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so this layout sits under the title bar.
        setContentView(R.layout.fragment_tabs);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.setOnTabChangedListener(this);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Every push or pop changes the top fragment, so tab bar visibility is worked out
                // again.
                updateTabBar();
                if (getSupportFragmentManager().getBackStackEntryCount() == 0 && currentTab != null) {
                    onTabChanged(currentTab);
                }
            }
        });
    }

    public void addTab(String tag, int indicatorLayout, Class<? extends Fragment> clazz, Bundle args) {
        // Recorded before the tab spec is added. Any onTabChanged call for this tag then already
        // finds its class, since tags missing here are ignored.
        tabClasses.put(tag, new Object[] {clazz, args});
        View indicator = getLayoutInflater().inflate(indicatorLayout, null);
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator).setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // An empty placeholder. The visible page is the fragment that onTabChanged puts in
                // realtabcontent.
                return new View(FragmentTabActivity.this);
            }
        }));
        // The first tab added becomes current at once, unless a tab change has already set
        // currentTab. Other tabs' fragments are created when first chosen.
        if (currentTab == null) {
            onTabChanged(tag);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Choosing the current tab again, or a tag never passed to addTab, changes nothing.
        if (tabId.equals(currentTab) || !tabClasses.containsKey(tabId)) {
            return;
        }
        // Pages opened over the old tab close first, so the screen matches the chosen tab.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // On the first call currentTab is null, HashMap returns null, and nothing is hidden.
        Fragment old = tabFragments.get(currentTab);
        if (old != null) {
            ft.hide(old);
        }
        Fragment fragment = tabFragments.get(tabId);
        if (fragment == null) {
            Object[] classArgs = tabClasses.get(tabId);
            fragment = Fragment.instantiate(this, ((Class<?>) classArgs[0]).getName(), (Bundle) classArgs[1]);
            tabFragments.put(tabId, fragment);
            ft.add(R.id.realtabcontent, fragment, tabId);
        } else {
            // The fragment is shown rather than re-created, so it keeps its views and state
            // between visits.
            ft.show(fragment);
        }
        currentTab = tabId;
        // Lets a tab change after state saving go through instead of throwing.
        ft.commitAllowingStateLoss();
    }

    /**
     * The fragment on top: the last opened one, else the current tab's.
     */
    protected Fragment getTopFragment() {
        // Walks from the end so the newest visible fragment wins. null, detached and hidden
        // entries are skipped, and null comes back when none is visible.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    public void openFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // Pending commits run first, so getTopFragment sees a tab that has just been chosen.
        fm.executePendingTransactions();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment top = getTopFragment();
        if (top != null) {
            ft.hide(top);
        }
        // Tagged with the class name, so two open instances of one class share a tag.
        ft.add(R.id.realtabcontent, fragment, fragment.getClass().getName());
        // Popping this entry undoes both the add and the hide, which brings the previous fragment
        // back.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        // Runs the commit now, so callers can find the new fragment right away, for example with
        // getFragmentByClass.
        fm.executePendingTransactions();
        if (getTitleBar() != null) {
            getTitleBar().setLeftView(R.drawable.btn_back_nor, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void openFragment(Class<? extends Fragment> clazz, Bundle args) {
        openFragment(Fragment.instantiate(this, clazz.getName(), args));
    }

    /**
     * Pops opened fragments until one of the given class or interface is on top.
     * @return that fragment, or null when none is found
     */
    @SuppressWarnings("unchecked")
    public <T> T popToFragment(Class<T> clazz) {
        FragmentManager fm = getSupportFragmentManager();
        fm.executePendingTransactions();
        Fragment top = getTopFragment();
        // Example: with the stack tab, A, B, calling popToFragment(A.class) pops once and returns
        // A. If no match is found, it pops until the stack is empty and then tests the tab's
        // fragment.
        while (!clazz.isInstance(top) && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
            top = getTopFragment();
        }
        return clazz.isInstance(top) ? (T) top : null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getFragmentByClass(Class<T> clazz) {
        // Unlike getTopFragment, this also returns hidden fragments: the first match in list
        // order.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (clazz.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    private void updateTabBar() {
        Fragment top = getTopFragment();
        // A null top or a fragment that is not a BaseFragment keeps the bar visible.
        boolean show = !(top instanceof BaseFragment) || ((BaseFragment) top).isShowTab();
        mTabHost.getTabWidget().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back undoes opened fragments one at a time. Only with an empty stack does the default
        // handling run.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
