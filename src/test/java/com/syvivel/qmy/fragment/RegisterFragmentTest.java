/*
 * Hosts RegisterFragment in a bare FragmentActivity and checks its email and mobile sign-up forms
 * through views found under the fragment's root. Each next button turns on once its field has
 * text; the email one then refuses an address without '@' by showing a toast. Checking the mobile
 * radio button flips the ViewSwitcher to the mobile form and swaps the dividers.
 */
package com.syvivel.qmy.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ViewSwitcher;

import com.syvivel.qmy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    private View root;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RegisterFragment fragment = RegisterFragment.newInstance();
        // commitNow runs the transaction at once, so getView below already returns the inflated
        // view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
    }

    private <T extends View> T find(int id) {
        return root.findViewById(id);
    }

    @Test
    public void switchesToMobileEnablesNextAndRefusesEmailWithoutAt() {
        EditText email = find(R.id.edit_email);
        Button emailNext = find(R.id.btn_email_next);
        assertFalse(emailNext.isEnabled());
        email.setText("user.example.com");
        // Enabled even without '@'; the address is only checked on click.
        assertTrue(emailNext.isEnabled());
        emailNext.performClick();
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        email.setText("user@example.com");
        emailNext.performClick();
        // The count stays 1, so a valid address shows no further toast.
        assertEquals(1, ShadowToast.shownToastCount());

        ((RadioButton) find(R.id.radio_btn_mobile)).setChecked(true);
        // Child 1 of the switcher is the mobile form.
        assertEquals(1, ((ViewSwitcher) find(R.id.view_switcher)).getDisplayedChild());
        assertEquals(View.VISIBLE, find(R.id.view_divider_mobile).getVisibility());
        assertEquals(View.INVISIBLE, find(R.id.view_divider_email).getVisibility());
        Button mobileNext = find(R.id.btn_mobile_next);
        assertFalse(mobileNext.isEnabled());
        ((EditText) find(R.id.edit_mobile)).setText("13800138000");
        assertTrue(mobileNext.isEnabled());
    }
}
