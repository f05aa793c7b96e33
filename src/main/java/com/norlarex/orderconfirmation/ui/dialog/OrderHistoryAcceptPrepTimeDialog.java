package com.norlarex.orderconfirmation.ui.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.service.CustomerOrderService;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.activity.MainActivity;
import com.norlarex.orderconfirmation.databinding.DialogOrderAcceptPrepTimeBinding;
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

public class OrderHistoryAcceptPrepTimeDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = OrderHistoryAcceptPrepTimeDialog.class.getName();

    private MainActivity activity;

    private DialogOrderAcceptPrepTimeBinding binding;

    private String strMinutes = "";

    private CustomerOrder customerOrder;
    private ProgressDialog mProgressBar;
    private String prepTime;
    private boolean isPreOrder;

    public OrderHistoryAcceptPrepTimeDialog() {
    }

    public OrderHistoryAcceptPrepTimeDialog( CustomerOrder customerOrder){
        this.customerOrder = customerOrder;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Util.onClick(this,binding.imgBack,
                binding.tvMin1,
                binding.tvMin2,
                binding.tvMin3,
                binding.tvMin4,
                binding.tvMin5,
                binding.tvOther,
                binding.tvAccept);

        // A pre-order keeps its stored time; an order without a prep time yet preselects nothing.
        isPreOrder = customerOrder.isPreOrdered();
        switch (String.valueOf(customerOrder.getPrepTime())){

            case "5":
                binding.tvMin1.performClick();
                break;
            case "10":
                binding.tvMin2.performClick();
                break;
            case "15":
                binding.tvMin3.performClick();
                break;
            case "20":
                binding.tvMin4.performClick();
                break;
            case "25":
                binding.tvMin5.performClick();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        activity = (MainActivity) getActivity();

        binding = DialogOrderAcceptPrepTimeBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onClick(View view) {

        if(view == binding.imgBack){
            dismiss();
            return;
        }

        String timeFormat = getString(R.string.order_accept_asap_or_erlier);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        Date date = null;
        try {
            date = sdf.parse(customerOrder.getOrderDate());
            if(date != null){
                cal.setTime(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(view == binding.tvAccept){

            if(!isPreOrder) {

                if(strMinutes.equals("") || strMinutes.equals("other")) {

                    if (strMinutes.equals("other")) {

                        if (!binding.edtOrdertime.getText().toString().equals("")) {
                            cal.add(Calendar.MINUTE, Integer.parseInt(binding.edtOrdertime.getText().toString()));
                            strMinutes = String.format(Locale.getDefault(), timeFormat, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                            prepTime = binding.edtOrdertime.getText().toString();
                            updateOrderConfirmationStatusAndOrderTime();

                        } else {
                            toast(R.string.toast_please_enter_order_time);
                        }

                    } else {
                        toast(R.string.toast_please_select_order_time);
                    }
                } else {
                    updateOrderConfirmationStatusAndOrderTime();
                }
            } else {
                updateOrderConfirmationStatusAndOrderTime();
            }

        } else {

            binding.tvMin1.setBackgroundResource(R.drawable.border_box);
            binding.tvMin2.setBackgroundResource(R.drawable.border_box);
            binding.tvMin3.setBackgroundResource(R.drawable.border_box);
            binding.tvMin4.setBackgroundResource(R.drawable.border_box);
            binding.tvMin5.setBackgroundResource(R.drawable.border_box);
            binding.tvOther.setBackgroundResource(R.drawable.border_box);

            binding.edtOrdertime.setVisibility(View.GONE);
            view.setBackgroundResource(R.drawable.border_box_enable);

            int minute = 0;

            if (view == binding.tvMin1) {
                minute = 5;
            } else if (view == binding.tvMin2) {
                minute = 10;
            } else if (view == binding.tvMin3) {
                minute = 15;
            } else if (view == binding.tvMin4) {
                minute = 20;
            } else if (view == binding.tvMin5) {
                minute = 25;
            }

            if (view == binding.tvOther){
                strMinutes = "other";
                binding.edtOrdertime.setVisibility(View.VISIBLE);
                binding.scrollView.postDelayed(() -> binding.scrollView.smoothScrollTo(0, 1000), 30);
            } else{
                cal.add(Calendar.MINUTE, minute);
                prepTime = Integer.toString(minute);
                strMinutes = String.format(Locale.getDefault(), timeFormat, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
            }
        }
    }

    private void updateOrderConfirmationStatusAndOrderTime() {

        if(!isPreOrder) {
            customerOrder.setPrepTime(prepTime);
        } else {
            prepTime = customerOrder.getPrepTime();
        }

        customerOrder.setOrderConfirmationStatusMessage("");
        customerOrder.setOrderConfirmationStatus("ACCEPTED");

        mProgressBar = new ProgressDialog(activity);
        mProgressBar.setCancelable(false);
        mProgressBar.setMessage(getString(R.string.progress_waiting));
        mProgressBar.show();

        CustomerOrderService.updateCustomerOrderOrderConfirmationStatusWithPrepTime(done -> {

            if(done){

                updateCustomer();

            } else {

                mProgressBar.dismiss();
                toastLong(R.string.toast_not_connected_to_internet);

            }

        }, customerOrder.getBranchId(), customerOrder.getId(), customerOrder.getOrderConfirmationStatus(), customerOrder.getOrderConfirmationStatusMessage(), prepTime);
    }

    private void updateCustomer() {

        CustomerOrderService.findById(updatedOrder -> requireActivity().runOnUiThread(() -> {

            if(mProgressBar != null && mProgressBar.isShowing()){
                mProgressBar.dismiss();
            }

            if(updatedOrder != null){

                UpdateCustomerOrderListener.getIntance().update(updatedOrder);

                MessageEvent event = new MessageEvent(null);
                event.isOrderAccepted = true;
                EventBus.getDefault().post(event);

            } else {
                toastLong(R.string.toast_not_connected_to_internet);
            }

            dismiss();

        }),
                customerOrder.getId());
    }

}
