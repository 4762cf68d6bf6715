/*
 * Robolectric tests for the admin's screens. AppTestSupport lets a test act as a distributor
 * against the backend through placeOrder and post, and signIn sets the session and gives the
 * intent the dashboard starts with. Each test gets a fresh AdminDashboardActivity and opens a
 * screen by clicking its tile and building the activity from the intent that was started. Because
 * requests run in the background, the tests wait with the await helpers before they check views,
 * toasts, preferences and the local database.
 */
package com.aws.parlecnf;

import static com.aws.parlecnf.AppTestSupport.await;
import static com.aws.parlecnf.AppTestSupport.awaitAtLeast;
import static com.aws.parlecnf.AppTestSupport.awaitProgressClosed;
import static com.aws.parlecnf.AppTestSupport.awaitRows;
import static com.aws.parlecnf.AppTestSupport.awaitSnackbar;
import static com.aws.parlecnf.AppTestSupport.awaitStarted;
import static com.aws.parlecnf.AppTestSupport.clickInDialog;
import static com.aws.parlecnf.AppTestSupport.list;
import static com.aws.parlecnf.AppTestSupport.placeOrder;
import static com.aws.parlecnf.AppTestSupport.post;
import static com.aws.parlecnf.AppTestSupport.row;
import static com.aws.parlecnf.AppTestSupport.rows;
import static com.aws.parlecnf.AppTestSupport.signIn;
import static com.aws.parlecnf.AppTestSupport.text;
import static com.aws.parlecnf.AppTestSupport.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.aws.parlecnf.Adapters.AdminOrderAdapter;
import com.aws.parlecnf.Adapters.DistributorAdapter;
import com.aws.parlecnf.DatabaseHelper.DatabaseHelperClass;
import com.aws.parlecnf.Functions.AboutUsActivity;
import com.aws.parlecnf.Functions.AdminDashboardActivity;
import com.aws.parlecnf.Functions.AdminDistributorlistActivity;
import com.aws.parlecnf.Functions.AdminNotificationActivity;
import com.aws.parlecnf.Functions.AdminOrderDetailActivity;
import com.aws.parlecnf.Functions.AdminSettingsActivity;
import com.aws.parlecnf.Functions.LoginActivity;
import com.aws.parlecnf.Functions.NotificationSingleDetailActivity;
import com.aws.parlecnf.Functions.OrderSingleViewActivity;
import com.aws.parlecnf.Models.AdminOrderObjects;
import com.aws.parlecnf.Utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Jobs 12 to 17: the admin's screens, with orders placed by a distributor. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /**
     * Both use the application context, so they read the same preferences and tables that the
     * activities write.
     */
    private final PreferenceManager preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
    private final DatabaseHelperClass database = new DatabaseHelperClass(RuntimeEnvironment.getApplication());
    private AdminDashboardActivity dashboard;

    @Before
    public void signInAsAdmin() {
        // setup runs the dashboard through create, start and resume, so its tiles exist before any
        // test clicks them.
        dashboard = Robolectric.buildActivity(AdminDashboardActivity.class, signIn("admin")).setup().get();
    }

    /** Opens the screen behind a dashboard tile. */
    private <T extends Activity> T open(int tile, Class<T> screen) {
        // Robolectric records the started intent without launching anything; awaitStarted returns
        // that intent, and the screen is then built from it by hand.
        dashboard.findViewById(tile).performClick();
        Intent intent = awaitStarted();
        // Checking the target class first makes a wrong tile fail here rather than in a later
        // lookup.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private View orderRow(AdminOrderDetailActivity orders, String orderId) {
        // The row is found by its order id text and not by position, because the order of the list
        // comes from the backend.
        int count = awaitAtLeast(orders, R.id.rv_adminorders, 1);
        for (int i = 0; i < count; i++) {
            if (text(row(orders, R.id.rv_adminorders, i), R.id.tv_orderid).equals("Order ID : #" + orderId)) {
                return row(orders, R.id.rv_adminorders, i);
            }
        }
        throw new AssertionError("no row for order " + orderId);
    }

    @Test
    public void logoutAsksThenClearsLocalDataAndReturnsToSignIn() {
        // The table is emptied first, so a count above zero later proves that the notification
        // screen cached rows.
        database.deleteAllNotifications();
        open(R.id.ll_notifications, AdminNotificationActivity.class);
        await(() -> database.getNotificationTableCount() > 0);
        dashboard.findViewById(R.id.ll_logout).performClick();
        // Confirms through the dialog's Yes view; logout only starts after this.
        clickInDialog(R.id.tv_Yes);
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("Logout Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.getSaveBoolean("check_login"));
        // Logout clears every local table, including the notification cache filled above.
        assertEquals(0, database.getNotificationTableCount());
        // The dashboard finishes itself, so Back does not return to it.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void distributorsShowCompanyAndWholesalerCode() {
        AdminDistributorlistActivity list = open(R.id.ll_distributor, AdminDistributorlistActivity.class);
        // Waits for the three distributors the backend returns before reading the first row.
        awaitRows(list, R.id.rv_distributors, 3);
        assertEquals("Sharma Traders", text(row(list, R.id.rv_distributors, 0), R.id.tv_companyname));
        assertEquals("WS1001", text(row(list, R.id.rv_distributors, 0), R.id.tv_code));
        // A one-element array acts as a mutable holder, because the lambda can only capture locals
        // that are effectively final.
        int[] tapped = {-1};
        ((DistributorAdapter) list(list, R.id.rv_distributors).getAdapter()).setOnMyClickListener((view, position) -> tapped[0] = position);
        row(list, R.id.rv_distributors, 1).performClick();
        // Clicking the second row has to report position 1 to the listener set on the adapter.
        assertEquals(1, tapped[0]);
    }

    @Test
    public void anOrderMovesConfirmDispatchDeliverWithTheRowsButton() {
        // The new order is placed as dist1 with item "102" and quantity 1, and the id the backend
        // assigns is returned.
        String orderId = placeOrder(token("dist1"), "102", 1);
        AdminOrderDetailActivity orders = open(R.id.ll_orders, AdminOrderDetailActivity.class);
        View row = orderRow(orders, orderId);
        assertEquals("Sharma Traders", text(row, R.id.tv_companyname));
        assertEquals("480", text(row, R.id.tv_Amount));
        // Each step pairs the status the row shows before the click with the label its button
        // offers.
        String[][] steps = {{"Pending", "Confirm Order"}, {"Confirmed", "Dispatch Order"}, {"Dispatched", "Deliver Order"}};
        for (String[] step : steps) {
            // The row is looked up again on each pass, because the list rebinds its views after a
            // move.
            View current = orderRow(orders, orderId);
            assertEquals(step[0], text(current, R.id.tv_status));
            assertEquals(step[1], text(current, R.id.btn_confirm));
            current.findViewById(R.id.btn_confirm).performClick();
            // The wait ends as soon as the status differs from the step's value; the next pass
            // then checks the new value.
            await(() -> !text(orderRow(orders, orderId), R.id.tv_status).equals(step[0]));
        }
        View delivered = orderRow(orders, orderId);
        assertEquals("Delivered", text(delivered, R.id.tv_status));
        // A delivered order has no further move, so its button is hidden.
        assertEquals(View.GONE, delivered.findViewById(R.id.btn_confirm).getVisibility());
        assertEquals("Order delivered successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowReusedForAPendingOrderOffersToConfirmIt() {
        AdminOrderDetailActivity orders = open(R.id.ll_orders, AdminOrderDetailActivity.class);
        // The adapter is built directly, so the test controls the data: order "1" has status "3"
        // and order "2" has status "1".
        AdminOrderAdapter adapter = new AdminOrderAdapter(orders, Arrays.asList(
                new AdminOrderObjects("t", "1", "480", "u", "1", "3", "c", "Sharma Traders", "WS1001", "Sharma Traders", "01 Dec 2026\t10:00 AM"),
                new AdminOrderObjects("t", "2", "480", "u", "1", "1", "c", "Sharma Traders", "WS1001", "Sharma Traders", "01 Dec 2026\t10:00 AM")));
        AdminOrderAdapter.MyViewHolder holder = adapter.onCreateViewHolder(list(orders, R.id.rv_adminorders), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Deliver Order", text(holder.itemView, R.id.btn_confirm));
        // The same holder is bound again to check that a reused row resets the label set by the
        // earlier bind.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Confirm Order", text(holder.itemView, R.id.btn_confirm));
    }

    @Test
    public void aMoveTheBackendRefusesLeavesTheRowAsItWas() {
        String distributor = token("dist1");
        String orderId = placeOrder(distributor, "102", 1);
        AdminOrderDetailActivity orders = open(R.id.ll_orders, AdminOrderDetailActivity.class);
        View row = orderRow(orders, orderId);
        // The order is cancelled straight through the backend after the list has loaded, so the
        // row still shows Pending.
        post("cancelDistributorOrder", "user_token", distributor, "order_id", orderId);
        row.findViewById(R.id.btn_confirm).performClick();
        // The refused move is reported in a Snackbar that names the order and the target state.
        assertEquals("Order #" + orderId + " can not be moved to confirm", awaitSnackbar(orders));
        // After the refusal the row keeps its old status rather than advancing.
        assertEquals("Pending", text(orderRow(orders, orderId), R.id.tv_status));

        // Opening the screen again reloads the list from the backend, which now reports the order
        // as cancelled.
        AdminOrderDetailActivity reopened = open(R.id.ll_orders, AdminOrderDetailActivity.class);
        View cancelled = orderRow(reopened, orderId);
        assertEquals("Cancelled", text(cancelled, R.id.tv_status));
        assertEquals(View.GONE, cancelled.findViewById(R.id.btn_confirm).getVisibility());
    }

    @Test
    public void notificationsAreCachedRefreshedAndOpened() {
        String distributor = token("dist2");
        String first = placeOrder(distributor, "201", 1);
        AdminNotificationActivity notifications = open(R.id.ll_notifications, AdminNotificationActivity.class);
        // Waits until the screen has cached the notifications, then expects the list to show
        // exactly the cached rows.
        await(() -> database.getNotificationTableCount() > 0);
        int cached = database.getNotificationTableCount();
        awaitRows(notifications, R.id.rv_notifications, cached);
        // The newest notification is listed first, so the order just placed is in row 0.
        assertEquals("New order #" + first, text(row(notifications, R.id.rv_notifications, 0), R.id.tv_notification));

        String second = placeOrder(distributor, "201", 1);
        // The refresh menu item fetches again and adds one row for the second order.
        shadowOf(notifications).clickMenuItem(R.id.action_refresh);
        awaitRows(notifications, R.id.rv_notifications, cached + 1);
        assertEquals("New order #" + second, text(row(notifications, R.id.rv_notifications, 0), R.id.tv_notification));

        // Row 0 is an order notification, and tapping it opens the order view with that order's
        // id.
        row(notifications, R.id.rv_notifications, 0).performClick();
        Intent order = awaitStarted();
        assertEquals(OrderSingleViewActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(second, order.getStringExtra("order_id"));
        // After the refresh there are cached plus 1 rows, so this index is the last row, a message
        // titled "Welcome" that opens the detail screen.
        row(notifications, R.id.rv_notifications, cached).performClick();
        Intent message = awaitStarted();
        assertEquals(NotificationSingleDetailActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("Welcome", message.getStringExtra("header"));
    }

    @Test
    public void anEmptyNotificationListIsFetchedOnce() {
        // The stand-in's admin always has messages; dist3's session has none.
        signIn("dist3");
        // Built directly rather than from a dashboard tile, using the dist3 session set just
        // above.
        AdminNotificationActivity notifications = Robolectric.setupActivity(AdminNotificationActivity.class);
        // With no rows to wait for, the closing of the progress dialog marks the end of the fetch.
        awaitProgressClosed();
        assertEquals(0, rows(notifications, R.id.rv_notifications));
        // An empty response leaves nothing in the notification cache.
        assertEquals(0, database.getNotificationTableCount());
    }

    @Test
    public void settingsSwitchSendsItsValueAndKeepsItsPosition() {
        AdminSettingsActivity settings = open(R.id.ll_settings, AdminSettingsActivity.class);
        SwitchCompat push = settings.findViewById(R.id.switch_pushnotiification);
        // The switch starts on, and the version label is read from the screen.
        assertTrue(push.isChecked());
        assertEquals("Version 1.0", text(settings, R.id.tv_appversion));
        push.performClick();
        await(() -> "Push notifications turned off".equals(ShadowToast.getTextOfLatestToast()));
        // Turning the switch off does not sign the admin out.
        assertTrue(preferences.getSaveBoolean("check_login"));

        AdminSettingsActivity again = open(R.id.ll_settings, AdminSettingsActivity.class);
        SwitchCompat pushAgain = again.findViewById(R.id.switch_pushnotiification);
        // The reopened screen shows the switch off, so the value persisted.
        assertFalse(pushAgain.isChecked());
        signIn("admin");
        // Signing in again leaves push_notification off in the preferences.
        assertFalse(preferences.getSaveBoolean("push_notification"));
        pushAgain.performClick();
        await(() -> "Push notifications turned on".equals(ShadowToast.getTextOfLatestToast()));
        // The toolbar's back icon finishes the settings screen.
        again.findViewById(R.id.ivtoolbar_backicon).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void clearLocalDataAsksWhenThereIsDataAndSaysWhenThereIsNone() {
        database.deleteAllNotifications();
        AdminSettingsActivity settings = open(R.id.ll_settings, AdminSettingsActivity.class);
        settings.findViewById(R.id.tv_clearlocaldata).performClick();
        // With an empty table no dialog is shown; a Snackbar reports that there is no data.
        assertEquals("No Local Data Found", awaitSnackbar(settings));

        open(R.id.ll_notifications, AdminNotificationActivity.class);
        // Opening the notifications screen fills the cache, so the next tap on clear asks first.
        await(() -> database.getNotificationTableCount() > 0);
        settings.findViewById(R.id.tv_clearlocaldata).performClick();
        clickInDialog(R.id.tv_Yes);
        assertEquals("Data Cleared Successfully", ShadowToast.getTextOfLatestToast());
        // Confirming in the dialog empties the notification table.
        assertEquals(0, database.getNotificationTableCount());
    }

    @Test
    public void aboutUsShowsTheBackendsTextAsHtml() {
        AdminSettingsActivity settings = open(R.id.ll_settings, AdminSettingsActivity.class);
        settings.findViewById(R.id.tv_aboutus).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, awaitStarted()).setup().get();
        // The text comes from the backend, so the test waits until it has arrived.
        await(() -> text(about, R.id.tv_aboutUs).startsWith("Central Depot"));
        // The HTML is rendered, so the tags themselves do not show in the text.
        assertFalse(text(about, R.id.tv_aboutUs).contains("<b>"));
        assertTrue(text(about, R.id.tv_aboutUs).contains("to its distributors."));
    }
}
