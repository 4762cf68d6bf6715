/*
 * Robolectric tests of sign-in through LoginActivity and OTPActivity and of the session that
 * sign-in saves in PreferenceManager. Successful paths go through the signIn helper and check the
 * intent it returns and the saved keys check_login, login_type, company_name and user_token.
 * Refusal paths type into the screens, click, and check the snackbar shown and that no activity
 * was started. The last test reads the one-time password just sent through backend().otpOf, so it
 * can pick a code certain to be wrong.
 */
package com.aws.parlecnf;

import static com.aws.parlecnf.AppTestSupport.awaitSnackbar;
import static com.aws.parlecnf.AppTestSupport.awaitStarted;
import static com.aws.parlecnf.AppTestSupport.backend;
import static com.aws.parlecnf.AppTestSupport.click;
import static com.aws.parlecnf.AppTestSupport.signIn;
import static com.aws.parlecnf.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.robolectric.RuntimeEnvironment;

import com.aws.parlecnf.Functions.AdminDashboardActivity;
import com.aws.parlecnf.Functions.DistributorDashboardActivity;
import com.aws.parlecnf.Functions.LoginActivity;
import com.aws.parlecnf.Functions.OTPActivity;
import com.aws.parlecnf.Utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: sign in with a username and a one-time password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Built on the application context, so values the app saves during sign-in can be read here
     * and values saved here reach LoginActivity.
     */
    private final PreferenceManager preferences = new PreferenceManager(RuntimeEnvironment.getApplication());

    @Test
    public void distributorSignsInAndReachesTheDistributorDashboardWithASavedSession() {
        // signIn returns the intent started at the end of sign-in, whose component shows which
        // dashboard was chosen.
        Intent dashboard = signIn("dist1");
        assertEquals(DistributorDashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(preferences.getSaveBoolean("check_login"));
        assertEquals("distributor", preferences.getSaveString("login_type"));
        assertEquals("Sharma Traders", preferences.getSaveString("company_name"));
        assertFalse(preferences.getSaveString("user_token").isEmpty());
    }

    @Test
    public void adminSignsInAndReachesTheAdminDashboard() {
        Intent dashboard = signIn("admin");
        assertEquals(AdminDashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("admin", preferences.getSaveString("login_type"));
    }

    @Test
    public void aSavedSessionSkipsTheSignInScreen() {
        // Seeds a distributor session without signing in; LoginActivity must then forward to the
        // distributor dashboard and finish itself.
        preferences.saveString("login_type", "distributor");
        preferences.saveBoolean("check_login", true);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(DistributorDashboardActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyUsernameAndShortOtpAreRefusedOnScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Clicking login with an empty username shows a snackbar and starts nothing.
        click(login, R.id.btn_login);
        assertEquals("Please enter your username", awaitSnackbar(login));
        assertNull(shadowOf(login).getNextStartedActivity());

        OTPActivity otp = Robolectric.setupActivity(OTPActivity.class);
        // A three-digit code is refused on screen before any check of its value.
        type(otp, R.id.et_otp, "123");
        click(otp, R.id.btn_submit);
        assertEquals("Please Enter a Valid OTP", awaitSnackbar(otp));
    }

    @Test
    public void theAdminPanelLinkOpensNothingWithoutAnAdminsSession() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Without an admin session, the admin panel link only shows a snackbar and the login
        // screen stays open.
        click(login, R.id.tv_adminpanel);
        assertEquals("Please login with your admin username", awaitSnackbar(login));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void unknownUserAndWrongOtpShowTheBackendsMessage() {
        backend();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_username, "nobody");
        click(login, R.id.btn_login);
        assertEquals("This username is not registered", awaitSnackbar(login));

        // A registered username moves on to the OTP screen, which is built from the intent that
        // was started.
        type(login, R.id.et_username, "dist2");
        click(login, R.id.btn_login);
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, awaitStarted()).setup().get();
        // Picks a code sure to differ from the one sent: "1111" if the sent code is "0000", else
        // "0000".
        String wrong = backend().otpOf("dist2").equals("0000") ? "1111" : "0000";
        type(otp, R.id.et_otp, wrong);
        click(otp, R.id.btn_submit);
        assertEquals("Invalid OTP", awaitSnackbar(otp));
        // A refused OTP must leave no saved session.
        assertFalse(preferences.getSaveBoolean("check_login"));
    }
}
