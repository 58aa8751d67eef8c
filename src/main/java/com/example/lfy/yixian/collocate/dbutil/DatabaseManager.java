/*
 * Keeps the shopping cart in a local SQLite table so it survives restarts. Each public method
 * opens its own connection through the helper and closes it before returning, so no connection is
 * held between calls. add keeps one row per product and raises a quantity for repeats, selectall
 * returns all rows as beans in insertion order, and delete_all empties the table but keeps it.
 */
package com.example.lfy.yixian.collocate.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.lfy.yixian.collocate.bean.Car_bean;

import java.util.ArrayList;
import java.util.List;

/** The cart, kept in SQLite (car.db, table car). */
public class DatabaseManager {
    /**
     * Column order here fixes the cursor indexes 0 to 10 used in selectall; reordering or
     * inserting a name means updating those indexes too.
     */
    private static final String COLUMNS = "ProductID, Image, Title, Name, Price, MarketPrice, PromotionPrice, Cost, Standard, Promotion, Count";
    private final Helper helper;

    public DatabaseManager(Context context) {
        helper = new Helper(context);
    }

    public List<Car_bean> selectall() {
        List<Car_bean> list = new ArrayList<Car_bean>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Ordering by rowid returns products in the order they were first added; a repeat add
        // updates in place and keeps its position.
        Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM car ORDER BY rowid", null);
        try {
            while (cursor.moveToNext()) {
                Car_bean bean = new Car_bean();
                bean.setProductID(cursor.getString(0));
                bean.setImage(cursor.getString(1));
                bean.setTitle(cursor.getString(2));
                bean.setName(cursor.getString(3));
                bean.setPrice(cursor.getString(4));
                bean.setMarketPrice(cursor.getString(5));
                bean.setPromotionPrice(cursor.getString(6));
                bean.setCost(cursor.getString(7));
                bean.setStandard(cursor.getString(8));
                bean.setPromotion(cursor.getString(9));
                bean.setCount(cursor.getInt(10));
                list.add(bean);
            }
        } finally {
            // Closed in finally so an exception while reading rows still releases the cursor and
            // the connection.
            cursor.close();
            db.close();
        }
        return list;
    }

    public void delete_all() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where-clause removes every row; the table itself stays.
        db.delete("car", null, null);
        db.close();
    }

    /** Adds one of the goods: a new row with Count 1, or Count + 1 when it is already there. */
    public void add(Car_bean bean) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT Count FROM car WHERE ProductID = ?", new String[]{bean.getProductID()});
        // Only whether a row exists matters, so the cursor is closed before writing.
        boolean there = cursor.moveToFirst();
        cursor.close();
        if (there) {
            db.execSQL("UPDATE car SET Count = Count + 1 WHERE ProductID = ?", new Object[]{bean.getProductID()});
        } else {
            ContentValues values = new ContentValues();
            values.put("ProductID", bean.getProductID());
            values.put("Image", bean.getImage());
            values.put("Title", bean.getTitle());
            values.put("Name", bean.getName());
            values.put("Price", bean.getPrice());
            values.put("MarketPrice", bean.getMarketPrice());
            values.put("PromotionPrice", bean.getPromotionPrice());
            values.put("Cost", bean.getCost());
            values.put("Standard", bean.getStandard());
            values.put("Promotion", bean.getPromotion());
            // A first add always starts at 1, whatever Count the passed bean holds.
            values.put("Count", 1);
            db.insert("car", null, values);
        }
        db.close();
    }

    static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // File car.db at schema version 1; onCreate runs only when the database does not yet
            // exist.
            super(context, "car.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ProductID as PRIMARY KEY rejects a second row for the same product, which is why add
            // looks it up before inserting.
            db.execSQL("CREATE TABLE car (ProductID TEXT PRIMARY KEY, Image TEXT, Title TEXT, Name TEXT, Price TEXT,"
                    + " MarketPrice TEXT, PromotionPrice TEXT, Cost TEXT, Standard TEXT, Promotion TEXT, Count INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
