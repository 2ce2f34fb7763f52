// Stands in for the phone's media library (Android's MediaProvider, authority "media"):
// answers MediaStore.Audio's own URIs and column names (media, albums, artists, genres and
// members, playlists and members; no album art) from an in-memory SQLite database.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaLibraryProvider extends ContentProvider {

    public static final String AUTHORITY = "media";
    /** What MediaStore stores for a missing artist or album (MediaStore.UNKNOWN_STRING). */
    public static final String UNKNOWN = "<unknown>";

    private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ARTISTS = 4, GENRES = 5,
            GENRE_MEMBERS = 6, PLAYLISTS = 7, MEMBERS = 8;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the "external" volume is matched, so a URI of the "internal" volume, which
        // Android's MediaProvider also serves, gives null from query here and makes insert, update
        // and delete throw.
        URIS.addURI(AUTHORITY, "external/audio/media", MEDIA);
        URIS.addURI(AUTHORITY, "external/audio/media/#", MEDIA_ID);
        URIS.addURI(AUTHORITY, "external/audio/albums", ALBUMS);
        URIS.addURI(AUTHORITY, "external/audio/artists", ARTISTS);
        URIS.addURI(AUTHORITY, "external/audio/genres", GENRES);
        URIS.addURI(AUTHORITY, "external/audio/genres/#/members", GENRE_MEMBERS);
        URIS.addURI(AUTHORITY, "external/audio/playlists", PLAYLISTS);
        URIS.addURI(AUTHORITY, "external/audio/playlists/#/members", MEMBERS);
    }

    /** The columns of a media row besides _id (the view "audio"). */
    private static final String[] MEDIA_COLUMNS = {"_data", "_display_name", "_size", "title",
            "title_key", "artist_id", "artist", "artist_key", "album_id", "album", "album_key",
            "genre_id", "genre", "duration", "year", "track", "mime_type", "date_added",
            "date_modified", "is_music", "is_alarm", "is_notification", "is_ringtone",
            "is_podcast", "composer", "bookmark"};

    private static final String[] SCHEMA = {
        "CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT NOT NULL UNIQUE,"
            + " artist_key TEXT)",
        "CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT NOT NULL UNIQUE,"
            + " album_key TEXT, artist_id INTEGER)",
        "CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)",
        "CREATE TABLE audio_meta (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
            + " _display_name TEXT, _size INTEGER, title TEXT, title_key TEXT, artist_id INTEGER,"
            + " album_id INTEGER, genre_id INTEGER, duration INTEGER, year INTEGER, track INTEGER,"
            + " mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
            + " is_music INTEGER NOT NULL DEFAULT 0, is_alarm INTEGER NOT NULL DEFAULT 0,"
            + " is_notification INTEGER NOT NULL DEFAULT 0, is_ringtone INTEGER NOT NULL DEFAULT 0,"
            + " is_podcast INTEGER NOT NULL DEFAULT 0, composer TEXT, bookmark INTEGER)",
        "CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
            + " _data TEXT, date_added INTEGER, date_modified INTEGER)",
        "CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " audio_id INTEGER NOT NULL, playlist_id INTEGER NOT NULL, play_order INTEGER NOT NULL)",
        "CREATE TRIGGER audio_meta_cleanup DELETE ON audio_meta BEGIN"
            + " DELETE FROM audio_playlists_map WHERE audio_id = old._id; END",
        "CREATE TRIGGER audio_playlists_cleanup DELETE ON audio_playlists BEGIN"
            + " DELETE FROM audio_playlists_map WHERE playlist_id = old._id; END",
        "CREATE VIEW audio AS SELECT m._id AS _id, m._data AS _data,"
            + " m._display_name AS _display_name, m._size AS _size, m.title AS title,"
            + " m.title_key AS title_key, m.artist_id AS artist_id, ar.artist AS artist,"
            + " ar.artist_key AS artist_key, m.album_id AS album_id, al.album AS album,"
            + " al.album_key AS album_key, m.genre_id AS genre_id, g.name AS genre,"
            + " m.duration AS duration, m.year AS year, m.track AS track, m.mime_type AS mime_type,"
            + " m.date_added AS date_added, m.date_modified AS date_modified,"
            + " m.is_music AS is_music, m.is_alarm AS is_alarm,"
            + " m.is_notification AS is_notification, m.is_ringtone AS is_ringtone,"
            + " m.is_podcast AS is_podcast, m.composer AS composer, m.bookmark AS bookmark"
            + " FROM audio_meta m LEFT JOIN artists ar ON ar._id = m.artist_id"
            + " LEFT JOIN albums al ON al._id = m.album_id LEFT JOIN genres g ON g._id = m.genre_id",
        // As Android's album_info / artist_info: made from the music rows, so the counts follow them.
        "CREATE VIEW album_info AS SELECT al._id AS _id, al._id AS album_id, al.album AS album,"
            + " al.album_key AS album_key, al.artist_id AS artist_id, ar.artist AS artist,"
            + " ar.artist_key AS artist_key, COUNT(m._id) AS numsongs, MIN(m.year) AS minyear,"
            + " MAX(m.year) AS maxyear, NULL AS album_art FROM albums al"
            + " JOIN audio_meta m ON m.album_id = al._id AND m.is_music = 1"
            + " LEFT JOIN artists ar ON ar._id = al.artist_id GROUP BY al._id",
        "CREATE VIEW artist_info AS SELECT ar._id AS _id, ar.artist AS artist,"
            + " ar.artist_key AS artist_key, COUNT(DISTINCT m.album_id) AS number_of_albums,"
            + " COUNT(m._id) AS number_of_tracks FROM artists ar"
            + " JOIN audio_meta m ON m.artist_id = ar._id AND m.is_music = 1 GROUP BY ar._id",
        "CREATE VIEW genre_info AS SELECT g._id AS _id, g.name AS name FROM genres g"
            + " WHERE EXISTS (SELECT 1 FROM audio_meta m WHERE m.genre_id = g._id)",
        "CREATE VIEW genre_members AS SELECT *, _id AS audio_id FROM audio",
        "CREATE VIEW playlist_members AS SELECT p._id AS _id, p.audio_id AS audio_id,"
            + " p.playlist_id AS playlist_id, p.play_order AS play_order, "
            + columnsOf("a") + " FROM audio_playlists_map p JOIN audio a ON a._id = p.audio_id",
    };

    private static String columnsOf(String alias) {
        StringBuilder s = new StringBuilder();
        for (String c : MEDIA_COLUMNS) {
            s.append(s.length() == 0 ? "" : ", ").append(alias).append('.').append(c)
                    .append(" AS ").append(c);
        }
        return s.toString();
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // name null: an in-memory database, so every boot (every test) starts empty
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = URIS.match(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        List<String> pre = new ArrayList<>();   // arguments of the appendWhere part, bound first
        switch (match) {
            case MEDIA_ID:
                qb.appendWhere("_id = ?");
                pre.add(uri.getPathSegments().get(3));
                // fall through
            case MEDIA:
                qb.setTables("audio");
                break;
            case ALBUMS:
                qb.setTables("album_info");
                break;
            case ARTISTS:
                qb.setTables("artist_info");
                break;
            case GENRES:
                qb.setTables("genre_info");
                break;
            case GENRE_MEMBERS:
                qb.setTables("genre_members");
                qb.appendWhere("genre_id = ?");
                pre.add(uri.getPathSegments().get(3));
                break;
            case PLAYLISTS:
                qb.setTables("audio_playlists");
                break;
            case MEMBERS:
                qb.setTables("playlist_members");
                qb.appendWhere("playlist_id = ?");
                pre.add(uri.getPathSegments().get(3));
                if (sortOrder == null) sortOrder = "play_order";
                break;
            default:
                return null;   // album art and unknown URIs have no rows
        }
        Cursor c = qb.query(helper.getReadableDatabase(), projection, selection,
                concat(pre, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        long now = System.currentTimeMillis() / 1000;
        long id;
        switch (URIS.match(uri)) {
            case MEDIA: {
                String path = v.getAsString("_data");
                File file = path == null ? null : new File(path);
                if (file != null) {
                    if (!v.containsKey("_display_name")) v.put("_display_name", file.getName());
                    if (!v.containsKey("_size") && file.isFile()) v.put("_size", file.length());
                    Wav.Info wav = Wav.read(file);
                    if (!v.containsKey("duration") && wav != null) v.put("duration", wav.durationMs());
                    // a WAV in the library (scanned, or one the app writes) can be read back
                    if (wav != null && wav.isPcm()) PhoneBoot.addExtractorTrack(file, wav);
                }
                if (v.getAsString("title") == null || v.getAsString("title").isEmpty()) {
                    String name = file != null ? file.getName() : v.getAsString("_display_name");
                    v.put("title", name == null ? "" : name.replaceFirst("\\.[^.]*$", ""));
                }
                if (!v.containsKey("artist")) v.put("artist", UNKNOWN);
                if (!v.containsKey("album")) v.put("album", UNKNOWN);
                if (!v.containsKey("date_added")) v.put("date_added", now);
                if (!v.containsKey("date_modified")) v.put("date_modified", now);
                db.beginTransaction();
                try {
                    derive(db, v);
                    id = db.insertOrThrow("audio_meta", null, v);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            }
            case PLAYLISTS:
                if (!v.containsKey("date_added")) v.put("date_added", now);
                if (!v.containsKey("date_modified")) v.put("date_modified", now);
                id = db.insertOrThrow("audio_playlists", null, v);
                break;
            case MEMBERS: {
                String playlist = uri.getPathSegments().get(3);
                v.put("playlist_id", Long.parseLong(playlist));
                if (!v.containsKey("play_order")) {
                    v.put("play_order", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(play_order),"
                            + " -1) + 1 FROM audio_playlists_map WHERE playlist_id = ?",
                            new String[]{playlist}));
                }
                id = db.insertOrThrow("audio_playlists_map", null, v);
                break;
            }
            default:
                throw new UnsupportedOperationException("insert not supported: " + uri);
        }
        Uri row = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int n;
        switch (URIS.match(uri)) {
            case MEDIA:
            case MEDIA_ID:
                n = db.delete("audio_meta", rowsOf("audio", uri, selection), args(uri, selectionArgs));
                break;
            case PLAYLISTS:
                n = db.delete("audio_playlists", rowsOf("audio_playlists", uri, selection), args(uri, selectionArgs));
                break;
            case MEMBERS:
                n = db.delete("audio_playlists_map", "playlist_id = ?" + (selection == null ? "" : " AND (" + selection + ")"),
                        args(uri, selectionArgs));
                break;
            default:
                throw new UnsupportedOperationException("delete not supported: " + uri);
        }
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = URIS.match(uri);
        // Only media rows can be updated in this stub, so an update of a playlist or of its
        // members throws; Android's MediaProvider also takes updates on playlists (a rename) and
        // on playlist members (their play_order).
        if (match != MEDIA && match != MEDIA_ID) {
            throw new UnsupportedOperationException("update not supported: " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues(values);
        int n;
        db.beginTransaction();
        try {
            derive(db, v);
            n = db.update("audio_meta", v, rowsOf("audio", uri, selection), args(uri, selectionArgs));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, unlike Android's MediaProvider, which gives a MIME type for
        // each audio URI it serves, a directory type for the list URIs and an item type for a
        // single row.
        return null;
    }

    /** Names given in the values become ids of (new or found) artist/album/genre rows, plus keys. */
    private static void derive(SQLiteDatabase db, ContentValues v) {
        if (v.containsKey("title")) v.put("title_key", key(v.getAsString("title")));
        if (v.containsKey("artist")) {
            String artist = orUnknown(v.getAsString("artist"));
            v.remove("artist");
            v.put("artist_id", idOf(db, "artists", "artist", artist, "artist_key", null));
        }
        if (v.containsKey("album")) {
            String album = orUnknown(v.getAsString("album"));
            v.remove("album");
            // Albums are told apart by their name alone here, so same-named albums of different
            // folders or artists share one row; Android's MediaProvider also keys an album on the
            // folder of its files.
            v.put("album_id", idOf(db, "albums", "album", album, "album_key", v.getAsLong("artist_id")));
        }
        if (v.containsKey("genre")) {
            String genre = v.getAsString("genre");
            v.remove("genre");
            // Each media row holds at most one genre here, and a new genre name replaces the old
            // id; Android's MediaProvider keeps genres in a separate map, so one track can belong
            // to several genres.
            if (genre == null || genre.trim().isEmpty()) v.putNull("genre_id");
            else v.put("genre_id", idOf(db, "genres", "name", genre, null, null));
        }
        v.remove("artist_key");
        v.remove("album_key");
    }

    private static long idOf(SQLiteDatabase db, String table, String column, String name,
                             String keyColumn, Long artistId) {
        try (Cursor c = db.query(table, new String[]{"_id"}, column + " = ?", new String[]{name},
                null, null, null)) {
            if (c.moveToFirst()) return c.getLong(0);
        }
        ContentValues row = new ContentValues();
        row.put(column, name);
        if (keyColumn != null) row.put(keyColumn, key(name));
        if (artistId != null) row.put("artist_id", artistId);
        return db.insertOrThrow(table, null, row);
    }

    private static String orUnknown(String s) {
        return s == null || s.trim().isEmpty() ? UNKNOWN : s;
    }

    /** The sort key of a name (Android's keys are collation keys; lower case sorts alike). */
    static String key(String name) {
        return name == null ? null : name.trim().toLowerCase(Locale.ROOT);
    }

    /** "_id IN (rows of view matching the URI's id, if any, and the caller's selection)". */
    private static String rowsOf(String view, Uri uri, String selection) {
        String where = URIS.match(uri) == MEDIA_ID ? "_id = ?" : null;
        if (selection != null && !selection.trim().isEmpty()) {
            where = (where == null ? "" : where + " AND ") + "(" + selection + ")";
        }
        return "_id IN (SELECT _id FROM " + view + (where == null ? "" : " WHERE " + where) + ")";
    }

    /** The URI's id (a media row's or a playlist's), then the caller's arguments. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> pre = new ArrayList<>();
        if (uri.getPathSegments().size() > 3) pre.add(uri.getPathSegments().get(3));
        return concat(pre, selectionArgs);
    }

    private static String[] concat(List<String> pre, String[] rest) {
        if (rest != null) pre.addAll(Arrays.asList(rest));
        return pre.isEmpty() ? null : pre.toArray(new String[0]);
    }
}
