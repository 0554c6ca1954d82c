package com.mirito.ydatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirito.ydatabase.entity.ShopCartCache;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's local database, holding the shopping cart (table shop_cart, one row per SKU and source).
 * init(Context) must run once (the host application calls it) before getInstance().
 */
public class YDatabase {

    private static final String DB_NAME = "ydatabase.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_CART = "shop_cart";

    private static YDatabase sInstance;

    private final Context mContext;
    private final SQLiteOpenHelper mHelper;

    private YDatabase(Context context) {
        mContext = context;
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_CART + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "shop_id TEXT, "
                        + "sku_id TEXT NOT NULL, "
                        + "source_id TEXT NOT NULL DEFAULT '', "
                        + "product_type INTEGER NOT NULL DEFAULT 0, "
                        + "price REAL NOT NULL DEFAULT 0, "
                        + "quantity INTEGER NOT NULL DEFAULT 0, "
                        + "UNIQUE (sku_id, source_id))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Opens the database on the application context; a new application replaces the old instance. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            if (sInstance != null) {
                sInstance.mHelper.close();
            }
            sInstance = new YDatabase(app);
        }
    }

    public static synchronized YDatabase getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("YDatabase.init(Context) was not called");
        }
        return sInstance;
    }

    /**
     * The cart line of a SKU bought through a source (null or "" for none), or null when it is not in the cart.
     */
    public synchronized ShopCartCache queryShopCart(String skuId, String sourceId) {
        if (skuId == null) {
            return null;
        }
        Cursor c = mHelper.getReadableDatabase().query(TABLE_CART, null, "sku_id = ? AND source_id = ?",
                new String[]{skuId, nonNull(sourceId)}, null, null, null);
        try {
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    /** Writes a cart line (by SKU and source): the line already there is updated, else one is added. */
    public synchronized void saveShopCart(ShopCartCache line) {
        ContentValues values = new ContentValues();
        values.put("shop_id", line.shopId);
        values.put("sku_id", line.skuId);
        values.put("source_id", nonNull(line.sourceId));
        values.put("product_type", line.productType);
        values.put("price", line.price);
        values.put("quantity", line.quantity);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int updated = db.update(TABLE_CART, values, "sku_id = ? AND source_id = ?",
                new String[]{line.skuId, nonNull(line.sourceId)});
        if (updated == 0) {
            db.insert(TABLE_CART, null, values);
        }
    }

    /** Removes the cart line of a SKU and source. */
    public synchronized void deleteShopCart(String skuId, String sourceId) {
        mHelper.getWritableDatabase().delete(TABLE_CART, "sku_id = ? AND source_id = ?",
                new String[]{nonNull(skuId), nonNull(sourceId)});
    }

    /**
     * The cart total of a shop: {amount (sum of price x quantity, 2 decimals), count (sum of quantities)} as
     * decimal strings; productType (an ApiConstants.ProductType value) limits it to one kind, null for all.
     */
    public synchronized String[] queryShopCartTotal(String shopId, Integer productType) {
        String sql = "SELECT TOTAL(price * quantity), TOTAL(quantity) FROM " + TABLE_CART + " WHERE shop_id = ?";
        String[] args = new String[]{nonNull(shopId)};
        if (productType != null) {
            sql += " AND product_type = ?";
            args = new String[]{nonNull(shopId), String.valueOf(productType)};
        }
        Cursor c = mHelper.getReadableDatabase().rawQuery(sql, args);
        try {
            double amount = 0;
            long count = 0;
            if (c.moveToFirst()) {
                amount = c.getDouble(0);
                count = c.getLong(1);
            }
            String amountText = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
            return new String[]{amountText, String.valueOf(count)};
        } finally {
            c.close();
        }
    }

    /** Every cart line, grouped by shop in the order they were first added. */
    public synchronized List<ShopCartCache> queryShopCart() {
        List<ShopCartCache> lines = new ArrayList<>();
        Cursor c = mHelper.getReadableDatabase().query(TABLE_CART, null, null, null, null, null,
                "shop_id, _id");
        try {
            while (c.moveToNext()) {
                lines.add(read(c));
            }
        } finally {
            c.close();
        }
        return lines;
    }

    private static ShopCartCache read(Cursor c) {
        ShopCartCache line = new ShopCartCache();
        line.shopId = c.getString(c.getColumnIndexOrThrow("shop_id"));
        line.skuId = c.getString(c.getColumnIndexOrThrow("sku_id"));
        line.sourceId = c.getString(c.getColumnIndexOrThrow("source_id"));
        line.productType = c.getInt(c.getColumnIndexOrThrow("product_type"));
        line.price = c.getDouble(c.getColumnIndexOrThrow("price"));
        line.quantity = c.getInt(c.getColumnIndexOrThrow("quantity"));
        return line;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
