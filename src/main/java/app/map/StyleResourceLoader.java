/*
 * Supplies style resource bytes to the map style parser by name. Each source is read with one read
 * of its available() bytes. A short read or an IOException yields null, which moves the lookup to
 * the next source.
 */
package app.map;

import android.content.res.AssetManager;

import globus.glmap.GLMapStyleParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public final class StyleResourceLoader implements GLMapStyleParser.ResourceLoadCallback {

    public final File styleDir;
    public final String assetDir;
    public final AssetManager assets;

    public StyleResourceLoader (File styleDir, AssetManager assets) {
        this.styleDir = styleDir;
        this.assets = assets;
        // The bundled asset folder is fixed; only the style directory varies between instances.
        this.assetDir = "DefaultStyle.bundle";
    }

    // Looks in the style directory first, then in the bundled style assets, then at the asset root
    @Override
    public final byte[] loadResource(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        byte[] data = null;

        if (this.styleDir != null) {
            File file = new File(this.styleDir, name);
            if (file.exists()) {
                try (FileInputStream stream = new FileInputStream(file)) {
                    // available() sizes the buffer, and one read fills it. Reading fewer bytes
                    // than that discards the data rather than returning a partial resource.
                    int available = stream.available();
                    data = new byte[available];
                    if (stream.read(data) < available) {
                        data = null;
                    }

                    stream.close();
                } catch (IOException e) {
                    data = null;
                }
            }
        }

        if (data == null) {
            try (InputStream stream = this.assets.open(this.assetDir + '/' + name)) {
                Intrinsics.checkNotNullExpressionValue(stream, "open(...)");
                int available = stream.available();
                data = new byte[available];
                if (stream.read(data) < available) {
                    data = null;
                }

                stream.close();
            } catch (IOException e) {
                data = null;
            }
        }

        if (data == null) {
            try (InputStream stream = this.assets.open(name)) {
                Intrinsics.checkNotNullExpressionValue(stream, "open(...)");
                int available = stream.available();
                data = new byte[available];
                if (stream.read(data) < available) {
                    data = null;
                }

                stream.close();
            } catch (IOException e) {
                data = null;
            }
        }

        // Null means no source produced the resource. An empty resource gives a zero-length array,
        // which is non-null and stops the lookup at that source.
        return data;
    }
}
