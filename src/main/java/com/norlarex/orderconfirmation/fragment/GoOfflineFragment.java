/*
 * Lets the user view and edit a branch's collection and delivery services: whether each is active,
 * whether it takes ASAP orders, and its order time, picked from spinner values 0 to 240 in steps
 * of 5. When the view is created it either shows a branch spinner (multi-branch setups with more
 * than one branch), whose selection calls findServices, or calls findServices directly for the
 * stored branch id. findServices stores the matching Service objects and syncs the widgets, widget
 * listeners then change those objects in memory, and the save button sends each non-null one
 * through ServiceService.updateService. After each load or save callback, the host activity is
 * told to show or clear a warning about inactive services.
 */
package com.norlarex.orderconfirmation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.selnenix.core.model.Branch;
import com.selnenix.core.model.Service;
import com.selnenix.core.service.ServiceListener;
import com.selnenix.core.service.ServiceService;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.adapter.CustomSpinnerAdapter;
import com.norlarex.orderconfirmation.data.local.Prefs;
import com.norlarex.orderconfirmation.databinding.FragmentOfflineModeBinding;
import com.norlarex.orderconfirmation.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

public class GoOfflineFragment extends BaseFragment {

    private FragmentOfflineModeBinding binding;
    /**
     * Bounds of the spinner values, walked in steps of 5, so each range yields 49 entries: 0, 5,
     * ..., 240.
     */
    public static final int START_TIME_DELIVERY = 0;
    public static final int START_TIME_COLLECTION = 0;
    private static final int END_TIME_DELIVERY = 240;
    private static final int END_TIME_COLLECTION = 240;
    /**
     * The values are kept as strings because the spinner adapters display them and findServices
     * looks up a stored order time with indexOf on these lists.
     */
    private ArrayList<String> availableTimeIntervalDelivery;
    private ArrayList<String> availableTimeIntervalCollection;
    private ProgressDialog mProgressBar;
    /**
     * These are null when the loaded branch has no service of that type, and every widget listener
     * then ignores user input for it.
     */
    private Service collectionService;
    private Service deliveryService;

    // number of pending service updates
    private int loading = 0;
    private OrderServiceCallbackListener mListener;
    /**
     * Replaced wholesale by each findServices result and never merged with an earlier list.
     */
    private Collection<Service> services = new ArrayList<>();

    /**
     * Fails fast if the host does not implement OrderServiceCallbackListener, because
     * adjustWarningMessage calls mListener without a null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OrderServiceCallbackListener) {
            mListener = (OrderServiceCallbackListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OrderServiceCallbackListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        binding = FragmentOfflineModeBinding.inflate(inflater, container, false);

        // The dialog is created once per view and cannot be cancelled, so the user waits for a
        // load or save to finish; findServices and the save button reuse it with different
        // messages.
        mProgressBar = new ProgressDialog(getActivity());
        mProgressBar.setCancelable(false);
        mProgressBar.setMessage(getString(R.string.progress_waiting));

        availableTimeIntervalDelivery = new ArrayList<>();
        // Produces "0", "5", "10" and so on up to "240"; a service order time off this grid cannot
        // be matched later.
        for (int i = START_TIME_DELIVERY; i <= END_TIME_DELIVERY; i += 5) {
            availableTimeIntervalDelivery.add(String.valueOf(i));
        }
        availableTimeIntervalCollection = new ArrayList<>();
        for (int i = START_TIME_COLLECTION; i <= END_TIME_COLLECTION; i += 5) {
            availableTimeIntervalCollection.add(String.valueOf(i));
        }

        CustomSpinnerAdapter<String> deliveryItemsAdapter = new CustomSpinnerAdapter<>(getActivity(), availableTimeIntervalDelivery, R.layout.spinner_item);
        deliveryItemsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.deliverySpinner.setAdapter(deliveryItemsAdapter);

        CustomSpinnerAdapter<String> collectionItemsAdapter = new CustomSpinnerAdapter<>(getActivity(), availableTimeIntervalCollection, R.layout.spinner_item);
        collectionItemsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.collectionSpinner.setAdapter(collectionItemsAdapter);

        binding.collectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (collectionService != null) {
                    // The selected string is parsed back to an int and written into the in-memory
                    // Service only; nothing reaches the server until the save button is pressed.
                    collectionService.setOrderTime(Integer.parseInt(collectionItemsAdapter.getItem(position)));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });

        binding.deliverySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (deliveryService != null) {
                    deliveryService.setOrderTime(Integer.parseInt(deliveryItemsAdapter.getItem(position)));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });

        // The switches also edit only the in-memory Service objects, which the save button later
        // uploads.
        binding.deliverySwitchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (deliveryService != null) {
                deliveryService.setActive(isChecked);
            }
        });

        binding.collectionSwitchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (collectionService != null) {
                collectionService.setActive(isChecked);
            }
        });

        binding.deliverySwitchASAP.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (deliveryService != null) {
                deliveryService.setOrderForNow(isChecked);
            }
        });

        binding.collectionSwitchASAP.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (collectionService != null) {
                collectionService.setOrderForNow(isChecked);
            }
        });

        // Each started update increments loading and each callback decrements it, so the dialog
        // closes only after the last reply. For example, with both services present loading
        // becomes 2; the first callback leaves 1 and the dialog stays, and the second leaves 0 and
        // dismisses it.
        binding.saveButton.setOnClickListener(view -> {
            mProgressBar.setMessage(getString(R.string.progress_saving));

            // reset counter
            loading = 0;

            // define listener
            ServiceListener<Service> serviceListener = service -> {
                // A null result counts as a failed update, but the counter is still decremented so
                // the dialog can close.
                if (service == null) {
                    toast("Error");
                }

                // decrease loading counter
                loading--;

                if (loading < 1) {
                    dismissProgressBar();
                }

                // Runs after every reply and re-applies the switch states from the Service objects
                // before choosing the warning.
                adjustWarningMessage();
            };

            // update delivery service
            if (deliveryService != null) {
                loading++;
                ServiceService.updateService(serviceListener, deliveryService);
            }

            // update collection service
            if (collectionService != null) {
                loading++;
                ServiceService.updateService(serviceListener, collectionService);
            }

            // The dialog is shown only when at least one update was started, so pressing save with
            // no services does nothing visible.
            if (loading > 0) {
                mProgressBar.show();
            }
        });

        Prefs prefs = App.getPrefs();
        // A single branch, or a non-multi-branch setup, skips the spinner and loads the stored
        // branch's services at once.
        if (prefs.getIsMultiBranch() && prefs.getBranches().size() > 1) {
            binding.branchSpinner.setVisibility(View.VISIBLE);
            setBranchSpinner(prefs.getBranches());
        } else {
            binding.branchSpinner.setVisibility(View.GONE);
            findServices(prefs.getBranchId());
        }

        // For outsourced delivery the order-time label and both spinners are hidden, while the
        // active and ASAP switches remain usable.
        if (App.getPrefs().getBranch().isOutsourcedDelivery()) {
            binding.tvOrderTime.setVisibility(View.GONE);
            binding.deliverySpinner.setVisibility(View.GONE);
            binding.collectionSpinner.setVisibility(View.GONE);
        }
        return binding.getRoot();
    }

    /**
     * Does nothing once the fragment is detached. A missing service counts as active, so the
     * warning reflects only services that exist: with no collection service and an inactive
     * delivery service, the delivery warning is shown.
     */
    private void adjustWarningMessage() {

        if (getContext() == null) {
            return;
        }

        boolean deliveryActive = true;
        boolean collectionActive = true;

        // delivery
        if (deliveryService != null) {
            binding.deliverySwitchCompat.setChecked(deliveryService.isActive());
            binding.deliverySwitchASAP.setChecked(deliveryService.getOrderForNow());
            deliveryActive = deliveryService.isActive();
        }

        // collection
        if (collectionService != null) {
            binding.collectionSwitchCompat.setChecked(collectionService.isActive());
            binding.collectionSwitchASAP.setChecked(collectionService.getOrderForNow());
            collectionActive = collectionService.isActive();
        }

        if (collectionActive && deliveryActive) {
            mListener.removeWarningMessage();
        } else if (!deliveryActive && !collectionActive) {
            mListener.showWarningMessage(getString(R.string.both_services_in_active));
        } else if (!deliveryActive) {
            mListener.showWarningMessage(getString(R.string.delivery_service_in_active));
        } else {
            mListener.showWarningMessage(getString(R.string.collection_service_in_active));
        }
    }

    /**
     * With an empty list this dismisses any showing dialog and still installs an empty adapter.
     * Each spinner position maps to the branch at the same index, which the selection listener
     * uses to load that branch's services.
     */
    private void setBranchSpinner(final List<Branch> branches) {

        if (getContext() == null) {
            return;
        }

        if (branches.size() == 0) {
            dismissProgressBar();
        }

        List<String> list = new ArrayList<>();
        for (Branch branch : branches) {
            list.add(branch.getName());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.branchSpinner.setAdapter(dataAdapter);

        binding.branchSpinner.setOnItemSelectedListener((OnItemSelectedListener) (parent, view, position, id) -> findServices(branches.get(position).getId()));
    }

    /**
     * Shows the waiting dialog, then asks ServiceService asynchronously for the branch's services;
     * the callback rebuilds all per-branch state.
     */
    private void findServices(final int selectedBranchId) {
        mProgressBar.setMessage(getString(R.string.progress_waiting));
        mProgressBar.show();

        ServiceService.findServices(services -> {

            GoOfflineFragment.this.services = services;

            // parse services
            collectionService = null;
            deliveryService = null;

            if (services != null) {
                Timber.d("Services.size: %d", services.size());
                for (Service service : GoOfflineFragment.this.services) {
                    // Types are matched by exact string; if several services share a type, the
                    // last one in the list wins.
                    if ("COLLECTION".equals(service.getOrderType())) {
                        collectionService = service;
                        // indexOf returns -1 when the stored time is not one of the spinner
                        // strings.
                        binding.collectionSpinner.setSelection(availableTimeIntervalCollection.indexOf(String.valueOf(service.getOrderTime())));
                        binding.collectionSwitchCompat.setChecked(service.isActive());
                        binding.collectionSwitchASAP.setChecked(service.getOrderForNow());
                        binding.collectionLayout.setVisibility(View.VISIBLE);
                    } else if ("DELIVERY".equals(service.getOrderType())) {
                        deliveryService = service;
                        binding.deliverySpinner.setSelection(availableTimeIntervalDelivery.indexOf(String.valueOf(service.getOrderTime())));
                        binding.deliverySwitchCompat.setChecked(service.isActive());
                        binding.deliverySwitchASAP.setChecked(service.getOrderForNow());
                        binding.deliveryLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            binding.saveButton.setVisibility(View.VISIBLE);

            // A layout is hidden when its service type was not found, and if neither type exists
            // the save button is replaced by the no-services text.
            if (collectionService == null) {
                binding.collectionLayout.setVisibility(View.GONE);
            }

            if (deliveryService == null) {
                binding.deliveryLayout.setVisibility(View.GONE);
            }

            if (collectionService == null && deliveryService == null) {
                binding.saveButton.setVisibility(View.GONE);
                binding.noServicesTextView.setVisibility(View.VISIBLE);
            } else {
                binding.saveButton.setVisibility(View.VISIBLE);
                binding.noServicesTextView.setVisibility(View.GONE);
            }

            adjustWarningMessage();
            dismissProgressBar();
        }, selectedBranchId);
    }

    /**
     * Safe to call at any time: it checks that the dialog exists and is showing before dismissing
     * it.
     */
    private void dismissProgressBar() {
        if (mProgressBar != null && mProgressBar.isShowing()) {
            mProgressBar.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that a pending load or save left open when the fragment goes away.
        dismissProgressBar();
    }

    /**
     * Implemented by the host activity, which onAttach enforces; it shows or clears the
     * inactive-service warning text.
     */
    public interface OrderServiceCallbackListener {
        void showWarningMessage(String warningMessage);

        void removeWarningMessage();
    }
}
