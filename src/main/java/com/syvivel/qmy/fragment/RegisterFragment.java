/*
 * Sign-up form that switches between an email page and a mobile page with a radio group, using a
 * ViewSwitcher and two divider views to mark the active type. Each next button is enabled only
 * while its field holds text. Pressing it checks the trimmed input: email must contain "@", after
 * which the keyboard is hidden, while mobile is checked only for emptiness. newInstance stores a
 * recover-password flag in the argument bundle, and a main-looper Handler sits alongside.
 */
package com.syvivel.qmy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.syvivel.qmy.R;
import com.syvivel.qmy.utils.ToastUtils;
import com.syvivel.qmy.view.ClearableEditText;

public class RegisterFragment extends BaseFragment {

    /**
     * Bundle key for the boolean that newInstance stores.
     */
    private static final String KEY_IS_RECOVER_PASSWORD = "is_recover_password";

    private View emailDivider;
    private View mobileDivider;
    private ViewSwitcher viewSwitcher;
    private ClearableEditText emailEdit;
    private Button emailNextButton;
    private TextView countryRegionText;
    private ClearableEditText mobileEdit;
    private Button mobileNextButton;

    /**
     * Starts at 0, so the first real selection is never skipped. After that, re-selecting the
     * current id returns early.
     */
    private int checkedTypeId;

    public static RegisterFragment newInstance() {
        // The no-argument variant passes false.
        return newInstance(false);
    }

    public static RegisterFragment newInstance(boolean isRecoverPassword) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_RECOVER_PASSWORD, isRecoverPassword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments() {
        Bundle args = getArguments();

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflateLayout(R.layout.fragment_register, inflater, container, null, null);
        RadioGroup typeGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_type);
        emailDivider = rootView.findViewById(R.id.view_divider_email);
        mobileDivider = rootView.findViewById(R.id.view_divider_mobile);
        viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.view_switcher);
        emailEdit = (ClearableEditText) rootView.findViewById(R.id.edit_email);
        emailNextButton = (Button) rootView.findViewById(R.id.btn_email_next);
        countryRegionText = (TextView) rootView.findViewById(R.id.tv_country_region);
        mobileEdit = (ClearableEditText) rootView.findViewById(R.id.edit_mobile);
        mobileNextButton = (Button) rootView.findViewById(R.id.btn_mobile_next);

        // The initial state matches the email page, child 0: the email divider is shown and both
        // buttons stay disabled until text is entered.
        setDividerVisible(true);
        emailNextButton.setEnabled(false);
        mobileNextButton.setEnabled(false);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedTypeId == checkedId) {
                    return;
                }
                switch (checkedId) {
                    case R.id.radio_btn_email:
                        // Child 0 is the email page and child 1 the mobile page. The children in
                        // the layout must stay in that order.
                        viewSwitcher.setDisplayedChild(0);
                        setDividerVisible(true);
                        break;
                    case R.id.radio_btn_mobile:
                        viewSwitcher.setDisplayedChild(1);
                        setDividerVisible(false);
                        break;
                }
                checkedTypeId = checkedId;
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text enables the button, including spaces. onClick trims the text, so an
                // entry of only spaces gets past this but is treated as empty there.
                emailNextButton.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileNextButton.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // All three views send their clicks to onClick.
        countryRegionText.setOnClickListener(this);
        emailNextButton.setOnClickListener(this);
        mobileNextButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_email_next:
                // The email check is only for an "@". For example, "a@" passes, while "abc" shows
                // the invalid-email toast and focuses the field again.
                String email = emailEdit.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    emailEdit.requestFocus();
                } else if (!email.contains("@")) {
                    ToastUtils.show(R.string.input_email_invalid_tips);
                    emailEdit.requestFocus();
                } else {
                    ToastUtils.hideSoftInput(emailEdit);
                }
                break;
            case R.id.btn_mobile_next:
                String mobile = mobileEdit.getText().toString().trim();
                // Mobile input is checked only for being empty after trimming.
                if (TextUtils.isEmpty(mobile)) {
                    mobileEdit.requestFocus();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * INVISIBLE rather than GONE keeps each divider's space, so the radio row doesn't shift when
     * switching.
     */
    private void setDividerVisible(boolean isEmailVisible) {
        if (isEmailVisible) {
            emailDivider.setVisibility(View.VISIBLE);
            mobileDivider.setVisibility(View.INVISIBLE);
        } else {
            emailDivider.setVisibility(View.INVISIBLE);
            mobileDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread sends the
     * message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
        }
    };
}
