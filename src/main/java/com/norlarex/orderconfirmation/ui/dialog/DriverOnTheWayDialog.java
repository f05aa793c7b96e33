/*
 * Shows a dialog that cannot be cancelled and that summarises one customer order. The top holds
 * the order number, customer name, phone and address. Below that comes one block per ordered item,
 * then the delivery, discount, surcharge and tax rows and the totals. The constructor sets up the
 * window and inflates the content layout, and setData then fills that layout from a CustomerOrder.
 * Item rows, option lines, instructions and tax rows are built in code and added into two
 * containers from the layout, which setData empties first.
 */
package com.norlarex.orderconfirmation.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.model.CustomerOrderAddress;
import com.selnenix.core.model.CustomerOrderAddressField;
import com.selnenix.core.model.CustomerOrderTax;
import com.selnenix.core.model.OrderItem;
import com.selnenix.core.model.OrderItemOption;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.utils.Util;

import java.util.Collection;
import java.util.Locale;

public class DriverOnTheWayDialog extends Dialog {

    /**
     * With setCancelable(false), back press and touches outside do not close the dialog, so code
     * must dismiss it. The width is set after setContentView so the window fills the screen width
     * while its height wraps the content. getWindow can return null, hence the check.
     */
    public DriverOnTheWayDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_on_the_way);
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Must run after the constructor, since every view is looked up in the dialog_on_the_way
     * content view. Quantities, names and option labels are concatenated straight into setText
     * rather than taken from string resources, which is what the suppressed lint check flags.
     */
    @SuppressLint("SetTextI18n")
    public void setData(CustomerOrder customerOrder) {

        LinearLayout ll_container_parent = findViewById(R.id.ln_container_parent);
        LinearLayout ll_container = findViewById(R.id.ln_container);
        LinearLayout ln_sur_charge = findViewById(R.id.ln_sur_charge);

        LinearLayout ln_delivery_charge = findViewById(R.id.ln_delivery_charge);
        LinearLayout ln_order_discount = findViewById(R.id.ln_order_discount);
        TextView tv_order_id = findViewById(R.id.tv_order_id);
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_phone = findViewById(R.id.tv_phone);
        TextView tv_address = findViewById(R.id.tv_address);
        TextView tv_sub_total = findViewById(R.id.tv_sub_total);
        TextView tv_dilivery_charge = findViewById(R.id.tv_dilivery_charge);
        TextView tv_order_discount = findViewById(R.id.tv_order_discount);
        TextView tv_sur_charge = findViewById(R.id.tv_sur_charge);
        TextView tv_total = findViewById(R.id.tv_total);

        // Gives the localized title, a space, "#" and the id. For example, title "Order" and id 42
        // give "Order #42".
        tv_order_id.setText(String.format("%s #%s", getContext().getString(R.string.order_title), customerOrder.getId()));
        tv_name.setText(customerOrder.getCustomerFullName());
        tv_phone.setText(customerOrder.getCustomerPhone());

        // An empty phone string hides the phone view entirely, so no blank line is left in its
        // place.
        if(customerOrder.getCustomerPhone().isEmpty()){
            tv_phone.setVisibility(View.GONE);
        }
        CustomerOrderAddress customerOrderAddress = customerOrder.getCustomerOrderAddress();

        // the first two address fields go into full1, the remaining ones into full2
        StringBuilder full1 = new StringBuilder();
        StringBuilder full2 = new StringBuilder();
        // Without an address object or field collection, both builders stay empty and the address
        // view gets an empty string. Fields are read in the collection's iteration order through
        // toArray.
        if (customerOrderAddress != null && customerOrderAddress.getCustomerOrderAddressFields() != null) {
            Collection<CustomerOrderAddressField> customerOrderAddressFields = customerOrderAddress.getCustomerOrderAddressFields();
            for (int i = 0; i < customerOrderAddressFields.size(); i++) {
                CustomerOrderAddressField customerOrderAddressField = (CustomerOrderAddressField) customerOrderAddressFields.toArray()[i];
                if (i == 0 || i == 1) {
                    // The first value put into an empty builder is taken as it is, and later empty
                    // values are skipped, so no doubled separators appear. For example, fields "12
                    // Main St", "", "Springfield", "12345" give full1 "12 Main St" and full2
                    // "Springfield, 12345".
                    if (full1.toString().equals("")) {
                        full1 = new StringBuilder(customerOrderAddressField.getFieldValue());
                    } else if (!customerOrderAddressField.getFieldValue().equals("")) {
                        full1.append(", ").append(customerOrderAddressField.getFieldValue());
                    }
                } else {
                    if (full2.toString().equals("")) {
                        full2 = new StringBuilder(customerOrderAddressField.getFieldValue());
                    } else {
                        if(!customerOrderAddressField.getFieldValue().equals(""))
                            full2.append(", ").append(customerOrderAddressField.getFieldValue());
                    }
                }
            }
        }

        // The joining separator is added only when both parts have text. The example above becomes
        // "12 Main St, Springfield, 12345", while an address with only two fields gets no trailing
        // comma.
        if (full1.length() > 0 && full2.length() > 0) full1.append(", ");
        tv_address.setText(full1.append(full2).toString());

        // Emptying both containers first lets setData run again on the same dialog without
        // stacking item and tax rows from an earlier call.
        ll_container_parent.removeAllViewsInLayout();
        ll_container.removeAllViewsInLayout();

        Collection<OrderItem> orderItems = customerOrder.getOrderItems();

        for (int i = 0; i < orderItems.size(); i++) {
            OrderItem orderItem = (OrderItem) orderItems.toArray()[i];

            // Each item gets a horizontal row whose quantity, name and price columns use zero
            // width with weights 0.5, 3.8 and 1. They therefore split the row in those
            // proportions, about 9%, 72% and 19% (0.5/5.3, 3.8/5.3, 1/5.3).
            LinearLayout.LayoutParams ll_layout_param_main = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_layout_param_main.setMargins(10, 0, 10, 0);

            LinearLayout.LayoutParams ll_layout_param_1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);

            LinearLayout.LayoutParams ll_layout_param_2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3.8f);

            LinearLayout.LayoutParams ll_layout_param_3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

            LinearLayout ll_main = new LinearLayout(this.getContext());
            ll_main.setOrientation(LinearLayout.HORIZONTAL);

            ll_main.setLayoutParams(ll_layout_param_main);

            LinearLayout ll_instruction = new LinearLayout(this.getContext());
            ll_instruction.setOrientation(LinearLayout.VERTICAL);

            TextView text_quantity= new TextView(this.getContext());
            text_quantity.setLayoutParams(ll_layout_param_1);
            // A quantity of 2 shows as "2x".
            text_quantity.setText(orderItem.getQuantity() + "x");
            text_quantity.setTextSize(14);
            text_quantity.setTextColor(getContext().getResources().getColor(R.color.green));

            TextView text_item_name = new TextView(this.getContext());
            text_item_name.setSingleLine(false);
            text_item_name.setLayoutParams(ll_layout_param_2);
            // A non-empty second product name goes on its own line below the first, inside the
            // same name column.
            String itemName = orderItem.getProduct().getName1();
            if (orderItem.getProduct().getName2() != null && !orderItem.getProduct().getName2().equals(""))
                itemName += "\n" + orderItem.getProduct().getName2();
            text_item_name.setText(itemName);
            text_item_name.setTextSize(14);
            text_item_name.setTextColor(getContext().getResources().getColor(R.color.black));

            TextView text_item_price = new TextView(this.getContext());
            ll_layout_param_3.setMargins(5, 0, 0, 0);
            text_item_price.setLayoutParams(ll_layout_param_3);
            text_item_price.setTextSize(14);
            text_item_price.setTextColor(getContext().getResources().getColor(R.color.green));
            // The price column shows the item's purchase subtotal, formatted by Util from its
            // double value.
            text_item_price.setText(Util.convertStringCurrencyFomatter(orderItem.getPurchaseSubTotal().doubleValue()));

            LinearLayout.LayoutParams ll_layout_param_options = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_layout_param_options.setMargins(10, 5, 0, 0);

            // Options go into their own vertical block, placed under the item row rather than
            // inside the name column.
            LinearLayout ll_option = new LinearLayout(this.getContext());
            ll_option.setOrientation(LinearLayout.VERTICAL);

            ll_option.setLayoutParams(ll_layout_param_options);

            Collection<OrderItemOption> orderItemOptions = orderItem.getOrderItemOptions();

            // Each top-level option (one with no parent) adds a " > " line. Then, for the option
            // at this position, the inner pass adds a "     + " line for every option whose parent
            // id matches its id, with both ids compared as strings. For example, Size (top level)
            // and Large (parent Size) render " > Size" then "     + Large". Child options also run
            // through this outer pass, so their own children are listed during that pass with the
            // same "+" indent.
            for (int y = 0; y < orderItem.getOrderItemOptions().size(); y++) {
                OrderItemOption orderItemOption = (OrderItemOption) orderItemOptions.toArray()[y];
                if (orderItemOption.getOption() != null && orderItemOption.getParentOption() == null) {
                    LinearLayout.LayoutParams ll_layout_param_text = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ll_layout_param_text.setMargins(30, 0, 0, 0);
                    TextView text = new TextView(this.getContext());
                    text.setLayoutParams(ll_layout_param_text);
                    String optionName = orderItemOption.getOption().getName1();
                    // A second option name continues on a new line with the same " > " marker.
                    if (orderItemOption.getOption().getName2() != null && !orderItemOption.getOption().getName2().equals(""))
                        optionName += "\n > " + orderItemOption.getOption().getName2();
                    text.setText(" > " + optionName);
                    text.setTextSize(12);
                    text.setTextColor(getContext().getResources().getColor(R.color.black));
                    ll_option.addView(text);
                }
                for (int x = 0; x < orderItem.getOrderItemOptions().size(); x++) {
                    OrderItemOption orderItemOptionSub = (OrderItemOption) (orderItem.getOrderItemOptions().toArray())[x];
                    if (orderItemOptionSub.getOption() != null && orderItemOptionSub.getParentOption() != null) {
                        if (orderItemOptionSub.getParentOption().getId().toString().equals(orderItemOption.getOption().getId().toString())) {
                            LinearLayout.LayoutParams ll_layout_param_text = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            ll_layout_param_text.setMargins(30, 0, 0, 0);
                            TextView text = new TextView(this.getContext());
                            text.setLayoutParams(ll_layout_param_text);
                            String optionName = orderItemOptionSub.getOption().getName1();
                            if (orderItemOptionSub.getOption().getName2() != null && !orderItemOptionSub.getOption().getName2().equals(""))
                                optionName += "\n     + " + orderItemOptionSub.getOption().getName2();
                            text.setText("     + " + optionName);
                            text.setTextSize(12);
                            text.setTextColor(getContext().getResources().getColor(R.color.black));
                            ll_option.addView(text);
                        }
                    }
                }
            }

            // Instructions appear only when they are non-empty, as black text with a bold
            // "Instruction: " prefix that HtmlCompat parses in legacy mode.
            if (orderItem.getInstructions() != null && orderItem.getInstructions().length() > 0) {
                LinearLayout.LayoutParams ll_layout_param_instructions = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll_layout_param_instructions.setMargins(10, 0, 10, 0);
                TextView text = new TextView(this.getContext());
                text.setText(HtmlCompat.fromHtml("<font color='black'><b>Instruction: </b>" + orderItem.getInstructions() + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
                ll_instruction.addView(text);
            }

            ll_main.addView(text_quantity);
            ll_main.addView(text_item_name);
            ll_main.addView(text_item_price);

            // Each item adds three children to the parent container in this order: the column row,
            // the options block and the instructions block. The last two stay as empty layouts
            // when there is nothing to show.
            ll_container_parent.addView(ll_main);
            ll_container_parent.addView(ll_option);
            ll_container_parent.addView(ll_instruction);
        }

            tv_sub_total.setText(Util.convertStringCurrencyFomatter(customerOrder.getSubTotal().doubleValue()));

            // A zero charge hides the row, at any scale: "0", "0.0" and "0.00" alike.
            if (customerOrder.getDeliveryCharge().signum() == 0) {
                ln_delivery_charge.setVisibility(View.GONE);
            } else {
                ln_delivery_charge.setVisibility(View.VISIBLE);
                tv_dilivery_charge.setText(Util.convertStringCurrencyFomatter(customerOrder.getDeliveryCharge().doubleValue()));
            }

            // The two discounts are summed before the check, so the row hides only when their sum
            // is zero. For example, 2.50 order discount plus 1.00 promo shows "-"
            // followed by the formatted 3.50.
            if(customerOrder.getOrderDiscount().add(customerOrder.getPromoCodeDiscount()).signum() == 0){
                ln_order_discount.setVisibility(View.GONE);
            }else{
                ln_order_discount.setVisibility(View.VISIBLE);
                tv_order_discount.setText("-"+Util.convertStringCurrencyFomatter(customerOrder.getOrderDiscount().doubleValue()+customerOrder.getPromoCodeDiscount().doubleValue()));
            }

            // The surcharge row shows only when the payment type equals exactly "CARD". Any other
            // value hides it.
            if (customerOrder.getPaymentType().equals("CARD")) {
                ln_sur_charge.setVisibility(View.VISIBLE);
                tv_sur_charge.setText(Util.convertStringCurrencyFomatter(customerOrder.getSurCharge().doubleValue()));
            } else {
                ln_sur_charge.setVisibility(View.GONE);
            }

            // Only taxes whose order type equals the order's own order type produce a row. Each
            // row is added to ll_container in collection order, with the label on the left and the
            // amount pushed to the right by a weight-1 view with end gravity.
            for (CustomerOrderTax customerOrderTax : customerOrder.getCustomerOrderTaxes()) {
                if (customerOrder.getOrderType().equals(customerOrderTax.getOrderType())) {
                    LinearLayout.LayoutParams ll_layout_param_ln = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ll_layout_param_ln.setMargins(30, 0, 30, 0);
                    LinearLayout ln = new LinearLayout(this.getContext());
                    ln.setOrientation(LinearLayout.HORIZONTAL);

                    ln.setLayoutParams(ll_layout_param_ln);

                    LinearLayout.LayoutParams ll_layout_param_label = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ll_layout_param_label.setMargins(0, 0, 0, 0);
                    TextView text = new TextView(this.getContext());
                    text.setLayoutParams(ll_layout_param_label);
                    text.setTextSize(14);
                    text.setTextColor(getContext().getResources().getColor(R.color.bg_edittext));
                    // Charge mode 2 appends the rate as a whole percent, with "%%" printing a
                    // literal percent sign. For example, a rate of 0.125 gives 12.5, which
                    // Math.round makes 13, so the label reads "VAT (13%)". Any other mode shows
                    // just the label and a colon.
                    if (customerOrderTax.getChargeMode() == 2) {
                        text.setText(String.format(Locale.getDefault(), "%s (%d%%)", customerOrderTax.getTaxLabel(), Math.round(customerOrderTax.getRate().floatValue() * 100)));
                    } else {
                        text.setText(String.format(Locale.getDefault(), "%s:", customerOrderTax.getTaxLabel()));
                    }

                    LinearLayout.LayoutParams ll_layout_param_value = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    ll_layout_param_value.setMargins(0, 0, 0, 0);
                    TextView text2 = new TextView(this.getContext());
                    text2.setLayoutParams(ll_layout_param_value);
                    text2.setGravity(Gravity.END);
                    text2.setTextSize(14);
                    text2.setTextColor(getContext().getResources().getColor(R.color.bg_edittext));
                    text2.setText(Util.convertStringCurrencyFomatter(customerOrderTax.getTaxAmount().doubleValue()));
                    ln.addView(text);
                    ln.addView(text2);
                    ll_container.addView(ln);
                }
            }
            tv_sub_total.setText(Util.convertStringCurrencyFomatter(customerOrder.getAmount().doubleValue()));
            tv_total.setText(Util.convertStringCurrencyFomatter(customerOrder.getSubTotal().doubleValue()));
    }
}
