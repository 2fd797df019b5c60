package tools.techno.videoringtoneforincomingcall.other;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the host has and Robolectric lacks: a provider (the phone's contacts, the media store as
 * older Android had it) that keeps rows under their URI path, serves the columns a query asks for,
 * and deletes by one column's value.
 */
public class RowsProvider extends ContentProvider {
    private static final Map<String, List<Map<String, Object>>> ROWS = new HashMap<>();

    public static void install(String authority) {
        ROWS.clear();
        Robolectric.setupContentProvider(RowsProvider.class, authority);
    }

    /** Adds a row under the URI's path, given as column and value pairs. */
    public static void add(Uri uri, Object... columnsAndValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        ROWS.computeIfAbsent(uri.getPath(), k -> new ArrayList<>()).add(row);
    }

    /** A phone row of the contacts provider. */
    public static void phone(int contactId, String name, String number) {
        add(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "contact_id", contactId,
                "display_name", name, "data1", number, "_id", (long) contactId * 10, "lookup", "lk" + contactId);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : ROWS.getOrDefault(uri.getPath(), new ArrayList<>())) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<Map<String, Object>> rows = ROWS.computeIfAbsent(uri.getPath(), k -> new ArrayList<>());
        rows.add(new HashMap<>(values.getValues()));
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    /** Takes a selection of the form "column=?". */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<Map<String, Object>> rows = ROWS.getOrDefault(uri.getPath(), new ArrayList<>());
        int before = rows.size();
        String column = selection.replace("=?", "");
        rows.removeIf(row -> args[0].equals(row.get(column)));
        return before - rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
