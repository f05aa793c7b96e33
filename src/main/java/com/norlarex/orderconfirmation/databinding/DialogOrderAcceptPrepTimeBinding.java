/*
 * Finds the views of the accept dialog that asks for a preparation time and keeps them as final
 * typed fields. The inflate overloads build R.layout.dialog_order_accept_prep_time and hand its
 * root to bind. bind looks up sixteen ids in a fixed order, then either calls the private
 * constructor or throws, naming the first id it could not find. The root must be a RelativeLayout,
 * since bind casts it to one. No field changes after construction.
 */
package com.norlarex.orderconfirmation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norlarex.orderconfirmation.R;

/**
 * Typed view references for dialog_order_accept_prep_time, the accept dialog that asks for a
 * preparation time. It has the same fields as DialogOrderAcceptBinding against its own layout,
 * and no common type with it. tvAccept is a Button whatever its prefix says.
 */
public final class DialogOrderAcceptPrepTimeBinding implements ViewBinding {
  /**
   * Whatever view bind was given, narrowed to RelativeLayout and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText edtOrdertime;

  @NonNull
  public final FrameLayout frTitle;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final TextView orderTimeTv;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout timeSlotsLy1;

  @NonNull
  public final LinearLayout timeSlotsLy2;

  @NonNull
  public final TextView titleDialogTv;

  @NonNull
  public final Button tvAccept;

  /**
   * Five separate TextViews for the ids tv_min1 through tv_min5, each looked up on its own rather
   * than kept in an array.
   */
  @NonNull
  public final TextView tvMin1;

  @NonNull
  public final TextView tvMin2;

  @NonNull
  public final TextView tvMin3;

  @NonNull
  public final TextView tvMin4;

  @NonNull
  public final TextView tvMin5;

  @NonNull
  public final TextView tvOther;

  @NonNull
  public final TextView tvTitle;

  private DialogOrderAcceptPrepTimeBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText edtOrdertime, @NonNull FrameLayout frTitle, @NonNull ImageView imgBack,
      @NonNull TextView orderTimeTv, @NonNull ScrollView scrollView,
      @NonNull LinearLayout timeSlotsLy1, @NonNull LinearLayout timeSlotsLy2,
      @NonNull TextView titleDialogTv, @NonNull Button tvAccept, @NonNull TextView tvMin1,
      @NonNull TextView tvMin2, @NonNull TextView tvMin3, @NonNull TextView tvMin4,
      @NonNull TextView tvMin5, @NonNull TextView tvOther, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.edtOrdertime = edtOrdertime;
    this.frTitle = frTitle;
    this.imgBack = imgBack;
    this.orderTimeTv = orderTimeTv;
    this.scrollView = scrollView;
    this.timeSlotsLy1 = timeSlotsLy1;
    this.timeSlotsLy2 = timeSlotsLy2;
    this.titleDialogTv = titleDialogTv;
    this.tvAccept = tvAccept;
    this.tvMin1 = tvMin1;
    this.tvMin2 = tvMin2;
    this.tvMin3 = tvMin3;
    this.tvMin4 = tvMin4;
    this.tvMin5 = tvMin5;
    this.tvOther = tvOther;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows ViewBinding's View return type, so callers get the RelativeLayout without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no parent type to build layout params from the root's layout_
   * attributes.
   */
  @NonNull
  public static DialogOrderAcceptPrepTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOrderAcceptPrepTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below, and only when asked, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_order_accept_prep_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view throws while the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static DialogOrderAcceptPrepTimeBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress, so after a break it names the first view that was not
    // found. A found view of another type fails its cast with ClassCastException.
    int id;
    // Every successful path returns inside this block, so the code after it runs only after a
    // break.
    missingId: {
      id = R.id.edt_ordertime;
      EditText edtOrdertime = rootView.findViewById(id);
      if (edtOrdertime == null) {
        break missingId;
      }

      id = R.id.fr_title;
      FrameLayout frTitle = rootView.findViewById(id);
      if (frTitle == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = rootView.findViewById(id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.order_time_tv;
      TextView orderTimeTv = rootView.findViewById(id);
      if (orderTimeTv == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.time_slots_ly_1;
      LinearLayout timeSlotsLy1 = rootView.findViewById(id);
      if (timeSlotsLy1 == null) {
        break missingId;
      }

      id = R.id.time_slots_ly_2;
      LinearLayout timeSlotsLy2 = rootView.findViewById(id);
      if (timeSlotsLy2 == null) {
        break missingId;
      }

      id = R.id.title_dialog_tv;
      TextView titleDialogTv = rootView.findViewById(id);
      if (titleDialogTv == null) {
        break missingId;
      }

      id = R.id.tv_accept;
      Button tvAccept = rootView.findViewById(id);
      if (tvAccept == null) {
        break missingId;
      }

      id = R.id.tv_min1;
      TextView tvMin1 = rootView.findViewById(id);
      if (tvMin1 == null) {
        break missingId;
      }

      id = R.id.tv_min2;
      TextView tvMin2 = rootView.findViewById(id);
      if (tvMin2 == null) {
        break missingId;
      }

      id = R.id.tv_min3;
      TextView tvMin3 = rootView.findViewById(id);
      if (tvMin3 == null) {
        break missingId;
      }

      id = R.id.tv_min4;
      TextView tvMin4 = rootView.findViewById(id);
      if (tvMin4 == null) {
        break missingId;
      }

      id = R.id.tv_min5;
      TextView tvMin5 = rootView.findViewById(id);
      if (tvMin5 == null) {
        break missingId;
      }

      id = R.id.tv_other;
      TextView tvOther = rootView.findViewById(id);
      if (tvOther == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after all sixteen lookups succeed, so a root of the wrong type
      // throws ClassCastException only when every id is present.
      return new DialogOrderAcceptPrepTimeBinding((RelativeLayout) rootView, edtOrdertime, frTitle,
          imgBack, orderTimeTv, scrollView, timeSlotsLy1, timeSlotsLy2, titleDialogTv, tvAccept,
          tvMin1, tvMin2, tvMin3, tvMin4, tvMin5, tvOther, tvTitle);
    }
    // getResourceName turns the numeric id back into its package:type/name form; for example, a
    // layout without tv_other gives a message ending in id/tv_other.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches this exception, so it reaches whoever called inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
