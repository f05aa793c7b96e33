/*
 * Shows a sales breakdown as RecyclerView rows for one category at a time: order types, payment
 * types or platforms. The constructor builds a fixed list of eleven items with zero counts and
 * amounts. updateQuantity and updateAmount change the matching item in place as results arrive.
 * setType then rebuilds the displayed subset: items of the current category whose quantity is
 * above zero. After each rebuild, a registered OnDataSetChangedListener receives the new row
 * count. hasVisibleItem tells whether any item in any category is marked visible.
 */
package com.norlarex.orderconfirmation.ui.salesreports;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.databinding.SalesBreakdownItemBinding;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SalesBreakdownAdapter extends RecyclerView.Adapter<SalesBreakdownAdapter.ItemViewHolder> {

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final SalesBreakdownItemBinding binding;

        public ItemViewHolder(SalesBreakdownItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Fills the title, the formatted quantity, the money amount and the icon. The background
         * colour is applied twice, once as a tint list and once by tinting the wrapped background
         * drawable.
         */
        public void bind(BreakdownItem item) {
            Context context = binding.getRoot().getContext();

            binding.title.setText(item.title);
            binding.quantity.setText(String.format(context.getString(R.string.sales_breakdown_quantity), item.quantity));

            binding.amount.setText(App.moneyString(item.amount));

            binding.icon.setImageResource(item.icon);
            binding.icon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, item.iconBackgroundTint)));

            // Re-tint background.
            Drawable background = binding.icon.getBackground();
            // DrawableCompat.wrap returns a drawable whose tint DrawableCompat.setTint can change
            // across platform versions.
            background = DrawableCompat.wrap(background);
            DrawableCompat.setTint(background, ContextCompat.getColor(binding.getRoot().getContext(), item.iconBackgroundTint));
            binding.icon.setBackground(background);
        }
    }

    /**
     * title holds a string resource id and is also the key that the update methods match against.
     * icon and iconBackgroundTint hold drawable and colour resource ids.
     */
    static class BreakdownItem {
        public enum Type {
            ORDER,
            PAYMENT,
            PLATFORM,
        }

        public BreakdownItem(int title, int quantity, double amount, int icon, int iconBackgroundTint, Type type) {
            this.title = title;
            this.quantity = quantity;
            this.amount = BigDecimal.valueOf(amount);
            this.icon = icon;
            this.iconBackgroundTint = iconBackgroundTint;
            this.type = type;
            // visible starts from the amount, so with the constructor's 0.00 amounts every item
            // starts hidden.
            this.visible = amount > 0;
        }

        int title;
        int quantity;
        BigDecimal amount;
        int icon;
        int iconBackgroundTint;
        Type type;
        boolean visible;
    }

    public interface OnDataSetChangedListener {
        void onChanged(int itemCount);
    }

    /**
     * All eleven items in fixed order, changed in place by the update methods. filtered is rebuilt
     * as a new list by every setType call and is what the rows are bound from.
     */
    private final List<BreakdownItem> items;

    private List<BreakdownItem> filtered = new ArrayList<>();

    private OnDataSetChangedListener onDataSetChangedListener;
    private BreakdownItem.Type type;
    /**
     * True only right after construction or a change of category; both update methods clear it.
     */
    private boolean animate = true;

    public SalesBreakdownAdapter(BreakdownItem.Type defaultType) {
        List<BreakdownItem> items = new ArrayList<>();
        items.add(new BreakdownItem(R.string.order_type_delivery, 0, 0.00, R.drawable.ic_order_delivery, R.color.order_type_delivery_bg, BreakdownItem.Type.ORDER));
        items.add(new BreakdownItem(R.string.order_type_pickup, 0, 0.00, R.drawable.ic_order_pickup, R.color.order_type_pickup_bg, BreakdownItem.Type.ORDER));
        items.add(new BreakdownItem(R.string.order_type_catering, 0, 0.00, R.drawable.ic_order_catering, R.color.order_type_catering_bg, BreakdownItem.Type.ORDER));
        items.add(new BreakdownItem(R.string.order_type_curb_side, 0, 0.00, R.drawable.ic_order_curb_side, R.color.order_type_curb_side_bg, BreakdownItem.Type.ORDER));

        items.add(new BreakdownItem(R.string.payment_type_card, 0, 0.00, R.drawable.ic_payment_card, R.color.payment_type_card_bg, BreakdownItem.Type.PAYMENT));
        items.add(new BreakdownItem(R.string.payment_type_cash, 0, 0.00, R.drawable.ic_payment_cash, R.color.payment_type_cash_bg, BreakdownItem.Type.PAYMENT));
        items.add(new BreakdownItem(R.string.payment_type_apple_pay, 0, 0.00, R.drawable.ic_payment_apple_pay, R.color.payment_type_apple_pay_bg, BreakdownItem.Type.PAYMENT));
        items.add(new BreakdownItem(R.string.payment_type_google_pay, 0, 0.00, R.drawable.ic_platform_android, R.color.payment_type_google_pay_bg, BreakdownItem.Type.PAYMENT));

        items.add(new BreakdownItem(R.string.platform_type_android, 0, 0.00, R.drawable.ic_platform_android, R.color.platform_type_android_bg, BreakdownItem.Type.PLATFORM));
        items.add(new BreakdownItem(R.string.platform_type_ios, 0, 0.00, R.drawable.ic_platform_apple, R.color.platform_type_ios_bg, BreakdownItem.Type.PLATFORM));
        items.add(new BreakdownItem(R.string.platform_type_website, 0, 0.00, R.drawable.ic_platform_website, R.color.platform_type_website_bg, BreakdownItem.Type.PLATFORM));

        this.items = items;
        // this.type is still null here, so animate becomes true. The first filtered list is empty
        // because every quantity is zero. No listener can be registered yet, so none is told.
        setType(defaultType);
    }

    /**
     * Finds the item whose title id equals the request's title and sets its quantity to the value
     * truncated to int, or to 0 for null; 3.0 gives 3. visible follows the new quantity, and
     * setType with the unchanged type refilters without the fade. A request that matches no item
     * changes nothing, but animate still ends false.
     */
    public void updateQuantity(SalesViewModel.RequestData requestData) {
        animate = false;
        for (int i = 0; i < items.size(); i++) {
            BreakdownItem item = items.get(i);
            if (item.title == requestData.title) {
                if (requestData.value != null) {
                    item.quantity = requestData.value.intValue();
                } else {
                    item.quantity = 0;
                }
                item.visible = item.quantity > 0;
                setType(type);
                break;
            }
        }
    }

    /**
     * Replaces the matching item's amount and keeps its quantity and visible flag as they were.
     * setType then refilters without animation.
     */
    public void updateAmount(SalesViewModel.RequestData requestData) {
        animate = false;
        for (int i = 0; i < items.size(); i++) {
            BreakdownItem item = items.get(i);
            if (item.title == requestData.title) {
                item.amount = requestData.value;
                setType(type);
                break;
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        SalesBreakdownItemBinding binding = SalesBreakdownItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        BreakdownItem item = filtered.get(position);
        // Set on every bind because holders are recycled between items.
        holder.itemView.setVisibility(item.visible ? View.VISIBLE : View.GONE);

        holder.bind(item);

        // Each row starts almost transparent and fades in over 130 ms, delayed 40 ms per position;
        // the row at position 2 starts after 80 ms.
        if (animate) {
            holder.binding.getRoot().setAlpha(0.1f);
            holder.binding.getRoot().animate()
                    .alpha(1f)
                    .setDuration(130)
                    .setStartDelay(position * 40L)
                    .start();
        }
    }

    @Override
    public int getItemCount() {
        return filtered.size();
    }

    /**
     * The subset is rebuilt from scratch on each call, so quantities changed by the update methods
     * take effect here. For order types with quantities 2, 0, 0 and 1, two rows result.
     */
    public void setType(BreakdownItem.Type type) {
        // Rows fade in when the adapter is created or the type changes, not on data updates.
        animate = type != this.type;
        this.type = type;
        this.filtered = new ArrayList<>();
        for (BreakdownItem item : items) {
            if (item.type == type && item.quantity > 0) {
                filtered.add(item);
            }
        }
        notifyDataSetChanged();

        // Told after notifyDataSetChanged with the filtered size, which can be zero.
        if (onDataSetChangedListener != null) {
            onDataSetChangedListener.onChanged(getItemCount());
        }
    }

    public void setOnDataSetChangedListener(OnDataSetChangedListener onDataSetChangedListener) {
        this.onDataSetChangedListener = onDataSetChangedListener;
    }

    /**
     * Looks across all categories, not only the current type, and reads the visible flag rather
     * than the quantity.
     */
    public boolean hasVisibleItem() {
        for (BreakdownItem item : items) {
            if (item.visible) {
                return true;
            }
        }

        return false;
    }
}
