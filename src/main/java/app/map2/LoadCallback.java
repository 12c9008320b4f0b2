/*
 * Applies bytes delivered for a VectorTileSource. VectorTileSource creates one instance with kind
 * 0 for its style URL and one with kind 1 for its objects URL, and hands each to a CachedResource.
 * The Function1 entry point treats its argument as a ByteBuffer and dispatches on kind. Either
 * branch writes straight into the owner's style, objects or source errorMessage. On success it
 * reruns updateLayer for every renderer already in the owner's layers map, so attached maps redraw
 * with the new data.
 */
package app.map2;

import globus.glmap.GLMapError;
import globus.glmap.GLMapStyleParser;
import globus.glmap.GLMapVectorCascadeStyle;
import globus.glmap.GLMapVectorObject;
import globus.glmap.GLMapVectorObjectList;
import globus.glmap.GLMapViewRenderer;

import app.map.BufferInputStream;

import java.nio.ByteBuffer;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class LoadCallback extends Lambda implements Function1 {
    // 0 loads the style, any other value loads GeoJSON objects
    public final int kind;
    public final VectorTileSource owner;

    public LoadCallback(VectorTileSource vectorTileSource, int i) {
        super(1);
        this.kind = i;
        this.owner = vectorTileSource;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        // The cast assumes the caller passes a ByteBuffer, and the Unit return satisfies the
        // Kotlin function contract.
        onLoaded((ByteBuffer) obj);
        return Unit.INSTANCE;
    }

    public final void onLoaded(ByteBuffer byteBuffer) {
        int i = this.kind;
        VectorTileSource vectorTileSource = this.owner;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(byteBuffer, "it");
                GLMapStyleParser gLMapStyleParser = new GLMapStyleParser();
                gLMapStyleParser.setClampZoomMask(vectorTileSource.source.msData.getValidZoomMask());
                // Copies only the bytes between position and limit, and get advances the position,
                // so the buffer is consumed.
                byte[] bArr = new byte[byteBuffer.remaining()];
                byteBuffer.get(bArr);
                gLMapStyleParser.parseNextBuffer(bArr);
                GLMapVectorCascadeStyle gLMapVectorCascadeStyleFinish2 = gLMapStyleParser.finish();
                // A failed parse leaves the owner's previous style in place and only records the
                // parser's error text, which may itself be null.
                if (gLMapVectorCascadeStyleFinish2 == null) {
                    GLMapError error = gLMapStyleParser.getError();
                    vectorTileSource.source.errorMessage = error != null ? error.message : null;
                    return;
                }
                vectorTileSource.style = gLMapVectorCascadeStyleFinish2;
                Iterator it = vectorTileSource.layers.keySet().iterator();
                while (it.hasNext()) {
                    vectorTileSource.updateLayer((GLMapViewRenderer) it.next());
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(byteBuffer, "it");
                // This call returns a value instead of throwing, so the branches below test its
                // runtime type; a result that is neither a list nor an error is ignored.
                Object objCreateFromGeoJSONStreamOrError = GLMapVectorObject.createFromGeoJSONStreamOrError(new BufferInputStream(byteBuffer));
                if (objCreateFromGeoJSONStreamOrError instanceof GLMapVectorObjectList) {
                    vectorTileSource.objects = (GLMapVectorObjectList) objCreateFromGeoJSONStreamOrError;
                    Iterator it2 = vectorTileSource.layers.keySet().iterator();
                    while (it2.hasNext()) {
                        vectorTileSource.updateLayer((GLMapViewRenderer) it2.next());
                    }
                    return;
                }
                if (objCreateFromGeoJSONStreamOrError instanceof GLMapError) {
                    vectorTileSource.source.errorMessage = ((GLMapError) objCreateFromGeoJSONStreamOrError).message;
                    return;
                }
                return;
        }
    }
}
