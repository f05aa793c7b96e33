/*
 * Shows a flat list of stock rows: section headings, product categories and option groups, with
 * each expandable row opening into product or option sub rows. Sub rows are built the first time a
 * row is tapped, and the same tap animates the row open or shut. Each sub row's switch shows
 * whether it is in stock. Tapping a sub row opens a dialog that sets the model's active flag and
 * sends it to ProductService or OptionService, and the reply restyles the row. While a dialog is
 * open it is also stored on the owning StockAvailabilityFragment, which can dismiss it.
 */
package com.norlarex.orderconfirmation.ui.stock;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnenix.core.model.Category;
import com.selnenix.core.model.Option;
import com.selnenix.core.model.OptionGroup;
import com.selnenix.core.model.Product;
import com.selnenix.core.service.OptionService;
import com.selnenix.core.service.ProductService;
import com.selnenix.core.service.ServiceListener;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.anim.interpolator.SinusoidalInterpolator;
import com.norlarex.orderconfirmation.databinding.StockDialogBinding;
import com.norlarex.orderconfirmation.databinding.StockRecyclerItemBinding;
import com.norlarex.orderconfirmation.databinding.StockRecyclerItemSubBinding;
import com.norlarex.orderconfirmation.utils.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StockAdapter extends RecyclerView.Adapter<StockAdapter.ItemViewHolder> {

    /**
     * May be null, and then the open dialog is not registered with any fragment.
     */
    private final StockAvailabilityFragment fragment;
    /**
     * Used as given and indexed by adapter position; each Item holds a category, an option group
     * or only a section title.
     */
    private final List<Item> items;

    public StockAdapter(StockAvailabilityFragment fragment, List<Item> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StockRecyclerItemBinding binding = StockRecyclerItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new ItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        Item item = items.get(position);

        // Only the first 12 positions fade in from 0.1 to full alpha over 100 ms, each starting
        // later: position 0 waits 30 ms and position 11 waits 11 * 25 + 30 = 305 ms.
        if (position < 12) {
            holder.binding.getRoot().setAlpha(0.1f);
            holder.binding.getRoot().animate()
                    .alpha(1f)
                    .setDuration(100)
                    .setStartDelay((position * 25L) + 30L)
                    .start();
        }

        // A category wins over an option group; an Item built from a String has both null and is
        // shown as a heading.
        if (item.category != null) {
            holder.bind(item.category);
        } else if (item.optionGroup != null) {
            holder.bind(item.optionGroup);
        } else {
            holder.bind(item.section);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one row's expanded flag, its sub row bindings and its dialog; every bind calls reset
     * first, so none of this carries over when the holder is recycled.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * True when any child is inactive and not archived; it picks the icon tint here and the
         * collapsed colour in toggle.
         */
        private boolean hasOutOfStockItem = false;

        /**
         * Filled on the first tap of the row and kept until the next reset, so later taps reuse
         * the same sub rows.
         */
        private final ArrayList<StockRecyclerItemSubBinding> subItems = new ArrayList<>();

        /**
         * The dialog and its binding are built on the first openDialog call and reused for every
         * sub row of the bound row.
         */
        StockDialogBinding dialogBinding;
        LayoutInflater inflater;
        AlertDialog alertDialog;

        StockRecyclerItemBinding binding;
        private boolean expanded = false;
        private final Context context;

        ItemViewHolder(StockRecyclerItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
            context = itemView.getContext();
            inflater = LayoutInflater.from(context);
        }

        /**
         * A recycled holder drops what its previous row showed: the section title, the sub rows
         * with their expanded state, out-of-stock flag and dialog, and the click listener.
         */
        private void reset() {
            binding.sectionTitle.setVisibility(View.GONE);
            binding.clickLayout.setVisibility(View.VISIBLE);
            binding.clickLayout.setOnClickListener(null);
            binding.divider.setVisibility(View.VISIBLE);
            binding.count.setVisibility(View.VISIBLE);
            binding.icon.setVisibility(View.VISIBLE);
            // 90 degrees is the collapsed position; toggle turns the icon towards 180 as the row
            // opens.
            binding.icon.setRotation(90);
            binding.container.removeAllViews();
            binding.container.setVisibility(View.GONE);
            subItems.clear();
            expanded = false;
            hasOutOfStockItem = false;
            alertDialog = null;
        }

        public void bind(String section) {
            reset();
            binding.sectionTitle.setText(section);
            binding.sectionTitle.setVisibility(View.VISIBLE);

            // A heading has no tap area or divider, so it can never expand.
            binding.clickLayout.setVisibility(View.GONE);
            binding.divider.setVisibility(View.GONE);
        }

        public void bind(Category category) {
            reset();
            binding.name.setText(category.getName());

            // An empty or null list hides the count and makes the icon invisible while keeping its
            // space; the click listener stays null from reset, so the row does nothing when
            // tapped.
            if (category.getProducts() == null || category.getProducts().isEmpty()) {
                binding.count.setVisibility(View.GONE);
                binding.icon.setVisibility(View.INVISIBLE);
            } else {
                int count = category.getProducts().size();
                // A count of 1 selects the single template and any larger count the multiple one;
                // the chosen template is then formatted with the count.
                String template = context.getString(count > 1 ?
                        R.string.stock_items_count_multiple :
                        R.string.stock_items_count_single);

                binding.count.setText(String.format(template, count));

                binding.clickLayout.setOnClickListener(view -> {
                    // Sub rows are created only on the first tap; later taps only toggle, so stock
                    // changes made through the dialog stay visible across collapse and expand.
                    if (subItems.isEmpty()) {
                        for (Product product : category.getProducts()) {
                            // Out of stock means inactive and not archived: active=false and
                            // archive=false counts as out of stock, while active=false and
                            // archive=true does not.
                            boolean outOfStock = !product.getActive() && !product.getArchive();
                            createItem(product, null, outOfStock);
                        }
                    }

                    // Runs after the sub rows are added so that toggle measures the container with
                    // them in place.
                    toggle();
                });
                // Tints the icon at bind time from the model alone, before any sub rows exist.
                setIconColor(category,null);
            }
        }

        /**
         * Same flow as the category bind, using the group's options and their active and archive
         * flags.
         */
        public void bind(OptionGroup optionGroup) {
            reset();
            binding.name.setText(optionGroup.getIdentifierName());

            if (optionGroup.getOptions() == null || optionGroup.getOptions().isEmpty()) {
                binding.count.setVisibility(View.GONE);
                binding.icon.setVisibility(View.INVISIBLE);
            } else {
                int count = optionGroup.getOptions().size();
                String template = context.getString(count > 1 ?
                        R.string.stock_items_count_multiple :
                        R.string.stock_items_count_single);

                binding.count.setText(String.format(template, count));

                binding.clickLayout.setOnClickListener(view -> {
                    if (subItems.isEmpty()) {
                        for (Option option : optionGroup.getOptions()) {
                            boolean outOfStock = !option.getActive() && !option.getArchive();
                            createItem(null, option, outOfStock);
                        }
                    }

                    toggle();
                });
                setIconColor(null,optionGroup);
            }
        }

        /**
         * Exactly one argument is expected to be non-null; when category is null the group is
         * read. It is called only for a non-empty list, and each loop stops at the first
         * out-of-stock child.
         */
        private void setIconColor(Category category,OptionGroup optionGroup) {
            if(category!=null){
                for (Product product : category.getProducts()) {
                    boolean outOfStock = !product.getActive() && !product.getArchive();
                    if (outOfStock) {
                        hasOutOfStockItem = true;
                        break;
                    }
                }
            } else {
                for (Option option : optionGroup.getOptions()) {
                    boolean outOfStock = !option.getActive() && !option.getArchive();
                    if (outOfStock) {
                        hasOutOfStockItem = true;
                        break;
                    }
                }
            }
            @ColorInt int color = ContextCompat
                    .getColor(context, hasOutOfStockItem
                            ? R.color.stock_out_of_stock
                            : R.color.green);
            binding.icon.setColorFilter(color);
        }

        /**
         * Exactly one of product and option is expected to be set, and a product wins. The new sub
         * row is appended to the container and to subItems.
         */
        private void createItem(Product product, Option option, boolean outOfStock) {
            String name;
            BigDecimal price;

            if(product!=null){
                name = product.getName();
                price = product.getPrice();
            } else {
                name = option.getName();
                price = option.getPrice();
            }

            // Inflated without a parent and attached to the row's container at the end of this
            // method.
            StockRecyclerItemSubBinding item = StockRecyclerItemSubBinding.inflate(inflater, null, false);
            subItems.add(item);

            item.name.setText(name);

            // compareTo ignores scale, so both 0 and 0.00 count as zero and give an empty text,
            // which later hides the price view.
            String priceText = price.compareTo(BigDecimal.ZERO) == 0
                    ? ""
                    : Util.convertStringCurrencyFomatter(
                    context,
                    App.getPrefs().getCompany(),
                    price);

            itemStockStatus(item, outOfStock, priceText);

            // The listener keeps this sub row's name, price text and model, so the shared dialog
            // is refilled for whichever sub row was tapped.
            item.getRoot().setOnClickListener(view -> openDialog(item, name, priceText, product,option));

            binding.container.addView(item.getRoot());
        }

        /**
         * Styles one sub row for its stock state and then recomputes the holder's flag from every
         * sub row's switch.
         */
        private void itemStockStatus(StockRecyclerItemSubBinding item,
                                     boolean outOfStock, String price) {
            // The switch is disabled when the item is out of stock, so its state changes only
            // through the dialog.
            item.switch1.setChecked(!outOfStock);

            item.switch1.setEnabled(!outOfStock);
            item.name.setEnabled(!outOfStock);

            if (outOfStock) {
                item.name.setPaintFlags(binding.name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                item.price.setText(R.string.out_of_stock);
                item.price.setVisibility(View.VISIBLE);
            } else {
                item.name.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                item.price.setText(price);
                item.price.setVisibility(price.isEmpty() ? View.GONE : View.VISIBLE);
            }

            // Recomputed from the switches of the sub rows created so far. While createItem is
            // still looping, the flag covers only the rows built up to that point.
            hasOutOfStockItem = false;
            for (StockRecyclerItemSubBinding subitem : subItems) {
                if (!subitem.switch1.isChecked()) {
                    hasOutOfStockItem = true;
                    break;
                }
            }
        }

        /**
         * Builds the dialog once for each bound row. On every call it resets the controls,
         * replaces the confirm handler for this sub row and preselects the radio that matches the
         * switch.
         */
        private void openDialog(StockRecyclerItemSubBinding item, String name, String price,
                                Product product, Option option) {
            if (alertDialog == null) {
                dialogBinding = StockDialogBinding.inflate(inflater, null, false);
                // Back and cancel are ignored while the progress indicator shows, which is the
                // time between confirm and the service reply.
                View.OnClickListener backOnClick = view -> {
                    if (!dialogBinding.progress.isShown()) {
                        alertDialog.dismiss();
                    }
                };

                dialogBinding.toolbar.setTitle(product == null ? R.string.dialog_title_option_availability : R.string.dialog_title_product_availability);
                dialogBinding.toolbar.setNavigationOnClickListener(backOnClick);
                dialogBinding.cancelBtn.setOnClickListener(backOnClick);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setView(dialogBinding.getRoot());

                alertDialog = alertDialogBuilder.create();
            }

            // Re-enables the controls that a previous confirm left disabled.
            dialogBinding.toolbar.setEnabled(true);
            dialogBinding.progress.hide();
            dialogBinding.cancelBtn.setEnabled(true);
            dialogBinding.confirmBtn.setEnabled(true);
            dialogBinding.confirmBtn.setOnClickListener(view -> {
                // Locks the dialog until the service listener dismisses it.
                alertDialog.setCancelable(false);
                dialogBinding.toolbar.setEnabled(false);
                dialogBinding.progress.show();
                dialogBinding.confirmBtn.setEnabled(false);
                dialogBinding.cancelBtn.setEnabled(false);
                if(product!=null){
                    // The old value is kept so that a null reply can put it back.
                    boolean wasActive = product.getActive();
                    ServiceListener<Product> listener = data -> {
                        // A null result leaves the row as it was, and sets back the model's active
                        // flag, which was changed before the call.
                        if (data != null) {
                            // A checked "out" radio marks the row out of stock, and the price
                            // stays enabled only when "in" is checked.
                            itemStockStatus(item, dialogBinding.outRadio.isChecked(), price);
                            item.price.setEnabled(dialogBinding.inRadio.isChecked());
                        } else {
                            product.setActive(wasActive);
                        }
                        alertDialog.dismiss();
                    };

                    // The model is changed before the request is sent, and the listener undoes
                    // this if the reply is null.
                    product.setActive(dialogBinding.inRadio.isChecked());
                    ProductService.updateProduct(listener, product);
                } else {
                    // Same flow as the product branch, for an option and OptionService.
                    boolean wasActive = option.getActive();
                    ServiceListener<Option> listener = data -> {
                        if (data != null) {
                            itemStockStatus(item, dialogBinding.outRadio.isChecked(), price);
                            item.price.setEnabled(dialogBinding.inRadio.isChecked());
                        } else {
                            option.setActive(wasActive);
                        }
                        alertDialog.dismiss();
                    };

                    option.setActive(dialogBinding.inRadio.isChecked());
                    OptionService.updateOption(listener, option);
                }
            });

            @ColorInt int activeColor = ContextCompat.getColor(context, R.color.barely_green);
            @ColorInt int inactiveColor = ContextCompat.getColor(context, R.color.white);

            // Checks the radio of the tapped container, clears the other one and swaps their
            // backgrounds. After 30 ms it smooth-scrolls the dialog to y = 1000, which the
            // ScrollView clamps to its content.
            View.OnClickListener setRadioItem = view -> {
                View otherView = view == dialogBinding.inContainer
                        ? dialogBinding.outContainer
                        : dialogBinding.inContainer;

                dialogBinding.inRadio.setChecked(view == dialogBinding.inContainer);
                dialogBinding.outRadio.setChecked(view == dialogBinding.outContainer);

                view.setBackgroundColor(activeColor);
                otherView.setBackgroundColor(inactiveColor);

                dialogBinding.scrollView.postDelayed(() -> dialogBinding.scrollView.smoothScrollTo(0, 1000), 30);
            };

            dialogBinding.inContainer.setOnClickListener(setRadioItem);
            dialogBinding.outContainer.setOnClickListener(setRadioItem);

            dialogBinding.price.setText(price);
            dialogBinding.price.setVisibility(price.isEmpty() ? View.GONE : View.VISIBLE);
            // The next statement clicks the in or out container to match the switch, which sets
            // the radios and the highlight through setRadioItem.
            dialogBinding.name.setText(name);

            (item.switch1.isChecked() ? dialogBinding.inContainer : dialogBinding.outContainer).performClick();

            // Restores cancelling, which a previous confirm turned off.
            alertDialog.setCancelable(true);
            if (fragment != null) {
                // Registered with the fragment on every opening so it can be dismissed in
                // onDestroy. The dismiss listener below clears the reference.
                fragment.stockDialog = alertDialog;
            }
            // Replaced on every opening; it clears the fragment's reference however the dialog
            // closes.
            alertDialog.setOnDismissListener(dialogInterface -> {
                if (fragment != null) {
                    fragment.stockDialog = null;
                }
            });

            alertDialog.show();
        }

        /**
         * Measures the container at the row's width with unbounded height to get its full height,
         * then animates that height, the container's alpha, the icon colour and the icon rotation
         * together.
         */
        public void toggle() {
            binding.container.measure(View.MeasureSpec.makeMeasureSpec(binding.getRoot().getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int height = binding.container.getMeasuredHeight();

            @ColorInt int expandedColor = ContextCompat.getColor(context, R.color.black);
            @ColorInt int collapsedColor = ContextCompat.getColor(context, !hasOutOfStockItem
                    ? R.color.green
                    : R.color.stock_out_of_stock);

            ValueAnimator valueAnimator = ValueAnimator.ofArgb(collapsedColor, expandedColor);
            valueAnimator.setInterpolator(new SinusoidalInterpolator().easeInOut());
            // Each sub row adds 40 ms, clamped to 180 to 350 ms. For example, 3 rows give 120,
            // raised to 180; 6 rows give 240; 10 rows give 400, cut to 350.
            long duration = Math.min(Math.max(subItems.size() * 40, 180), 350);
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(animator -> {
                float factor = animator.getAnimatedFraction();

                // When expanding and the fraction reaches 1, the height becomes WRAP_CONTENT so
                // the container can still resize later; in every other frame it is a share of the
                // measured height.
                if (!expanded || factor != 1f) {
                    binding.container.getLayoutParams().height = (int) (height * factor);
                } else {
                    binding.container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                // Alpha runs from 0.1 when collapsed to 1.0 when open.
                binding.container.setAlpha(.9f * factor + .1f);
                binding.container.setVisibility(factor > 0 ? View.VISIBLE : View.GONE);
                binding.container.requestLayout();

                binding.icon.setColorFilter((Integer) (animator.getAnimatedValue()));
                // The icon turns from 90 degrees when collapsed to 180 when expanded.
                binding.icon.setRotation((factor * 90) + 90);
            });

            // reverse plays the fraction from 1 down to 0, shrinking the container until it is
            // hidden; the flag flips only after the animation has started.
            if (expanded) valueAnimator.reverse();
            else valueAnimator.start();

            expanded = !expanded;
        }
    }

    /**
     * One list entry. The constructors set a category, an option group or a section title; section
     * defaults to empty otherwise.
     */
    protected static class Item {
        String section = "";
        Category category;
        OptionGroup optionGroup;

        public Item(Category category) {
            this.category = category;
        }

        public Item(OptionGroup optionGroup) {
            this.optionGroup = optionGroup;
        }

        public Item(String section) {
            this.section = section;
        }
    }
}
