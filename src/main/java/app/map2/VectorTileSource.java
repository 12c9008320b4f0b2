/*
 * Draws a list of vector objects with a cascade style on each attached map renderer, using one
 * GLMapVectorLayer per renderer. The initial style comes at construction from a local MapCSS file,
 * the source's inline style or the default style. Objects load on the first attach from a local
 * GeoJSON file or inline GeoJSON. When URLs are configured, CachedResource loaders deliver remote
 * style or objects through LoadCallback, which replaces the field and calls updateLayer for each
 * renderer. Loaders are scheduled when the first renderer attaches and stopped when the last one
 * detaches.
 */
package app.map2;

import com.garvobex.galileo.GalileoApp;
import com.garvobex.galileo.data.MSData;
import com.garvobex.galileo.data.MapSource;

import app.account.FileCacheDatabase;

import globus.glmap.GLMapError;
import globus.glmap.GLMapStyleParser;
import globus.glmap.GLMapTileSource;
import globus.glmap.GLMapVectorCascadeStyle;
import globus.glmap.GLMapVectorLayer;
import globus.glmap.GLMapVectorObject;
import globus.glmap.GLMapVectorObjectList;
import globus.glmap.GLMapViewRenderer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class VectorTileSource implements GLMapTileSource {
    public final GalileoApp app;
    public final FileCacheDatabase cache;
    /**
     * Maps each attached renderer to the layer added to it. An empty map means no renderer is
     * attached, which drives loader scheduling.
     */
    public final LinkedHashMap<GLMapViewRenderer, GLMapVectorLayer> layers;
    /**
     * Set on the first attach so the one-time loading in willAttach does not run again, even after
     * every renderer detaches and one reattaches.
     */
    public boolean loaded;
    public GLMapVectorObjectList objects;
    public CachedResource objectsLoader;
    public final MapSource source;
    public CachedResource styleLoader;
    public GLMapVectorCascadeStyle style;

    public VectorTileSource(GalileoApp galileoApp, File file, MapSource mapSource) {
        GLMapVectorCascadeStyle gLMapVectorCascadeStyleFinish;
        String string;
        Intrinsics.checkNotNullParameter(mapSource, "source");
        this.app = galileoApp;
        this.source = mapSource;
        SourceFile sourceFile = (SourceFile) mapSource.files.get(FileType.MAPCSS);
        File file2 = sourceFile != null ? sourceFile.file : null;
        MSData msData = mapSource.msData;
        if (file2 != null) {
            // A MapCSS file takes precedence over the inline style. It is read whole as UTF-8, and
            // a read failure leaves the constructor unchecked through rethrow.
            try (Reader reader = new InputStreamReader(new FileInputStream(file2), Charsets.UTF_8)) {
                StringWriter writer = new StringWriter();
                char[] buffer = new char[8192];
                for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                    writer.write(buffer, 0, read);
                }
                string = writer.toString();
            } catch (IOException e) {
                throw rethrow(e);
            }
        } else {
            string = msData.getStyle();
        }
        if (string != null) {
            GLMapStyleParser gLMapStyleParser = new GLMapStyleParser();
            gLMapStyleParser.setClampZoomMask(msData.getValidZoomMask());
            gLMapStyleParser.parseNextString(string);
            gLMapVectorCascadeStyleFinish = gLMapStyleParser.finish();
            // A style that fails to parse is reported through errorMessage and replaced by the
            // default style, so construction either ends with a style or throws.
            if (gLMapVectorCascadeStyleFinish == null) {
                GLMapError error = gLMapStyleParser.getError();
                mapSource.errorMessage = error != null ? error.message : null;
                GLMapStyleParser gLMapStyleParser2 = new GLMapStyleParser();
                gLMapStyleParser2.setClampZoomMask(msData.getValidZoomMask());
                gLMapStyleParser2.parseNextString(MSData.Companion.getDefaultStyle());
                gLMapVectorCascadeStyleFinish = gLMapStyleParser2.finish();
                Intrinsics.checkNotNull(gLMapVectorCascadeStyleFinish);
            }
        } else {
            GLMapStyleParser gLMapStyleParser3 = new GLMapStyleParser();
            gLMapStyleParser3.setClampZoomMask(msData.getValidZoomMask());
            gLMapStyleParser3.parseNextString(MSData.Companion.getDefaultStyle());
            gLMapVectorCascadeStyleFinish = gLMapStyleParser3.finish();
            Intrinsics.checkNotNull(gLMapVectorCascadeStyleFinish);
        }
        this.style = gLMapVectorCascadeStyleFinish;
        this.cache = new FileCacheDatabase(file, false);
        this.layers = new LinkedHashMap<>();
    }

    /**
     * Creates and adds a renderer's layer on first use, so each renderer gets exactly one layer.
     * The layer stays empty until objects exist. After that, every call resets it with the current
     * objects and style, which is how updates reach the map.
     */
    public final void updateLayer(GLMapViewRenderer mapView) {
        LinkedHashMap<GLMapViewRenderer, GLMapVectorLayer> linkedHashMap = this.layers;
        GLMapVectorLayer gLMapVectorLayer = linkedHashMap.get(mapView);
        if (gLMapVectorLayer == null) {
            gLMapVectorLayer = new GLMapVectorLayer(0);
            linkedHashMap.put(mapView, gLMapVectorLayer);
            mapView.add(gLMapVectorLayer);
        }
        GLMapVectorObjectList gLMapVectorObjectList = this.objects;
        if (gLMapVectorObjectList != null) {
            gLMapVectorLayer.setVectorObjects(gLMapVectorObjectList, this.style, (String) null);
        }
    }

    @Override // globus.glmap.GLMapTileSource
    public final void willAttach(GLMapViewRenderer mapView) {
        Intrinsics.checkNotNullParameter(mapView, "mapView");
        // Runs only while objects is null and loaded is false. For example, attaching a second
        // renderer skips this block and only adds its own layer.
        if (this.objects == null && !this.loaded) {
            this.loaded = true;
            MapSource mapSource = this.source;
            String styleURL = mapSource.msData.getStyleURL();
            MSData msData = mapSource.msData;
            GalileoApp galileoApp = this.app;
            if (styleURL != null) {
                // Each loader gets the shared cache, the app handler, its URL, an update interval
                // and a LoadCallback whose kind selects style (0) or objects (1).
                this.styleLoader = new CachedResource(this.cache, galileoApp.getHandler(), styleURL, msData.getStyleUpdateInterval(), new LoadCallback(this, 0));
            }
            String objectsURL = msData.getObjectsURL();
            if (objectsURL != null) {
                this.objectsLoader = new CachedResource(this.cache, galileoApp.getHandler(), objectsURL, msData.getObjectsUpdateInterval(), new LoadCallback(this, 1));
            }
            if (this.objects == null) {
                GLMapVectorObjectList gLMapVectorObjectListCreateFromGeoJSONStreamOrThrow = null;
                try {
                    SourceFile sourceFile = (SourceFile) mapSource.files.get(FileType.GEOJSON);
                    if (sourceFile != null) {
                        // This parser throws, and any exception, including a missing file, is
                        // recorded as errorMessage and leaves objects null.
                        try (FileInputStream stream = new FileInputStream(sourceFile.file)) {
                            gLMapVectorObjectListCreateFromGeoJSONStreamOrThrow = GLMapVectorObject.createFromGeoJSONStreamOrThrow(stream);
                        }
                    }
                } catch (Exception e) {
                    mapSource.errorMessage = e.getMessage();
                }
                this.objects = gLMapVectorObjectListCreateFromGeoJSONStreamOrThrow;
                Iterator<GLMapViewRenderer> it = this.layers.keySet().iterator();
                while (it.hasNext()) {
                    updateLayer(it.next());
                }
            }
            // Inline GeoJSON is tried only when the local file gave nothing; a parse error is
            // recorded and objects stays null.
            if (this.objects == null) {
                String geojson = msData.getGeojson();
                if (geojson != null) {
                    Object objCreateFromGeoJSONOrError = GLMapVectorObject.createFromGeoJSONOrError(geojson);
                    if (objCreateFromGeoJSONOrError instanceof GLMapVectorObjectList) {
                        this.objects = (GLMapVectorObjectList) objCreateFromGeoJSONOrError;
                        Iterator<GLMapViewRenderer> it2 = this.layers.keySet().iterator();
                        while (it2.hasNext()) {
                            updateLayer(it2.next());
                        }
                    } else if (objCreateFromGeoJSONOrError instanceof GLMapError) {
                        mapSource.errorMessage = ((GLMapError) objCreateFromGeoJSONOrError).message;
                    }
                }
            }
        }
        // This check comes before updateLayer adds the renderer, so loaders are scheduled only on
        // the step from no renderers to one. In the other order they would never be scheduled.
        if (this.layers.isEmpty()) {
            CachedResource cachedResource = this.objectsLoader;
            if (cachedResource != null) {
                cachedResource.schedule();
            }
            CachedResource cachedResource2 = this.styleLoader;
            if (cachedResource2 != null) {
                cachedResource2.schedule();
            }
        }
        updateLayer(mapView);
    }

    @Override
    public final void willDetach(GLMapViewRenderer mapView) {
        Intrinsics.checkNotNullParameter(mapView, "mapView");
        LinkedHashMap<GLMapViewRenderer, GLMapVectorLayer> linkedHashMap = this.layers;
        GLMapVectorLayer layer = linkedHashMap.remove(mapView);
        // A renderer that was never attached is ignored, and the loaders are left untouched.
        if (layer == null) {
            return;
        }
        // When the last renderer leaves, both loaders are stopped by clearing scheduled and
        // removing their pending refresh task; the next first attach schedules them again.
        if (linkedHashMap.isEmpty()) {
            CachedResource cachedResource = this.objectsLoader;
            if (cachedResource != null) {
                cachedResource.scheduled = false;
                cachedResource.handler.removeCallbacks(cachedResource.refreshTask);
            }
            CachedResource cachedResource2 = this.styleLoader;
            if (cachedResource2 != null) {
                cachedResource2.scheduled = false;
                cachedResource2.handler.removeCallbacks(cachedResource2.refreshTask);
            }
        }
        // The map entry is already gone here, so later updateLayer loops no longer reach this
        // renderer.
        mapView.remove(layer);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast keeps the caller's throws clause empty. Callers write throw
        // rethrow(e) so the compiler treats the call as ending the path, though this method never
        // returns.
        throw (T) thrown;
    }
}
