/*
 * Shows stock data for the current company as two dropdowns feeding a category list. onViewCreated
 * binds a fragment-scoped StockViewModel and observes its menus stream (fills the menu spinner)
 * and its single-menu stream (fills the RecyclerView). In multi-branch mode, choosing a branch
 * loads that branch's menus; otherwise menus load at once from the stored branch and company ids.
 * Choosing a menu loads that menu, whose categories become rows of a StockAdapter that also
 * receives the parent fragment. The progress indicator is shown when a request starts and hidden
 * when a result or an empty list arrives.
 */
package com.norlarex.orderconfirmation.ui.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selnenix.core.model.Branch;
import com.selnenix.core.model.Category;
import com.selnenix.core.model.Menu;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.data.local.Prefs;
import com.norlarex.orderconfirmation.databinding.FragmentStockPageBinding;
import com.norlarex.orderconfirmation.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class StockProductFragment extends Fragment {

    FragmentStockPageBinding binding;
    private StockViewModel viewModel;
    /**
     * Handed to each StockAdapter built in setRecycler; the no-argument constructor leaves it
     * null.
     */
    private StockAvailabilityFragment parentFragment;

    public StockProductFragment() {}

    public StockProductFragment(StockAvailabilityFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentStockPageBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Prefs prefs = App.getPrefs();

        // Scoped to this fragment, so the same StockViewModel and its last LiveData values outlive
        // re-creation of the view.
        viewModel = new ViewModelProvider(this).get(StockViewModel.class);
        viewModel.company = prefs.getCompany();

        // Both observers are tied to the view lifecycle, so their callbacks stop once the view is
        // destroyed.
        viewModel.onMenus().observe(getViewLifecycleOwner(), this::setMenuSpinner);
        viewModel.onMenu().observe(getViewLifecycleOwner(), this::setRecycler);

        // In multi-branch mode the first menu load waits for a branch selection; otherwise it
        // starts here, and the progress indicator stays up until setMenuSpinner or setRecycler
        // hides it.
        if (prefs.getIsMultiBranch()) {
            binding.branchSpinner.setVisibility(View.VISIBLE);
            setBranchSpinner(prefs.getBranches());

        } else {
            binding.branchSpinner.setVisibility(View.GONE);
            binding.progress.show();

            viewModel.findMenus(prefs.getBranchId(), prefs.getCompanyId());
        }
    }

    private void setBranchSpinner(List<Branch> branches) {

        // A null or empty list means no selection will start a load, so the progress indicator is
        // hidden here.
        if (branches == null || branches.size() == 0) {
            binding.progress.hide();
        }

        if (branches != null && getContext() != null) {

            List<String> list = new ArrayList<>();
            for (Branch branch : branches) {
                list.add(branch.getName());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.branchSpinner.setAdapter(adapter);
            // A spinner also reports its initial selection, so setting the adapter loads the first
            // branch's menus without a tap; each later selection reloads menus for the chosen
            // branch.
            binding.branchSpinner.setOnItemSelectedListener((OnItemSelectedListener) (parent, view, position, id) -> {
                if (!binding.progress.isShown())
                    binding.progress.show();

                // The names list was built in the same order as branches, so the spinner position
                // indexes the branch list directly.
                Branch branch = branches.get(position);
                viewModel.findMenus(branch.getId(), branch.getCompanyId());
            });

        }
    }

    private void setMenuSpinner(List<Menu> menus) {

        if (menus == null || menus.size() == 0) {
            binding.progress.hide();
        }

        if (menus != null && getContext() != null) {

            List<String> list = new ArrayList<>();
            for (Menu menu : menus) {
                list.add(menu.getName());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.menuSpinner.setAdapter(adapter);
            // Choosing a menu fetches that menu in full; the result arrives through onMenu and
            // lands in setRecycler.
            binding.menuSpinner.setOnItemSelectedListener((OnItemSelectedListener) (parent, view, position, id) -> {
                if (!binding.progress.isShown())
                    binding.progress.show();

                Menu menu = menus.get(position);
                viewModel.findMenuById(menu.getId());
            });

        }
    }

    private void setRecycler(Menu menu) {

        // Hidden even when menu is null, because this call marks the end of a menu request.
        binding.progress.hide();

        if (menu != null && getContext() != null) {

            List<StockAdapter.Item> list = new ArrayList<>();
            // One heading item comes first, then one item per category, so a menu with three
            // categories gives four rows.
            list.add(new StockAdapter.Item(getString(R.string.stock_product_categories)));
            for (Category category : menu.getCategories()) {
                list.add(new StockAdapter.Item(category));
            }

            // A fresh layout manager and adapter replace the previous ones each time a menu
            // arrives.
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.recyclerView.setNestedScrollingEnabled(false);
            StockAdapter adapter = new StockAdapter(parentFragment, list);
            binding.recyclerView.setAdapter(adapter);
        }
    }
}
