package com.norlarex.orderconfirmation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlarex.orderconfirmation.R;

import java.util.List;

/**
 * A spinner adapter for a closed row layout whose root is not a TextView, such as spinner_item (a
 * row with the value in R.id.text and an arrow beside it). Each item's toString() goes into that
 * text view. The drop-down list keeps ArrayAdapter's own handling, so its layout, set with
 * setDropDownViewResource, must be a TextView as usual.
 */
public class CustomSpinnerAdapter<T> extends ArrayAdapter<T> {

    @LayoutRes
    private final int layoutRes;
    private final LayoutInflater inflater;

    public CustomSpinnerAdapter(@NonNull Context context, @NonNull List<T> items, @LayoutRes int layoutRes) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is. Only its text changes.
        View view = convertView != null ? convertView : inflater.inflate(layoutRes, parent, false);
        TextView text = view.findViewById(R.id.text);
        T item = getItem(position);
        if (text != null) {
            text.setText(item != null ? item.toString() : "");
        }
        return view;
    }
}
