package app.map;

/**
 * A map-feature category of the POI filter: its name, whether it is shown by default, the OSM tag
 * that identifies it and its title string. AppSettings.poiCategories lists them.
 */
public final class PoiCategory extends SearchItemInfo {
    public final boolean enabledByDefault;

    public PoiCategory(String name, boolean enabledByDefault, String tagKey, String tagValue, int titleRes) {
        super(name, enabledByDefault, tagKey, tagValue, titleRes);
        this.enabledByDefault = enabledByDefault;
    }
}
