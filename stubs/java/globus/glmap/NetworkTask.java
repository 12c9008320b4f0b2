// Stand-in for the native map engine's HTTP client (libglmap is not available here): a small
// working HTTP client on java.net.HttpURLConnection. The request runs on its own thread; the
// callback runs on the main thread with the response body, the response time and an error:
// an HTTP status other than 2xx gives an HTTP error carrying the status (the body is still
// passed), a failure to connect or read gives a CURL-style error.
package globus.glmap;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLException;

public class NetworkTask {
    public interface Callback {
        /**
         * timestamp is the response's Last-Modified time (or else its Date) in milliseconds, 0
         * when it has neither.
         */
        void onFinished(ByteBuffer data, long timestamp, GLMapError error);
    }

    private static final int HTTPMask = 0x1000;
    private static final int CURLMask = 0x2000;
    // libcurl's codes for the failures below
    private static final int CURLE_COULDNT_RESOLVE_HOST = 6;
    private static final int CURLE_COULDNT_CONNECT = 7;
    private static final int CURLE_OPERATION_TIMEDOUT = 28;
    private static final int CURLE_SSL_CONNECT_ERROR = 35;
    private static final int CURLE_RECV_ERROR = 56;

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String method;
    private byte[] postData;
    private String formFileName;
    private byte[] formFileData;

    public NetworkTask(String url) {
        this.url = url;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * The request body; the method becomes POST unless set otherwise.
     */
    public void setPostData(byte[] data) {
        this.postData = data;
    }

    /**
     * Sends data as a multipart/form-data file field with the given name.
     */
    public void setFormFile(String name, byte[] data) {
        this.formFileName = name;
        this.formFileData = data;
    }

    public void start(Callback callback) {
        Thread thread = new Thread(() -> {
            Result result = perform();
            new Handler(Looper.getMainLooper()).post(() -> callback.onFinished(result.data, result.timestamp, result.error));
        }, "NetworkTask");
        thread.setDaemon(true);
        thread.start();
    }

    private static final class Result {
        ByteBuffer data;
        long timestamp;
        GLMapError error;
    }

    private Result perform() {
        Result result = new Result();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            byte[] body = postData;
            String contentType = null;
            if (formFileName != null) {
                String boundary = "----NetworkTask" + UUID.randomUUID();
                contentType = "multipart/form-data; boundary=" + boundary;
                ByteArrayOutputStream form = new ByteArrayOutputStream();
                form.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + formFileName
                        + "\"; filename=\"" + formFileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                form.write(formFileData != null ? formFileData : new byte[0]);
                form.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                body = form.toByteArray();
            }
            connection.setRequestMethod(method != null ? method : (body != null ? "POST" : "GET"));
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (contentType != null && header.getKey().equalsIgnoreCase("Content-Type"))
                    continue;
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (contentType != null)
                connection.setRequestProperty("Content-Type", contentType);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[16384];
                    int n;
                    while ((n = stream.read(buffer)) > 0)
                        bytes.write(buffer, 0, n);
                }
            }
            result.data = ByteBuffer.wrap(bytes.toByteArray());
            long modified = connection.getLastModified();
            result.timestamp = modified != 0 ? modified : connection.getDate();
            if (status < 200 || status >= 300)
                result.error = new GLMapError(HTTPMask | (status & 0x7FF), connection.getResponseMessage());
        } catch (UnknownHostException e) {
            result.error = curlError(CURLE_COULDNT_RESOLVE_HOST, e);
        } catch (ConnectException e) {
            result.error = curlError(CURLE_COULDNT_CONNECT, e);
        } catch (SocketTimeoutException e) {
            result.error = curlError(CURLE_OPERATION_TIMEDOUT, e);
        } catch (SSLException e) {
            result.error = curlError(CURLE_SSL_CONNECT_ERROR, e);
        } catch (IOException | RuntimeException e) {
            result.error = curlError(CURLE_RECV_ERROR, e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return result;
    }

    private static GLMapError curlError(int code, Exception e) {
        return new GLMapError(CURLMask | code, e.getMessage());
    }
}
