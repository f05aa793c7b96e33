/*
 * Hosts the stock screen as a two-page ViewPager2, with products on the first page and options on
 * the second, labelled through the activity's shared tab bar. Swiping is turned off, so the pages
 * change only through the tabs. Each page gets this fragment so that its adapter can store the
 * open stock dialog in stockDialog, and onDestroy dismisses it if it is still showing.
 */
package com.norlarex.orderconfirmation.ui.stock;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.activity.MainActivity;
import com.norlarex.orderconfirmation.databinding.FragmentViewPagerBinding;
import com.norlarex.orderconfirmation.fragment.BaseFragment;

public class StockAvailabilityFragment extends BaseFragment {

    private FragmentViewPagerBinding binding;
    /**
     * Set by StockAdapter when it shows a dialog and cleared by that dialog's dismiss listener.
     */
    public AlertDialog stockDialog;
    private TabLayoutMediator mediator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        binding = FragmentViewPagerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    protected void onLayout() {
        super.onLayout();
        // The tab bar lives in the activity's app bar, so tabs left by an earlier screen are
        // removed before the mediator attaches.
        LinearLayout appBar = ((MainActivity) requireActivity()).findViewById(R.id.appbar_layout);
        TabLayout tabLayout = appBar.findViewById(R.id.tab_layout);
        tabLayout.removeAllTabs();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Swiping is off, so pages change only when a tab is selected.
        binding.viewPager.setUserInputEnabled(false);
        binding.viewPager.setAdapter(new StockAvailabilityFragment.Adapter(this));

        // Position 0 is labelled as products and any other position as options.
        mediator = new TabLayoutMediator(tabLayout, binding.viewPager,
                (tab, position) -> tab.setText(getString(position == 0
                        ? R.string.stock_tab_label_products
                        : R.string.stock_tab_label_options)));
        mediator.attach();
    }

    /**
     * Lets go of the activity's tab bar, which outlives this screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediator != null) {
            mediator.detach();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissed here so the dialog does not stay on screen after the fragment is gone.
        if (stockDialog != null && stockDialog.isShowing()) {
            stockDialog.dismiss();
        }
    }

    private static class Adapter extends FragmentStateAdapter {

        private final StockAvailabilityFragment parentFragment;

        public Adapter(StockAvailabilityFragment parentFragment) {
            super(parentFragment);
            this.parentFragment = parentFragment;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Both pages get the parent so their stock adapters can register the open dialog.
            return position == 0
                    ? new StockProductFragment(parentFragment)
                    : new StockOptionFragment(parentFragment);
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }
}
