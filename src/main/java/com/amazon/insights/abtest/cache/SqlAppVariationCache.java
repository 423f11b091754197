package com.amazon.insights.abtest.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.amazon.insights.abtest.AppVariation;
import com.amazon.insights.core.idresolver.Id;
import com.amazon.insights.core.log.Logger;
import com.amazon.insights.core.util.Preconditions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Sqlite database cache for AppVariation objects
 */
class SqlAppVariationCache implements AppVariationCache {
    /** The sqlite database */
    private final SQLiteDatabase database;

    /** The name of the sqlite database */
    static final String DATABASE_NAME = "com.amazon.insights.android.variationStore";

    /** The version of the database schema */
    static final Integer DATABASE_VERSION = 1;

    /** The name of the variations database table */
    static final String VARIATIONS_TABLE = "variations";

    /** The SQL create table statement for the variations table */
    static final String CREATE_VARIATIONS_TABLE = "create table " + VARIATIONS_TABLE + " (\n" +
            " projectName text not null,\n" +
            " variationId integer not null,\n" +
            " experimentId integer not null,\n" +
            " applicationKey text not null,\n" +
            " variationName text not null,\n" +
            " expirationDate integer not null,\n" +
            " uniqueId text not null,\n" +
            " PRIMARY KEY (projectName ASC));";

    /** The SQL drop table statement for the variations table */
    static final String DROP_VARIATIONS_TABLE = "DROP TABLE IF EXISTS " + VARIATIONS_TABLE;

    /** The name of the variables database table */
    static final String VARIABLES_TABLE = "variables";

    /** The SQL create table statement for the variables table */
    static final String CREATE_VARIABLES_TABLE = "create table " + VARIABLES_TABLE + " (\n" +
            " projectName text not null,\n" +
            " name text not null,\n" +
            " value text not null,\n" +
            " PRIMARY KEY (projectName ASC, name ASC));";

    /** The SQL drop table statement for the variables table */
    static final String DROP_VARIABLES_TABLE = "DROP TABLE IF EXISTS " + VARIABLES_TABLE;

    /** Name used to identify the trigger */
    static final String DELETE_VARIATION_TRIGGER = "delete_variation";

    /** SQL statement to create the trigger that will delete all corresponding variables when a variation is deleted */
    static final String CREATE_DELETE_VARIATION_TRIGGER = "CREATE TRIGGER " + DELETE_VARIATION_TRIGGER +
            " AFTER DELETE ON variations\n" +
            " BEGIN\n" +
            "  DELETE from variables where projectName = old.projectName;\n" +
            "  END;\n";
    /** SQL statement to drop the trigger that will delete all corresponding variables when a variation is deleted */
    static final String DROP_DELETE_VARIATION_TRIGGER = "DROP TRIGGER IF EXISTS " + DELETE_VARIATION_TRIGGER;

    private static Logger logger = Logger.getLogger(SqlAppVariationCache.class);

    /** Lock used around variation writes */
    private final ReentrantLock variationLock = new ReentrantLock();

    /**
     * Package private constructor.
     *
     * @param database The sqlite database.
     */
    SqlAppVariationCache(final SQLiteDatabase database) {
        // A null database is rejected at construction, so later methods can use the field without
        // checking.
        Preconditions.checkNotNull(database);
        this.database = database;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean put(final AppVariation variation) {
        Preconditions.checkNotNull(variation);
        // Default variations are rejected and never stored.
        Preconditions.checkArgument(!variation.isDefault());
        // Serializes writes made through this instance, so the contains, delete and insert
        // sequence is not interleaved with another put on the same cache.
        variationLock.lock();
        try {
            boolean requiredOperationsSucceeded;
            database.beginTransaction();
            try {
                requiredOperationsSucceeded = true;
                // Deleting the existing row fires the delete_variation trigger, which also removes
                // that project's variables. Without it, re-inserting the same variable names would
                // collide with the (projectName, name) primary key.
                if (contains(variation)) {
                    requiredOperationsSucceeded = deleteVariation(variation);
                }
                // The transaction is marked successful only when every required step succeeded.
                // Otherwise endTransaction in the finally block rolls back, which also restores
                // any deleted row and its variables.
                if (requiredOperationsSucceeded && insertVariation(variation)) {
                    database.setTransactionSuccessful();
                } else {
                    // Returning here still runs both finally blocks, so the transaction is rolled
                    // back before the lock is released.
                    return false;
                }
                return true;
            } catch (Exception ex) {
                logger.e("Error deleting variation from store", ex);
            } finally {
                database.endTransaction();
            }
        } finally {
            variationLock.unlock();
        }
        // Reached only when an exception was caught above; the transaction was not marked
        // successful, so it has been rolled back.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, AppVariation> getActive(final Set<String> projectNames) {
        Preconditions.checkNotNull(projectNames);

        Map<String, AppVariation> variations = new ConcurrentHashMap<String, AppVariation>();

        // An empty set returns an empty map without querying.
        if (!projectNames.isEmpty()) {
            try {
                Date currentDate = new Date();

                String[] queryParameters = generateGetQueryParameters(currentDate.getTime(), projectNames);

                // The first parameter is the timestamp bound to "expirationDate >= ?", so only the
                // rest need IN placeholders. Example: two projects give [now, p1, p2] and the
                // placeholders "?, ?".
                Cursor cursor = database.rawQuery(String.format(GET_ACTIVE_VARIATIONS_QUERY, generatePlaceholders(queryParameters.length - 1)), queryParameters);

                populateResults(cursor, variations);

            } catch (Exception ex) {
                logger.e("Failed to get active variations from store", ex);
            }
        }

        return variations;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, AppVariation> getExpired(final Set<String> projectNames) {
        Preconditions.checkNotNull(projectNames);

        Map<String, AppVariation> variations = new ConcurrentHashMap<String, AppVariation>();

        // An empty set returns an empty map without querying.
        if (!projectNames.isEmpty()) {
            try {
                Date currentDate = new Date();

                String[] queryParameters = generateGetQueryParameters(currentDate.getTime(), projectNames);

                // As in getActive, one parameter is the timestamp, here bound to "expirationDate <
                // ?". A variation expiring exactly at the current millisecond counts as active,
                // not expired.
                Cursor cursor = database.rawQuery(String.format(GET_EXPIRED_VARIATIONS_QUERY, generatePlaceholders(queryParameters.length - 1)), queryParameters);

                populateResults(cursor, variations);

            } catch (Exception ex) {
                logger.e("Failed to get expired variations from store", ex);
            }
        }

        return variations;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, AppVariation> get(final Set<String> projectNames) {
        Preconditions.checkNotNull(projectNames);

        Map<String, AppVariation> variations = new ConcurrentHashMap<String, AppVariation>();

        // An empty set returns an empty map without querying.
        if (!projectNames.isEmpty()) {
            try {
                String[] queryParameters = generateGetQueryParameters(null, projectNames);

                // No date is passed, so every parameter is a project name and each needs a
                // placeholder.
                Cursor cursor = database.rawQuery(String.format(GET_VARIATIONS_QUERY, generatePlaceholders(queryParameters.length)), queryParameters);

                populateResults(cursor, variations);

            } catch (Exception ex) {
                logger.e("Failed to get variations from store", ex);
            }
        }

        return variations;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, AppVariation> getAll() {
        Map<String, AppVariation> variations = new ConcurrentHashMap<String, AppVariation>();

        try {
            Cursor cursor = database.rawQuery(GET_ALL_VARIATIONS_QUERY, null);

            populateResults(cursor, variations);

        } catch (Exception ex) {
            logger.e("Failed to get variations from store", ex);
        }

        return variations;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contains(final AppVariation variation) {
        Preconditions.checkNotNull(variation);
        Preconditions.checkArgument(!variation.isDefault());
        boolean contains = false;

        // A null project name cannot match a row, so it reports false without querying.
        if (variation.getProjectName() != null) {
            try {
                SQLiteStatement sqlLiteStatement = database.compileStatement(SqlAppVariationCache.CONTAINS_VARIATIONS_QUERY);
                sqlLiteStatement.bindString(1, variation.getProjectName());
                // COUNT(*) always returns exactly one row, so simpleQueryForLong has a value to
                // read.
                contains = sqlLiteStatement.simpleQueryForLong() > 0;
                sqlLiteStatement.close();
            } catch (Exception ex) {
                logger.e("Failed to determine if variation is contained in store", ex);
            }
        }

        return contains;
    }

    /**
     * Deletes the variation from the database
     * @param variation The variation to remove
     * @return {@code true} if the deletion was successful, {@code false} otherwise
     */
    boolean deleteVariation(final AppVariation variation) {
        Preconditions.checkNotNull(variation);
        Preconditions.checkArgument(!variation.isDefault());
        boolean deleted = false;
        // Returns false for a null project name, and also when no row matched.
        if (variation.getProjectName() != null) {
            int rowsDeleted = database.delete(
                    SqlAppVariationCache.VARIATIONS_TABLE,
                    PROJECT_NAME_KEY + "=?",
                    new String[]{variation.getProjectName()});

           // projectName is the primary key, so at most one row is deleted.
           deleted =  rowsDeleted > 0;
        }
        return deleted;
    }

    /**
     * Inserts the given variation and its variables into the database
     * @param variation The variation to insert
     * @return {@code true} if the insert was successful, {@code false} otherwise.
     */
    boolean insertVariation(final AppVariation variation)
    {
        Preconditions.checkNotNull(variation);
        boolean insertWasSuccessful = true;

        ContentValues values = buildVariationValues(variation);

        // SQLiteDatabase.insert signals failure with -1 instead of throwing; a duplicate project
        // name would fail here.
        if (-1 == database.insert(VARIATIONS_TABLE, null, values)) {
            insertWasSuccessful = false;
            logger.e("Failed to insert variation. values:" + values.toString());
        } else {
            Iterator<Map.Entry<String, String>> variablesIterator = variation.variablesIterator();
            // A null iterator is treated the same as a variation with no variables.
            if (variablesIterator != null) {
                while (variablesIterator.hasNext()) {
                    Map.Entry<String, String> entry = variablesIterator.next();
                    values = buildVariableValues(variation.getProjectName(), entry.getKey(), entry.getValue());

                    // A variable insert failure returns false, leaving the variation row and any
                    // earlier variables in place. Only a caller's transaction, as in put, undoes
                    // them.
                    if (-1 == database.insert(VARIABLES_TABLE, null, values)) {
                        logger.e("Failed to insert variable. values:" + values.toString());
                        return false;
                    }
                }
            }
        }
        return insertWasSuccessful;
    }

    /**
     * Constructs new ContentValues.
     * @return The ContentValues
     */
    static ContentValues createContentValues() {
        return new ContentValues();
    }

    /**
     * Builds ContentValues for a given variation.
     * @param variation The variation for which ContentValues should be constructed
     * @return The ContentValues
     */
    ContentValues buildVariationValues(final AppVariation variation) {
        Preconditions.checkNotNull(variation);
        ContentValues values = createContentValues();
        values.put(SqlAppVariationCache.VARIATION_ID_KEY, variation.getVariationId());
        values.put(SqlAppVariationCache.EXPERIMENT_ID_KEY, variation.getExperimentId());
        values.put(SqlAppVariationCache.APP_KEY_KEY, variation.getApplicationKey());
        values.put(SqlAppVariationCache.PROJECT_NAME_KEY, variation.getProjectName());
        values.put(SqlAppVariationCache.VARIATION_NAME_KEY, variation.getVariationName());
        // Expiration is stored as epoch milliseconds, the same unit as the Date.getTime() value
        // the active and expired queries compare against.
        values.put(SqlAppVariationCache.EXPIRATION_KEY, variation.getExpirationDate().getTime());
        values.put(SqlAppVariationCache.UNIQUE_ID_KEY, variation.getUniqueId().getValue());
        return values;
    }

    /**
     * Builds ContentValues for a variable associated with a variation.
     * @param projectName The name of the project
     * @param variableName The name of the variable
     * @param variableValue The value of the variable
     * @return The ContentValues
     */
    ContentValues buildVariableValues(final String projectName, final String variableName, final String variableValue) {
        Preconditions.checkNotNull(projectName);
        Preconditions.checkNotNull(variableName);
        Preconditions.checkNotNull(variableValue);

        ContentValues values = new ContentValues();
        values.put(VARIABLE_NAME_KEY, variableName);
        values.put(VARIABLE_VALUE_KEY, variableValue);
        values.put(PROJECT_NAME_KEY, projectName);

        return values;
    }

    /**
     * Generates the parameters for a get query.
     *
     * @param date The date of the request
     * @param projectNames The names of the projects for which get data
     * @return The query parameters
     */
    String[] generateGetQueryParameters(final Long date, final Set<String> projectNames) {
        Preconditions.checkNotNull(projectNames);

        List<String> parameters = new ArrayList<String>();
        if (date != null) {
            // The date must come first because the timestamp "?" precedes the IN list in the
            // queries. rawQuery binds it as text; against the integer-affinity expirationDate
            // column, SQLite converts it to a number before comparing.
            parameters.add(date.toString());
        }
        for (String projectName : projectNames)
        {
            parameters.add(projectName);
        }

        // Parameter order follows the set's iteration order, which is fine because the IN list is
        // order-independent.
        return parameters.toArray(new String[parameters.size()]);
    }

    /**
     * Populates the provided variation map with the results of a get query.
     *
     * @param cursor The cursor containing the results of the get query
     * @param variations The map to populate with the results of the get query
     */
    void populateResults(final Cursor cursor, final Map<String, AppVariation> variations)
    {
        Preconditions.checkNotNull(cursor);

        // On an empty cursor isAfterLast() is true right away, so the loop body never runs.
        cursor.moveToFirst();
        String currentProjectName = null;

        AppVariation.Builder variationBuilder = null;
        Map<String, String> variables = null;

        while (!cursor.isAfterLast())
        {
            // Rows must arrive ordered by project name so that each project's rows are contiguous;
            // a new name closes the previous group and starts a new builder. currentProjectName
            // starts null, so the first row always opens a group. Example: rows (A,x), (A,y),
            // (B,z) yield two variations, A with variables {x, y} and B with {z}.
            if (!cursor.getString(cursor.getColumnIndex(SqlAppVariationCache.PROJECT_NAME_KEY)).equals(currentProjectName))
            {
                if (variationBuilder != null) {
                    variationBuilder.setVariables(variables);
                    // Every variation read back from this store is tagged as coming from the
                    // cache.
                    variationBuilder.setAllocationSource(AppVariation.AllocationSource.CACHE);
                    variations.put(currentProjectName, variationBuilder.build());
                }

                variationBuilder = new AppVariation.Builder();
                variables = new HashMap<String, String>();

                currentProjectName = cursor.getString(cursor.getColumnIndex(SqlAppVariationCache.PROJECT_NAME_KEY));
                variationBuilder.setProjectName(currentProjectName);
                variationBuilder.setApplicationKey(cursor.getString(cursor.getColumnIndex(SqlAppVariationCache.APP_KEY_KEY)));
                variationBuilder.setVariationId(cursor.getLong(cursor.getColumnIndex(SqlAppVariationCache.VARIATION_ID_KEY)));
                variationBuilder.setExperimentId(cursor.getLong(cursor.getColumnIndex(SqlAppVariationCache.EXPERIMENT_ID_KEY)));
                variationBuilder.setVariationName(cursor.getString(cursor.getColumnIndex(SqlAppVariationCache.VARIATION_NAME_KEY)));
                // Converts the stored milliseconds back into a Date.
                variationBuilder.setExpirationDate(new Date(cursor.getLong(cursor.getColumnIndex(SqlAppVariationCache.EXPIRATION_KEY))));
                variationBuilder.setUniqueId(Id.valueOf(cursor.getString(cursor.getColumnIndex(SqlAppVariationCache.UNIQUE_ID_KEY))));
            }


            // Only rows carrying a variable name add an entry. The variation fields come from the
            // first row of each group.
            if (!cursor.isNull(cursor.getColumnIndex(SqlAppVariationCache.VARIABLE_NAME_KEY))){
                variables.put(cursor.getString(cursor.getColumnIndex(VARIABLE_NAME_KEY)), cursor.getString(cursor.getColumnIndex(VARIABLE_VALUE_KEY)));
            }

            cursor.moveToNext();
        }

        // The loop only flushes a group when the next project begins, so the last group is added
        // here. On an empty cursor the builder is still null and the map is left unchanged.
        if (variationBuilder != null) {
            variationBuilder.setVariables(variables);
            variationBuilder.setAllocationSource(AppVariation.AllocationSource.CACHE);
            variations.put(currentProjectName, variationBuilder.build());
        }

        cursor.close();
    }

    /**
     * Generates a string containing placeholders to be used in queries.
     * IE generatePlaceholders(3) returns "?, ?, ?".
     *
     * @param numPlaceholders The number of placeholders needed
     * @return The string containing the comma separated placeholders
     */
    String generatePlaceholders(final int numPlaceholders)
    {
        // Negative counts are rejected; zero yields an empty string.
        Preconditions.checkArgument(numPlaceholders >= 0);

        String placeholders;
        if (numPlaceholders == 0) {
            placeholders = "";
        } else {
            StringBuilder placeholdersBuilder = new StringBuilder("?");
            // Starts at 1 because the builder already holds the first "?". Example: 3 appends ",
            // ?" twice, giving "?, ?, ?".
            for (int count = 1; count < numPlaceholders; ++count) {
                placeholdersBuilder.append(", ?");

            }

            placeholders = placeholdersBuilder.toString();
        }

        return placeholders;
    }

    /** The project name column name */
    static final String PROJECT_NAME_KEY = "projectName";

    /** The variation id column name */
    static final String VARIATION_ID_KEY = "variationId";

    /** The experiment id column name */
    static final String EXPERIMENT_ID_KEY = "experimentId";

    /** The application key column name */
    static final String APP_KEY_KEY = "applicationKey";

    /** The variation name column name */
    static final String VARIATION_NAME_KEY = "variationName";

    /** The expiration date column name */
    static final String EXPIRATION_KEY = "expirationDate";

    /** The unique id column name */
    static final String UNIQUE_ID_KEY = "uniqueId";

    /** The variable name column name */
    static final String VARIABLE_NAME_KEY = "name";

    /** The variable value column name */
    static final String VARIABLE_VALUE_KEY = "value";

    /** Query used to get all relevant, non expired variations for a set of project names */
    static final String GET_ACTIVE_VARIATIONS_QUERY = "SELECT\n" +
            VARIATIONS_TABLE + "." + APP_KEY_KEY + ",\n" +
            VARIATIONS_TABLE + "." + PROJECT_NAME_KEY + ",\n" +
            VARIATIONS_TABLE + "." + VARIATION_ID_KEY + ",\n" +
            VARIATIONS_TABLE + "." + EXPERIMENT_ID_KEY + ",\n" +
            VARIATIONS_TABLE + "." + VARIATION_NAME_KEY + ",\n" +
            VARIATIONS_TABLE + "." + EXPIRATION_KEY + ",\n" +
            VARIATIONS_TABLE + "." + UNIQUE_ID_KEY + ",\n" +
            VARIABLES_TABLE + "." + VARIABLE_NAME_KEY + ",\n" +
            VARIABLES_TABLE + "." + VARIABLE_VALUE_KEY + "\n" +
            " FROM " + VARIATIONS_TABLE + "\n" +
            " LEFT OUTER JOIN " + VARIABLES_TABLE + "\n" +
            " ON " + VARIATIONS_TABLE + "." + PROJECT_NAME_KEY + "=" + VARIABLES_TABLE + "." + PROJECT_NAME_KEY +
            "\n WHERE\n" +
            VARIATIONS_TABLE + "." + EXPIRATION_KEY + ">=?\n AND " +
            VARIATIONS_TABLE + "." + PROJECT_NAME_KEY + " in (%s)\n" +
            " ORDER BY " + VARIATIONS_TABLE + "." + PROJECT_NAME_KEY + ", " + VARIATIONS_TABLE + "." + VARIATION_NAME_KEY + ";";

    /** Query used to get all expired variations for a set of project names */
    static final String GET_EXPIRED_VARIATIONS_QUERY = "SELECT\n" +
            VARIATIONS_TABLE + "." + APP_KEY_KEY + ",\n" +
            VARIATIONS_TABLE + "." + PROJECT_NAME_KEY + ",\n" +
            VARIATIONS_TABLE + "." + VARIATION_ID_KEY + ",\n" +
            VARIATIONS_TABLE + "." + EXPERIMENT_ID_KEY + ",\n" +
            VARIATIONS_TABLE + "." + VARIATION_NAME_KEY + ",\n" +
            VARIATIONS_TABLE + "." + EXPIRATION_KEY + ",\n" +
            VARIATIONS_TABLE + "." + UNIQUE_ID_KEY + ",\n" +
            VARIABLES_TABLE + "." + VARIABLE_NAME_KEY + ",\n" +
            VARIABLES_TABLE + "." + VARIABLE_VALUE_KEY + "\n" +
            " FROM " + VARIATIONS_TABLE + "\n" +
            " LEFT OUTER JOIN " + VARIABLES_TABLE + "\n" +
            " ON " + VARIATIONS_TABLE + "." + PROJECT_NAME_KEY + "=" + VARIABLES_TABLE + "." + PROJECT_NAME_KEY +
            "\n WHERE\n" +
            VARIATIONS_TABLE + "." + EXPIRATION_KEY + "<?\n AND " +
            VARIATIONS_TABLE + "." + PROJECT_NAME_KEY + " in (%s)\n" +
            " ORDER BY " + VARIATIONS_TABLE + "." + PROJECT_NAME_KEY + ", " + VARIATIONS_TABLE + "." + VARIATION_NAME_KEY + ";";

    /** Query used to get all variations for a set of project names */
    static final String GET_VARIATIONS_QUERY = "SELECT\n" +
            VARIATIONS_TABLE + "." + APP_KEY_KEY + ",\n" +
            VARIATIONS_TABLE + "." + PROJECT_NAME_KEY + ",\n" +
            VARIATIONS_TABLE + "." + VARIATION_ID_KEY + ",\n" +
            VARIATIONS_TABLE + "." + EXPERIMENT_ID_KEY + ",\n" +
            VARIATIONS_TABLE + "." + VARIATION_NAME_KEY + ",\n" +
            VARIATIONS_TABLE + "." + EXPIRATION_KEY + ",\n" +
            VARIATIONS_TABLE + "." + UNIQUE_ID_KEY + ",\n" +
            VARIABLES_TABLE + "." + VARIABLE_NAME_KEY + ",\n" +
            VARIABLES_TABLE + "." + VARIABLE_VALUE_KEY + "\n" +
            " FROM " + VARIATIONS_TABLE + "\n" +
            " LEFT OUTER JOIN " + VARIABLES_TABLE + "\n" +
            " ON " + VARIATIONS_TABLE + "." + PROJECT_NAME_KEY + "=" + VARIABLES_TABLE + "." + PROJECT_NAME_KEY +
            "\n WHERE\n" +
             VARIATIONS_TABLE + "." + PROJECT_NAME_KEY + " in (%s)\n" +
            " ORDER BY " + VARIATIONS_TABLE + "." + PROJECT_NAME_KEY + ", " + VARIATIONS_TABLE + "." + VARIATION_NAME_KEY + ";";

    /** Query used to get all stored variations */
    static final String GET_ALL_VARIATIONS_QUERY = "SELECT\n" +
            VARIATIONS_TABLE + "." + APP_KEY_KEY + ",\n" +
            VARIATIONS_TABLE + "." + PROJECT_NAME_KEY + ",\n" +
            VARIATIONS_TABLE + "." + VARIATION_ID_KEY + ",\n" +
            VARIATIONS_TABLE + "." + EXPERIMENT_ID_KEY + ",\n" +
            VARIATIONS_TABLE + "." + VARIATION_NAME_KEY + ",\n" +
            VARIATIONS_TABLE + "." + EXPIRATION_KEY + ",\n" +
            VARIATIONS_TABLE + "." + UNIQUE_ID_KEY + ",\n" +
            VARIABLES_TABLE + "." + VARIABLE_NAME_KEY + ",\n" +
            VARIABLES_TABLE + "." + VARIABLE_VALUE_KEY + "\n" +
            " FROM " + VARIATIONS_TABLE + "\n" +
            " LEFT OUTER JOIN " + VARIABLES_TABLE + "\n" +
            " ON " + VARIATIONS_TABLE + "." + PROJECT_NAME_KEY + "=" + VARIABLES_TABLE + "." + PROJECT_NAME_KEY +
            "\n" +
            " ORDER BY " + VARIATIONS_TABLE + "." + PROJECT_NAME_KEY + ", " + VARIATIONS_TABLE + "." + VARIATION_NAME_KEY + ";";

    /** Query used determine if a variation is contained in the database */
    static final String CONTAINS_VARIATIONS_QUERY = "SELECT COUNT(*) AS variationsFound FROM " + VARIATIONS_TABLE
            + "\n WHERE "  + PROJECT_NAME_KEY  + "=?";
}
