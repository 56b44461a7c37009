// Stand-in for the phone's media store (authority "media"), which the Robolectric host lacks:
// rows kept in memory, images and video apart by their uri.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves content://media/external/{images,video,...}/media[/id]: each row has _id, _data (its
 * file), mime_type and whatever values were inserted.
 */
public class MediaStoreProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** images, video, ...: the uri's second path segment. */
    private static String kind(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.size() > 1 ? s.get(1) : "";
    }

    /** The rows the uri names: all of its kind, or the one whose id ends the uri. */
    private List<ContentValues> rows(Uri uri) {
        List<String> s = uri.getPathSegments();
        Long id = s.size() > 3 ? Long.valueOf(s.get(3)) : null;
        List<ContentValues> out = new ArrayList<>();
        for (ContentValues row : rows) {
            if (kind(uri).equals(row.getAsString("kind")) && (id == null || id.equals(row.getAsLong("_id")))) {
                out.add(row);
            }
        }
        return out;
    }

    /**
     * The rows of the uri's kind (or its one row), sorted by "<column> [ASC|DESC]", then by _id.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        // Selection and selectionArgs are ignored in this stub, so every row of the kind is
        // returned; the real media store filters by them.
        List<ContentValues> found = rows(uri);
        if (projection == null) {
            Set<String> columns = new LinkedHashSet<>();
            for (ContentValues row : found) columns.addAll(row.keySet());
            columns.remove("kind");
            columns.add("_id");
            columns.add("_data");
            columns.add("mime_type");
            projection = columns.toArray(new String[0]);
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            // Only the first column and an optional ASC or DESC are read, unlike the real store's
            // SQL ORDER BY.
            String[] parts = sortOrder.trim().split("\\s+");
            final String column = parts[0];
            final int sign = parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? -1 : 1;
            Collections.sort(found, new Comparator<ContentValues>() {
                @Override
                public int compare(ContentValues a, ContentValues b) {
                    int c = compareValues(a.get(column), b.get(column));
                    return sign * (c != 0 ? c : Long.compare(a.getAsLong("_id"), b.getAsLong("_id")));
                }
            });
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.toString().compareTo(b.toString());
    }

    /**
     * Adds a row; without a given _data its file is a new path under DCIM on external storage.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        long id = nextId++;
        String kind = kind(uri);
        boolean video = kind.equals("video");
        row.put("_id", id);
        row.put("kind", kind);
        if (row.get("_data") == null) {
            String name = "DCIM/" + System.currentTimeMillis() + "_" + id + (video ? ".mp4" : ".jpg");
            row.put("_data", new File(Environment.getExternalStorageDirectory(), name).getAbsolutePath());
        }
        if (row.get("mime_type") == null) row.put("mime_type", video ? "video/mp4" : "image/jpeg");
        rows.add(row);
        return ContentUris.withAppendedId(uri.buildUpon().path("external/" + kind + "/media").build(), id);
    }

    /** Opens the file of the uri's row in the given mode ("r", "w", "rw", ...), creating it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found;
        synchronized (this) {
            found = rows(uri);
        }
        if (found.size() != 1) throw new FileNotFoundException("No media row for " + uri);
        File file = new File(found.get(0).getAsString("_data"));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized String getType(Uri uri) {
        List<ContentValues> found = rows(uri);
        return found.size() == 1 && uri.getPathSegments().size() > 3 ? found.get(0).getAsString("mime_type") : null;
    }

    /** Nothing in the app deletes or updates media rows. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This stub throws where the real media store deletes rows.
        throw new UnsupportedOperationException("delete");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }
}
