package com.norlarex.orderconfirmation.ui.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.print.PrintHelper;

import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.activity.MainActivity;

public class OrderHistoryPrint extends DialogFragment implements View.OnClickListener {

    private MainActivity activity;

    private ImageView imgBack;
    private TextView tvPrint;
    private Bitmap bitmap;

    public OrderHistoryPrint() {
    }

    public OrderHistoryPrint(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        activity = (MainActivity) getActivity();

        View root = inflater.inflate(R.layout.dialog_print, container, false);

        init(root);

        return root;
    }

    private void init(View root) {

        imgBack = root.findViewById(R.id.img_back);
        tvPrint = root.findViewById(R.id.tv_print);

        imgBack.setOnClickListener(this);
        tvPrint.setOnClickListener(this);

    }

    // print image
    private void doPhotoPrint() {

        PrintHelper photoPrinter = new PrintHelper(activity);
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        photoPrinter.setColorMode(PrintHelper.COLOR_MODE_MONOCHROME);
        photoPrinter.printBitmap("print order", bitmap);

    }

    @Override
    public void onClick(View v) {

        if(v == imgBack){

            dismiss();

        } else if(v == tvPrint){

            doPhotoPrint();
            dismiss();
        }
    }
}
