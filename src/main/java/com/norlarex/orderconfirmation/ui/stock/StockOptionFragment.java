/*
 * Loads the option groups of a chosen menu and lists them through StockAdapter. With several
 * branches, choosing a branch requests that branch's menus; with one branch, the menus are
 * requested at once. The menus LiveData fills the menu spinner, and choosing a menu requests its
 * option groups. The option-groups LiveData then rebuilds the list as a heading with the top-level
 * groups, followed by a second heading with the groups nested under their options. The progress
 * indicator is shown for each request and hidden when a result arrives or when a list is empty.
 */
package com.norlarex.orderconfirmation.ui.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selnenix.core.model.Branch;
import com.selnenix.core.model.Menu;
import com.selnenix.core.model.Option;
import com.selnenix.core.model.OptionGroup;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.data.local.Prefs;
import com.norlarex.orderconfirmation.databinding.FragmentStockPageBinding;
import com.norlarex.orderconfirmation.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class StockOptionFragment extends Fragment {

    FragmentStockPageBinding binding;
    private StockViewModel viewModel;

    /**
     * Null when the fragment is created through the no-argument constructor, and StockAdapter
     * accepts that.
     */
    private StockAvailabilityFragment parentFragment;

    public StockOptionFragment() {
    }

    public StockOptionFragment(StockAvailabilityFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        binding = FragmentStockPageBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Prefs prefs = App.getPrefs();

        // The ViewModel is scoped to this page, and the company is set on it before any request is
        // made.
        viewModel = new ViewModelProvider(this).get(StockViewModel.class);
        viewModel.company = prefs.getCompany();
        // Both observers follow the view lifecycle, so they stop when the page view is destroyed.
        viewModel.onMenus().observe(getViewLifecycleOwner(), this::setMenuSpinner);
        viewModel.onOptionGroups().observe(getViewLifecycleOwner(), this::setRecycler);

        // With several branches, menus load once a branch is selected; otherwise they load right
        // away for the stored branch and company.
        if (prefs.getIsMultiBranch()) {
            binding.branchSpinner.setVisibility(View.VISIBLE);
            setBranchSpinner(prefs.getBranches());
        } else {
            binding.branchSpinner.setVisibility(View.GONE);
            binding.progress.show();
            viewModel.findMenus(prefs.getBranchId(), prefs.getCompanyId());
        }
    }

    private void setBranchSpinner(List<Branch> data) {
        // A null or empty list starts no request, so the progress indicator is hidden here.
        if (data == null || data.size() == 0) binding.progress.hide();

        if (data != null && getContext() != null) {
            List<String> branchNames = new ArrayList<>();

            for (Branch branch : data) branchNames.add(branch.getName());

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_spinner_item, branchNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.branchSpinner.setAdapter(adapter);
            // A Spinner also reports its initial selection, so the first branch's menus load
            // without a tap.
            binding.branchSpinner.setOnItemSelectedListener((OnItemSelectedListener) (adapterView, view, index, id) -> {
                if (!binding.progress.isShown()) binding.progress.show();

                // The index matches the names list, which was built from this same list in the
                // same order.
                Branch branch = data.get(index);
                viewModel.findMenus(branch.getId(), branch.getCompanyId());
            });
        }
    }

    private void setMenuSpinner(List<Menu> data) {
        if (data == null || data.size() == 0) binding.progress.hide();

        if (data != null && getContext() != null) {
            List<String> menuNames = new ArrayList<>();

            for (Menu menu : data) menuNames.add(menu.getName());

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_spinner_item, menuNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.menuSpinner.setAdapter(adapter);
            binding.menuSpinner.setOnItemSelectedListener((OnItemSelectedListener) (adapterView, view, index, id) -> {
                if (!binding.progress.isShown()) binding.progress.show();

                Menu menu = data.get(index);
                viewModel.findOptionGroupsByMenuID(menu.getId());
            });
        }
    }

    private void setRecycler(List<OptionGroup> optionGroups) {
        // Hidden for every result, including null.
        binding.progress.hide();

        if (optionGroups != null && getContext() != null) {
            List<StockAdapter.Item> allOptionGroups = new ArrayList<>();

            // An empty result gives an empty adapter with no headings.
            if (optionGroups.size() > 0) {

                // For groups A and B, where an option of A holds nested group N1, the rows come
                // out as [heading, A, B, nested heading, N1].
                allOptionGroups.add(new StockAdapter.Item(getString(R.string.stock_option_groups)));

                for (OptionGroup optionGroup : optionGroups) {
                    allOptionGroups.add(new StockAdapter.Item(optionGroup));
                }

                allOptionGroups.add(new StockAdapter.Item(getString(R.string.stock_nested_option_groups)));

                // Only groups one level below the options are added, in the order of the groups
                // and their options.
                for (OptionGroup optionGroup : optionGroups) {
                    for (Option option : optionGroup.getOptions()) {
                        for (OptionGroup nestedOptionGroup : option.getOptionGroups()) {
                            allOptionGroups.add(new StockAdapter.Item(nestedOptionGroup));
                        }
                    }
                }
            }

            // Each result gets a new layout manager and a new adapter, so earlier rows and their
            // expanded state are discarded.
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.recyclerView.setNestedScrollingEnabled(false);

            StockAdapter adapter = new StockAdapter(parentFragment, allOptionGroups);
            binding.recyclerView.setAdapter(adapter);
        }
    }
}
