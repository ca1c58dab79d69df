package com.lantafen.polish.polishcard.service;

import android.database.sqlite.SQLiteDatabase;

import com.lantafen.polish.polishcard.database.DBHelper;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.service.billing.v3.AppSubscription;

import java.util.Calendar;

/**
 * Keeps what the user has paid for in the property table: PROPERTY_PURCHASED ("other") is
 * "success" for both a purchase (empty token) and a subscription (its purchase token, start and
 * end in epoch milliseconds, and SKU). App.isPayed reads the same properties.
 */
public class AccessManagerService {
    private static final String SUCCESS = "success";

    private final SQLiteDatabase db;

    public AccessManagerService(SQLiteDatabase db) {
        this.db = db;
    }

    public static boolean isSubbed(SQLiteDatabase db) {
        return SUCCESS.equals(DBUtil.getPropertyByName(db, DBHelper.PROPERTY_PURCHASED))
                && !isEmpty(DBUtil.getPropertyByName(db, DBHelper.PROPERTY_TOKEN));
    }

    public static boolean isPurchased(SQLiteDatabase db) {
        return SUCCESS.equals(DBUtil.getPropertyByName(db, DBHelper.PROPERTY_PURCHASED))
                && isEmpty(DBUtil.getPropertyByName(db, DBHelper.PROPERTY_TOKEN));
    }

    /**
     * True when the stored subscription SKU includes the audio.
     */
    public static boolean isAwsSku(SQLiteDatabase db) {
        return AppSubscription.AUDIO_SUBSCRIPTIONS_LIST.contains(DBUtil.getPropertyByName(db, DBHelper.PROPERTY_SKU));
    }

    public void purchase() {
        DBUtil.updateProperty(db, DBHelper.PROPERTY_PURCHASED, SUCCESS);
        DBUtil.updateProperty(db, DBHelper.PROPERTY_TOKEN, "");
    }

    /**
     * purchaseTime is the store's purchase time in epoch milliseconds; the end date adds the SKU's
     * period to it.
     */
    public void makeSubscribe(String token, String purchaseTime, String sku) {
        long start = Long.parseLong(purchaseTime);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start);
        end.add(Calendar.MONTH, getPeriodInMonths(sku));

        DBUtil.updateProperty(db, DBHelper.PROPERTY_PURCHASED, SUCCESS);
        DBUtil.updateProperty(db, DBHelper.PROPERTY_TOKEN, token);
        DBUtil.updateProperty(db, DBHelper.PROPERTY_DATE_START, String.valueOf(start));
        DBUtil.updateProperty(db, DBHelper.PROPERTY_DATE_END, String.valueOf(end.getTimeInMillis()));
        DBUtil.updateProperty(db, DBHelper.PROPERTY_SKU, sku);
    }

    /**
     * Forgets the subscription (and a purchase), so App.isPayed falls back to the video reward.
     */
    public static void clearSubscription(SQLiteDatabase db) {
        DBUtil.updateProperty(db, DBHelper.PROPERTY_PURCHASED, "");
        DBUtil.updateProperty(db, DBHelper.PROPERTY_TOKEN, "");
        DBUtil.updateProperty(db, DBHelper.PROPERTY_DATE_START, "");
        DBUtil.updateProperty(db, DBHelper.PROPERTY_DATE_END, "");
        DBUtil.updateProperty(db, DBHelper.PROPERTY_SKU, "");
    }

    private static int getPeriodInMonths(String sku) {
        if (AppSubscription.SKU_SUB_YEAR.equals(sku)) {
            return 12;
        }
        if (AppSubscription.SKU_SUB_THREE_MONTH.equals(sku) || AppSubscription.SKU_SUB_THREE_MONTH_AUDIO.equals(sku)) {
            return 3;
        }
        return 1;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
