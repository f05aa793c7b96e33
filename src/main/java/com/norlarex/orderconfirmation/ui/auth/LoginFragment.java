/*
 * Login form. It checks that the username and password are filled in and that a connection is
 * available, shows a spinner, and asks the activity-scoped `AuthViewModel` to authenticate. The
 * `onUser` observer then either hands the user to `AuthActivity.gotoMainActivity` or restores the
 * button and shows an error. A password visibility toggle, a scroll on password focus and the IME
 * Done action are also wired up here.
 */
package com.norlarex.orderconfirmation.ui.auth;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.databinding.FragmentLoginBinding;
import com.norlarex.orderconfirmation.fragment.BaseFragment;
import com.norlarex.orderconfirmation.utils.CheckConnectInternet;

public class LoginFragment extends BaseFragment {

    private FragmentLoginBinding binding;
    private AuthViewModel viewModel;

    private CheckConnectInternet checkConnectInternet;
    private Typeface poppinsRegular;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentLoginBinding.inflate(inflater, null, false);
        return binding.getRoot();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        AuthActivity activity = (AuthActivity) requireActivity();

        // Uses the activity as owner so the fragment shares `AuthActivity`'s ViewModel instance.
        viewModel = new ViewModelProvider(activity).get(AuthViewModel.class);
        viewModel.onUser.observe(getViewLifecycleOwner(), user -> {

            // `null` means authentication failed, so the spinner and button text set in
            // `validateAndLogin` are undone here.
            if (user != null) {

                activity.gotoMainActivity(user);

            } else {

                binding.progress.hide();
                binding.signin.setText(R.string.sign_in);
                toast(R.string.login_invalid);

            }
        });

        checkConnectInternet = new CheckConnectInternet(getContext());
        poppinsRegular = ResourcesCompat.getFont(requireContext(), R.font.poppins_regular);

        binding.passwordToggle.setOnClickListener(view -> {
            // Plain `TYPE_CLASS_TEXT` means the password is visible, so a click masks it; any
            // other type unmasks it.
            if (binding.password.getInputType() == InputType.TYPE_CLASS_TEXT) {
                binding.password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                binding.passwordToggle.setImageResource(R.drawable.ic_eye_closed);
            } else {
                binding.password.setInputType(InputType.TYPE_CLASS_TEXT);
                binding.passwordToggle.setImageResource(R.drawable.ic_eye_open);
            }
            // Moves the cursor back to the end of the text. The font is reapplied because a
            // password input type switches the `EditText` to a monospace typeface.
            binding.password.setSelection(binding.password.getText().length());
            binding.password.setTypeface(poppinsRegular);
        });

        binding.password.setTypeface(poppinsRegular);

        View.OnFocusChangeListener focusChangeListener = (view, hasFocus) -> {
            if (hasFocus) {
                hideWarnings();
            }
            // Calling `performClick` runs the password click listener, so gaining focus also
            // triggers the scroll.
            if (hasFocus && view == binding.password) {
                binding.password.performClick();
            }
        };
        binding.username.setOnFocusChangeListener(focusChangeListener);
        binding.password.setOnFocusChangeListener(focusChangeListener);

        binding.password.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                validateAndLogin();
                return true;
            }
            return false;
        });

        // Scrolls to y=3000 after 100 ms; the scroll view limits this to its range, so the view
        // ends at the bottom.
        binding.password.setOnClickListener(view -> binding.scrollView.postDelayed(() -> binding.scrollView.smoothScrollTo(0, 3000), 100));

        binding.signin.setOnClickListener(view -> validateAndLogin());
    }

    private void validateAndLogin() {
        // A visible spinner means a request is in progress, so repeated taps or Done presses are
        // ignored.
        if (binding.progress.isShown()) return;

        hideKeyboard();
        hideWarnings();

        // Both values are trimmed, so input of only spaces counts as empty, and a password's outer
        // spaces are never sent.
        String username = binding.username.getText().toString().trim();
        String password = binding.password.getText().toString().trim();

        // Both fields are checked before deciding, so both warnings can show at once.
        boolean fail = false;
        if (username.isEmpty()) {
            binding.usernameWarning.setVisibility(View.VISIBLE);
            fail = true;
        }

        if (password.isEmpty()) {
            binding.passwordWarning.setVisibility(View.VISIBLE);
            fail = true;
        }

        if (!fail) {
            if (checkConnectInternet.available()) {

                binding.progress.show();
                // Clears the label so the spinner can be seen on the button; the `onUser` observer
                // puts the label back on failure.
                binding.signin.setText("");
                viewModel.authenticateUser(username, password);

            } else {
                toast(R.string.toast_not_connected_to_internet);
            }
        }
    }

    private void hideWarnings() {
        binding.usernameWarning.setVisibility(View.GONE);
        binding.passwordWarning.setVisibility(View.GONE);
    }
}
