/*
 * Shows one order as a dialog and lets staff move it through its statuses. onCreate closes a
 * dialog that the system recreated without its order, fills in a missing branch from the saved
 * preferences, records itself as the static instance and registers with
 * UpdateCustomerOrderListener. onViewCreated wires the clicks, creates a Printer registered on
 * EventBus and calls showOrder, which fills every section from customerOrder and the status
 * returned by getStatus. A status change goes to the server through CustomerOrderService, and the
 * order fetched again comes back through the listener into onCustomerOrderUpdated, which swaps in
 * the new order and redraws; accepting and declining are handed to separate dialogs. onDismiss and
 * onDestroy release the printer, the progress dialog, the listener and the instance.
 */
package com.norlarex.orderconfirmation.ui.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.activity.MainActivity;
import com.norlarex.orderconfirmation.databinding.DialogOrderDetailsBinding;
import com.norlarex.orderconfirmation.fragment.BaseDialogFragment;
import com.norlarex.orderconfirmation.listener.UpdateCustomerOrderListener;
import com.norlarex.orderconfirmation.print.Printer;
import com.norlarex.orderconfirmation.utils.Util;
import com.selnenix.core.model.Branch;
import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.model.CustomerOrderAddress;
import com.selnenix.core.model.CustomerOrderAddressField;
import com.selnenix.core.model.CustomerOrderTax;
import com.selnenix.core.model.OrderItem;
import com.selnenix.core.model.OrderItemOption;
import com.selnenix.core.service.CustomerOrderService;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Details of one order: customer, address, items with their options, charges, taxes and totals,
 * and its status. Depending on the status it offers accepting or declining (pending orders) or
 * moving the order on (ready to pick up, on its way, completed). It prints the receipt, and keeps
 * itself up to date through UpdateCustomerOrderListener while it shows.
 */
public class OrderDetailDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Fragment tag made from the fully qualified class name.
     */
    public static final String TAG = OrderDetailDialog.class.getName();

    /**
     * The detail currently shown, so the new-order alert can close it.
     */
    private static OrderDetailDialog instance;

    /**
     * Non-null only between onCreateView and onDestroyView; showOrder and renderOrder check it
     * because updates can arrive outside that window.
     */
    private DialogOrderDetailsBinding binding;
    /**
     * Replaced by onCustomerOrderUpdated when the server sends a newer copy of the same order.
     */
    private CustomerOrder customerOrder;
    private Branch branch;
    /**
     * Overrides the order's own status in getStatus; onCustomerOrderUpdated overwrites it with the
     * fetched order's status.
     */
    private String orderConfirmationStatus;
    /**
     * When true, showButtons hides every action, so the order can only be read and printed.
     */
    private boolean fromHistory;

    /**
     * Receives the print events (order accepted, printer picked, Bluetooth on) while the dialog
     * shows.
     */
    private Printer printer;
    /**
     * Non-null only while a status update is running; dismissProgress resets it to null.
     */
    private ProgressDialog progressDialog;

    /**
     * Kept in one field so that onDestroy removes the very object onCreate added; the language
     * does not make two evaluations of this::onCustomerOrderUpdated equal, so a fresh reference
     * would not be found for removal.
     */
    private final UpdateCustomerOrderListener.Callback updateCallback = this::onCustomerOrderUpdated;

    /**
     * Used when the system recreates the dialog; such an instance has no order and closes itself
     * in onCreate.
     */
    public OrderDetailDialog() {
    }

    /**
     * @param customerOrder           the order, with its items, taxes and address
     * @param branch                  the order's branch (printing, accept dialog choice)
     * @param orderConfirmationStatus the status the order is shown with
     * @param fromHistory             true when opened from the sales history: the order is only
     *                                shown and printed, its status cannot be changed here
     */
    public OrderDetailDialog(CustomerOrder customerOrder, Branch branch, String orderConfirmationStatus, boolean fromHistory) {
        // Stored in fields, not in the arguments Bundle, so a system-recreated instance gets none
        // of them.
        this.customerOrder = customerOrder;
        this.branch = branch;
        this.orderConfirmationStatus = orderConfirmationStatus;
        this.fromHistory = fromHistory;
    }

    /**
     * The dialog most recently created with an order, until that dialog is destroyed; null
     * otherwise.
     */
    public static OrderDetailDialog getInstance() {
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (customerOrder == null) {
            // Recreated by the system without its order: nothing to show.
            dismissAllowingStateLoss();
            return;
        }
        // A caller may pass a null branch; the branch saved in the app preferences is used then.
        if (branch == null) {
            branch = App.getPrefs().getBranch();
        }
        // Set only after the null-order check, so a dialog that dismisses itself never becomes the
        // instance or a listener.
        instance = this;
        // addListener ignores a callback that is already registered, so a second onCreate adds
        // nothing.
        UpdateCustomerOrderListener.getIntance().addListener(updateCallback);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reached for a dialog already dismissing itself in onCreate; returning null skips
        // inflation and leaves binding null.
        if (customerOrder == null) {
            return null;
        }
        // Must run before the dialog gets its content, which the fragment sets after onCreateView
        // returns.
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogOrderDetailsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onClick tells these views apart by identity against the binding fields.
        Util.onClick(this,
                binding.imgBack,
                binding.imgPrinter,
                binding.lnPrint,
                binding.btnAccept,
                binding.btnDecline,
                binding.btnReadyToPickUp,
                binding.btnOnItsWay,
                binding.btnCompleted,
                binding.tvPhone);

        // Printer is built with the order as it is now; print and onCustomerOrderUpdated later
        // replace its customerOrder with the current one.
        printer = new Printer(requireActivity(), branch, customerOrder);
        // greenrobot EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(printer)) {
            EventBus.getDefault().register(printer);
        }

        // Fills the whole screen once; later updates call showOrder again.
        showOrder();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window only exists once the dialog is created, so the size is set here:
        // full width, height wrapping the content.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // binding is set whenever a click can arrive, as clicks only come from the bound views.
        if (v == binding.imgBack) {
            dismiss();
        } else if (v == binding.imgPrinter || v == binding.lnPrint) {
            print();
        } else if (v == binding.btnAccept) {
            openAcceptDialog();
        } else if (v == binding.btnDecline) {
            // The decline dialog makes its own server call; this dialog hears of the result
            // through the update listener.
            new OrderHistoryDeclineDialog(customerOrder)
                    .showAllowingStateLoss(getParentFragmentManager(), OrderHistoryDeclineDialog.TAG);
        } else if (v == binding.btnReadyToPickUp) {
            // The same status codes that showStatus and showButtons test.
            updateOrderConfirmationStatus("READYTOPICKUP");
        } else if (v == binding.btnOnItsWay) {
            updateOrderConfirmationStatus("ONITSWAY");
        } else if (v == binding.btnCompleted) {
            updateOrderConfirmationStatus("COMPLETED");
        } else if (v == binding.tvPhone) {
            callCustomer();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Showing the order

    @SuppressLint("SetTextI18n")
    private void showOrder() {
        // Also called from onCustomerOrderUpdated, which can fire after the view was destroyed or
        // for a dialog that never had an order.
        if (binding == null || customerOrder == null) {
            return;
        }
        Context context = requireContext();
        // Read once so that the status label, the time text, the reason and the buttons all use
        // the same value.
        String status = getStatus();

        binding.tvTitle.setText(String.format("%s #%s", getString(R.string.order_title), customerOrder.getId()));
        showStatus(status);

        // Reformats the order date without its seconds.
        binding.tvOrderDate.setText(Util.convertDateTime(customerOrder.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        // For example "DELIVERY - " followed by the requested time, or by the due time from
        // getOrderTimeText.
        binding.tvTimeOrder.setText(getOrderTypeLabel() + " - " + getOrderTimeText(status));

        // Customer
        binding.tvName.setText(nonNull(customerOrder.getCustomerFullName()));
        String phone = customerOrder.getCustomerPhone();
        binding.tvPhone.setText(nonNull(phone));
        // A null or empty phone hides the row, which also leaves nothing to tap for callCustomer.
        binding.tvPhone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);

        String address = getAddress();
        binding.tvAddress.setText(address);
        // getAddress never returns null, so isEmpty is enough here.
        binding.tvAddress.setVisibility(address.isEmpty() ? View.GONE : View.VISIBLE);

        // Payment
        String paymentType = getPaymentTypeLabel();
        binding.tvPaymentType.setText(paymentType);
        String paymentGateway = customerOrder.getPaymentGateway();
        // The gateway the payment went through (card payments), when there is one.
        binding.tvPaymentMethod.setText(nonNull(paymentGateway));
        // Null and empty gateway both hide the row; nonNull above keeps setText from getting null.
        binding.tvPaymentMethod.setVisibility(TextUtils.isEmpty(paymentGateway) ? View.GONE : View.VISIBLE);

        if (customerOrder.hasSpecialInstructions()) {
            binding.tvSpecialInstuction.setVisibility(View.VISIBLE);
            binding.tvSpecialInstuction.setText(customerOrder.getSpecialInstructions().trim());
        } else {
            binding.tvSpecialInstuction.setVisibility(View.GONE);
        }

        // The go-offline warning (a service is switched off), as long as it stands.
        String serviceMessage = App.getPrefs().getInactiveServiceMessage();
        // Read from the preferences on every redraw, so the warning goes away once the stored
        // message is cleared.
        if (!TextUtils.isEmpty(serviceMessage)) {
            binding.laOrderServiceMessage.setVisibility(View.VISIBLE);
            binding.tvOrderServiceMessage.setText(serviceMessage);
        } else {
            binding.laOrderServiceMessage.setVisibility(View.GONE);
        }

        // The reason given when the order was declined.
        String reason = customerOrder.getOrderConfirmationStatusMessage();
        // A reason is shown only for REJECTED; other statuses hide it even if the order carries a
        // message.
        if ("REJECTED".equals(status) && !TextUtils.isEmpty(reason)) {
            binding.lnReason.setVisibility(View.VISIBLE);
            binding.tvReason.setText(reason);
        } else {
            binding.lnReason.setVisibility(View.GONE);
        }

        // showItems and showTaxes clear their containers before adding rows, so a redraw after an
        // update does not repeat rows.
        showItems(context);
        showCharges();
        showTaxes(context);

        binding.tvSubTotal.setText(money(customerOrder.getAmount()));
        binding.tvTotal.setText(money(customerOrder.getSubTotal()));

        // Runs last, with the same status, so the buttons match what the status label says.
        showButtons(status);
    }

    private String getStatus() {
        // For example, opened with "PENDING" while the order says "ACCEPTED", the dialog shows
        // PENDING until an update arrives.
        return orderConfirmationStatus != null ? orderConfirmationStatus : customerOrder.getOrderConfirmationStatus();
    }

    private void showStatus(String status) {
        // 0 marks an unknown status: its raw code is shown instead of a string resource. Green is
        // the default colour; only PENDING (orange) and REJECTED (red) differ.
        int textRes = 0;
        @ColorRes int colorRes = R.color.green;
        if ("PENDING".equals(status)) {
            textRes = R.string.pending;
            colorRes = R.color.orange;
        } else if ("ACCEPTED".equals(status)) {
            textRes = R.string.accepted;
        } else if ("REJECTED".equals(status)) {
            textRes = R.string.rejected;
            colorRes = R.color.red;
        } else if ("SUBMITTED".equals(status)) {
            textRes = R.string.submitted;
        } else if ("AUTOCONFIRMED".equals(status)) {
            textRes = R.string.autoconfirmed;
        } else if ("READYTOPICKUP".equals(status)) {
            textRes = R.string.ready_to_pick_up;
        } else if ("ONITSWAY".equals(status)) {
            textRes = R.string.on_its_way;
        } else if ("COMPLETED".equals(status)) {
            textRes = R.string.completed;
        } else if ("INPROGRESS".equals(status)) {
            textRes = R.string.orders_in_progress;
        }
        // nonNull keeps a null status from reaching setText as null.
        binding.tvStatus.setText(textRes != 0 ? getString(textRes) : nonNull(status));
        binding.tvStatus.setTextColor(ContextCompat.getColor(requireContext(), colorRes));
    }

    /**
     * COLLECTION and DELIVERY get their localized upper-case labels; other types show as sent.
     */
    private String getOrderTypeLabel() {
        // A missing type becomes "" and is shown as nothing.
        String orderType = nonNull(customerOrder.getOrderType());
        if ("COLLECTION".equals(orderType)) {
            return getString(R.string.collection).toUpperCase();
        } else if ("DELIVERY".equals(orderType)) {
            return getString(R.string.delivery).toUpperCase();
        }
        return orderType;
    }

    /**
     * The requested time. An accepted or ready delivery or catering order of an outsourced-delivery
     * branch shows when it is due instead: order date plus prep time, as in the orders list.
     */
    private String getOrderTimeText(String status) {
        // Worked example: order date at 18:40:00 with prep time "25" gives the due_at text and
        // "19:05"; Calendar.add carries over midnight, so 23:50 plus 20 gives 00:10.
        String orderType = customerOrder.getOrderType();
        if (("DELIVERY".equals(orderType) || "CATERING".equals(orderType))
                && branch != null && branch.isOutsourcedDelivery()
                && ("ACCEPTED".equals(status) || "READYTOPICKUP".equals(status))) {
            try {
                Date orderDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(customerOrder.getOrderDate());
                // trim allows spaces around the number; anything that is not an integer throws
                // NumberFormatException and falls back to the requested time.
                int prepTime = Integer.parseInt(nonNull(customerOrder.getPrepTime()).trim());
                if (orderDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(orderDate);
                    calendar.add(Calendar.MINUTE, prepTime);
                    return getString(R.string.due_at) + " " + new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(calendar.getTime());
                }
            } catch (ParseException | NumberFormatException | NullPointerException e) {
                // A missing order date ends in NullPointerException from parse; every one of these
                // cases falls back to the requested time below.
                Timber.d("No due time for order %s: %s", customerOrder.getId(), e.getMessage());
            }
        }
        // Line breaks inside the stored time become spaces so the time stays on one line.
        return nonNull(customerOrder.getOrderTime()).replace("\n", " ");
    }

    private String getPaymentTypeLabel() {
        // Types other than CARD and CASH are shown as sent; null becomes "".
        String paymentType = nonNull(customerOrder.getPaymentType());
        if ("CARD".equals(paymentType)) {
            return getString(R.string.card);
        } else if ("CASH".equals(paymentType)) {
            return getString(R.string.cash);
        }
        return paymentType;
    }

    /**
     * The non-empty address fields joined by ", ", without the map coordinates. Collection orders
     * have no address.
     */
    private String getAddress() {
        // Compared ignoring case here, while the other type checks in this class are exact.
        if ("COLLECTION".equalsIgnoreCase(customerOrder.getOrderType())) {
            return "";
        }
        CustomerOrderAddress customerOrderAddress = customerOrder.getCustomerOrderAddress();
        if (customerOrderAddress == null || customerOrderAddress.getCustomerOrderAddressFields() == null) {
            return "";
        }
        StringBuilder address = new StringBuilder();
        // Example: fields with values " X ", null and "Y" plus a coordinates field give "X, Y".
        for (CustomerOrderAddressField field : customerOrderAddress.getCustomerOrderAddressFields()) {
            if (field == null || "coordinates".equals(field.getFieldName())) {
                continue;
            }
            String value = field.getFieldValue() != null ? field.getFieldValue().trim() : "";
            if (value.isEmpty()) {
                continue;
            }
            // The separator goes only between values, never before the first one.
            if (address.length() > 0) {
                address.append(", ");
            }
            address.append(value);
        }
        return address.toString();
    }

    /**
     * One row per item (quantity, name in both languages, price), then its options with their
     * member options under them, then its instruction.
     */
    @SuppressLint("SetTextI18n")
    private void showItems(Context context) {
        LinearLayout container = binding.lnContainerParent;
        // Cleared first so a redraw replaces the rows instead of adding to them.
        container.removeAllViews();

        Collection<OrderItem> orderItems = customerOrder.getOrderItems();
        if (orderItems == null) {
            return;
        }

        // Colours and margin are resolved once for all rows.
        int green = ContextCompat.getColor(context, R.color.green);
        int black = ContextCompat.getColor(context, R.color.black);
        // 5 dp, used as the row margin and, tripled, as the instruction indent.
        int margin = Util.dpAsPixels(context, 5);

        for (OrderItem orderItem : orderItems) {
            if (orderItem == null) {
                continue;
            }
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(margin, margin, margin, 0);
            row.setLayoutParams(rowParams);

            TextView quantity = newTextView(context, 14, green);
            // The weights 0.5, 3.8 and 1 add up to 5.3, so quantity, name and price take about 9%,
            // 72% and 19% of the row width.
            quantity.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
            quantity.setText(orderItem.getQuantity() + "x");

            TextView name = newTextView(context, 14, black);
            name.setSingleLine(false);
            name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3.8f));
            // An item without a product shows an empty name.
            String itemName = "";
            if (orderItem.getProduct() != null) {
                itemName = nonNull(orderItem.getProduct().getName1());
                if (!TextUtils.isEmpty(orderItem.getProduct().getName2())) {
                    itemName += "\n" + orderItem.getProduct().getName2();
                }
            }
            name.setText(itemName);

            TextView price = newTextView(context, 14, green);
            LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            priceParams.setMargins(margin, 0, 0, 0);
            price.setLayoutParams(priceParams);
            price.setGravity(Gravity.END);
            // The item's purchase subtotal; money shows 0 when it is null.
            price.setText(money(orderItem.getPurchaseSubTotal()));

            row.addView(quantity);
            row.addView(name);
            row.addView(price);
            container.addView(row);

            Collection<OrderItemOption> options = orderItem.getOrderItemOptions();
            if (options != null) {
                // Two passes: the outer loop takes options without a parent, the inner loop then
                // scans all options again for those whose parent id equals that option's option
                // id. Example: option A with option id 5 and option B with parent id 5 give " > A"
                // followed by "     + B". A member whose parent is not among the top-level options
                // is never shown.
                for (OrderItemOption option : options) {
                    // Top-level options, each followed by its member options.
                    if (option == null || option.getOption() == null || option.getParentOption() != null) {
                        continue;
                    }
                    container.addView(newOptionView(context, " > ", option, black));
                    for (OrderItemOption member : options) {
                        if (member != null && member.getOption() != null && member.getParentOption() != null
                                && member.getParentOption().getId() != null
                                && member.getParentOption().getId().equals(option.getOption().getId())) {
                            container.addView(newOptionView(context, "     + ", member, black));
                        }
                    }
                }
            }

            // The instruction text is HTML-encoded, so only the label is bold and characters such
            // as < in the text are shown as typed.
            if (!TextUtils.isEmpty(orderItem.getInstructions())) {
                TextView instruction = newTextView(context, 12, black);
                LinearLayout.LayoutParams instructionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 15 dp on the left, three times the row margin, so the instruction sits under the
                // name column.
                instructionParams.setMargins(margin * 3, 0, margin, 0);
                instruction.setLayoutParams(instructionParams);
                instruction.setText(HtmlCompat.fromHtml("<b>Instruction: </b>" + TextUtils.htmlEncode(orderItem.getInstructions()),
                        HtmlCompat.FROM_HTML_MODE_LEGACY));
                container.addView(instruction);
            }
        }
    }

    /**
     * Both name lines carry the prefix, so " > " with names "Large" and "Grande" gives " > Large"
     * and " > Grande" on two lines.
     */
    private TextView newOptionView(Context context, String prefix, OrderItemOption option, int color) {
        TextView text = newTextView(context, 12, color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fixed 30 dp indent for options and member options alike; only the prefix tells the two
        // apart.
        params.setMargins(Util.dpAsPixels(context, 30), 0, 0, 0);
        text.setLayoutParams(params);
        String optionName = nonNull(option.getOption().getName1());
        if (!TextUtils.isEmpty(option.getOption().getName2())) {
            optionName += "\n" + prefix + option.getOption().getName2();
        }
        text.setText(prefix + optionName);
        return text;
    }

    /**
     * setTextSize with one argument takes scaled pixels (sp).
     */
    private TextView newTextView(Context context, int sizeSp, int color) {
        TextView text = new TextView(context);
        text.setTextSize(sizeSp);
        text.setTextColor(color);
        return text;
    }

    /**
     * Each charge or discount row shows only when its amount is not zero; discounts show with a
     * minus sign.
     */
    private void showCharges() {
        // Delivery charge, driver tip and surcharge show as they are; the three discounts get a
        // minus sign.
        showAmount(binding.lnDeliveryCharge, binding.tvDiliveryCharge, customerOrder.getDeliveryCharge(), false);
        showAmount(binding.lnOrderDiscount, binding.tvOrderDiscount, customerOrder.getOrderDiscount(), true);
        showAmount(binding.lnPromoCodeDiscount, binding.tvPromoCodeDiscount, customerOrder.getPromoCodeDiscount(), true);
        showAmount(binding.lnVipDiscount, binding.tvVipDiscount, customerOrder.getVipDiscount(), true);
        showAmount(binding.lnDriverTip, binding.tvDriverTip, customerOrder.getDriverTip(), false);
        showAmount(binding.lnSurCharge, binding.tvSurCharge, customerOrder.getSurCharge(), false);
    }

    private void showAmount(View row, TextView text, BigDecimal amount, boolean discount) {
        // compareTo, not equals, so 0.00 also counts as zero; BigDecimal.equals also compares the
        // scale.
        if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0) {
            row.setVisibility(View.GONE);
            return;
        }
        row.setVisibility(View.VISIBLE);
        // abs makes -2.50 and 2.50 both show as "-" followed by the money text for 2.50, so the
        // sign is never doubled.
        text.setText(discount ? "-" + money(amount.abs()) : money(amount));
    }

    /**
     * The taxes of the order's type, once each: label (with the rate for percentage taxes) and
     * amount.
     */
    private void showTaxes(Context context) {
        // Cleared first so a redraw replaces the tax rows.
        LinearLayout container = binding.lnContainer;
        container.removeAllViews();

        Collection<CustomerOrderTax> taxes = customerOrder.getCustomerOrderTaxes();
        if (taxes == null) {
            return;
        }
        int color = ContextCompat.getColor(context, R.color.bg_edittext);
        for (CustomerOrderTax tax : taxes) {
            // A tax without an order type applies to every order; a tax with one is shown only for
            // orders of that type.
            if (tax == null || (tax.getOrderType() != null && !tax.getOrderType().equals(customerOrder.getOrderType()))) {
                continue;
            }
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView label = newTextView(context, 14, color);
            label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Math.round rounds half up: a rate of 0.125 shows as "(13%)". Percentage labels get
            // no colon, other labels do.
            if (tax.getChargeMode() == 2 && tax.getRate() != null) {
                // A percentage tax: a rate of 0.07 shows as "(7%)".
                label.setText(String.format(Locale.getDefault(), "%s (%d%%)", nonNull(tax.getTaxLabel()), Math.round(tax.getRate().floatValue() * 100)));
            } else {
                label.setText(String.format(Locale.getDefault(), "%s:", nonNull(tax.getTaxLabel())));
            }

            TextView value = newTextView(context, 14, color);
            value.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            value.setGravity(Gravity.END);
            value.setText(money(tax.getTaxAmount()));

            row.addView(label);
            row.addView(value);
            container.addView(row);
        }
    }

    /**
     * Pending orders can be accepted or declined. Orders under way can be marked ready to pick up
     * (collection, or any order when a courier service collects the deliveries), on its way (own
     * deliveries) or completed. Finished orders, and orders opened from the history, offer no
     * action.
     */
    private void showButtons(String status) {
        // pending and underWay never hold at the same time, so at most one of the two button
        // groups shows.
        boolean pending = "PENDING".equals(status);
        boolean underWay = "ACCEPTED".equals(status)
                || "AUTOCONFIRMED".equals(status)
                || "SUBMITTED".equals(status)
                || "INPROGRESS".equals(status)
                || "READYTOPICKUP".equals(status)
                || "ONITSWAY".equals(status);

        // fromHistory is checked first, so a history order never offers an action, whatever its
        // status.
        if (fromHistory || (!pending && !underWay)) {
            binding.bottomButtonsContainer.setVisibility(View.GONE);
            return;
        }
        binding.bottomButtonsContainer.setVisibility(View.VISIBLE);
        // lnPending holds the accept and decline buttons; lnPreInprogess holds the three status
        // buttons.
        binding.lnPending.setVisibility(pending ? View.VISIBLE : View.GONE);
        binding.lnPreInprogess.setVisibility(underWay ? View.VISIBLE : View.GONE);

        if (underWay) {
            boolean delivery = "DELIVERY".equals(customerOrder.getOrderType());
            boolean outsourced = branch != null && branch.isOutsourcedDelivery();
            // Example: an ACCEPTED delivery order of a branch that delivers itself hides ready to
            // pick up and shows on its way; a READYTOPICKUP collection order shows only completed.
            binding.btnReadyToPickUp.setVisibility(!"READYTOPICKUP".equals(status) && (!delivery || outsourced) ? View.VISIBLE : View.GONE);
            binding.btnOnItsWay.setVisibility(delivery && !outsourced && !"ONITSWAY".equals(status) ? View.VISIBLE : View.GONE);
            binding.btnCompleted.setVisibility(View.VISIBLE);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Actions

    /**
     * Collection orders pick a ready time, delivery or catering orders of a branch whose deliveries
     * a courier service makes pick a prep time, every other order picks a delivery time.
     */
    private void openAcceptDialog() {
        // CATERING at a branch without outsourced delivery falls to the last branch and picks a
        // delivery time.
        String orderType = customerOrder.getOrderType();
        BaseDialogFragment dialog;
        String tag;
        if ("COLLECTION".equals(orderType)) {
            dialog = new OrderHistoryAcceptCollectionDialog(customerOrder);
            tag = OrderHistoryAcceptCollectionDialog.TAG;
        } else if (("DELIVERY".equals(orderType) || "CATERING".equals(orderType))
                && branch != null && branch.isOutsourcedDelivery()) {
            dialog = new OrderHistoryAcceptPrepTimeDialog(customerOrder);
            tag = OrderHistoryAcceptPrepTimeDialog.TAG;
        } else {
            dialog = new OrderHistoryAcceptDialog(customerOrder);
            tag = OrderHistoryAcceptDialog.TAG;
        }
        // Shown through the parent fragment manager, so the accept dialog sits beside this one and
        // not inside it.
        dialog.showAllowingStateLoss(getParentFragmentManager(), tag);
    }

    /**
     * Moves the order to the given status on the server, fetches it again and tells the listeners
     * (this dialog and the orders list refresh from there).
     */
    private void updateOrderConfirmationStatus(String status) {
        // Only reached from a click, when the fragment is attached, so requireActivity does not
        // throw here.
        FragmentActivity activity = requireActivity();
        progressDialog = new ProgressDialog(activity);
        // Not cancelable, so nothing else can be tapped while the request runs.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_waiting));
        progressDialog.show();

        Integer orderId = customerOrder.getId();
        // Two steps: the status change first, then findById fetches the order again. A null or
        // false result, or a null fetched order, dismisses the progress and shows the
        // not-connected toast.
        CustomerOrderService.updateCustomerOrderOrderConfirmationStatus(done -> {
            if (done != null && done) {
                CustomerOrderService.findById(order -> {
                    dismissProgress();
                    if (order != null) {
                        // Reaches onCustomerOrderUpdated of this dialog and the orders list's
                        // callback.
                        UpdateCustomerOrderListener.getIntance().update(order);
                    } else {
                        // toastLong falls back to the application context if the dialog has gone
                        // away meanwhile.
                        toastLong(R.string.toast_not_connected_to_internet);
                    }
                }, orderId);
            } else {
                dismissProgress();
                toastLong(R.string.toast_not_connected_to_internet);
            }
        }, customerOrder.getBranchId(), orderId, status, "", customerOrder.getOrderTime());
    }

    private void dismissProgress() {
        // isShowing guards against dismissing a progress dialog that was never shown or is already
        // closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window went away with the activity.
                Timber.d(e);
            }
        }
        // Always reset, so a second call, as onDestroy makes, does nothing.
        progressDialog = null;
    }

    private void onCustomerOrderUpdated(CustomerOrder order) {
        // Relies on CustomerOrder.equals to tell whether the update is for the shown order;
        // updates for any other order are ignored.
        if (order == null || !order.equals(customerOrder)) {
            return;
        }
        customerOrder = order;
        // From now on the fetched order's status is shown instead of the one the dialog was opened
        // with.
        orderConfirmationStatus = order.getOrderConfirmationStatus();
        if (printer != null) {
            // An accepted order prints right after this update, so the receipt shows the new data.
            printer.customerOrder = order;
        }
        // Does nothing if the view is already destroyed, yet the fields above stay current.
        showOrder();
    }

    private void callCustomer() {
        String phone = customerOrder.getCustomerPhone();
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        FragmentActivity activity = getActivity();
        // Only MainActivity places the call; in any other host the tap does nothing.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).checkPerCallSuport(phone);
        }
    }

    /**
     * Prints on the built-in or the configured Bluetooth printer; without one, the order as shown
     * goes to the system print dialog.
     */
    private void print() {
        // printer is null after dismissal, so print does nothing through it then.
        if (printer != null && (printer.isBuiltIn() || printer.isConfigured())) {
            printer.customerOrder = customerOrder;
            printer.print();
            return;
        }
        // Without a built-in or configured printer, the screen itself becomes the printout.
        Bitmap bitmap = renderOrder();
        if (bitmap != null) {
            // OrderHistoryPrint takes the rendered bitmap to the system print dialog.
            new OrderHistoryPrint(bitmap).show(getParentFragmentManager(), OrderHistoryPrint.class.getName());
        } else if (printer != null) {
            // Nothing to render: let the printer say that none is set up.
            printer.print();
        }
    }

    /**
     * The order as shown, in full (also the part scrolled out of sight), on white.
     */
    private Bitmap renderOrder() {
        if (binding == null) {
            return null;
        }
        // The scroll view's child has the full content height, so drawing it also covers the part
        // scrolled out of sight; without a scroll view the visible root is drawn.
        View content = findScrollContent(binding.getRoot());
        if (content == null) {
            content = binding.getRoot();
        }
        int width = content.getWidth();
        int height = content.getHeight();
        // Before the first layout pass the sizes are 0 and nothing can be rendered.
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            // A very long order can make the ARGB_8888 bitmap too large for memory; both errors
            // end in null.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Filled white first, since parts of the layout may be transparent and would otherwise
            // stay transparent in the bitmap.
            canvas.drawColor(Color.WHITE);
            content.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * Depth-first; the first ScrollView or NestedScrollView that has a child wins, and null means
     * none was found.
     */
    private View findScrollContent(View view) {
        if ((view instanceof ScrollView || view instanceof NestedScrollView) && ((ViewGroup) view).getChildCount() > 0) {
            return ((ViewGroup) view).getChildAt(0);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollContent(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Closing

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Released as soon as the dialog closes, so print events stop reaching this printer.
        releasePrinter();
    }

    private void releasePrinter() {
        // releasePrinter sets printer to null, so the second call from onDestroy does nothing.
        if (printer != null) {
            if (EventBus.getDefault().isRegistered(printer)) {
                EventBus.getDefault().unregister(printer);
            }
            printer.close();
            printer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Updates that arrive after this point find binding null and skip the redraw.
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also covers a dialog destroyed without being dismissed.
        releasePrinter();
        dismissProgress();
        // Pairs with the addListener in onCreate; removing a callback that was never added changes
        // nothing.
        UpdateCustomerOrderListener.getIntance().removeListener(updateCallback);
        // Cleared only if this is still the recorded dialog, so a newer dialog's instance stays.
        if (instance == this) {
            instance = null;
        }
    }

    private static String nonNull(String value) {
        // Lets setText, formatting and string joins treat missing values as "".
        return value != null ? value : "";
    }

    private static String money(BigDecimal amount) {
        // A null amount prints as zero.
        return Util.convertStringCurrencyFomatter(amount != null ? amount.doubleValue() : 0d);
    }
}
