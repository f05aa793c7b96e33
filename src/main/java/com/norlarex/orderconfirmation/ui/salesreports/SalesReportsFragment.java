/*
 * Hosts the daily, weekly and monthly sales pages in a ViewPager2 driven by the activity's tab
 * bar. onLayout takes the tab layout and toolbar from the activity's app bar, attaches a
 * TabLayoutMediator that titles the three tabs, and sets this fragment as the toolbar's menu
 * listener; onDestroyView undoes both.
 */
package com.norlarex.orderconfirmation.ui.salesreports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.activity.MainActivity;
import com.norlarex.orderconfirmation.databinding.FragmentViewPagerBinding;
import com.norlarex.orderconfirmation.fragment.BaseFragment;

import timber.log.Timber;

public class SalesReportsFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {

    private FragmentViewPagerBinding binding;
    private TabLayoutMediator mediator;
    private Toolbar appBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        binding = FragmentViewPagerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    protected void onLayout() {
        super.onLayout();

        LinearLayout appBarLayout = ((MainActivity) requireActivity()).findViewById(R.id.appbar_layout);

        TabLayout tabLayout = appBarLayout.findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        appBar = appBarLayout.findViewById(R.id.toolbar);
        appBar.setOnMenuItemClickListener(this);

        // Swiping is off, so pages change only through the tabs.
        binding.viewPager.setUserInputEnabled(false);
        binding.viewPager.setAdapter(new Adapter(this));
        mediator = new TabLayoutMediator(tabLayout, binding.viewPager,
                (tab, position) -> {
                    // The titles follow the page order, matching SalesFragment's TAB_DAILY,
                    // TAB_WEEKLY and TAB_MONTHLY.
                    String[] titles = {
                            getString(R.string.sales_reports_tab_daily),
                            getString(R.string.sales_reports_tab_weekly),
                            getString(R.string.sales_reports_tab_monthly),
                    };
                    tab.setText(titles[position]);
                });
        mediator.attach();

    }

    /**
     * Lets go of the activity's tab bar and toolbar, which outlive this screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediator != null) {
            mediator.detach();
            // The toolbar listener is cleared inside this check because onLayout sets it together
            // with the mediator.
            appBar.setOnMenuItemClickListener(null);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Logs the item title and returns false, leaving the click unhandled here.
        Timber.d(menuItem.getTitle().toString());
        return false;
    }

    /**
     * Creates one SalesFragment per page, passing the position as its period type.
     */
    private static class Adapter extends FragmentStateAdapter {

        private final Fragment parentFragment;

        public Adapter(Fragment fragment) {
            super(fragment);
            parentFragment = fragment;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return new SalesFragment(parentFragment, position);
        }

        @Override
        public int getItemCount() {
            // This count must match the three titles in the mediator, which are indexed by
            // position.
            return 3;
        }
    }

}
