/*
 * Shows a dialog for accepting an order from the order history. Staff either pick a ready time of
 * 5, 10, 15, 20 or 30 minutes or type their own, or, when the order is not ASAP, confirm its
 * existing time. onCreateView wires the clicks and preselects the slot that matches the branch's
 * service. onClick keeps the choice in strMinutes and orderTime, and on accept it calls
 * updateOrderConfirmationStatusAndOrderTime, which marks the order ACCEPTED and sends it through
 * CustomerOrderService. After that, updateCustomer fetches the saved order, passes it to
 * UpdateCustomerOrderListener and EventBus, and closes the dialog.
 */
package com.norlarex.orderconfirmation.ui.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.model.Service;
import com.selnenix.core.service.CustomerOrderService;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.activity.MainActivity;
import com.norlarex.orderconfirmation.databinding.DialogOrderAcceptCollectionBinding;
import com.norlarex.orderconfirmation.fragment.BaseDialogFragment;
import com.norlarex.orderconfirmation.listener.UpdateCustomerOrderListener;
import com.norlarex.orderconfirmation.object.MessageEvent;
import com.norlarex.orderconfirmation.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class OrderHistoryAcceptCollectionDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = OrderHistoryAcceptCollectionDialog.class.getName();
    private DialogOrderAcceptCollectionBinding binding;
    private MainActivity activity;
    /**
     * Slot state read when accept is pressed: empty until a slot is chosen, "other" while the
     * custom field is open, otherwise the ready time built from the string template.
     */
    private String strMinutes = "";
    /**
     * Set in onCreateView for non-ASAP or pre-ordered orders; accept then skips slot checks and
     * keeps the order's own time.
     */
    private boolean isPreOrder;
    /**
     * Chosen minutes as text; they become the order's time and the "<n> Mins" value sent to the
     * service.
     */
    private String orderTime;
    private ProgressDialog mProgressBar;
    private CustomerOrder customerOrder;

    public OrderHistoryAcceptCollectionDialog() {
    }

    /**
     * onCreateView and onClick both dereference customerOrder, so the order to act on is supplied
     * through this constructor.
     */
    public OrderHistoryAcceptCollectionDialog(CustomerOrder customerOrder) {
        this.customerOrder = customerOrder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = (MainActivity) getActivity();
        binding = DialogOrderAcceptCollectionBinding.inflate(inflater, container, false);
        Util.onClick(this, binding.imgBack, binding.tvMin1, binding.tvMin2, binding.tvMin3, binding.tvMin4, binding.tvMin5, binding.tvOther, binding.tvAccept);

        // first active service matching the order type
        Service service = null;
        // If no service is active with the same order type, service stays null and no slot starts
        // selected.
        for (Service s: App.getPrefs().getBranch().getServices()) {
            if (s.isActive() && s.getOrderType().equals(customerOrder.getOrderType())) {
                service = s;
                break;
            }
        }

        if (service != null){
            // The service's configured minutes decide which slot starts selected. Any value other
            // than 5, 10, 15, 20 or 30 leaves every slot unselected.
            switch (service.getOrderTime()){
                case 5:
                    // performClick goes through onClick, so the slot is highlighted and strMinutes
                    // and orderTime are filled as if staff had tapped it.
                    binding.tvMin1.performClick();
                    break;
                case 10:
                    binding.tvMin2.performClick();
                    break;
                case 15:
                    binding.tvMin3.performClick();
                    break;
                case 20:
                    binding.tvMin4.performClick();
                    break;
                case 30:
                    binding.tvMin5.performClick();
                    break;
            }
        }

        // An order without an order time is treated as fixed-time.
        String orderTime = customerOrder.getOrderTime() == null ? "" : customerOrder.getOrderTime().toUpperCase();
        // The upper-cased time is matched against ASAP and the other listed words; e.g. "asap"
        // matches, while a clock time such as "19:30" matches none and takes the fixed-time
        // layout.
        boolean isAsap = orderTime.contains("ASAP") ||  orderTime.contains("\u039f\u03a4\u0395\u03a1\u039f") ||
                orderTime.contains("PRESTO") || orderTime.contains("VOLTA") ||
                orderTime.contains("HEMEN") ;
        // An ASAP order that is pre-ordered also takes this layout: slots are hidden, the stored
        // time is shown, and accept confirms that time.
        if (!isAsap || customerOrder.isPreOrdered()) {
            binding.timeSlotsLy1.setVisibility(View.GONE);
            binding.timeSlotsLy2.setVisibility(View.GONE);
            binding.orderTimeTv.setVisibility(View.VISIBLE);
            binding.orderTimeTv.setText(orderTime);

            binding.tvAccept.setText(R.string.confrim_pre_order_button);
            binding.tvTitle.setText(R.string.confirm_accept_dialog_pre_order);

            binding.titleDialogTv.setVisibility(View.VISIBLE);
            binding.titleDialogTv.setText(R.string.order_request_message);
            isPreOrder = true;
        }

        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        // Back closes the dialog before any date parsing or state change.
        if (v == binding.imgBack){
            dismiss();
            return;
        }
        String strMinutesTemplate = getString(R.string.order_accept_asap_or_erlier);
        // The order date text must follow this pattern, e.g. ending in "18:40:00.0"; if parsing
        // fails, the trace is printed and calendar keeps the current time, so ready times count
        // from now.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();


        try {
            Date date = format.parse(customerOrder.getOrderDate());
            if (date != null){
                calendar.setTime(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (v == binding.tvAccept) {

            // Pre-orders are submitted at once with their stored time, whatever the slot state.
            if (isPreOrder) {
                updateOrderConfirmationStatusAndOrderTime();
                return;
            }
            // A preset slot has already stored orderTime and the ready time, so accept only
            // submits.
            if (!strMinutes.equals("") && !strMinutes.equals("other")) {
                updateOrderConfirmationStatusAndOrderTime();
            } else {
                if (strMinutes.equals("other")) {
                    if (!binding.edtOrdertime.getText().toString().equals("")) {
                        // Typed minutes are added to the order time; e.g. 40 on an 18:40 order
                        // gives 19:20 in strMinutes and orderTime "40". Text that is not a whole
                        // number makes Integer.parseInt throw.
                        calendar.add(Calendar.MINUTE, Integer.parseInt(binding.edtOrdertime.getText().toString()));
                        strMinutes = String.format(Locale.getDefault(), strMinutesTemplate, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        orderTime = binding.edtOrdertime.getText().toString();
                        updateOrderConfirmationStatusAndOrderTime();
                    } else {
                        toast(R.string.toast_please_enter_order_time);
                    }
                } else {
                    // With neither a slot nor "other" chosen, accept only shows a warning.
                    toast(R.string.toast_please_select_order_time);
                }
            }
            return;
        }
        // Any other view is a slot tap: all six slots are reset and the custom field hidden, then
        // only the tapped view is highlighted.
        binding.tvMin1.setBackgroundResource(R.drawable.border_box);
        binding.tvMin2.setBackgroundResource(R.drawable.border_box);
        binding.tvMin3.setBackgroundResource(R.drawable.border_box);
        binding.tvMin4.setBackgroundResource(R.drawable.border_box);
        binding.tvMin5.setBackgroundResource(R.drawable.border_box);
        binding.tvOther.setBackgroundResource(R.drawable.border_box);
        binding.edtOrdertime.setVisibility(View.GONE);
        v.setBackgroundResource(R.drawable.border_box_enable);
        // plusTime stays 0 only for tvOther, which takes its own branch below.
        int plusTime = 0;
        if (v == binding.tvMin1) {
            plusTime = 5;
        } else if (v == binding.tvMin2) {
            plusTime = 10;
        } else if (v == binding.tvMin3) {
            plusTime = 15;
        } else if (v == binding.tvMin4) {
            plusTime = 20;
        } else if (v == binding.tvMin5) {
            plusTime = 30;
        }
        if (v == binding.tvOther) {
            strMinutes = "other";
            binding.edtOrdertime.setVisibility(View.VISIBLE);
            // scroll down so the custom time field is visible
            binding.scrollView.postDelayed(() -> {
                binding.scrollView.smoothScrollTo(0, 1000);
            }, 30L);
        } else {

            // e.g. the 15 slot on an 18:40 order moves calendar to 18:55, sets orderTime to "15"
            // and fills the template with 18 and 55.
            calendar.add(Calendar.MINUTE, plusTime);
            orderTime = Integer.toString(plusTime);
            strMinutes = String.format(Locale.getDefault(), strMinutesTemplate, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }
    }

    private void updateOrderConfirmationStatusAndOrderTime() {
        // Chosen minutes are written into the order; a pre-order instead sends its stored time, so
        // the service gets e.g. "15 Mins" or "<order time> Mins".
        if (!isPreOrder) {
            customerOrder.setOrderTime(orderTime);
        } else {
            orderTime = customerOrder.getOrderTime();
        }
        customerOrder.setOrderConfirmationStatusMessage("");
        customerOrder.setOrderConfirmationStatus("ACCEPTED");
        // This non-cancelable progress dialog stays up until one of the service callbacks
        // dismisses it.
        mProgressBar = new ProgressDialog(activity);
        mProgressBar.setCancelable(false);
        mProgressBar.setMessage(getString(R.string.progress_waiting));
        mProgressBar.show();

        // The order is fetched again only after the status update succeeds; on failure, progress
        // closes and a connection toast shows, leaving the dialog open for another try.
        CustomerOrderService.updateCustomerOrderOrderConfirmationStatus(isSuccess -> {
            if (isSuccess) {
                updateCustomer();
            } else {
                mProgressBar.dismiss();
                toastLong(R.string.toast_not_connected_to_internet);
            }
        }, customerOrder.getBranchId(), customerOrder.getId(), customerOrder.getOrderConfirmationStatus(), customerOrder.getOrderConfirmationStatusMessage(), orderTime + " Mins");
    }

    private void updateCustomer() {

        CustomerOrderService.findById(updatedOrder -> {
            // The result is handled on the UI thread because it touches dialogs and views.
            requireActivity().runOnUiThread(() -> {
                if (mProgressBar != null && mProgressBar.isShowing()) {
                    mProgressBar.dismiss();
                }
                // A fetched order goes to the listener and an isOrderAccepted event is posted; a
                // null result only shows the connection toast. The dialog is dismissed in both
                // cases.
                if (updatedOrder != null) {
                    // send to listener
                    UpdateCustomerOrderListener.getIntance().update(updatedOrder);

                    MessageEvent event = new MessageEvent(null);
                    event.isOrderAccepted = true;
                    EventBus.getDefault().post(event);
                } else {
                    toastLong(R.string.toast_not_connected_to_internet);
                }
                dismiss();
            });
        }, customerOrder.getId());
    }
}
