package com.aws.parlecnf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.aws.parlecnf.Functions.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void emptyUsernameIsRefusedOnScreen() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView snack = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please enter your username", snack.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
