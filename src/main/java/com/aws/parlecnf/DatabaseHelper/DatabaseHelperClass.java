package com.aws.parlecnf.DatabaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aws.parlecnf.Models.LocalDatabaseCartObjects;
import com.aws.parlecnf.Models.LocalDatabaseCategoryObjects;
import com.aws.parlecnf.Models.LocalDatabaseItemObjects;
import com.aws.parlecnf.Models.LocalNotificationObjects;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite store with four tables: categories, category items, cart and notifications. Each
 * stores its data as JSON text alongside a Time_Created text column.
 */
public class DatabaseHelperClass extends SQLiteOpenHelper {
    //Database Version
    private static final int DATABASE_VERSION = 6;
    //Database Name
    private static final String DATABASE_NAME = "ParleCnF_Database";


    // Product Categories Table Name
    private static final String TABLE_CATEGORIES = "Product_Categories";
    // Category Based items table name
    private static final String TABLE_ITEMS = "Category_basedProducts";
    //Cart table name
    private static final String TABLE_CART = "Cart";
    //Notification table name
    private static final String TABLE_NOTIFICATION = "Notification";


    //Category Table
    //Id Column
    private static final String KEY_ID = "Id";
    //Product JSON Data array Column
    private static final String KEY_JSON_DATA_ARRAY_CATEGORY = "Category_Data";
    //Time created Column
    private static final String KEY_TIME_CREATED = "Time_Created";


    //Item Table
    //Category Id Column
    private static final String KEY_CATEGORY_ID = "Category_Id";
    //Product JSON Data array Column
    private static final String KEY_JSON_DATA_ARRAY_ITEMS = "Item_Data";

    //Cart Table
    //Category Id Column
    private static final String KEY_CAT_ID = "Category_Id";
    //Product Id Column
    private static final String KEY_ITEM_ID = "Item_Id";
    //Item JSON Data array Column
    private static final String KEY_JSON_DATA_ITEM = "Item_Data";
    //Item Quantity Data Column
    private static final String KEY_ITEM_QTY = "Item_Qty";


    //Notification Table
    //Notification Id Column
    private static final String KEY_NOTIFICATION_ID = "Notification_Id";
    //Notification JSON Data array Column
    private static final String KEY_JSON_DATA_NOTIFICATION = "Notification_Data";




    public DatabaseHelperClass(Context context) {
        // Raising DATABASE_VERSION makes onUpgrade run on existing installs, and onUpgrade drops
        // every table, so all categories, items, cart rows and notifications are lost on that
        // update.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Table Creation Query
        String CREATE_CATEGORIES_TABLE = "CREATE TABLE " + TABLE_CATEGORIES + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," + KEY_JSON_DATA_ARRAY_CATEGORY +
                " TEXT," + KEY_TIME_CREATED + " TEXT" + ")";

        // The items table has no key, so a category id can appear in many rows. deleteItemsbyCatId
        // removes all of them.
        String CREATE_ITEMS_TABLE = "CREATE TABLE " + TABLE_ITEMS + "(" +
                KEY_CATEGORY_ID + " TEXT," + KEY_JSON_DATA_ARRAY_ITEMS + " TEXT," + KEY_TIME_CREATED + " TEXT" + ")";


        // The cart table has no primary key or unique constraint. One row per category id and item
        // id pair is kept only by the check in addNewIteminCart, so a direct insert elsewhere
        // would create duplicates that the update and delete calls below all act on together.
        String CREATE_CART_TABLE = "CREATE TABLE " + TABLE_CART + "(" +
                KEY_CAT_ID + " TEXT," + KEY_ITEM_ID + " TEXT," + KEY_JSON_DATA_ITEM + " TEXT,"
                + KEY_ITEM_QTY + " INTEGER," + KEY_TIME_CREATED + " TEXT" + ")";


        // Like the items table, notifications have no key. Adding the same id twice stores two
        // rows.
        String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + TABLE_NOTIFICATION + "(" +
                KEY_NOTIFICATION_ID + " TEXT," + KEY_JSON_DATA_NOTIFICATION + " TEXT," + KEY_TIME_CREATED + " TEXT" + ")";

        db.execSQL(CREATE_CATEGORIES_TABLE);
        db.execSQL(CREATE_ITEMS_TABLE);
        db.execSQL(CREATE_CART_TABLE);
        db.execSQL(CREATE_NOTIFICATION_TABLE);

    }


    // Upgrading Database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
        // All four tables are dropped, not only the old ones, and nothing is migrated. onCreate
        // then rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        // Creating tables again
        onCreate(db);
    }


    //CategoryModels Table
    public void addNewCategory(LocalDatabaseCategoryObjects categoriesObjects) {
        // Each method opens the database and closes it before returning. Results are copied into
        // lists first, so callers never hold a cursor.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_JSON_DATA_ARRAY_CATEGORY, categoriesObjects.getCat_json_data());
        values.put(KEY_TIME_CREATED, categoriesObjects.getTime_created());
        // Inserting Row
        db.insert(TABLE_CATEGORIES, null, values);
        db.close(); // Closing database connection
    }

    // Getting All Categories
    public List<LocalDatabaseCategoryObjects> getAllCategories() {
        List<LocalDatabaseCategoryObjects> categoriesList = new ArrayList<LocalDatabaseCategoryObjects>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORIES;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // SELECT * returns Id at index 0, so indexes 1 and 2 are Category_Data and
                // Time_Created. This depends on the column order in CREATE_CATEGORIES_TABLE.
                LocalDatabaseCategoryObjects categoriesObjects = new LocalDatabaseCategoryObjects(cursor.getString(1), cursor.getString(2));
                // Adding category to list
                categoriesList.add(categoriesObjects);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return categoriesList;
    }

    // Getting categories Count
    public int getCategoriesTableCount() {
        // The count comes from fetching every row and counting the cursor. It returns 0 when the
        // table is empty.
        String countQuery = "SELECT  * FROM " + TABLE_CATEGORIES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        db.close();
        return count;
    }

    // Deleting All categories
    public void deleteAllCategories() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CATEGORIES, null, null);
        db.close();
    }


//Item Table

    //Add Item
    public void addNewItem(LocalDatabaseItemObjects localDatabaseItemObjects) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY_ID, localDatabaseItemObjects.getCat_Id());
        values.put(KEY_JSON_DATA_ARRAY_ITEMS, localDatabaseItemObjects.getItem_json_data());
        values.put(KEY_TIME_CREATED, localDatabaseItemObjects.getTime_created());

        // Inserting Row
        db.insert(TABLE_ITEMS, null, values);
        db.close(); // Closing database connection
    }

    // Getting All items from category
    public List<LocalDatabaseItemObjects> getItemsByCategory(String category_id) {
        List<LocalDatabaseItemObjects> localDatabaseItemObjectsList = new ArrayList<LocalDatabaseItemObjects>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Querying values
        Cursor cursor = db.query(TABLE_ITEMS,
                new String[]{KEY_CATEGORY_ID, KEY_JSON_DATA_ARRAY_ITEMS, KEY_TIME_CREATED},
                KEY_CATEGORY_ID + "=?",
                new String[]{category_id}, null, null, null, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Indexes 0 to 2 follow the projection order: category id, item data, time
                // created.
                LocalDatabaseItemObjects localDatabaseItemObjects = new LocalDatabaseItemObjects(
                        cursor.getString(0), cursor.getString(1), cursor.getString(2));
                // Adding item to list
                localDatabaseItemObjectsList.add(localDatabaseItemObjects);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return localDatabaseItemObjectsList;
    }

    // Getting items Count
    public int getItemTableCount() {
        String countQuery = "SELECT  * FROM " + TABLE_ITEMS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        db.close();
        return count;
    }

    // Deleting All items
    public void deleteAllItems() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ITEMS, null, null);
        db.close();
    }

    // Checking if Categoory Id already exists or not
    public boolean checkCategoryId(String category_id) {
        boolean check = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ITEMS,
                new String[]{KEY_CATEGORY_ID, KEY_JSON_DATA_ARRAY_ITEMS, KEY_TIME_CREATED},
                KEY_CATEGORY_ID + "=?",
                new String[]{category_id}, null, null, null, null);

        if (cursor != null) {
            // moveToFirst is false on an empty result, so this is true when at least one item row
            // exists for the category.
            check = cursor.moveToFirst();
        }
        assert cursor != null;
        cursor.close();
        db.close();
        return check;
    }

    public void deleteItemsbyCatId(String cat_id) {
        // Delete All Rows By Category Id
        SQLiteDatabase db = this.getWritableDatabase();
        // An id with no matching rows deletes nothing and is not an error.
        db.delete(TABLE_ITEMS, KEY_CATEGORY_ID + "=?", new String[]{cat_id});
        db.close();
    }

    /************* Cart *************/
    //Add Item in cart
    public void addNewIteminCart(LocalDatabaseCartObjects localDatabaseCartObjects) {
        // An existing cart row is overwritten, not added to. If the row held quantity 2 and the
        // object carries 3, the stored quantity becomes 3, not 5.
        if (checkitemIdinCart(localDatabaseCartObjects.getCat_id(), localDatabaseCartObjects.getItem_id())) {
            updateIteminCart(localDatabaseCartObjects);
        } else {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_CAT_ID, localDatabaseCartObjects.getCat_id());
            values.put(KEY_ITEM_ID, localDatabaseCartObjects.getItem_id());
            values.put(KEY_JSON_DATA_ITEM, localDatabaseCartObjects.getJson_data());
            values.put(KEY_ITEM_QTY, localDatabaseCartObjects.getItem_qty());
            values.put(KEY_TIME_CREATED, localDatabaseCartObjects.getTime_created());

            // Inserting Row
            db.insert(TABLE_CART, null, values);
            db.close(); // Closing database connection
        }
    }

    // Updating item qty and json data in cart
    private void updateIteminCart(LocalDatabaseCartObjects localDatabaseCartObjects) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only the data, quantity and time change here. Category id and item id stay as they are,
        // because they select the row.
        values.put(KEY_JSON_DATA_ITEM, localDatabaseCartObjects.getJson_data());
        values.put(KEY_ITEM_QTY, localDatabaseCartObjects.getItem_qty());
        values.put(KEY_TIME_CREATED, localDatabaseCartObjects.getTime_created());

        // Updating row
        db.update(TABLE_CART, values, KEY_CAT_ID + "=?" + " AND " + KEY_ITEM_ID + "=?",
                new String[]{localDatabaseCartObjects.getCat_id(),
                        localDatabaseCartObjects.getItem_id()});
        db.close(); // Closing database connection
    }

    // Getting All items in cart
    public List<LocalDatabaseCartObjects> getItemsinCart() {
        List<LocalDatabaseCartObjects> localDatabaseCartObjectsList = new ArrayList<LocalDatabaseCartObjects>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_CART,
                new String[]{KEY_CAT_ID, KEY_ITEM_ID, KEY_JSON_DATA_ITEM, KEY_ITEM_QTY, KEY_TIME_CREATED},
                null, null, null, null, null, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Indexes follow the projection. Quantity is read as an int, and the rest are read
                // as strings.
                LocalDatabaseCartObjects localDatabaseCartObjects = new LocalDatabaseCartObjects(
                        cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getString(4));
                // Adding cart item to list
                localDatabaseCartObjectsList.add(localDatabaseCartObjects);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return localDatabaseCartObjectsList;
    }

    // Getting Cart table Count
    public int getCartItemTableCount() {
        String countQuery = "SELECT  * FROM " + TABLE_CART;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }

        db.close();

        return count;

    }

    // Getting Cart table quantity Count
    public int getCartItemTableQuantityCount(String cat_id, String item_id) {
        int quantity = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CART,
                new String[]{KEY_CAT_ID, KEY_ITEM_ID, KEY_JSON_DATA_ITEM, KEY_ITEM_QTY, KEY_TIME_CREATED},
                KEY_CAT_ID + "=?" + " AND " + KEY_ITEM_ID + "=?",
                new String[]{cat_id, item_id}, null, null, null, null);

        // Items not in the cart keep a quantity of 0
        if (cursor != null && cursor.moveToFirst()) {
            // Index 3 is Item_Qty in the projection above. If duplicate rows exist, only the first
            // row's quantity is returned.
            quantity = cursor.getInt(3);
        }
        assert cursor != null;
        cursor.close();
        db.close();
        return quantity;
    }

    // Updating item quantity by category id and item id in cart
    public void updateItemQuantity(String cat_id, String item_id, int item_qty) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // This only updates a row that already exists. If the pair is not in the cart, zero rows
        // change and nothing is inserted.
        values.put(KEY_ITEM_QTY, item_qty);

        // Updating row
        db.update(TABLE_CART, values, KEY_CAT_ID + " = ?" + " AND " + KEY_ITEM_ID + " = ?",
                new String[]{cat_id, item_id});
        db.close(); // Closing database connection
    }

    // Deleting All items in cart
    public void deleteAllItemsinCart() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CART, null, null);
        db.close();
    }

    // Delete the item in cart by category id and item id
    public void deleteItemsinCartbyCatIdandItemId(String cat_id, String item_id) {
        // Delete the Rows By Category Id and Item Id
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CART, KEY_CAT_ID + "=?" + " AND " + KEY_ITEM_ID + "=?",
                new String[]{cat_id, item_id});
        db.close();
    }

    // Delete all the items in cart by category Id
    public void deleteItemsinCartbyCatId(String cat_id) {
        // Delete the Rows By Category Id
        SQLiteDatabase db = this.getWritableDatabase();
        // This removes every cart item of the category, whatever its item id.
        db.delete(TABLE_CART, KEY_CAT_ID + "=?", new String[]{cat_id});
        db.close();
    }

    // Checking if item id already exists or not in cart
    public boolean checkitemIdinCart(String category_id, String item_id) {
        boolean check = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CART,
                new String[]{KEY_CAT_ID, KEY_ITEM_ID, KEY_JSON_DATA_ITEM, KEY_ITEM_QTY, KEY_TIME_CREATED},
                KEY_CAT_ID + "=?" + " AND " + KEY_ITEM_ID + "=?",
                new String[]{category_id, item_id}, null, null, null, null);

        if (cursor != null) {
            // True when a cart row exists for both ids together. The same item id under another
            // category does not count.
            check = cursor.moveToFirst();
        }
        assert cursor != null;
        cursor.close();
        db.close();
        return check;
    }


//Notification Table

    //Add Notification
    public void addNewNotification(LocalNotificationObjects localNotificationObjects) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NOTIFICATION_ID, localNotificationObjects.getId());
        values.put(KEY_JSON_DATA_NOTIFICATION, localNotificationObjects.getJson_data());
        values.put(KEY_TIME_CREATED, localNotificationObjects.getTime_created());

        // Inserting Row
        db.insert(TABLE_NOTIFICATION, null, values);
        db.close(); // Closing database connection
    }

    // Getting All Notification
    public List<LocalNotificationObjects> getAllNotification() {
        List<LocalNotificationObjects> localNotificationObjectsList = new ArrayList<LocalNotificationObjects>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Time_Created is a TEXT column, so this sorts by string comparison. Newest first holds
        // only if the stored strings sort in time order, for example a fixed-width year-first
        // format.
        String orderBy = KEY_TIME_CREATED + " DESC";
        // Querying values with sorting
        Cursor cursor = db.query(TABLE_NOTIFICATION,
                new String[]{KEY_NOTIFICATION_ID, KEY_JSON_DATA_NOTIFICATION, KEY_TIME_CREATED},
                null, null, null,
                null, orderBy, null);


        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                LocalNotificationObjects localNotificationObjects = new LocalNotificationObjects(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                // Adding notification to list
                localNotificationObjectsList.add(localNotificationObjects);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return localNotificationObjectsList;
    }

    // Getting Notification Count
    public int getNotificationTableCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NOTIFICATION;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = 0;
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        db.close();
        return count;
    }

    // Deleting All Notifications
    public void deleteAllNotifications() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NOTIFICATION, null, null);
        db.close();
    }

    public void deleteNotificationbyNotificationId(String id) {
        // Delete All Rows By Notification Id
        SQLiteDatabase db = this.getWritableDatabase();
        // Notification ids are not unique in the schema, so every row with this id is removed.
        db.delete(TABLE_NOTIFICATION, KEY_NOTIFICATION_ID + "=?", new String[]{id});
        db.close();
    }

    // This method will delete all table entries if it is called
    public void deleteAllTableEntries() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows are removed but the tables stay, so no onCreate is needed afterwards. Each delete
        // runs on its own, so one can take effect even if a later one fails.
        db.delete(TABLE_CATEGORIES, null, null);
        db.delete(TABLE_CART, null, null);
        db.delete(TABLE_ITEMS, null, null);
        db.delete(TABLE_NOTIFICATION, null, null);
        db.close();
    }

}
