/*
 * Parses a map-source descriptor file into plain Java fields that callers read through getters.
 * Companion.create makes an instance with a zero native handle and, when given a path, calls load.
 * load reads the whole file, chooses the JSON or XML reader by a leading brace, and gathers every
 * key into a lower-cased map of value lists. It then derives the URL list, zoom mask, flags and
 * type from that map, and sets valid last. Any read or parse failure therefore leaves valid false,
 * with only error filled in.
 */
package com.garvobex.galileo.data;

import android.util.Xml;

import globus.glmap.GLNativeObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * A map-source descriptor read from a .ms/.xml file; the values are kept on the Java side.
 */
public final class MSData extends GLNativeObject {
  public static final MSData.Companion Companion = new MSData.Companion();

  /**
   * Companion.create passes 0, since nothing native backs an instance.
   */
  public MSData(long nativeObject) {
    super(nativeObject);
  }

  public final String getDisplayName() {
    return displayName;
  }

  @Override
  public long getDisposeFunction() {
    // Everything is kept in the Java fields below, so there is no native data to free.
    return 0L;
  }

  public final String getError() {
    return error;
  }

  public final String getGeojson() {
    return geojson;
  }

  public final String getObjectsURL() {
    return objectsURL;
  }

  public final double getObjectsUpdateInterval() {
    return objectsUpdateInterval;
  }

  public final boolean getOverzoom() {
    return overzoom;
  }

  public final String getStyle() {
    return style;
  }

  public final String getStyleURL() {
    return styleURL;
  }

  public final double getStyleUpdateInterval() {
    return styleUpdateInterval;
  }

  public final int getTileSize() {
    return tileSize;
  }

  public final int getType() {
    return type;
  }

  public final String[] getUrls() {
    return urls;
  }

  public final int getValidZoomMask() {
    return validZoomMask;
  }

  public final boolean isOverlay() {
    return overlay;
  }

  public final boolean isValid() {
    return valid;
  }

  public final void setOverlay(boolean overlay) {
    this.overlay = overlay;
  }

  public final void setValidZoomMask(int mask) {
    this.validZoomMask = mask;
  }

  /** Kotlin callers (MapSource) reach create through the class. */
  public static MSData create(String path) {
    return Companion.create(path);
  }

  /** Zoom levels 0 to 20 when the descriptor names none. */
  private static final int DEFAULT_ZOOM_MASK = (1 << 21) - 1;

  private String displayName;
  private String error;
  private String geojson;
  private String objectsURL;
  private double objectsUpdateInterval;
  private boolean overzoom;
  private String style;
  private String styleURL;
  private double styleUpdateInterval;
  /**
   * 256 stays when the file cannot be read or has no parsable tilesize.
   */
  private int tileSize = 256;
  private int type;
  private String[] urls = new String[0];
  /**
   * Replaced only when the descriptor names minZoom or maxZoom; the default has bits 0 to 20 set,
   * (1 << 21) - 1 = 2097151.
   */
  private int validZoomMask = DEFAULT_ZOOM_MASK;
  private boolean overlay;
  /**
   * Becomes true only when load ends without an exception; an instance made with a null path stays
   * false.
   */
  private boolean valid;

  /**
   * Reads a map-source descriptor: a JSON object or an XML document (MOBAC-style
   * customMapSource) with the same names: name, url/urls (with {$serverpart} taken from
   * serverParts), minZoom, maxZoom, tileSize, overzoom, overlay, style, styleURL, objectsURL,
   * styleUpdateInterval, objectsUpdateInterval (seconds), geojson. Type 2 for tile URLs, 4 for a
   * vector style or objects, else 0.
   */
  private void load(File file) {
    HashMap<String, ArrayList<String>> values = new HashMap<>();
    try {
      // The text is trimmed before the brace check, so leading whitespace or newlines do not stop
      // JSON detection.
      String text = new String(readAll(file), StandardCharsets.UTF_8).trim();
      if (text.startsWith("{")) {
        readJson(new JSONObject(text), values);
      } else {
        readXml(text, values);
      }
    } catch (Exception e) {
      // A missing file, an I/O error or malformed JSON or XML all land here; the message is stored
      // and every other field keeps its default.
      error = file.getName() + ": " + e.getMessage();
      return;
    }

    displayName = first(values, "name");
    ArrayList<String> parts = new ArrayList<>();
    // Split on runs of whitespace and commas: "a, b c" gives a, b and c, and empty pieces are
    // dropped.
    String serverParts = first(values, "serverparts");
    if (serverParts != null) {
      for (String part : serverParts.trim().split("[\\s,]+")) {
        if (!part.isEmpty()) {
          parts.add(part);
        }
      }
    }
    ArrayList<String> urlList = new ArrayList<>();
    // Values under url come before those under urls. Each URL holding {$serverpart} is expanded
    // once per server part, so one template with parts a, b, c yields three URLs; with no parts
    // the template is kept unchanged.
    for (String key : new String[]{"url", "urls"}) {
      ArrayList<String> list = values.get(key);
      if (list == null) {
        continue;
      }
      for (String url : list) {
        url = url.trim();
        if (url.isEmpty()) {
          continue;
        }
        if (url.contains("{$serverpart}") && !parts.isEmpty()) {
          for (String part : parts) {
            urlList.add(url.replace("{$serverpart}", part));
          }
        } else {
          urlList.add(url);
        }
      }
    }
    urls = urlList.toArray(new String[0]);

    // Example: minZoom 3 and maxZoom 5 set bits 3 to 5, giving mask 56. With only minZoom 18, max
    // defaults to 20. Bounds are clamped to 0..30 so the shift stays inside an int, and minZoom
    // above maxZoom gives mask 0.
    int minZoom = parseInt(first(values, "minzoom"), 0);
    int maxZoom = parseInt(first(values, "maxzoom"), 20);
    if (first(values, "minzoom") != null || first(values, "maxzoom") != null) {
      int mask = 0;
      for (int z = Math.max(0, minZoom); z <= Math.min(30, maxZoom); ++z) {
        mask |= 1 << z;
      }
      validZoomMask = mask;
    }
    // Values that do not parse fall back without notice: tileSize to 256 and both intervals to 0.
    tileSize = parseInt(first(values, "tilesize"), 256);
    overzoom = parseBoolean(first(values, "overzoom"));
    overlay = parseBoolean(first(values, "overlay"));
    style = first(values, "style");
    styleURL = first(values, "styleurl");
    objectsURL = first(values, "objectsurl");
    geojson = first(values, "geojson");
    styleUpdateInterval = parseDouble(first(values, "styleupdateinterval"));
    objectsUpdateInterval = parseDouble(first(values, "objectsupdateinterval"));
    // URLs take precedence over style data, so a descriptor with both is type 2; with neither,
    // type stays 0.
    if (urls.length != 0) {
      type = 2;
    } else if (style != null || styleURL != null || objectsURL != null || geojson != null) {
      type = 4;
    }
    valid = true;
  }

  /**
   * Reads in 8192-byte chunks until end of stream; try-with-resources closes the stream on failure
   * too.
   */
  private static byte[] readAll(File file) throws IOException {
    try (FileInputStream in = new FileInputStream(file)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
        out.write(buffer, 0, read);
      }
      return out.toByteArray();
    }
  }

  /**
   * Arrays give one string per element, scalars their string form, and JSON null an empty list,
   * which first() reads as absent. Keys are lower-cased, so "minZoom" and "minzoom" share one slot
   * and the later key read replaces the earlier.
   */
  private static void readJson(JSONObject json, HashMap<String, ArrayList<String>> values) throws JSONException {
    Iterator<String> keys = json.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      Object value = json.get(key);
      ArrayList<String> list = new ArrayList<>();
      if (value instanceof JSONArray) {
        JSONArray array = (JSONArray) value;
        for (int i = 0; i < array.length(); ++i) {
          list.add(array.getString(i));
        }
      } else if (value instanceof JSONObject) {
        // An inline GeoJSON object is kept as its text.
        list.add(value.toString());
      } else if (value != JSONObject.NULL) {
        list.add(String.valueOf(value));
      }
      values.put(key.toLowerCase(Locale.ROOT), list);
    }
  }

  /**
   * Only leaf elements are collected. Text is stored only when an end tag matches the last start
   * tag, so <root><name>x</name></root> records name = x and nothing for root. Repeated tags add
   * to one list, which is how several url elements become several URLs; attributes are ignored.
   */
  private static void readXml(String text, HashMap<String, ArrayList<String>> values) throws XmlPullParserException, IOException {
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(new StringReader(text));
    String tag = null;
    StringBuilder content = new StringBuilder();
    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
      if (event == XmlPullParser.START_TAG) {
        tag = parser.getName().toLowerCase(Locale.ROOT);
        content.setLength(0);
      } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
        content.append(parser.getText());
      } else if (event == XmlPullParser.END_TAG) {
        if (tag != null && tag.equals(parser.getName().toLowerCase(Locale.ROOT))) {
          ArrayList<String> list = values.get(tag);
          if (list == null) {
            list = new ArrayList<>();
            values.put(tag, list);
          }
          list.add(content.toString().trim());
        }
        tag = null;
        content.setLength(0);
      }
    }
  }

  /**
   * Returns null both for a missing key and for an empty list.
   */
  private static String first(HashMap<String, ArrayList<String>> values, String key) {
    ArrayList<String> list = values.get(key);
    return list == null || list.isEmpty() ? null : list.get(0);
  }

  private static int parseInt(String value, int fallback) {
    try {
      return value == null ? fallback : Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      return fallback;
    }
  }

  private static double parseDouble(String value) {
    try {
      return value == null ? 0.0d : Double.parseDouble(value.trim());
    } catch (NumberFormatException e) {
      return 0.0d;
    }
  }

  private static boolean parseBoolean(String value) {
    // After trimming, only "true" in any letter case or "1" counts as true; "yes" and null are
    // false.
    return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
  }

  public static final class Companion {
    public final MSData create(String path) {
      // A null path returns the bare defaults with valid false. A non-null path is read right away
      // on the calling thread.
      MSData data = new MSData(0L);
      if (path != null) {
        data.load(new File(path));
      }
      return data;
    }

    /**
     * MapCSS used for GeoJSON objects when the descriptor brings no style of its own.
     */
    public final String getDefaultStyle() {
      return "node{icon-image:\"circle\";icon-tint:#3D7BF2;icon-scale:0.5;text:eval(tag('name'));font-size:12;text-color:#000000;text-halo-color:#FFFFFF;text-halo-radius:1;}\n"
          + "line{width:3pt;color:#3D7BF2;}\n"
          + "area{fill-color:#3D7BF240;width:1pt;color:#3D7BF2;}\n";
    }
  }
}
