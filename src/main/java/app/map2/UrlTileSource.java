/*
 * Raster tile source that turns a tile position into a download URL. urlForTilePos returns null,
 * meaning no URL, when no templates are configured or the network restriction is on and the active
 * network does not qualify. Otherwise it picks one template at random and fills in each
 * placeholder the template contains.
 */
package app.map2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import app.map.AppSettings;

import globus.glmap.GLMapRasterTileSource;

import java.io.File;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

public final class UrlTileSource extends GLMapRasterTileSource {
    public final Context context;
    public final String[] urls;

    public UrlTileSource(Context context, File file, String[] strArr) {
        super(file.getAbsolutePath());
        Intrinsics.checkNotNullParameter(strArr, "urls");
        this.context = context;
        this.urls = strArr;
    }

    @Override // globus.glmap.GLMapRasterTileSource
    public String urlForTilePos(int x, int y2, int z) {
        if (this.urls.length == 0) {
            return null;
        }
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "<this>");
        AppSettings settings = AppSettings.INSTANCE;
        KProperty<?> property = AppSettings.$$delegatedProperties[41];
        // when restricted, load online tiles only over Wi-Fi or Ethernet
        if (AppSettings.getBoolean(AppSettings.onlineMapsWifiOnlyDelegate, settings, property)) {
            Object systemService = context.getSystemService("connectivity");
            ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
            if (connectivityManager == null) {
                return null;
            }
            // API 23 and later check the active network's capabilities, and older versions check
            // the legacy NetworkInfo type. In both cases a missing network or missing capabilities
            // yields null.
            if (Build.VERSION.SDK_INT >= 23) {
                Network network = connectivityManager.getActiveNetwork();
                if (network == null) {
                    return null;
                }
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities == null || (!networkCapabilities.hasTransport(1) && !networkCapabilities.hasTransport(3))) {
                    return null;
                }
            } else {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                Integer type = activeNetworkInfo != null ? Integer.valueOf(activeNetworkInfo.getType()) : null;
                if ((type == null || type.intValue() != 1) && (type == null || type.intValue() != 9)) {
                    return null;
                }
            }
        }
        String[] strArr = this.urls;
        Intrinsics.checkNotNullParameter(Random.Default, "random");
        if (this.urls.length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        // The template is chosen on every call, so successive tiles can use different entries of
        // urls.
        String str = strArr[Random.Default.nextInt(strArr.length)];
        // i is the number of tiles per side at zoom z; for z=3 it is 8.
        int i = 1 << z;
        if (StringsKt.contains(str, (CharSequence) "{$wikimapia_server}", false)) {
            // For non-negative coordinates this gives a number from 0 to 15; for x=5 and y=6 it is
            // (6%4)*4+5%4=9.
            str = StringsKt.replace(str, "{$wikimapia_server}", String.valueOf(((y2 % 4) * 4) + (x % 4)), false);
        }
        if (StringsKt.contains(str, (CharSequence) "{$quad}", false)) {
            String str2 = "";
            // Builds one digit per zoom level, highest bit first, each digit being the x bit plus
            // twice the y bit. For z=2, x=3, y=1 the key is "13", and z=0 gives an empty key.
            for (int i2 = z - 1; -1 < i2; i2--) {
                str2 = str2 + (((x >> i2) & 1) + (((y2 >> i2) & 1) << 1));
            }
            str = StringsKt.replace(str, "{$quad}", str2, false);
        }
        if (StringsKt.contains(str, (CharSequence) "{$x}", false)) {
            str = StringsKt.replace(str, "{$x}", String.valueOf(x), false);
        }
        if (StringsKt.contains(str, (CharSequence) "{$invX}", false)) {
            // Counts columns from the opposite edge; for z=3 and x=2 it gives 7-2=5. invY does the
            // same for rows.
            str = StringsKt.replace(str, "{$invX}", String.valueOf((i - 1) - x), false);
        }
        if (StringsKt.contains(str, (CharSequence) "{$y}", false)) {
            str = StringsKt.replace(str, "{$y}", String.valueOf(y2), false);
        }
        if (StringsKt.contains(str, (CharSequence) "{$invY}", false)) {
            str = StringsKt.replace(str, "{$invY}", String.valueOf((i - 1) - y2), false);
        }
        if (StringsKt.contains(str, (CharSequence) "{$z}", false)) {
            str = StringsKt.replace(str, "{$z}", String.valueOf(z), false);
        }
        if (StringsKt.contains(str, (CharSequence) "{$bbox}", false)) {
            // tile bounds in Web Mercator meters
            double d = 4.007501668557849E7d / i;
            double d1 = (((double) x) * d) + -2.0037508342789244E7d;
            double d2 = (((double) ((i - 1) - y2)) * d) + -2.0037508342789244E7d;
            str = StringsKt.replace(str, "{$bbox}", d1 + "," + d2 + "," + (d1 + d) + "," + (d + d2), false);
        }
        return str;
    }
}
