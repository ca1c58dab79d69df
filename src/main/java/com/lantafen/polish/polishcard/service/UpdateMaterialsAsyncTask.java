/*
 * Reads the stored version, asks for an update to it through the API client App holds (or a new
 * Retrofit client), and lets DBHelper.applyContent write a newer update between beginTransaction
 * and endTransaction.
 */
package com.lantafen.polish.polishcard.service;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.api.PolishCardAPI;
import com.lantafen.polish.polishcard.api.model.UpdateJsonModel;
import com.lantafen.polish.polishcard.database.DBHelper;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.utils.ApiUtils;

/**
 * Fetches content newer than the stored property "version" and applies it in one transaction.
 * The result is true when something was applied; on a network or server error the stored
 * content stays as it is.
 */
public class UpdateMaterialsAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "UpdateMaterials";
    private final SQLiteDatabase db;

    public UpdateMaterialsAsyncTask(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        int version = Integer.parseInt(DBUtil.getPropertyByName(db, DBHelper.PROPERTY_VERSION));
        // When App.getApiClient() is null, a client is built on ApiUtils.getBaseUrl for this one
        // run.
        PolishCardAPI api = App.getApiClient() != null
                ? App.getApiClient() : ApiUtils.getRetrofitClient().create(PolishCardAPI.class);
        UpdateJsonModel update;
        try {
            // Any exception thrown by the request counts as no update, and a non-2xx response
            // gives a null body, which is rejected below.
            update = api.getUpdate(version).execute().body();
        } catch (Exception e) {
            Log.e(TAG, "update request failed", e);
            return false;
        }
        // An update that is not newer is ignored: stored 5 and answer 5 gives false, with nothing
        // written.
        if (update == null || update.getVersion() == null || update.getVersion() <= version) {
            return false;
        }
        // Only setTransactionSuccessful before endTransaction commits; if applyContent throws,
        // endTransaction in finally rolls back everything it wrote.
        db.beginTransaction();
        try {
            DBHelper.applyContent(db, update);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "update not applied", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }
}
