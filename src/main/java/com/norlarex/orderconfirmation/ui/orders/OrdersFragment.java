package com.norlarex.orderconfirmation.ui.orders;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.activity.MainActivity;
import com.norlarex.orderconfirmation.data.local.Prefs;
import com.norlarex.orderconfirmation.databinding.FragmentOrdersBinding;
import com.norlarex.orderconfirmation.fragment.BaseFragment;
import com.norlarex.orderconfirmation.listener.NewOrdersListener;
import com.norlarex.orderconfirmation.listener.UpdateCustomerOrderListener;
import com.norlarex.orderconfirmation.ui.dialog.OrderDetailDialog;
import com.selnenix.core.model.Branch;
import com.selnenix.core.model.CustomerOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The orders screen (start destination nav_orders): the branch's orders by confirmation status, one
 * status group per tab in the activity's tab bar, paged, with pull to refresh. Tapping an order
 * opens its details. A multi-branch user sees the orders of all their branches.
 */
public class OrdersFragment extends BaseFragment {

    static final int PAGE_SIZE = 20;

    private static final String STATE_CURRENT_TAB = "currentTab";

    /**
     * Tab titles, in tab order.
     */
    private static final int[] TAB_TITLES = {
            R.string.pending,
            R.string.orders_in_progress,
            R.string.completed,
            R.string.rejected
    };

    /**
     * The confirmation statuses each tab lists, sent as the comma-separated statuses filter.
     */
    private static final String[][] TAB_STATUSES = {
            {"PENDING"},
            {"ACCEPTED", "AUTOCONFIRMED", "SUBMITTED", "INPROGRESS", "READYTOPICKUP", "ONITSWAY"},
            {"COMPLETED"},
            {"REJECTED"}
    };

    private FragmentOrdersBinding binding;
    private OrdersViewModel viewModel;
    private OrdersAdapter adapter;
    private TabLayout tabLayout;
    private TabLayout.OnTabSelectedListener tabListener;

    /**
     * The list shown; the adapter works on this same list. It outlives the view, so returning to
     * the screen shows the last data while it reloads.
     */
    private final List<CustomerOrder> orders = new ArrayList<>();
    private int currentTab = 0;

    // Only one request runs at a time, so replies cannot overtake each other. A reload wanted
    // while one runs is made when that one returns, and its reply is then dropped.
    private boolean requestRunning = false;
    private boolean reloadPending = false;
    private boolean requestIsNextPage = false;
    private int requestOffset = 0;
    private int nextOffset = 0;
    private boolean hasMore = true;

    // Branches of other branches' orders (multi-branch users), fetched once for the detail.
    private final Map<Integer, Branch> branches = new HashMap<>();
    private CustomerOrder pendingDetailOrder;

    private final Observer<Collection<CustomerOrder>> customerOrdersObserver = this::onCustomerOrders;
    private final Observer<Branch> branchObserver = this::onBranch;
    private final NewOrdersListener.Callback newOrdersCallback = this::onNewOrders;
    private final UpdateCustomerOrderListener.Callback updateCallback = this::onCustomerOrderUpdated;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(STATE_CURRENT_TAB, 0);
        }

        viewModel = new ViewModelProvider(this).get(OrdersViewModel.class);
        // Observed for the fragment's whole life rather than the view's, so every reply arrives
        // (also while the screen is in the back stack) and none is replayed as a new one; a value
        // left from before is ignored because no request is running yet.
        viewModel.onCustomerOrders.observeForever(customerOrdersObserver);
        viewModel.onBranch.observeForever(branchObserver);

        NewOrdersListener.getIntance().addListener(newOrdersCallback);
        UpdateCustomerOrderListener.getIntance().addListener(updateCallback);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentOrdersBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = requireActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).ordersFragment = this;
        }

        adapter = new OrdersAdapter(requireContext(), orders);
        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener((parent, v, position, id) -> {
            CustomerOrder order = adapter.getItem(position);
            if (order != null) {
                openOrderDetail(order);
            }
        });
        binding.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Nothing to do
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page is asked for once the last row shows.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });

        binding.swipeRefreshLayout.setOnRefreshListener(this::showOrders);

        binding.progressTop.hide();
        binding.progressBottom.hide();
        binding.tvNoPendingOrders.setVisibility(View.GONE);
    }

    /**
     * Runs once the view is laid out, after MainActivity's destination listener cleared the shared
     * tab bar: puts this screen's tabs there and loads the current tab.
     */
    @Override
    protected void onLayout() {
        super.onLayout();
        setupTabs();
        showOrders();
    }

    private void setupTabs() {
        View appBar = requireActivity().findViewById(R.id.appbar_layout);
        tabLayout = appBar != null ? appBar.findViewById(R.id.tab_layout) : null;
        if (tabLayout == null) {
            return;
        }

        if (tabListener != null) {
            tabLayout.removeOnTabSelectedListener(tabListener);
        }
        tabLayout.removeAllTabs();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(TAB_TITLES[i]), i == currentTab);
        }

        // Added after the tabs, so building them selects nothing twice.
        tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Nothing to do
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showOrders();
            }
        };
        tabLayout.addOnTabSelectedListener(tabListener);
    }

    /**
     * Switches to another status group: the list empties at once and the group's first page loads.
     */
    private void selectTab(int position) {
        if (position < 0 || position >= TAB_STATUSES.length) {
            return;
        }
        currentTab = position;
        orders.clear();
        notifyData();
        if (binding != null) {
            binding.listView.setSelection(0);
        }
        load(false);
    }

    /**
     * Reloads the current tab from its first page. The rows shown stay until the reply replaces
     * them.
     */
    public void showOrders() {
        load(false);
    }

    /**
     * Back to a fresh list: the first tab (pending), emptied, scrolled to the top and loaded again.
     */
    public void reset() {
        orders.clear();
        notifyData();
        if (binding != null) {
            binding.listView.setSelection(0);
        }

        currentTab = 0;
        if (tabLayout != null) {
            TabLayout.Tab first = tabLayout.getTabAt(0);
            if (first != null && !first.isSelected()) {
                // Selecting the tab reloads it through the tab listener.
                first.select();
                return;
            }
        }
        load(false);
    }

    /**
     * Redraws the rows, e.g. after an order in the list changed.
     */
    public void notifyData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateEmptyMessage();
    }

    private void loadNextPage() {
        if (requestRunning || !hasMore || orders.isEmpty()) {
            return;
        }
        load(true);
    }

    private void load(boolean nextPage) {
        if (requestRunning) {
            // A reload overrides whatever runs; a next page waits for the running request.
            if (!nextPage) {
                reloadPending = true;
            }
            return;
        }

        requestRunning = true;
        requestIsNextPage = nextPage;
        requestOffset = nextPage ? nextOffset : 0;

        if (binding != null) {
            if (nextPage) {
                binding.progressBottom.show();
            } else if (!binding.swipeRefreshLayout.isRefreshing()) {
                binding.progressTop.show();
            }
            binding.tvNoPendingOrders.setVisibility(View.GONE);
        }

        // A multi-branch user sees the orders of all their branches, asked for by user; everyone
        // else by branch.
        Prefs prefs = App.getPrefs();
        boolean multiBranch = prefs.getIsMultiBranch();
        Integer branchId = multiBranch ? null : prefs.getBranchId();
        Integer userId = multiBranch ? prefs.getUserId() : null;
        String statuses = TextUtils.join(",", TAB_STATUSES[currentTab]);

        Timber.d("findCustomerOrders statuses: %s, offset: %d", statuses, requestOffset);
        viewModel.findCustomerOrders(requestOffset,
                PAGE_SIZE,
                branchId,
                userId,
                null,
                statuses,
                null,
                null,
                null,
                null);
    }

    private void onCustomerOrders(Collection<CustomerOrder> result) {
        if (!requestRunning) {
            // A value from before this fragment asked for anything.
            return;
        }
        requestRunning = false;

        if (reloadPending) {
            reloadPending = false;
            load(false);
            return;
        }

        if (result == null) {
            toast(R.string.toast_not_connected_to_internet);
        } else {
            if (!requestIsNextPage) {
                orders.clear();
            }
            for (CustomerOrder order : result) {
                // Paging by offset can repeat a row when orders arrive in between.
                if (order != null && !orders.contains(order)) {
                    orders.add(order);
                }
            }
            nextOffset = requestOffset + result.size();
            hasMore = result.size() >= PAGE_SIZE;
        }

        if (binding != null) {
            binding.progressTop.hide();
            binding.progressBottom.hide();
            binding.swipeRefreshLayout.setRefreshing(false);
        }
        notifyData();
    }

    private void updateEmptyMessage() {
        if (binding != null) {
            binding.tvNoPendingOrders.setVisibility(orders.isEmpty() && !requestRunning ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An order changed elsewhere (accepted, declined, status moved on): its row is replaced, or
     * removed when it no longer belongs to this tab.
     */
    private void onCustomerOrderUpdated(CustomerOrder order) {
        if (order == null) {
            return;
        }
        boolean belongsHere = Arrays.asList(TAB_STATUSES[currentTab]).contains(order.getOrderConfirmationStatus());
        int index = orders.indexOf(order);
        if (index >= 0) {
            if (belongsHere) {
                orders.set(index, order);
            } else {
                orders.remove(index);
            }
            notifyData();
        } else if (belongsHere) {
            showOrders();
        }
    }

    /**
     * The user wants to see the new orders: the activity brings this screen forward (or resets it
     * when it shows).
     */
    private void onNewOrders() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).reset();
        } else {
            reset();
        }
    }

    private void openOrderDetail(CustomerOrder order) {
        if (pendingDetailOrder != null) {
            return;
        }
        Branch branch = findBranch(order.getBranchId());
        if (branch != null) {
            showOrderDetail(order, branch);
        } else {
            // The order's branch is not at hand (another branch of a multi-branch user).
            pendingDetailOrder = order;
            if (binding != null) {
                binding.progressTop.show();
            }
            viewModel.findBranch(order.getBranchId());
        }
    }

    private Branch findBranch(Integer branchId) {
        Branch current = App.getPrefs().getBranch();
        if (current != null && (branchId == null || branchId.equals(current.getId()))) {
            return current;
        }
        return branchId != null ? branches.get(branchId) : null;
    }

    private void onBranch(Branch branch) {
        CustomerOrder order = pendingDetailOrder;
        if (order == null) {
            return;
        }
        pendingDetailOrder = null;
        if (binding != null && !requestRunning) {
            binding.progressTop.hide();
        }

        if (branch != null) {
            branches.put(branch.getId(), branch);
        } else {
            // Without the order's own branch the current one stands in.
            branch = App.getPrefs().getBranch();
        }
        if (isAdded()) {
            showOrderDetail(order, branch);
        }
    }

    private void showOrderDetail(CustomerOrder order, Branch branch) {
        FragmentManager fragmentManager = getParentFragmentManager();
        // One detail at a time: a second tap while it opens is ignored.
        if (fragmentManager.findFragmentByTag(OrderDetailDialog.TAG) != null) {
            return;
        }
        new OrderDetailDialog(order, branch, order.getOrderConfirmationStatus(), false)
                .showAllowingStateLoss(fragmentManager, OrderDetailDialog.TAG);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_TAB, currentTab);
    }

    @Override
    public void onDestroyView() {
        if (tabLayout != null && tabListener != null) {
            tabLayout.removeOnTabSelectedListener(tabListener);
        }
        tabLayout = null;
        tabListener = null;
        adapter = null;
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.onCustomerOrders.removeObserver(customerOrdersObserver);
        viewModel.onBranch.removeObserver(branchObserver);
        NewOrdersListener.getIntance().removeListener(newOrdersCallback);
        UpdateCustomerOrderListener.getIntance().removeListener(updateCallback);

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity && ((MainActivity) activity).ordersFragment == this) {
            ((MainActivity) activity).ordersFragment = null;
        }
    }
}
