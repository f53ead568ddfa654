/*
 * Keeps favourite and recent stations, plus a single-row launch counter, in a SQLite database
 * through a private SQLiteOpenHelper. Most methods use the database field that open() sets, so
 * open() has to come before them. getAppCounter is the exception: it opens and closes the database
 * on its own. Stations are stored through toValues and read back through getStations, newest
 * last_played first.
 */
package fmradio.musicplayer.radioapp.alishan.AppDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.StationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite and recent stations and the app counter, kept in SQLite. Callers pair open() and
 * close() around each use.
 */
public class DataSource {
    private static final String TABLE_FAVORITES = "favorites";
    private static final String TABLE_RECENT = "recent";
    private static final String TABLE_APP_COUNTER = "app_counter";
    /**
     * The UNIQUE constraint on station_id makes a second insert of the same station fail, in which
     * case insert returns -1.
     */
    private static final String STATION_COLUMNS = "station_id TEXT UNIQUE NOT NULL, name TEXT, image TEXT, genre TEXT,"
            + " country TEXT, region TEXT, stream TEXT, mime_type TEXT, last_played INTEGER";

    private final DatabaseHelper dbHelper;
    /**
     * Stays null until open(); calling a query method before open() fails with a
     * NullPointerException.
     */
    private SQLiteDatabase database;

    public DataSource(Context context) {
        dbHelper = new DatabaseHelper(context.getApplicationContext());
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * False when the station is a favourite already.
     */
    public boolean addToFavorite(StationModel model) {
        // The explicit check lets an existing favourite return false without relying on the UNIQUE
        // failure; the new row's last_played is the time it was added.
        if (isAlreadyInFavorites(model.getStationId())) return false;
        return database.insert(TABLE_FAVORITES, null, toValues(model, System.currentTimeMillis())) != -1;
    }

    public boolean isAlreadyInFavorites(String stationId) {
        // String.valueOf turns a null id into the text "null" instead of passing a null bind
        // argument.
        try (Cursor cursor = database.query(TABLE_FAVORITES, new String[]{"station_id"}, "station_id = ?",
                new String[]{String.valueOf(stationId)}, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    public boolean removeFavorite(String stationId) {
        // True only if at least one row was deleted, so removing a station that is not a favourite
        // gives false.
        return database.delete(TABLE_FAVORITES, "station_id = ?", new String[]{String.valueOf(stationId)}) > 0;
    }

    public List<StationModel> getAllFavorites() {
        return getStations(TABLE_FAVORITES);
    }

    /**
     * One row per station: playing it again replaces its row, which moves it to the top.
     */
    public StationModel addToRecent(StationModel model) {
        long now = System.currentTimeMillis();
        // Deleting first avoids the UNIQUE conflict. The fresh insert gets a new _id and a new
        // last_played, so a station played at 10:00 and again at 10:05 shows up once, at the top.
        database.delete(TABLE_RECENT, "station_id = ?", new String[]{String.valueOf(model.getStationId())});
        long rowId = database.insert(TABLE_RECENT, null, toValues(model, now));
        // On failure, the caller gets null and the model is left unchanged.
        if (rowId == -1) return null;
        model.setRowId(String.valueOf(rowId));
        model.setLastPlayedTime(now);
        return model;
    }

    public int getRecentListSize() {
        // queryNumEntries returns a long; the cast assumes the table holds fewer rows than the int
        // limit.
        return (int) android.database.DatabaseUtils.queryNumEntries(database, TABLE_RECENT);
    }

    public List<StationModel> getAllRecent() {
        return getStations(TABLE_RECENT);
    }

    /**
     * Opens and closes the database itself. Counts this call first when increment is true.
     */
    public int getAppCounter(boolean increment) {
        // Because close() runs in finally, a caller that opened the database beforehand must call
        // open() again afterwards.
        open();
        try {
            if (increment) database.execSQL("UPDATE " + TABLE_APP_COUNTER + " SET counter = counter + 1");
            try (Cursor cursor = database.rawQuery("SELECT counter FROM " + TABLE_APP_COUNTER, null)) {
                // Falls back to 0 when the counter row is missing; onCreate always inserts one
                // row, so every call with increment true adds one to it.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            }
        } finally {
            close();
        }
    }

    private ContentValues toValues(StationModel model, long time) {
        ContentValues values = new ContentValues();
        values.put("station_id", model.getStationId());
        values.put("name", model.getStationName());
        values.put("image", model.getStationImage());
        values.put("genre", model.getStationGenre());
        values.put("country", model.getStationCountryName());
        values.put("region", model.getStationRegion());
        values.put("stream", model.getStationStreamLink());
        values.put("mime_type", model.getMimeType());
        values.put("last_played", time);
        return values;
    }

    private List<StationModel> getStations(String table) {
        List<StationModel> stations = new ArrayList<>();
        // _id DESC breaks ties between rows with the same last_played, putting the later insert
        // first.
        try (Cursor cursor = database.query(table, null, null, null, null, null, "last_played DESC, _id DESC")) {
            while (cursor.moveToNext()) {
                StationModel model = new StationModel();
                model.setRowId(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
                model.setStationId(cursor.getString(cursor.getColumnIndexOrThrow("station_id")));
                model.setStationName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                model.setStationImage(cursor.getString(cursor.getColumnIndexOrThrow("image")));
                model.setStationGenre(cursor.getString(cursor.getColumnIndexOrThrow("genre")));
                model.setStationCountryName(cursor.getString(cursor.getColumnIndexOrThrow("country")));
                model.setStationRegion(cursor.getString(cursor.getColumnIndexOrThrow("region")));
                model.setStationStreamLink(cursor.getString(cursor.getColumnIndexOrThrow("stream")));
                model.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
                // Every column is read by name, with getColumnIndexOrThrow, so a renamed column
                // fails loudly instead of reading the wrong field.
                model.setLastPlayedTime(cursor.getLong(cursor.getColumnIndexOrThrow("last_played")));
                stations.add(model);
            }
        }
        return stations;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Schema version 1; because onUpgrade is empty, a higher version number would keep the
            // existing tables unchanged.
            super(context, "radio_stations.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + STATION_COLUMNS + ")");
            db.execSQL("CREATE TABLE " + TABLE_RECENT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + STATION_COLUMNS + ")");
            db.execSQL("CREATE TABLE " + TABLE_APP_COUNTER + " (counter INTEGER NOT NULL)");
            // Seeds the single counter row that getAppCounter's UPDATE and SELECT depend on.
            db.execSQL("INSERT INTO " + TABLE_APP_COUNTER + " (counter) VALUES (0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
