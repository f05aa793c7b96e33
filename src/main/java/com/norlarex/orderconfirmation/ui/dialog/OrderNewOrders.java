package com.norlarex.orderconfirmation.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.norlarex.orderconfirmation.databinding.DialogNewOrderBinding;
import com.norlarex.orderconfirmation.fragment.BaseDialogFragment;
import com.norlarex.orderconfirmation.listener.NewOrdersListener;

public class OrderNewOrders extends BaseDialogFragment implements View.OnClickListener{

    public static final String TAG = "new_order";

    private DialogNewOrderBinding binding;
    private OnDismissListener onDismissListener;
    private MediaPlayer player;

    public OrderNewOrders(){ }

    public OrderNewOrders(OnDismissListener onDismissListener){
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (player != null){
            player.stop();
            player.reset();
            player.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Hide the dialog title
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        binding = DialogNewOrderBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.imgBack.setOnClickListener(this);
        binding.btnSee.setOnClickListener(this);

        AudioManager audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        player = MediaPlayer.create(getContext(), alert);

        if (player != null) {
            player.setWakeMode(getActivity(), PowerManager.PARTIAL_WAKE_LOCK);
            player.setLooping(true);
            player.start();
        }
    }

    @Override
    public void onClick(View v) {

        if(v == binding.imgBack) {
            dismiss();
        } else if(v == binding.btnSee) {

            OrderDetailDialog dialog = OrderDetailDialog.getInstance();
            if(dialog != null){
                if(dialog.isVisible()){
                    dialog.dismissAllowingStateLoss();
                }
            }

            NewOrdersListener.getIntance().newOrders();
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if(onDismissListener != null){
            onDismissListener.onDismiss();
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
