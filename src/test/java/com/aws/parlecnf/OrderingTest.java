/*
 * Each test starts signed in as dist1, with the dashboard built from the sign-in intent, and
 * drives categories, the item screen, quantity dialogs, the cart and checkout. Results are read
 * both from views and from the local database. Robolectric does not launch the activities the app
 * starts, so the helpers take each started intent with awaitStarted and build the next activity
 * from it; a step therefore waits for the previous screen's intent. Names, prices and stock in the
 * assertions are the backend's data as these tests expect it.
 */
package com.aws.parlecnf;

import static com.aws.parlecnf.AppTestSupport.await;
import static com.aws.parlecnf.AppTestSupport.awaitDialog;
import static com.aws.parlecnf.AppTestSupport.awaitRows;
import static com.aws.parlecnf.AppTestSupport.awaitSnackbar;
import static com.aws.parlecnf.AppTestSupport.awaitStarted;
import static com.aws.parlecnf.AppTestSupport.clickInDialog;
import static com.aws.parlecnf.AppTestSupport.list;
import static com.aws.parlecnf.AppTestSupport.offline;
import static com.aws.parlecnf.AppTestSupport.post;
import static com.aws.parlecnf.AppTestSupport.row;
import static com.aws.parlecnf.AppTestSupport.rows;
import static com.aws.parlecnf.AppTestSupport.signIn;
import static com.aws.parlecnf.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.aws.parlecnf.DatabaseHelper.DatabaseHelperClass;
import com.aws.parlecnf.Functions.CartActivity;
import com.aws.parlecnf.Functions.DistributorDashboardActivity;
import com.aws.parlecnf.Functions.ItemSingleViewActivity;
import com.aws.parlecnf.Models.LocalDatabaseItemObjects;
import com.aws.parlecnf.Utils.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 5: categories, items, cart and checkout, from the distributor dashboard. */
@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

    private DatabaseHelperClass database;
    /**
     * The controller is kept so that a test can take the dashboard through pause and resume later.
     */
    private ActivityController<DistributorDashboardActivity> controller;
    private DistributorDashboardActivity dashboard;

    @Before
    public void signInAsDistributor() {
        Intent intent = signIn("dist1");
        controller = Robolectric.buildActivity(DistributorDashboardActivity.class, intent).setup();
        dashboard = controller.get();
        database = new DatabaseHelperClass(RuntimeEnvironment.getApplication());
    }

    /**
     * Waiting for all three category rows first ensures the click lands on a bound row; the
     * position picks the category, and position 0 is category id "1".
     */
    private ItemSingleViewActivity openCategory(int position) {
        awaitRows(dashboard, R.id.rv_categories, 3);
        row(dashboard, R.id.rv_categories, position).performClick();
        return Robolectric.buildActivity(ItemSingleViewActivity.class, awaitStarted()).setup().get();
    }

    /**
     * This only sets the row's quantity through its dialog; addToCart adds the separate click on
     * the row's add-to-cart button.
     */
    private void setQuantity(ItemSingleViewActivity items, int position, String quantity) {
        row(items, R.id.rv_singleitem, position).findViewById(R.id.rl_addqty).performClick();
        Dialog dialog = awaitDialog(R.id.et_qty);
        ((EditText) dialog.findViewById(R.id.et_qty)).setText(quantity);
        dialog.findViewById(R.id.btn_save).performClick();
    }

    private void addToCart(ItemSingleViewActivity items, int position, String quantity) {
        setQuantity(items, position, quantity);
        row(items, R.id.rv_singleitem, position).findViewById(R.id.btn_addtocart).performClick();
    }

    /**
     * The cart is opened from the item screen's cart icon, and the cart activity is built from the
     * intent that click starts.
     */
    private CartActivity openCart(ItemSingleViewActivity items) {
        items.findViewById(R.id.iv_cart).performClick();
        return Robolectric.buildActivity(CartActivity.class, awaitStarted()).setup().get();
    }

    /**
     * Types a search. The rows that the list shows change only on the main thread: once the
     * filter's thread has handed its result over, the bound list is still the one shown before.
     */
    private static void search(Activity activity, int listId, String query) throws InterruptedException {
        RecyclerView list = list(activity, listId);
        // The count shown before the query is recorded so the check below can tell that the filter
        // result has not been applied yet.
        int shown = list.getAdapter().getItemCount();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, false);
        // This waits up to 500 × 10 ms, about 5 s, for the main looper to stop being idle, which
        // means the filter thread has posted its result.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // The extra 50 ms lets a slow handover land before the check.
        Thread.sleep(50);
        // The list must still show the old count, because the posted result runs only when the
        // looper is idled. The caller's awaitRows does that idling and sees the new rows.
        assertEquals(shown, list.getAdapter().getItemCount());
    }

    /**
     * tv_totalAmount also appears in every cart row, so the lookup is scoped to the footer to get
     * the grand total.
     */
    private static String total(CartActivity cart) {
        return text(cart.findViewById(R.id.ll_footer), R.id.tv_totalAmount);
    }

    @Test
    public void categoriesAreFetchedCachedFilteredAndRefreshed() throws InterruptedException {
        awaitRows(dashboard, R.id.rv_categories, 3);
        assertEquals("Biscuits", text(row(dashboard, R.id.rv_categories, 0), R.id.tv_category));
        // All three categories sit in a single cached row, so the table count is 1, not 3.
        assertEquals(1, database.getCategoriesTableCount());
        // With an empty cart, the cart badge stays hidden.
        assertEquals(View.GONE, dashboard.findViewById(R.id.actionbar_notifcation_textview).getVisibility());

        // The upper-case "CONF" still matches Confectionery, so the filter ignores case.
        search(dashboard, R.id.rv_categories, "CONF");
        awaitRows(dashboard, R.id.rv_categories, 1);
        assertEquals("Confectionery", text(row(dashboard, R.id.rv_categories, 0), R.id.tv_category));

        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.action_refresh));
        awaitRows(dashboard, R.id.rv_categories, 3);
        // After a refresh the table still has one row, so refreshing replaces the cache instead of
        // appending to it.
        assertEquals(1, database.getCategoriesTableCount());
    }

    @Test
    public void itemsGoIntoTheCartAfterTheStockCheck() throws InterruptedException {
        ItemSingleViewActivity items = openCategory(0);
        assertEquals("Biscuits", text(items, R.id.toolbar_title));
        awaitRows(items, R.id.rv_singleitem, 3);
        // "wafer" leaves one of the three items; clearing the query afterwards must bring all
        // three back.
        search(items, R.id.rv_singleitem, "wafer");
        awaitRows(items, R.id.rv_singleitem, 1);
        ((SearchView) items.findViewById(R.id.search_view)).setQuery("", false);
        awaitRows(items, R.id.rv_singleitem, 3);

        // Item 101 gets quantity 2. The badge then reads "1" because it counts cart rows, not
        // units.
        addToCart(items, 0, "2");
        await(() -> database.getCartItemTableCount() == 1);
        assertEquals(2, database.getCartItemTableQuantityCount("1", "101"));
        await(() -> row(items, R.id.rv_singleitem, 0).findViewById(R.id.iv_itemincart).getVisibility() == View.VISIBLE);
        assertEquals("1", text(items, R.id.actionbar_notifcation_textview));

        // 999 is more than the stock of the third item (103), so the stock check shows the
        // available quantity instead of adding the item.
        addToCart(items, 2, "999");
        Dialog available = awaitDialog(R.id.tv_availableqty);
        assertEquals("Available Qty: 5", text(available.findViewById(R.id.tv_availableqty).getRootView(), R.id.tv_availableqty));
        // Accepting in that dialog adds the available 5 rather than the 999 requested, and the
        // badge moves to "2".
        clickInDialog(R.id.btn_addtocart);
        await(() -> database.getCartItemTableCount() == 2);
        assertEquals(5, database.getCartItemTableQuantityCount("1", "103"));
        assertEquals("2", text(items, R.id.actionbar_notifcation_textview));
        // The dashboard sat behind the item screen, so its badge is checked after a pause and
        // resume, as when the user returns to it.
        controller.pause().resume();
        assertEquals("2", text(dashboard, R.id.actionbar_notifcation_textview));
    }

    @Test
    public void typingASearchBeforeTheItemsHaveLoadedIsIgnored() {
        // Categories must be loaded before going offline, or the dashboard itself would have
        // nothing to open.
        awaitRows(dashboard, R.id.rv_categories, 3);
        // Offline, the item screen's request cannot run, so its list never gets an adapter.
        offline();
        ItemSingleViewActivity items = openCategory(1);
        ((SearchView) items.findViewById(R.id.search_view)).setQuery("toffee", false);
        // A null adapter after the query shows the search was simply dropped, with no list built
        // from it.
        assertNull(((RecyclerView) items.findViewById(R.id.rv_singleitem)).getAdapter());
    }

    @Test
    public void aRowShownAgainForAnItemWithoutAPictureDropsThePreviousPicture() throws JSONException {
        // The saved token lets the test fetch category 1's items straight from the backend.
        String token = new PreferenceManager(RuntimeEnvironment.getApplication()).getSaveString("user_token");
        JSONArray cached = post("getItemCategoryArray", "user_token", token, "category", "1").getJSONArray("data");
        // The third item's picture is blanked in the copy that is stored as category 1's cache,
        // and the test expects the item screen to show that cache.
        cached.getJSONObject(2).put("image", "");
        database.addNewItem(new LocalDatabaseItemObjects("1", cached.toString(), "0"));
        ItemSingleViewActivity items = openCategory(0);
        View first = row(items, R.id.rv_singleitem, 0);
        ImageView picture = first.findViewById(R.id.iv_product);
        await(() -> picture.getDrawable() != null);
        Drawable shown = picture.getDrawable();
        ((SearchView) items.findViewById(R.id.search_view)).setQuery("wafer", false);
        awaitRows(items, R.id.rv_singleitem, 1);
        // "wafer" leaves only the blank-picture item, and the RecyclerView binds it into the same
        // row view that first showed a picture.
        assertSame(first, row(items, R.id.rv_singleitem, 0));
        assertEquals("Cream Wafers 75g", text(first, R.id.tv_productname));
        // A different drawable shows that the rebind cleared the old picture instead of leaving it
        // on the reused view.
        assertNotSame(shown, picture.getDrawable());
    }

    @Test
    public void anEmptyOrZeroQuantityIsRefusedOnScreen() {
        ItemSingleViewActivity items = openCategory(1);
        awaitRows(items, R.id.rv_singleitem, 2);
        // An empty quantity is refused as soon as Save is pressed.
        setQuantity(items, 0, "");
        assertEquals("Please enter required Quantity", awaitSnackbar(items));
        // Row 1 never had a quantity set, so pressing add-to-cart there gets the zero-quantity
        // message.
        row(items, R.id.rv_singleitem, 1).findViewById(R.id.btn_addtocart).performClick();
        // The test waits on the text, because the snackbar view from the first message may still
        // be present, and awaitSnackbar would return its old text.
        await(() -> text(items, android.support.design.R.id.snackbar_text).equals("Item Quantity must be greater than zero"));
        assertEquals(0, database.getCartItemTableCount());
    }

    @Test
    public void cartRowsTotalsChangesAndDeletes() {
        ItemSingleViewActivity items = openCategory(0);
        addToCart(items, 0, "2");
        await(() -> database.getCartItemTableCount() == 1);
        addToCart(items, 1, "1");
        await(() -> database.getCartItemTableCount() == 2);

        CartActivity cart = openCart(items);
        assertEquals(2, rows(cart, R.id.rv_cart));
        // The cart holds item 101 × 2 and item 102 × 1, for a total of 960.
        assertEquals("960", total(cart));

        row(cart, R.id.rv_cart, 0).findViewById(R.id.tv_quantity).performClick();
        Dialog dialog = awaitDialog(R.id.et_qty);
        ((EditText) dialog.findViewById(R.id.et_qty)).setText("3");
        dialog.findViewById(R.id.btn_save).performClick();
        // Raising 101 to 3 gives 1200, and its row reads 720. So 101 costs 240 each (720 / 3), and
        // 102 costs 960 − 2 × 240 = 480, which checks as 720 + 480 = 1200.
        await(() -> total(cart).equals("1200"));
        await(() -> text(row(cart, R.id.rv_cart, 0), R.id.tv_totalAmount).equals("720"));
        assertEquals(3, database.getCartItemTableQuantityCount("1", "101"));

        // Deleting 102's row leaves 720. Deleting the last row then shows the empty-cart image and
        // hides the footer.
        row(cart, R.id.rv_cart, 1).findViewById(R.id.iv_deleteicon).performClick();
        await(() -> total(cart).equals("720"));
        row(cart, R.id.rv_cart, 0).findViewById(R.id.iv_deleteicon).performClick();
        await(() -> cart.findViewById(R.id.iv_emptycart).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.ll_footer).getVisibility());
        assertEquals(0, database.getCartItemTableCount());
    }

    @Test
    public void checkoutPlacesTheOrderEmptiesTheCartAndReturnsToTheDashboard() {
        ItemSingleViewActivity items = openCategory(1);
        addToCart(items, 0, "1");
        await(() -> database.getCartItemTableCount() == 1);
        CartActivity cart = openCart(items);
        cart.findViewById(R.id.btn_checkOut).performClick();
        // Checkout only opens a confirm dialog, and the order is placed once Yes is clicked.
        clickInDialog(R.id.tv_Yes);
        Intent back = awaitStarted();
        assertEquals(DistributorDashboardActivity.class.getName(), back.getComponent().getClassName());
        // The toast text begins with the order id line, whose value varies, so only its prefix is
        // compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Order placed successfully with\nOrder ID: "));
        assertEquals(0, database.getCartItemTableCount());
    }

    @Test
    public void aRefusedCheckoutFlagsTheShortRowsAndKeepsTheCart() {
        ItemSingleViewActivity items = openCategory(2);
        addToCart(items, 0, "1");
        await(() -> database.getCartItemTableCount() == 1);
        // The stored quantity is raised to 999 directly in the database, so checkout asks the
        // backend for more than it has in stock.
        database.updateItemQuantity("3", "301", 999);
        CartActivity cart = openCart(items);
        cart.findViewById(R.id.btn_checkOut).performClick();
        clickInDialog(R.id.tv_Yes);
        // When the backend refuses, the short row shows its available quantity and a snackbar
        // explains why. The cart row is kept, so the count stays at 1.
        await(() -> row(cart, R.id.rv_cart, 0).findViewById(R.id.tv_availableqty).getVisibility() == View.VISIBLE);
        assertTrue(text(row(cart, R.id.rv_cart, 0), R.id.tv_availableqty).startsWith("Available Qty: "));
        assertEquals("Some items are not available in the requested quantity", awaitSnackbar(cart));
        assertEquals(1, database.getCartItemTableCount());
    }
}
