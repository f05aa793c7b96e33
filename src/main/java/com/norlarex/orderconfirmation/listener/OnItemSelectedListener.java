package com.norlarex.orderconfirmation.listener;

import android.widget.AdapterView;

/**
 * AdapterView.OnItemSelectedListener with an empty onNothingSelected, so a spinner listener can be
 * written as a lambda: {@code spinner.setOnItemSelectedListener((OnItemSelectedListener) (p, v, pos, id) -> ...)}.
 */
@FunctionalInterface
public interface OnItemSelectedListener extends AdapterView.OnItemSelectedListener {

    @Override
    default void onNothingSelected(AdapterView<?> parent) {
        // Nothing to do
    }
}
