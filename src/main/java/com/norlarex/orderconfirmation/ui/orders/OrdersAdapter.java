/*
 * Displays customer orders as rows in an adapter-backed list, each showing order time or due time,
 * order type, subtotal, address or customer name, and confirmation status. getView inflates the
 * item_history_order layout only when no view can be recycled, and keeps its child views in a
 * ViewHolder set as the row's tag. It then fills the row from the order that getItem returns for
 * the position. The caller's collection is held by reference, so clearData empties that same
 * collection. Rows for outsourced delivery also read the current branch from App.getPrefs() while
 * binding.
 */
package com.norlarex.orderconfirmation.ui.orders;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.model.CustomerOrderAddress;
import com.selnenix.core.model.CustomerOrderAddressField;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

public class OrdersAdapter extends BaseAdapter {

    private final Context context;
    /**
     * May be null, in which case getCount reports zero rows and getItem returns null for every
     * position.
     */
    private final Collection<CustomerOrder> customerOrders;

    public OrdersAdapter(Context context, Collection<CustomerOrder> customerOrders) {
        this.context = context;
        this.customerOrders = customerOrders;
    }

    @Override
    public int getCount() {
        return customerOrders == null ? 0 : customerOrders.size();
    }

    @Override
    public CustomerOrder getItem(int position) {
        // The position is checked against the current size first. A Collection has no index
        // access, so the element is taken from an array copy in iteration order; position 2 in a
        // three-order collection returns the third order iterated.
        if (position >= 0
                && customerOrders != null
                && customerOrders.size() > position) {
            return (CustomerOrder) customerOrders.toArray()[position];
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is not tied to a particular order once the data
        // changes.
        return position;
    }

    /**
     * The collection must be non-null and modifiable here, because clear() runs on it directly
     * before the list is redrawn with zero rows.
     */
    public void clearData() {
        customerOrders.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CustomerOrder customerOrder = getItem(position);
        final ViewHolder holder;
        View view;
        // findViewById runs once per inflated row; a recycled convertView brings its cached holder
        // back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_history_order, parent, false);
            holder.tvAddress = view.findViewById(R.id.tv_address);
            holder.tvOrderType = view.findViewById(R.id.tv_order_type);
            holder.tvPrice = view.findViewById(R.id.tv_price);
            holder.tvDateOrder = view.findViewById(R.id.tv_date_order);
            holder.tvTimeOrder = view.findViewById(R.id.tv_time_order);
            holder.tvStatus = view.findViewById(R.id.tv_status);
            holder.imgStatus = view.findViewById(R.id.img_status);
            holder.imgOrderType = view.findViewById(R.id.img_order_type);
            holder.imgBike = view.findViewById(R.id.img_bike);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // The bike icon appears only for the exact notification status
        // DRIVER_NOTIFICATION_COMPLETED. The else branch hides it again on recycled rows.
        if ("DRIVER_NOTIFICATION_COMPLETED".equals(customerOrder.getDriverToStoreNotificationStatus())) {
            holder.imgBike.setVisibility(View.VISIBLE);
        } else {
            holder.imgBike.setVisibility(View.GONE);
        }

        // Pre-orders show their stored time string with line breaks turned into spaces, and the
        // date is hidden. Other orders split one order date string into a date part and an HH:mm
        // part; an order placed at 18:45:10 shows 18:45.
        if (customerOrder.isPreOrdered()) {
            holder.tvDateOrder.setVisibility(View.GONE);
            holder.tvTimeOrder.setText(customerOrder.getOrderTime().replace("\n", " "));
        } else {
            holder.tvDateOrder.setVisibility(View.VISIBLE);
            holder.tvDateOrder.setText(Util.convertDateTime(customerOrder.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            holder.tvTimeOrder.setText(Util.convertDateTime(customerOrder.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
            // Delivery and catering orders of a branch with outsourced delivery show a due time
            // instead, but only while they are ACCEPTED or READYTOPICKUP. The due time is the
            // order date plus the prep time in minutes. An order at 18:30 with prep time 25 shows
            // the due_at text followed by 18:55, and the date field is hidden.
            if (("DELIVERY".equals(customerOrder.getOrderType())
                    || "CATERING".equals(customerOrder.getOrderType()))
                    && App.getPrefs().getBranch().isOutsourcedDelivery()) {

                if ("ACCEPTED".equals(customerOrder.getOrderConfirmationStatus())
                        || "READYTOPICKUP".equals(customerOrder.getOrderConfirmationStatus())) {
                    Calendar c = Calendar.getInstance();

                    // On a ParseException the stack trace is printed, the calendar keeps the
                    // current time it was created with, and no prep time is added.
                    try {
                        c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(customerOrder.getOrderDate()));
                        c.add(Calendar.MINUTE, Integer.parseInt(customerOrder.getPrepTime()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                    holder.tvTimeOrder.setText(context.getString(R.string.due_at) + " " + sdf.format(c.getTime()));
                    holder.tvTimeOrder.setTypeface(Typeface.DEFAULT);
                    holder.tvDateOrder.setVisibility(View.GONE);
                }
            }
        }

        // The raw type string is set first. Only COLLECTION and DELIVERY are replaced by their
        // localized labels in upper case; other types such as CATERING stay exactly as sent.
        holder.tvOrderType.setText(customerOrder.getOrderType());
        if (customerOrder.getOrderType().equals("COLLECTION")) {
            holder.tvOrderType.setText(context.getString(R.string.collection).toUpperCase());
        } else if (customerOrder.getOrderType().equals("DELIVERY")) {
            holder.tvOrderType.setText(context.getString(R.string.delivery).toUpperCase());
        }
        holder.tvPrice.setText(Util.convertStringCurrencyFomatter(customerOrder.getSubTotal().doubleValue()));
        // Cleared first so that a recycled row never shows the previous order's address when this
        // order has no address fields.
        holder.tvAddress.setText("");
        CustomerOrderAddress customerOrderAddress = customerOrder.getCustomerOrderAddress();
        if (customerOrderAddress != null && customerOrderAddress.getCustomerOrderAddressFields() != null) {
            Collection<CustomerOrderAddressField> customerOrderAddressFieldList = customerOrderAddress
                    .getCustomerOrderAddressFields();
            StringBuilder address = new StringBuilder();
            StringBuilder cityZipCode = new StringBuilder();

            // Fields are read in iteration order, and entries named coordinates are skipped. The
            // index i counts the skipped entries too. Positions 0 and 1 build the address: an
            // empty first value lets the next value start the text, later empty values are
            // dropped, and the rest are joined with a comma and space, so values A and B give "A,
            // B". Positions from 2 on are gathered into cityZipCode by the same rule.
            for (int i = 0; i < customerOrderAddressFieldList.size(); i++) {
                CustomerOrderAddressField customerOrderAddressField = (CustomerOrderAddressField) customerOrderAddressFieldList
                        .toArray()[i];
                if (customerOrderAddressField.getFieldName().equals("coordinates")) {
                    continue;
                }
                if (i < 2) {
                    if (address.length() == 0) {
                        address = new StringBuilder(customerOrderAddressField.getFieldValue());
                    } else if (!customerOrderAddressField.getFieldValue().equals("")) {
                        address.append(", ").append(customerOrderAddressField.getFieldValue());
                    }
                } else {
                    if (cityZipCode.length() == 0) {
                        cityZipCode = new StringBuilder(customerOrderAddressField.getFieldValue());
                    } else if (!customerOrderAddressField.getFieldValue().equals("")) {
                        cityZipCode.append(", ").append(customerOrderAddressField.getFieldValue());
                    }
                }
            }
            holder.tvAddress.setText(address.toString().trim());
        }
        // Only delivery orders keep the address, with a place icon. Every other type shows a
        // shopping bag and replaces the address text with the customer's full name.
        if ("DELIVERY".equals(customerOrder.getOrderType()))
            holder.imgOrderType.setImageResource(R.drawable.ic_place);
        else {
            holder.imgOrderType.setImageResource(R.drawable.ic_shopping_bag);
            holder.tvAddress.setText(customerOrder.getCustomerFullName());
        }
        // PENDING and REJECTED have their own image. Every other status shows the accepted
        // image, set first so that a recycled row drops the image of its previous order.
        String status = customerOrder.getOrderConfirmationStatus();
        // Green is shared by every listed status except PENDING, which is orange, and REJECTED,
        // which is red.
        int statusColor = ContextCompat.getColor(context, R.color.green);
        holder.imgStatus.setImageResource(R.mipmap.img_accepted_button);
        if ("PENDING".equals(status)) {
            holder.imgStatus.setImageResource(R.mipmap.img_pending_button);
            holder.tvStatus.setText(context.getString(R.string.pending));
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.orange));
        } else if ("ACCEPTED".equals(status)) {
            holder.imgStatus.setImageResource(R.mipmap.img_accepted_button);
            holder.tvStatus.setText(context.getString(R.string.accepted));
            holder.tvStatus.setTextColor(statusColor);
        } else if ("REJECTED".equals(status)) {
            holder.imgStatus.setImageResource(R.mipmap.img_rejected_button);
            holder.tvStatus.setText(context.getString(R.string.rejected));
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else if ("SUBMITTED".equals(status)) {
            holder.imgStatus.setImageResource(R.mipmap.img_accepted_button);
            holder.tvStatus.setText(context.getString(R.string.submitted));
            holder.tvStatus.setTextColor(statusColor);
        } else if ("AUTOCONFIRMED".equals(status)) {
            holder.tvStatus.setText(context.getString(R.string.autoconfirmed));
            holder.tvStatus.setTextColor(statusColor);
        } else if ("READYTOPICKUP".equals(status)) {
            holder.tvStatus.setText(context.getString(R.string.ready_to_pick_up));
            holder.tvStatus.setTextColor(statusColor);
        } else if ("ONITSWAY".equals(status)) {
            holder.tvStatus.setText(context.getString(R.string.on_its_way));
            holder.tvStatus.setTextColor(statusColor);
        } else if ("COMPLETED".equals(status)) {
            holder.tvStatus.setText(context.getString(R.string.completed));
            holder.tvStatus.setTextColor(statusColor);
        } else if ("INPROGRESS".equals(status)) {
            holder.tvStatus.setText(context.getString(R.string.orders_in_progress));
            holder.tvStatus.setTextColor(statusColor);
        }
        return view;
    }

    /**
     * Holds the child views of one inflated row and is stored as that row's tag, so recycled rows
     * reuse the lookups.
     */
    static class ViewHolder {
        TextView tvOrderType;
        TextView tvAddress;
        TextView tvPrice;
        TextView tvDateOrder;
        TextView tvTimeOrder;
        TextView tvStatus;
        ImageView imgStatus;
        ImageView imgOrderType;
        ImageView imgBike;
        CountDownTimer timer;
    }
}
