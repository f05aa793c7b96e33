package com.norlarex.orderconfirmation.ui.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.service.CustomerOrderService;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.activity.MainActivity;
import com.norlarex.orderconfirmation.fragment.BaseDialogFragment;
import com.norlarex.orderconfirmation.listener.UpdateCustomerOrderListener;
import com.norlarex.orderconfirmation.utils.Util;

public class OrderHistoryDeclineDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = OrderHistoryDeclineDialog.class.getName();

    private TextView tvTooBusy;
    private TextView tvNoDrivers;
    private TextView tvUnvailable;
    private TextView tvOutOfStock;
    private TextView tvOther;
    private EditText edtReason;
    private ScrollView scrollView;
    private MainActivity activity;

    private String strReason = "";
    private CustomerOrder customerOrder;
    private ProgressDialog mProgressBar;

    public OrderHistoryDeclineDialog() {
    }

    public OrderHistoryDeclineDialog(CustomerOrder customerOrder) {
        this.customerOrder = customerOrder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the empty constructor: the order comes from the saved
        // state.
        if (customerOrder == null && savedInstanceState != null) {
            customerOrder = (CustomerOrder) savedInstanceState.getSerializable("customerOrder");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("customerOrder", customerOrder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        activity = (MainActivity) getActivity();

        View root = inflater.inflate(R.layout.dialog_order_decline, container, false);

        init(root);

        return root;
    }

    private void init(View root) {

        tvTooBusy = root.findViewById(R.id.tv_too_busy);
        tvNoDrivers = root.findViewById(R.id.tv_no_drivers);
        tvUnvailable = root.findViewById(R.id.tv_unvailable);
        tvOutOfStock = root.findViewById(R.id.tv_out_of_stock);
        tvOther = root.findViewById(R.id.tv_other);
        edtReason = root.findViewById(R.id.edt_reason);
        scrollView = root.findViewById(R.id.scrollView);


        tvTooBusy.setOnClickListener(this);
        tvNoDrivers.setOnClickListener(this);
        tvUnvailable.setOnClickListener(this);
        tvOutOfStock.setOnClickListener(this);
        tvOther.setOnClickListener(this);

        Util.onClickById(root, this,
                R.id.img_back,
                R.id.tv_decline
        );
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.img_back){
            dismiss();
            return;
        }
        if(view.getId() == R.id.tv_decline){

            if(strReason.equals("") || strReason.equals("OTHER")) {

                if (strReason.equals("OTHER")) {

                    if (!edtReason.getText().toString().equals("")) {

                        strReason = edtReason.getText().toString();
                        updateOrderConfirmationStatusAndOrderTime();
                    } else {
                        toastLong(R.string.toast_please_enter_reason);
                    }

                } else {
                    toastLong(R.string.toast_please_select_reason);
                }

            } else {
                updateOrderConfirmationStatusAndOrderTime();
            }

        } else {

            tvTooBusy.setBackgroundResource(R.drawable.border_box);
            tvNoDrivers.setBackgroundResource(R.drawable.border_box);
            tvUnvailable.setBackgroundResource(R.drawable.border_box);
            tvOutOfStock.setBackgroundResource(R.drawable.border_box);
            tvOther.setBackgroundResource(R.drawable.border_box);

            edtReason.setVisibility(View.GONE);
            view.setBackgroundResource(R.drawable.border_box_enable);
        }

        if(view == tvTooBusy){
            strReason = "TOO BUSY";
        } else if(view == tvNoDrivers){
            strReason = "NO DRIVERS";
        } else if(view == tvUnvailable){
            strReason = "UNAVAILABLE";
        } else if(view == tvOutOfStock){
            strReason = "OUT OF STOCK";
        } else if(view == tvOther){
            strReason = "OTHER";
            edtReason.setVisibility(View.VISIBLE);
            scrollView.postDelayed(() -> scrollView.smoothScrollTo(0, 1000), 30);
        }

    }

    private void updateOrderConfirmationStatusAndOrderTime() {

        customerOrder.setOrderConfirmationStatusMessage(strReason);
        customerOrder.setOrderConfirmationStatus("REJECTED");

        mProgressBar = new ProgressDialog(activity);
        mProgressBar.setCancelable(false);
        mProgressBar.setMessage(getString(R.string.progress_waiting));
        mProgressBar.show();

        CustomerOrderService.updateCustomerOrderOrderConfirmationStatus(done -> {

            if(done){

                updateCustomer();

            } else {

                mProgressBar.dismiss();
                toastLong(R.string.toast_not_connected_to_internet);

            }

        }, customerOrder.getBranchId(), customerOrder.getId(), customerOrder.getOrderConfirmationStatus(), customerOrder.getOrderConfirmationStatusMessage(), customerOrder.getOrderTime());
    }

    private void updateCustomer() {

        CustomerOrderService.findById(updatedOrder -> requireActivity().runOnUiThread(() -> {

            if (mProgressBar != null && mProgressBar.isShowing()) {
                mProgressBar.dismiss();
            }

            if (updatedOrder != null) {

                UpdateCustomerOrderListener.getIntance().update(updatedOrder);

            } else {
                toastLong(R.string.toast_not_connected_to_internet);
            }

            dismiss();

        }),
                customerOrder.getId());
    }
}
