/*
 * Signs in through the real login screens, builds the distributor dashboard from the intent that
 * sign-in yields, and checks notifications and sign-out. The sign-out test drives the confirm
 * dialog and then checks four results: the login screen is started, the saved login flag is
 * cleared, the local categories and notifications tables are emptied, and the backend refuses the
 * old token.
 */
package com.aws.parlecnf;

import static com.aws.parlecnf.AppTestSupport.await;
import static com.aws.parlecnf.AppTestSupport.awaitAtLeast;
import static com.aws.parlecnf.AppTestSupport.awaitProgressClosed;
import static com.aws.parlecnf.AppTestSupport.awaitStarted;
import static com.aws.parlecnf.AppTestSupport.clickInDialog;
import static com.aws.parlecnf.AppTestSupport.list;
import static com.aws.parlecnf.AppTestSupport.post;
import static com.aws.parlecnf.AppTestSupport.rows;
import static com.aws.parlecnf.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.aws.parlecnf.DatabaseHelper.DatabaseHelperClass;
import com.aws.parlecnf.Functions.DistributorDashboardActivity;
import com.aws.parlecnf.Functions.LoginActivity;
import com.aws.parlecnf.Utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 11 and the dashboard that joins the distributor's screens. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void signOutEndsTheSessionClearsLocalDataAndReturnsToSignIn() {
        // These read the same application storage that the dashboard writes, so they can observe
        // what sign-out clears.
        PreferenceManager preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
        DatabaseHelperClass database = new DatabaseHelperClass(RuntimeEnvironment.getApplication());
        DistributorDashboardActivity dashboard = Robolectric.buildActivity(DistributorDashboardActivity.class, signIn("dist1")).setup().get();
        // The token is captured before sign-out so it can be replayed against the backend at the
        // end.
        String token = preferences.getSaveString("user_token");
        // The category row must exist first; otherwise the later count of zero could mean it was
        // never written, not that sign-out removed it.
        await(() -> database.getCategoriesTableCount() == 1);

        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.action_notification));
        // The notification table likewise gets content before sign-out, so its count of zero
        // afterwards means something.
        awaitAtLeast(dashboard, R.id.rv_notifications, 2);
        assertEquals("Notification", dashboard.getTitle().toString());

        dashboard.findViewById(R.id.tv_logout).performClick();
        // The logout click only opens a confirm dialog, and nothing is cleared until its Yes view
        // is clicked.
        clickInDialog(R.id.tv_Yes);
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("Logout Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.getSaveBoolean("check_login"));
        assertEquals(0, database.getCategoriesTableCount());
        assertEquals(0, database.getNotificationTableCount());
        // optBoolean yields false for a missing key as well as for false, so any reply without a
        // true success passes.
        assertFalse(post("getItemCategory", "user_token", token).optBoolean("success"));
    }

    @Test
    public void aDistributorWithNoNotificationsGetsAnEmptyListFromOneRequest() {
        DatabaseHelperClass database = new DatabaseHelperClass(RuntimeEnvironment.getApplication());
        DistributorDashboardActivity dashboard = Robolectric.buildActivity(DistributorDashboardActivity.class, signIn("dist3")).setup().get();
        // This uses the tv_notifications view rather than the toolbar menu item used above.
        dashboard.findViewById(R.id.tv_notifications).performClick();
        // An adapter appears before the request returns, so a row count read here could still be
        // zero only because the request is still running.
        list(dashboard, R.id.rv_notifications);
        // After the progress dialog closes, the request is done, so zero rows is the final answer
        // and not a list still loading.
        awaitProgressClosed();
        assertEquals(0, rows(dashboard, R.id.rv_notifications));
        assertEquals(0, database.getNotificationTableCount());
    }
}
