/*
 * Opens the variation database through SQLiteOpenHelper and wraps the writable handle in
 * SqlAppVariationCache. create makes a new helper on each call. Android calls onCreate when the
 * database is new and onUpgrade when its stored version is below DATABASE_VERSION.
 */
package com.amazon.insights.abtest.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the variation store's SQLite database and hands back the store.
 */
public class AppVariationCacheFactory extends SQLiteOpenHelper {

  private AppVariationCacheFactory(final Context context) {
    super(context, SqlAppVariationCache.DATABASE_NAME, null, SqlAppVariationCache.DATABASE_VERSION);
  }

  public static AppVariationCache create(final Context context) {
    return new SqlAppVariationCache(new AppVariationCacheFactory(context).getWritableDatabase());
  }

  @Override
  public void onCreate(final SQLiteDatabase database) {
    database.execSQL(SqlAppVariationCache.CREATE_VARIATIONS_TABLE);
    database.execSQL(SqlAppVariationCache.CREATE_VARIABLES_TABLE);
    database.execSQL(SqlAppVariationCache.CREATE_DELETE_VARIATION_TRIGGER);
  }

  @Override
  public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
    // An upgrade drops the trigger, then the tables in reverse order, and recreates them, so every
    // stored variation is lost and projects are allocated again.
    database.execSQL(SqlAppVariationCache.DROP_DELETE_VARIATION_TRIGGER);
    database.execSQL(SqlAppVariationCache.DROP_VARIABLES_TABLE);
    database.execSQL(SqlAppVariationCache.DROP_VARIATIONS_TABLE);
    onCreate(database);
  }
}
