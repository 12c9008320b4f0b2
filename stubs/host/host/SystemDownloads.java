package host;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android's download manager, as the system's download service runs it (the host's part; Robolectric's own only records
 * requests): an enqueued request is fetched over HTTP off the main thread into a file of the app's, a query reports it
 * pending, running, successful (with the file's local URI) or failed (with the HTTP status as its reason), and
 * ACTION_DOWNLOAD_COMPLETE with the download's id is broadcast to the app at the end.
 */
@Implements(DownloadManager.class)
public class SystemDownloads {
    private static final AtomicLong lastId = new AtomicLong();
    private static final Map<Long, Download> downloads = new ConcurrentHashMap<>();

    private static final class Download {
        final Uri uri;
        volatile int status = DownloadManager.STATUS_PENDING;
        volatile int reason;
        volatile Uri localUri;

        Download(Uri uri) {
            this.uri = uri;
        }
    }

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        long id = lastId.incrementAndGet();
        Download download = new Download(ReflectionHelpers.getField(request, "mUri"));
        downloads.put(id, download);
        Application app = RuntimeEnvironment.getApplication();
        new Thread(() -> {
            download.status = DownloadManager.STATUS_RUNNING;
            String name = download.uri.getLastPathSegment() == null ? "download" : download.uri.getLastPathSegment();
            File file = new File(new File(app.getCacheDir(), "downloads/" + id), name);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(download.uri.toString()).openConnection();
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    download.reason = code;
                    throw new IOException("HTTP " + code);
                }
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    in.transferTo(out);
                }
                download.localUri = Uri.fromFile(file);
            } catch (IOException e) {
                file.delete();
            }
            // The download's end is recorded and broadcast together, as the system's download service does it after its work.
            new Handler(Looper.getMainLooper()).post(() -> {
                download.status = download.localUri != null ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED;
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            });
        }, "download " + id).start();
        return id;
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        long[] ids = ReflectionHelpers.getField(query, "mIds");
        MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI,
                DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_LOCAL_URI});
        for (Map.Entry<Long, Download> entry : downloads.entrySet()) {
            if (ids != null && java.util.Arrays.stream(ids).noneMatch(id -> id == entry.getKey())) continue;
            Download download = entry.getValue();
            cursor.addRow(new Object[] {entry.getKey(), download.uri.toString(), download.status, download.reason,
                    download.localUri == null ? null : download.localUri.toString()});
        }
        return cursor;
    }
}
