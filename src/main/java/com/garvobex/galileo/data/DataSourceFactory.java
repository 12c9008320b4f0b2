/*
 * Builds MapSource entries in three ways: from explicit arguments, from a set of local files, or
 * as a remote source. fromFiles maps each file to a FileType by its extension through
 * MapLayerRegistry. It picks one main file in the order SQLite, MBTiles, GeoJSON, style, and reads
 * an optional .ms or .xml descriptor through MSData. Clashes between files are stored as an error
 * string on the result instead of stopping the build. The type number passed on depends on which
 * of these supplied the source.
 */
package com.garvobex.galileo.data;

import androidx.activity.h_2;

import app.files.FileUtils;

import app.map2.FileType;
import app.map2.MapLayerRegistry;
import app.map2.SourceFile;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Set;

public final class DataSourceFactory {
   /** The name the callers use; the same as create$default. */
   public static MapSource create(String name, String description, String providerName, boolean enabled, String[] urls, boolean overlay, int defaultsMask) {
      return create$default(name, description, providerName, enabled, urls, overlay, defaultsMask);
   }

   /**
    * Only bits 2, 4 and 32 are checked. Example: defaultsMask 6 (2|4) clears description and
    * reuses name as providerName, while overlay keeps the passed value. name, enabled and urls are
    * always used as passed.
    */
   public static MapSource create$default(String name, String description, String providerName, boolean enabled, String[] urls, boolean overlay, int defaultsMask) {
      // Bits of defaultsMask mark the arguments that take their default values.
      if ((defaultsMask & 2) != 0) {
         description = null;
      }

      if ((defaultsMask & 4) != 0) {
         providerName = name;
      }

      if ((defaultsMask & 32) != 0) {
         overlay = false;
      }

      // create(null) reads no file, so the descriptor holds only its defaults plus the overlay
      // flag set next.
      MSData data = MSData.Companion.create(null);
      data.setOverlay(overlay);
      MapSource source = new MapSource(2, name, null, description, providerName, enabled, true, urls, null, data, null, 1284);
      return source;
   }

   public static MapSource fromFiles(String name, Set<File> files) {
      LinkedHashMap<FileType, SourceFile> sources = new LinkedHashMap<>();

      // Files whose extension matches no registered type are skipped. Two files of one type share
      // a key, so the one iterated later replaces the earlier.
      for (File file : files) {
         FileType fileType = (FileType) MapLayerRegistry.layersByKey.get(FileUtils.getExtension(file));
         if (fileType != null) {
            sources.put(fileType, new SourceFile(file.lastModified(), file));
         }
      }

      // With no recognised file there is no source at all, and callers get null.
      if (sources.isEmpty()) {
         return null;
      }

      // Only one tile, GeoJSON or style file can be the main source; any further one is reported as a conflict.
      String error = null;
      // Priority is SQLite, MBTiles, GeoJSON, style. The first one present becomes main, with type
      // 1, 1, 4 or 3 in that order, and type stays 0 when none is present.
      SourceFile main = sources.get(FileType.SQLITEDB);
      int type;
      if (main != null) {
         type = 1;
      } else {
         type = 0;
      }

      SourceFile mbtiles = sources.get(FileType.MBTILES);
      if (mbtiles != null) {
         if (main != null) {
            // Each later clash overwrites error, so only the last conflict found is kept.
            error = mbtiles.file.getName() + " conflicts with " + main.file.getName() + ")";
         } else {
            type = 1;
            main = mbtiles;
         }
      }

      SourceFile geojson = sources.get(FileType.GEOJSON);
      if (geojson != null) {
         if (main != null) {
            error = geojson.file.getName() + " conflicts with " + main.file.getName() + ")";
         } else {
            main = geojson;
            type = 4;
         }
      }

      SourceFile style = sources.get(FileType.STYLE);
      if (style != null) {
         if (main != null) {
            error = style.file.getName() + " conflicts with " + main.file.getName() + ")";
         } else {
            type = 3;
            main = style;
         }
      }

      SourceFile ms = sources.get(FileType.MS);
      SourceFile xml = sources.get(FileType.XML);
      // Having both a .ms and an .xml descriptor is a conflict. The .ms file is then the one read,
      // and the .xml file is used only when no .ms exists.
      if (ms != null && xml != null) {
         error = ms.file.getName() + " conflicts with " + xml.file.getName() + ")";
      }

      if (ms == null) {
         ms = xml;
      }

      String path = null;
      if (ms != null) {
         File msFile = ms.file;
         if (msFile != null) {
            path = msFile.getAbsolutePath();
         }
      }

      MSData data = MSData.Companion.create(path);
      String displayName = data.getDisplayName();
      if (displayName == null) {
         displayName = name;
      }

      // When no descriptor was read successfully, overlay comes from the main file alone: it is
      // true only for GeoJSON (type 4).
      if (!data.isValid()) {
         boolean overlay;
         if (type == 4) {
            overlay = true;
         } else {
            overlay = false;
         }

         data.setOverlay(overlay);
      }

      // A descriptor that declares its own source (type 2 or 4) competes with the main file. With
      // both present it is an error; otherwise the descriptor's type is used, so a lone .ms with
      // tile URLs gives type 2.
      if (data.getType() != 0) {
         if (main != null) {
            String msName = null;
            if (ms != null) {
               File msFile = ms.file;
               if (msFile != null) {
                  msName = msFile.getName();
               }
            }

            error = h_2.B(msName, " conflicts with ", main.file.getName());
         } else {
            type = data.getType();
         }
      }

      // An empty array stands for no URLs, so the result never carries null here.
      String[] urls = data.getUrls();
      if (urls == null) {
         urls = new String[0];
      }

      // A conflicting file set still yields a source; it carries the files map, the descriptor and
      // the error text together.
      MapSource source = new MapSource(type, name, displayName, null, name, false, false, urls, sources, data, error, 72);
      return source;
   }

   public static MapSource createRemote(String name, String displayName, String description) {
      // Remote sources get type 3 with no URLs, files or descriptor.
      return new MapSource(3, name, displayName, description, null, false, true, null, null, null, null, 1968);
   }
}
