package app.map2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Kinds of map source files, by file extension: raster tile databases (SQLITEDB, MBTILES), a
 * GeoJSON overlay with its MapCSS style, a vector map style (STYLE), and the source description
 * (MS, or XML). They key MapSource.files.
 */
public enum FileType {
    SQLITEDB("sqlitedb"),
    MBTILES("mbtiles"),
    GEOJSON("geojson"),
    MAPCSS("mapcss"),
    STYLE("style"),
    MS("ms"),
    XML("xml");

    public static final EnumEntries<FileType> entries = EnumEntriesKt.enumEntries(values());

    public final String extension;

    FileType(String extension) {
        this.extension = extension;
    }
}
