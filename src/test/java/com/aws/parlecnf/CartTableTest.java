/*
 * Checks the cart table directly through DatabaseHelperClass, with no screen involved: each test
 * adds rows through one helper, then reads counts, quantities and presence back. The expected
 * counts show that a row is keyed by its category id and item id together, so one item id under
 * two categories makes two rows.
 */
package com.aws.parlecnf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aws.parlecnf.DatabaseHelper.DatabaseHelperClass;
import com.aws.parlecnf.Models.LocalDatabaseCartObjects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cart table's rules that the item screen and the cart rest on. */
@RunWith(RobolectricTestRunner.class)
public class CartTableTest {

    /**
     * Each test builds its own helper on Robolectric's application, and the counts below assume
     * the cart table starts empty.
     */
    private final DatabaseHelperClass database = new DatabaseHelperClass(RuntimeEnvironment.getApplication());

    /**
     * Only category, item id and quantity vary between calls; the other two constructor arguments
     * stay fixed, so no test depends on them.
     */
    private void add(String category, String item, int quantity) {
        database.addNewIteminCart(new LocalDatabaseCartObjects(category, item, "{}", quantity, "0"));
    }

    @Test
    public void addingAnItemAgainReplacesItsQuantity() {
        // Trace: (1,101) is added with 2 and then 3, and (2,101) with 4. That leaves two rows, and
        // (1,101) holds 3, not 5, because the second add replaces the quantity instead of summing
        // it.
        add("1", "101", 2);
        add("1", "101", 3);
        add("2", "101", 4);
        assertEquals(2, database.getCartItemTableCount());
        assertEquals(3, database.getCartItemTableQuantityCount("1", "101"));
        assertEquals(4, database.getCartItemTableQuantityCount("2", "101"));
    }

    @Test
    public void deletesTakeOneItemOrAWholeCategory() {
        add("1", "101", 1);
        add("1", "102", 1);
        add("2", "201", 1);
        // Deleting by both ids must leave the sibling (1,102) in place.
        database.deleteItemsinCartbyCatIdandItemId("1", "101");
        assertFalse(database.checkitemIdinCart("1", "101"));
        assertTrue(database.checkitemIdinCart("1", "102"));
        // Deleting category 1 removes (1,102) as well, so only (2,201) remains and the count drops
        // from 2 to 1.
        database.deleteItemsinCartbyCatId("1");
        assertEquals(1, database.getCartItemTableCount());
        assertTrue(database.checkitemIdinCart("2", "201"));
    }
}
