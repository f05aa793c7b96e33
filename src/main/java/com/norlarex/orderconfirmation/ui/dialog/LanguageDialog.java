/*
 * Builds a language picker dialog that lists every locale available from Lokalise, each labelled
 * in its own language and ordered by a sort index read from that locale's strings. onCreateView
 * switches Lokalise to each locale in turn to read those two strings, then switches it back to the
 * device default before sorting. The adapter marks the row that matches the app's saved locale.
 * Every other row gets a click that asks MainActivity to change the app locale.
 */
package com.norlarex.orderconfirmation.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lokalise.sdk.Lokalise;
import com.lokalise.sdk.LokaliseResources;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.activity.MainActivity;
import com.norlarex.orderconfirmation.databinding.LanguageRecylerItemBinding;
import com.norlarex.orderconfirmation.fragment.BaseDialogFragment;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class LanguageDialog extends BaseDialogFragment {

    protected Context context;
    public LanguageDialog() {
        super();
    }

    public LanguageDialog(Context context) {
        this.context = context;
        }

        /**
         * Pairs a locale with its self-described label and its sort index, and only the sort index
         * is used for ordering.
         */
        private static class LocaleData {
            public Locale locale;
            public String description;
            private final int sortIndex;

            public LocaleData(Locale locale, String description, int sortIndex) {
                this.locale = locale;
                this.description = description;
                this.sortIndex = sortIndex;
            }

            public int getSortIndex() {
                return sortIndex;
            }
        }

        protected static class ItemViewHolder extends RecyclerView.ViewHolder {

            public final LanguageRecylerItemBinding binding;

            public ItemViewHolder(LanguageRecylerItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }


        /**
         * Binds the sorted LocaleData list, one row per locale, through the generated view binding
         * of the item layout.
         */
        private static class LanguageAdapter extends RecyclerView.Adapter<ItemViewHolder> {

            private final List<LocaleData> items;

            public LanguageAdapter(List<LocaleData> items) {
                this.items = items;
            }


            @Override
            public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LanguageRecylerItemBinding binding = LanguageRecylerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                return new ItemViewHolder(binding);
            }

            @Override
            public void onBindViewHolder(ItemViewHolder holder, int position) {
                // Matching below uses Locale.equals, so language, country and variant must all
                // agree. A saved plain "en" would therefore not match the en_US row that
                // onCreateView builds.
                LocaleData locale = items.get(position);

                Timber.d("Locale lang: %s, region: %s, label: %s", locale.locale.getLanguage(), locale.locale.getCountry(), locale.description);

                holder.binding.label.setText(locale.description);
                // The current locale gets a check mark and no click listener. Any other row
                // switches the app locale through MainActivity when tapped. Both are set either
                // way, as a recycled row keeps what its previous locale set.
                if (App.getPrefs().getLocale().equals(locale.locale)) {
                    holder.binding.check.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(null);
                } else {
                    holder.binding.check.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(v -> {
                       MainActivity.getInstance().setLocale(locale.locale);
                    });
                }

            }

            @Override
            public int getItemCount() {
                return items.size();
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // The no-title feature is requested on the dialog before any view is inflated and
            // returned, because window features must be requested before content is added.
            requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

            View view = inflater.inflate(R.layout.dialog_change_language, container, false);

            // The device default is captured before the loop changes Lokalise's locale, because it
            // is the locale restored after the loop.
            Locale locale = Locale.getDefault();

            List<LocaleData> items = new LinkedList<>();
            for (Locale l : Lokalise.getAvailableLocales()) {
                // force plain "en" -> en_US
                if (l.getLanguage().equals("en") && l.getCountry().isEmpty()) {
                    l = new Locale("en", "US");
                }
                // Lokalise is switched to this locale before a LokaliseResources is built, so
                // language_description and language_sort_index are read in this locale.
                Lokalise.setLocale(l.getLanguage(), l.getCountry());
                LokaliseResources res = new LokaliseResources(requireContext());
                String label = res.getString(R.string.language_description);
                // A sort index that is not a valid integer keeps the default of 1000, which places
                // that locale after every locale with a smaller index.
                int sortIndex = 1000;
                try {
                   sortIndex = Integer.parseInt(res.getString(R.string.language_sort_index));
                } catch (NumberFormatException ignore) {
                }
                items.add(new LocaleData(l, label, sortIndex));
            }

            // restore original lokalise locale
            Lokalise.setLocale(locale.getLanguage(), locale.getCountry());

            // Sorts in ascending order of sort index. Collections.sort is stable, so equal indexes
            // keep Lokalise's order. For example, indexes 1000, 1, 1000 come out as 1, 1000, 1000,
            // with the two 1000s in their original order.
            Collections.sort(items, (o1, o2) -> o1.getSortIndex() - o2.getSortIndex());

            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            LanguageAdapter adapter = new LanguageAdapter(items);
            recyclerView.setAdapter(adapter);

            return view;
        }


    }
