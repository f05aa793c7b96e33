package com.norlarex.orderconfirmation.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlarex.orderconfirmation.databinding.FragmentSmsBinding;

/**
 * The SMS screen: a WebView that keeps its pages inside the app. Reached from the drawer's (hidden)
 * SMS item through a plain fragment transaction, not through the navigation graph.
 */
public class SMSFragment extends BaseFragment {

    private FragmentSmsBinding binding;

    public SMSFragment() {
        // Required public no-arg constructor
    }

    public static SMSFragment newInstance() {
        return new SMSFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSmsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebSettings settings = binding.webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this WebView rather than in a browser app.
        binding.webview.setWebViewClient(new WebViewClient());

        if (savedInstanceState != null) {
            binding.webview.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (binding != null) {
            binding.webview.saveState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        if (binding != null) {
            binding.webview.stopLoading();
            binding.webview.destroy();
            binding = null;
        }
        super.onDestroyView();
    }
}
