/*
 * Lists the icons the map code draws by name. These include location arrows and circles, marker
 * and search backgrounds, the chart point, and a large set of point-of-interest symbols. The class
 * also holds a few shared statics and maps a stored name back to a constant.
 */
package app.map;

import app.utils.ViewUtils;

import java.util.Set;

import app.utils.DialogUtils;
import kotlin.collections.EmptySet;

public enum MapIcon {
    /**
     * The location arrow, compass and circle icons come first.
     */
    arrow_new,
    compass_arrow,
    circle_new,
    circle_dist,
    circle_snapped,
    search_category,

    /**
     * Backgrounds, the cluster and chart point icons, and search result icons.
     */
    icon_circle,
    bg_marker,
    bg_marker_chooser,
    bg_marker_search,
    bg_marker_expand,
    bg_poi,
    bg_search,
    bg_search_map,
    bg_units_button,
    cluster,
    charts_map_point,
    icon_history,
    icon_search_building,
    icon_search_city,
    icon_suggestion_place,
    icon_search_river,
    icon_search_road,


    /**
     * Point-of-interest symbols start here.
     */
    icon_star,
    icon_bank,
    icon_car_service,
    icon_theater,
    icon_education,
    icon_cinema,
    icon_restaurant,
    icon_health,
    icon_police_station,
    icon_residence,
    icon_supermarket,
    icon_sport,
    icon_airport,
    icon_bowling,
    icon_cafe,
    icon_camping,
    icon_gas_station,
    icon_golf_course,
    icon_heart,
    icon_hotel,
    icon_monument,
    icon_museum,
    icon_parking,
    icon_pub,
    icon_railway,
    icon_wifi,
    /**
     * Ten numbered icons, icon_1 through icon_10.
     */
    icon_1,
    icon_2,
    icon_3,
    icon_4,
    icon_5,
    icon_6,
    icon_7,
    icon_8,
    icon_9,
    icon_10,
    icon_bus,
    icon_beauty_salon,
    icon_bike,
    icon_ferry,
    icon_casino,
    icon_bar,
    icon_dentist,
    icon_disco,
    icon_gym,
    icon_info,
    icon_karaoke,
    icon_man,
    icon_music,
    icon_office,
    icon_pizza,
    icon_playground,
    icon_pool,
    icon_post_office,
    icon_spa,
    icon_zoo,
    icon_fast_food,
    icon_pharmacy,
    icon_store,
    icon_car_rental,
    icon_car_sharing,
    icon_mall,
    icon_jewelry,
    icon_baby_goods,
    icon_market,
    icon_clothing_store,
    icon_ATM,
    icon_charging_station,
    icon_theme_park,
    icon_tram,
    icon_viewpoint,
    icon_WC,
    icon_car,
    icon_drinking_water,
    icon_vet,
    icon_caravan,
    icon_helicopter,
    icon_radio,
    icon_speedcam,
    icon_hiking,
    icon_tree,
    icon_paragliding,
    icon_kayak,
    icon_government,
    icon_embassy,
    icon_book,
    icon_florist,
    icon_bakery,
    icon_beverages,
    icon_doityourself,
    icon_butcher,
    icon_guidepost,
    icon_picnic_table,
    icon_firepit,
    icon_fishing,
    icon_BBQ,
    icon_porcini,
    icon_skiing,
    icon_snowboarding,
    icon_sledding,
    icon_nordic_walking,
    icon_skateboarding,
    icon_subway,
    icon_rock,
    icon_rocket,
    icon_satisfied,
    icon_neutral,
    icon_bad,
    icon_dissatisfied,
    icon_skull,
    icon_info_map,

    icon_info_board,
    icon_shelter,
    icon_furniture,
    icon_waterfall,
    icon_bike_parking,
    icon_bike_rental,
    icon_bike_service,
    icon_quarry,
    icon_stone,
    icon_bench,

    /**
     * A generic worship icon followed by one icon per religion.
     */
    icon_worship,
    icon_worship_christian,
    icon_worship_muslim,
    icon_worship_buddhist,
    icon_worship_jewish,
    icon_worship_shinto,

    icon_car_wash,
    icon_cave_entrance,
    icon_mobile_phone
    ;

    /**
     * A single shared DialogUtils instance, created when the enum class is initialized.
     */
    public static final DialogUtils iconHelper = new DialogUtils();
    /**
     * Ten style names that start with "poi_", collected into a set.
     */
    public static final Set<String> poiStyles = kotlin.collections.ArraysKt.toSet(
            new String[]{"poi_circle_small", "poi_cross", "poi_triangle", "poi_saddle", "poi_geojson",
                    "poi_entrance", "poi_lift_gate", "poi_gate", "poi_ford", "poi_barrier"});

    /**
     * Kotlin's shared empty set, stored as a constant.
     */
    public static final EmptySet defaultPolicy = EmptySet.INSTANCE;

    /** The constant of that name, or icon_circle when there is none. */
    public static MapIcon enumOrDefault(String name) {
        // Does a linear scan over a fresh values() array. The name match is case-sensitive, so
        // "ICON_BANK" does not match icon_bank.
        for (MapIcon icon : values()) {
            if (icon.name().equals(name)) {
                return icon;
            }
        }
        // Unknown names and null both fall back to icon_circle instead of throwing, unlike
        // valueOf.
        return icon_circle;
    }
}
