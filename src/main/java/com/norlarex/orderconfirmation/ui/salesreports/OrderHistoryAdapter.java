/*
 * Binds a list of customer orders to RecyclerView rows through view binding, showing the order id
 * with the customer's name, the subtotal, and the order time. The list is held by reference, and
 * setItems replaces it as a whole and redraws every row. The optional click listener is shared by
 * all rows and tells them apart by the order id stored as each row's tag.
 */
package com.norlarex.orderconfirmation.ui.salesreports;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.core.model.CustomerOrder;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.databinding.SalesOrderHistoryItemBinding;
import com.norlarex.orderconfirmation.utils.Util;

import java.util.ArrayList;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.ItemViewHolder> {

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final SalesOrderHistoryItemBinding binding;

        public ItemViewHolder(SalesOrderHistoryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private ArrayList<CustomerOrder> items = new ArrayList<>();
    private final View.OnClickListener onClickListener;

    public OrderHistoryAdapter(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public OrderHistoryAdapter(View.OnClickListener onClickListener,
                               ArrayList<CustomerOrder> items) {
        this.onClickListener = onClickListener;
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        SalesOrderHistoryItemBinding binding = SalesOrderHistoryItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        CustomerOrder item = items.get(position);
        String lastName = item.getCustomerLastName();
        // Only the first letter of the last name is kept, so order 42 shows "#42 - " followed by
        // the first name and that initial. An empty last name stays empty, which keeps substring
        // from failing.
        if (!lastName.isEmpty()) {
            lastName = lastName.substring(0, 1);
        }
        holder.binding.name.setText(String.format("#%s - %s %s", item.getId(), item.getCustomerFirstName(), lastName));
        holder.binding.amount.setText(App.moneyString(item.getSubTotal()));

        // Order dates in this list carry fractional seconds, unlike the pattern OrdersAdapter
        // parses, and the displayed value drops the seconds.
        String time = Util.convertDateTime(item.getOrderDate(), "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm");
        holder.binding.time.setText(time);

        // With a null listener, no click handling or tag is attached to any row.
        if (onClickListener != null) {
            holder.itemView.setTag(item.getId());
            holder.itemView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<CustomerOrder> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
