package com.garvobex.galileo.data;

import globus.glmap.GLNativeObject;

/**
 * Wraps a native object; every accessor reads through native code, and no value is kept on the
 * Java side.
 */
public final class MSData extends GLNativeObject {
  public static final MSData.Companion Companion = new MSData.Companion();

  public MSData(long nativeObject) {
    super(nativeObject);
  }

  public final native String getDisplayName();

  @Override
  public native long getDisposeFunction();

  public final native String getError();

  public final native String getGeojson();

  public final native String getObjectsURL();

  public final native double getObjectsUpdateInterval();

  public final native boolean getOverzoom();

  public final native String getStyle();

  public final native String getStyleURL();

  public final native double getStyleUpdateInterval();

  public final native int getTileSize();

  public final native int getType();

  public final native String[] getUrls();

  public final native int getValidZoomMask();

  public final native boolean isOverlay();

  public final native boolean isValid();

  public final native void setOverlay(boolean overlay);

  public final native void setValidZoomMask(int mask);

  public static final class Companion {
    /**
     * Callers pass null to get data with no backing file, or an absolute file path otherwise.
     */
    public final native MSData create(String path);

    public final native String getDefaultStyle();
  }
}
