/*
 * Robolectric tests that sign in as the distributor "dist2" before each test, then drive the
 * dashboard, order detail, edit and notification detail screens and check what they show. Each
 * test first sets up orders on the server: placeOrder creates them with the distributor's token,
 * and move pushes them through statuses by posting updateOrderStatus with an admin token. Only
 * after that does the test open a screen. Asynchronous loads are waited on through the await
 * helpers, and screens are read through row and text. Activities a screen starts are caught with
 * awaitStarted and built by hand when the test needs to go on inside them.
 */
package com.aws.parlecnf;

import static com.aws.parlecnf.AppTestSupport.await;
import static com.aws.parlecnf.AppTestSupport.awaitAtLeast;
import static com.aws.parlecnf.AppTestSupport.awaitDialog;
import static com.aws.parlecnf.AppTestSupport.awaitRows;
import static com.aws.parlecnf.AppTestSupport.awaitSnackbar;
import static com.aws.parlecnf.AppTestSupport.awaitStarted;
import static com.aws.parlecnf.AppTestSupport.clickInDialog;
import static com.aws.parlecnf.AppTestSupport.list;
import static com.aws.parlecnf.AppTestSupport.offline;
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

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aws.parlecnf.DatabaseHelper.DatabaseHelperClass;
import com.aws.parlecnf.Functions.DistributorDashboardActivity;
import com.aws.parlecnf.Functions.EditOrderActivity;
import com.aws.parlecnf.Functions.NotificationSingleDetailActivity;
import com.aws.parlecnf.Functions.OrderSingleViewActivity;
import com.aws.parlecnf.Utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 to 10: the distributor's orders, their details, edit, tracking and notifications. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Kept beside dashboard so a test can drive the dashboard's lifecycle, as the late-cancel test
     * does when it destroys the dashboard while a request is in flight.
     */
    private ActivityController<DistributorDashboardActivity> controller;
    private DistributorDashboardActivity dashboard;
    /**
     * The distributor's session token; placeOrder and direct posts act as this distributor.
     */
    private String token;
    /**
     * A separate admin token, used only by move to push orders through their statuses.
     */
    private String admin;

    @Before
    public void signInAsDistributor() {
        Intent intent = signIn("dist2");
        // Read only after signIn has run, because this is where the token the sign-in flow saved
        // is picked up.
        token = new PreferenceManager(RuntimeEnvironment.getApplication()).getSaveString("user_token");
        admin = token("admin");
        // setup() takes the dashboard through create, start and resume so its views can be clicked
        // at once.
        controller = Robolectric.buildActivity(DistributorDashboardActivity.class, intent).setup();
        dashboard = controller.get();
    }

    /**
     * Sends one updateOrderStatus per step, in the order given, and asserts each reply has success
     * true, so a caller passes the whole chain it needs, e.g. ("confirm", "dispatch") to reach
     * dispatched.
     */
    private void move(String orderId, String... steps) {
        for (String step : steps) {
            assertTrue(post("updateOrderStatus", "user_token", admin, "order_id", orderId, "status", step).optBoolean("success"));
        }
    }

    /**
     * Builds the single-order screen straight from an order_id extra and waits until its header
     * reads "Order ID : #" plus that id, so callers only read the screen once the order has
     * loaded.
     */
    private OrderSingleViewActivity openOrder(String orderId) {
        Intent intent = new Intent(dashboard, OrderSingleViewActivity.class).putExtra("order_id", orderId);
        OrderSingleViewActivity order = Robolectric.buildActivity(OrderSingleViewActivity.class, intent).setup().get();
        await(() -> text(order, R.id.tv_orderid).equals("Order ID : #" + orderId));
        return order;
    }

    /**
     * Returns the row's order id text; callers match it with endsWith("#" + id), so whatever
     * precedes the id does not matter.
     */
    private String rowWithOrder(View row) {
        return text(row, R.id.tv_orderid);
    }

    @Test
    public void myOrdersSplitsUpcomingAndPreviousAndCancelsAPendingOrder() {
        // Three orders of one unit of item 201, left pending, confirmed and delivered, so each
        // list checked below has a known entry.
        String pending = placeOrder(token, "201", 1);
        String confirmed = placeOrder(token, "201", 1);
        String delivered = placeOrder(token, "201", 1);
        move(confirmed, "confirm");
        move(delivered, "confirm", "dispatch", "delivered");

        dashboard.findViewById(R.id.tv_myorders).performClick();
        // At least two upcoming rows are expected, the pending and confirmed orders; the returned
        // count bounds the loop, so rows of other orders are scanned too.
        int upcoming = awaitAtLeast(dashboard, R.id.rv_upcomingorders, 2);
        View pendingRow = null;
        for (int i = 0; i < upcoming; i++) {
            View row = row(dashboard, R.id.rv_upcomingorders, i);
            // A delivered order must never appear among upcoming ones.
            assertFalse(rowWithOrder(row).endsWith("#" + delivered));
            if (rowWithOrder(row).endsWith("#" + pending)) {
                pendingRow = row;
                assertEquals("Pending", text(row, R.id.tv_status));
                assertEquals(ContextCompat.getColor(dashboard, R.color.pending), ((TextView) row.findViewById(R.id.tv_status)).getCurrentTextColor());
            }
            if (rowWithOrder(row).endsWith("#" + confirmed)) {
                assertEquals("Confirmed", text(row, R.id.tv_status));
                // The cancel button on a confirmed order is refused with a snackbar instead of a
                // confirm dialog.
                row.findViewById(R.id.btn_order).performClick();
                assertEquals("Your order has already been Confirmed/Dispatched", awaitSnackbar(dashboard));
            }
        }
        // If no row matched the pending order, pendingRow is still null here and this click
        // throws, failing the test.
        pendingRow.findViewById(R.id.ll_singleitemorder).performClick();
        // Tapping the row body opens the order, passing its id as the order_id extra.
        assertEquals(pending, awaitStarted().getStringExtra("order_id"));

        pendingRow.findViewById(R.id.btn_order).performClick();
        clickInDialog(R.id.tv_Yes);
        // Confirming the dialog must remove exactly the cancelled row, so the list shrinks from
        // upcoming to upcoming - 1.
        awaitRows(dashboard, R.id.rv_upcomingorders, upcoming - 1);
        assertEquals("Order cancelled successfully", ShadowToast.getTextOfLatestToast());

        ((ViewPager) dashboard.findViewById(R.id.vp_orders)).setCurrentItem(1);
        // Page 1 of the pager lists previous orders in rv_pendingorders; the cancelled and
        // delivered orders give it at least two rows.
        awaitAtLeast(dashboard, R.id.rv_pendingorders, 2);
        boolean sawCancelled = false, sawDelivered = false;
        for (int i = 0; i < rows(dashboard, R.id.rv_pendingorders); i++) {
            View row = row(dashboard, R.id.rv_pendingorders, i);
            // The cancelled row must show both the Cancelled status and a date line starting
            // "Cancelled on :".
            sawCancelled |= rowWithOrder(row).endsWith("#" + pending) && text(row, R.id.tv_status).equals("Cancelled")
                    && text(row, R.id.tv_placedon).startsWith("Cancelled on :");
            sawDelivered |= rowWithOrder(row).endsWith("#" + delivered) && text(row, R.id.tv_status).equals("Delivered");
        }
        assertTrue(sawCancelled && sawDelivered);
        // Any previous order, here the first row, opens its details with an order_id extra.
        row(dashboard, R.id.rv_pendingorders, 0).findViewById(R.id.ll_singleitemorder).performClick();
        assertTrue(awaitStarted().hasExtra("order_id"));
    }

    @Test
    public void aCancelAnsweredAfterTheDashboardHasClosedIsStillReported() {
        String orderId = placeOrder(token, "201", 1);
        dashboard.findViewById(R.id.tv_myorders).performClick();
        int upcoming = awaitAtLeast(dashboard, R.id.rv_upcomingorders, 1);
        for (int i = 0; i < upcoming; i++) {
            if (rowWithOrder(row(dashboard, R.id.rv_upcomingorders, i)).endsWith("#" + orderId)) {
                row(dashboard, R.id.rv_upcomingorders, i).findViewById(R.id.btn_order).performClick();
            }
        }
        clickInDialog(R.id.tv_Yes);
        // The dashboard is paused, stopped and destroyed after the cancel is confirmed but before
        // its reply is awaited; the toast must still appear once the reply arrives.
        controller.pause().stop().destroy();
        await(() -> "Order cancelled successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void previousOrdersLoadWhenTheirTabIsPickedAtOnceAndEmptyOffline() {
        String orderId = placeOrder(token, "201", 1);
        // Cancelled through the API rather than the screen, so at least one previous order exists
        // before the tab is opened.
        post("cancelDistributorOrder", "user_token", token, "order_id", orderId);
        dashboard.findViewById(R.id.tv_myorders).performClick();
        TabLayout tabs = dashboard.findViewById(R.id.tl_orders);
        // The previous tab is picked straight after opening My Orders, and its list must still
        // load.
        tabs.getTabAt(1).select();
        awaitAtLeast(dashboard, R.id.rv_pendingorders, 1);

        // Once offline, leaving the tab and picking it again must empty the list rather than keep
        // the rows from the earlier load.
        offline();
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        RecyclerView previous = list(dashboard, R.id.rv_pendingorders);
        await(() -> previous.getChildCount() == 0);
    }

    @Test
    public void orderDetailsShowTheItemsTotalsAndStatus() {
        // Three units of item 202; the assertions below expect the line "3 X 120" and the total 3
        // × 120 = 360.
        String orderId = placeOrder(token, "202", 3);
        OrderSingleViewActivity order = openOrder(orderId);
        awaitRows(order, R.id.rv_singleorder, 1);
        assertEquals("3", text(order, R.id.tv_itemqty));
        assertEquals("360", text(order, R.id.tv_totalAmount));
        assertEquals("Pending", text(order, R.id.tv_status));
        assertTrue(text(order, R.id.tv_placedon).startsWith("Placed On : "));
        View item = row(order, R.id.rv_singleorder, 0);
        assertEquals("Orange Candy Jar", text(item, R.id.tv_itemname));
        assertEquals("3 X 120", text(item, R.id.tv_itemqty));
        assertEquals("360", text(item, R.id.tv_Amount));
    }

    @Test
    public void aPendingOrderIsEditedAndItsDetailsShowTheNewLines() {
        // Two units of item 201 give the first total of 300, i.e. 150 each, so changing the
        // quantity to 5 gives 5 × 150 = 750.
        String orderId = placeOrder(token, "201", 2);
        OrderSingleViewActivity order = openOrder(orderId);
        // clickMenuItem returns true only when the item was handled; the edit screen is then built
        // from the intent that click started.
        assertTrue(shadowOf(order).clickMenuItem(R.id.action_edit));
        ActivityController<EditOrderActivity> editing = Robolectric.buildActivity(EditOrderActivity.class, awaitStarted()).setup();
        EditOrderActivity edit = editing.get();
        awaitRows(edit, R.id.rv_editorder, 1);
        assertEquals("300", text(edit.findViewById(R.id.ll_footer), R.id.tv_totalAmount));

        row(edit, R.id.rv_editorder, 0).findViewById(R.id.tv_quantity).performClick();
        // Tapping the quantity opens a dialog holding et_qty, where the new quantity is typed and
        // then saved.
        Dialog dialog = awaitDialog(R.id.et_qty);
        ((EditText) dialog.findViewById(R.id.et_qty)).setText("5");
        dialog.findViewById(R.id.btn_save).performClick();
        await(() -> text(edit.findViewById(R.id.ll_footer), R.id.tv_totalAmount).equals("750"));
        await(() -> text(row(edit, R.id.rv_editorder, 0), R.id.tv_totalAmount).equals("750"));
        // A full stop and restart of the edit screen must keep both the footer total and the row
        // total at 750, not go back to 300.
        editing.pause().stop().restart().start().resume();
        assertEquals("750", text(edit.findViewById(R.id.ll_footer), R.id.tv_totalAmount));
        assertEquals("750", text(row(edit, R.id.rv_editorder, 0), R.id.tv_totalAmount));

        // Checking out and confirming sends the edited lines; the screen must finish and a toast
        // must report the update.
        edit.findViewById(R.id.btn_checkOut).performClick();
        clickInDialog(R.id.tv_Yes);
        await(edit::isFinishing);
        assertEquals("Order updated successfully", ShadowToast.getTextOfLatestToast());
        // A freshly built detail screen must show the saved quantity and total.
        OrderSingleViewActivity after = openOrder(orderId);
        await(() -> text(after, R.id.tv_itemqty).equals("5"));
        assertEquals("750", text(after, R.id.tv_totalAmount));
    }

    @Test
    public void aProcessedOrderCannotBeEdited() {
        String orderId = placeOrder(token, "201", 1);
        // A confirmed order counts as processed, so the edit menu item shows a snackbar instead of
        // opening the edit screen.
        move(orderId, "confirm");
        OrderSingleViewActivity order = openOrder(orderId);
        // Waits for the loaded status so the menu click acts on the confirmed order, not on a
        // screen still loading.
        await(() -> text(order, R.id.tv_status).equals("Confirmed"));
        shadowOf(order).clickMenuItem(R.id.action_edit);
        assertEquals("Your Order has already been processed", awaitSnackbar(order));
    }

    @Test
    public void trackingShowsTheStepTheOrderReached() {
        String orderId = placeOrder(token, "201", 1);
        move(orderId, "confirm", "dispatch");
        dashboard.findViewById(R.id.tv_trackorder).performClick();
        awaitAtLeast(dashboard, R.id.rv_trackorder, 1);
        View tracked = null;
        // Keeps the last row whose id matches; if none matches, tracked stays null and the click
        // below throws.
        for (int i = 0; i < rows(dashboard, R.id.rv_trackorder); i++) {
            if (text(row(dashboard, R.id.rv_trackorder, i), R.id.tv_orderid).endsWith("#" + orderId)) {
                tracked = row(dashboard, R.id.rv_trackorder, i);
            }
        }
        tracked.findViewById(R.id.btn_track).performClick();
        Dialog dialog = awaitDialog(R.id.pb_status);
        assertEquals("Order ID: #" + orderId, ((TextView) dialog.findViewById(R.id.tv_orderid)).getText().toString());
        // One unit of item 201 at 150 gives the amount 150.
        assertEquals("150", ((TextView) dialog.findViewById(R.id.tv_Amount)).getText().toString());
        // After confirm and dispatch the progress bar must be full, at 100.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_status)).getProgress());
        assertEquals("Your order has been dispatched", ((TextView) dialog.findViewById(R.id.tv_trackDetails)).getText().toString());
        dialog.findViewById(R.id.iv_cross).performClick();
        await(() -> !dialog.isShowing());
    }

    @Test
    public void notificationsAreCachedRefreshedFromTheLastIdAndOpened() {
        String orderId = placeOrder(token, "201", 1);
        move(orderId, "confirm");
        // Reads the local notification table the screen fills, so its row count can be compared
        // with the list.
        DatabaseHelperClass database = new DatabaseHelperClass(RuntimeEnvironment.getApplication());
        dashboard.findViewById(R.id.tv_notifications).performClick();
        // Opening notifications must store at least one entry; the list must then show exactly as
        // many rows as the table holds.
        await(() -> database.getNotificationTableCount() > 0);
        int cached = database.getNotificationTableCount();
        awaitRows(dashboard, R.id.rv_notifications, cached);
        // Row 0 is the newest entry, the confirmation of this test's order.
        assertEquals("Order #" + orderId + " confirmed", text(row(dashboard, R.id.rv_notifications, 0), R.id.tv_notification));

        move(orderId, "dispatch");
        // After the dispatch, a refresh must add exactly one entry to both the list and the table,
        // so the cached entries must not be added again.
        shadowOf(dashboard).clickMenuItem(R.id.action_refresh);
        awaitRows(dashboard, R.id.rv_notifications, cached + 1);
        assertEquals(cached + 1, database.getNotificationTableCount());
        assertEquals("Order #" + orderId + " dispatched", text(row(dashboard, R.id.rv_notifications, 0), R.id.tv_notification));

        // An order notification opens that order, passing its id as order_id.
        row(dashboard, R.id.rv_notifications, 0).performClick();
        assertEquals(orderId, awaitStarted().getStringExtra("order_id"));
        // Index cached is the last of cached + 1 rows, the oldest entry, expected to be the plain
        // Welcome message that opens the detail screen.
        row(dashboard, R.id.rv_notifications, cached).performClick();
        Intent message = awaitStarted();
        NotificationSingleDetailActivity detail = Robolectric.buildActivity(NotificationSingleDetailActivity.class, message).setup().get();
        assertEquals("Welcome", text(detail, R.id.toolbar_title));
        assertEquals("Orders placed before 2 PM are dispatched the same day.", text(detail, R.id.tv_detail));
        assertTrue(text(detail, R.id.tv_time).startsWith("01 Dec 2026"));
    }
}
