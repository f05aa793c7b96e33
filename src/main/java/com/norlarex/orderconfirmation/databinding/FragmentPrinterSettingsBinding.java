/*
 * Binds the printer settings layout into one object of public final fields. The layout is a
 * LinearLayout root holding buttons, text views, switches, radio buttons, sliders and nested
 * containers. inflate creates the view tree and passes its root to bind, which resolves
 * twenty-five children by id in a fixed order. bind stops at the first null with a
 * NullPointerException giving that view's resource name. The root is stored twice, privately as
 * rootView and publicly as lnContainer, so getRoot and lnContainer return the same object.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;
import com.norlarex.orderconfirmation.R;

/**
 * Every public field is final and non-null once construction finishes, so callers can use them
 * without null checks.
 */
public final class FragmentPrinterSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClearSettings;

  @NonNull
  public final LinearLayout fontSettingsContainer;

  @NonNull
  public final TextView fontSizeTitleTv;

  /**
   * The numbered fields are separate views with separate ids. Nothing here groups them into an
   * array, so code that uses them must name each one.
   */
  @NonNull
  public final TextView fontValueTv1;

  @NonNull
  public final TextView fontValueTv2;

  @NonNull
  public final TextView fontValueTv3;

  @NonNull
  public final LinearLayout langContainer1;

  @NonNull
  public final LinearLayout langContainer2;

  @NonNull
  public final ImageButton langSwapBtn;

  @NonNull
  public final SwitchCompat langSwitch1;

  @NonNull
  public final SwitchCompat langSwitch2;

  @NonNull
  public final TextView langTv1;

  @NonNull
  public final TextView langTv2;

  /**
   * Typed as RelativeLayout, unlike the other containers, so its lookup in bind throws
   * ClassCastException if the layout uses another container type under this id.
   */
  @NonNull
  public final RelativeLayout languagesContainer;

  /**
   * Not resolved by id: bind assigns the root view itself here.
   */
  @NonNull
  public final LinearLayout lnContainer;

  @NonNull
  public final LinearLayout lnReceiptSize;

  /**
   * The two RadioButtons are bound one at a time; this class adds no link between them.
   */
  @NonNull
  public final RadioButton rb58mm;

  @NonNull
  public final RadioButton rb80mm;

  @NonNull
  public final TextView receiptLanguageTv;

  @NonNull
  public final Button resetFontSizeBtn;

  @NonNull
  public final Button selectPrinterBtn;

  @NonNull
  public final LinearLayout selectPrinterContainer;

  @NonNull
  public final TextView selectedPrinterTv;

  @NonNull
  public final Slider slider1;

  @NonNull
  public final Slider slider2;

  @NonNull
  public final Slider slider3;

  /**
   * The argument order matches the field order and the order of lookups in bind. Many parameters
   * share a type, so reordering one list without the others would store views in the wrong fields
   * and still compile.
   */
  private FragmentPrinterSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnClearSettings, @NonNull LinearLayout fontSettingsContainer,
      @NonNull TextView fontSizeTitleTv, @NonNull TextView fontValueTv1,
      @NonNull TextView fontValueTv2, @NonNull TextView fontValueTv3,
      @NonNull LinearLayout langContainer1, @NonNull LinearLayout langContainer2,
      @NonNull ImageButton langSwapBtn, @NonNull SwitchCompat langSwitch1,
      @NonNull SwitchCompat langSwitch2, @NonNull TextView langTv1, @NonNull TextView langTv2,
      @NonNull RelativeLayout languagesContainer, @NonNull LinearLayout lnContainer,
      @NonNull LinearLayout lnReceiptSize, @NonNull RadioButton rb58mm,
      @NonNull RadioButton rb80mm, @NonNull TextView receiptLanguageTv,
      @NonNull Button resetFontSizeBtn, @NonNull Button selectPrinterBtn,
      @NonNull LinearLayout selectPrinterContainer, @NonNull TextView selectedPrinterTv,
      @NonNull Slider slider1, @NonNull Slider slider2, @NonNull Slider slider3) {
    this.rootView = rootView;
    this.btnClearSettings = btnClearSettings;
    this.fontSettingsContainer = fontSettingsContainer;
    this.fontSizeTitleTv = fontSizeTitleTv;
    this.fontValueTv1 = fontValueTv1;
    this.fontValueTv2 = fontValueTv2;
    this.fontValueTv3 = fontValueTv3;
    this.langContainer1 = langContainer1;
    this.langContainer2 = langContainer2;
    this.langSwapBtn = langSwapBtn;
    this.langSwitch1 = langSwitch1;
    this.langSwitch2 = langSwitch2;
    this.langTv1 = langTv1;
    this.langTv2 = langTv2;
    this.languagesContainer = languagesContainer;
    this.lnContainer = lnContainer;
    this.lnReceiptSize = lnReceiptSize;
    this.rb58mm = rb58mm;
    this.rb80mm = rb80mm;
    this.receiptLanguageTv = receiptLanguageTv;
    this.resetFontSizeBtn = resetFontSizeBtn;
    this.selectPrinterBtn = selectPrinterBtn;
    this.selectPrinterContainer = selectPrinterContainer;
    this.selectedPrinterTv = selectedPrinterTv;
    this.slider1 = slider1;
    this.slider2 = slider2;
    this.slider3 = slider3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrinterSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrinterSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, while attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_printer_settings, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in alphabetical order of field name, which decides which view is reported when
   * several are missing. The root cast for lnContainer sits in that order between
   * languagesContainer and ln_receipt_size.
   */
  @NonNull
  public static FragmentPrinterSettingsBinding bind(@NonNull View rootView) {
    // Updated before every lookup; after a break it holds the failing id.
    int id;
    missingId: {
      id = R.id.btn_clear_settings;
      Button btnClearSettings = rootView.findViewById(id);
      if (btnClearSettings == null) {
        break missingId;
      }

      id = R.id.fontSettingsContainer;
      LinearLayout fontSettingsContainer = rootView.findViewById(id);
      if (fontSettingsContainer == null) {
        break missingId;
      }

      id = R.id.font_size_title_tv;
      TextView fontSizeTitleTv = rootView.findViewById(id);
      if (fontSizeTitleTv == null) {
        break missingId;
      }

      id = R.id.font_value_tv1;
      TextView fontValueTv1 = rootView.findViewById(id);
      if (fontValueTv1 == null) {
        break missingId;
      }

      id = R.id.font_value_tv2;
      TextView fontValueTv2 = rootView.findViewById(id);
      if (fontValueTv2 == null) {
        break missingId;
      }

      id = R.id.font_value_tv3;
      TextView fontValueTv3 = rootView.findViewById(id);
      if (fontValueTv3 == null) {
        break missingId;
      }

      id = R.id.langContainer1;
      LinearLayout langContainer1 = rootView.findViewById(id);
      if (langContainer1 == null) {
        break missingId;
      }

      id = R.id.langContainer2;
      LinearLayout langContainer2 = rootView.findViewById(id);
      if (langContainer2 == null) {
        break missingId;
      }

      id = R.id.langSwapBtn;
      // A view with this id that is not an ImageButton throws ClassCastException at this
      // assignment, not through the missing-view path.
      ImageButton langSwapBtn = rootView.findViewById(id);
      if (langSwapBtn == null) {
        break missingId;
      }

      id = R.id.langSwitch1;
      SwitchCompat langSwitch1 = rootView.findViewById(id);
      if (langSwitch1 == null) {
        break missingId;
      }

      id = R.id.langSwitch2;
      SwitchCompat langSwitch2 = rootView.findViewById(id);
      if (langSwitch2 == null) {
        break missingId;
      }

      id = R.id.langTv1;
      TextView langTv1 = rootView.findViewById(id);
      if (langTv1 == null) {
        break missingId;
      }

      id = R.id.langTv2;
      TextView langTv2 = rootView.findViewById(id);
      if (langTv2 == null) {
        break missingId;
      }

      id = R.id.languagesContainer;
      RelativeLayout languagesContainer = rootView.findViewById(id);
      if (languagesContainer == null) {
        break missingId;
      }

      // This cast runs after fourteen lookups, so a root of the wrong type is reported only once
      // those views have been found. The constructor call repeats the same cast.
      LinearLayout lnContainer = (LinearLayout) rootView;

      id = R.id.ln_receipt_size;
      LinearLayout lnReceiptSize = rootView.findViewById(id);
      if (lnReceiptSize == null) {
        break missingId;
      }

      id = R.id.rb_58mm;
      RadioButton rb58mm = rootView.findViewById(id);
      if (rb58mm == null) {
        break missingId;
      }

      id = R.id.rb_80mm;
      RadioButton rb80mm = rootView.findViewById(id);
      if (rb80mm == null) {
        break missingId;
      }

      id = R.id.receipt_language_tv;
      TextView receiptLanguageTv = rootView.findViewById(id);
      if (receiptLanguageTv == null) {
        break missingId;
      }

      id = R.id.reset_font_size_btn;
      Button resetFontSizeBtn = rootView.findViewById(id);
      if (resetFontSizeBtn == null) {
        break missingId;
      }

      id = R.id.select_printer_btn;
      Button selectPrinterBtn = rootView.findViewById(id);
      if (selectPrinterBtn == null) {
        break missingId;
      }

      id = R.id.selectPrinterContainer;
      LinearLayout selectPrinterContainer = rootView.findViewById(id);
      if (selectPrinterContainer == null) {
        break missingId;
      }

      id = R.id.selected_printer_tv;
      TextView selectedPrinterTv = rootView.findViewById(id);
      if (selectedPrinterTv == null) {
        break missingId;
      }

      id = R.id.slider1;
      // Slider comes from the Material Components library. As with the other lookups, a null here
      // skips the constructor and ends at the throw below.
      Slider slider1 = rootView.findViewById(id);
      if (slider1 == null) {
        break missingId;
      }

      id = R.id.slider2;
      Slider slider2 = rootView.findViewById(id);
      if (slider2 == null) {
        break missingId;
      }

      id = R.id.slider3;
      Slider slider3 = rootView.findViewById(id);
      if (slider3 == null) {
        break missingId;
      }

      // Reached only if all twenty-five lookups returned non-null, so the new instance never holds
      // a null view.
      return new FragmentPrinterSettingsBinding((LinearLayout) rootView, btnClearSettings,
          fontSettingsContainer, fontSizeTitleTv, fontValueTv1, fontValueTv2, fontValueTv3,
          langContainer1, langContainer2, langSwapBtn, langSwitch1, langSwitch2, langTv1, langTv2,
          languagesContainer, lnContainer, lnReceiptSize, rb58mm, rb80mm, receiptLanguageTv,
          resetFontSizeBtn, selectPrinterBtn, selectPrinterContainer, selectedPrinterTv, slider1,
          slider2, slider3);
    }
    // Example: with a layout that lacks rb_80mm, the first sixteen lookups and the root cast pass
    // and id is left at R.id.rb_80mm. The exception message is "Missing required view with ID: "
    // followed by that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
