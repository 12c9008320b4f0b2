// Stand-in for the native routing engine (libglroute is not available here): the costing options
// of each routing mode, sent to the router as JSON. Float options left NaN are not set and are
// left out of the JSON, so the router's own defaults apply.
package globus.glroute;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CostingOptions {
    public abstract String getJson();

    public abstract void initFromJson(String json);

    static void put(JSONObject json, String key, float value) {
        if (!Float.isNaN(value)) {
            try {
                json.put(key, (double) value);
            } catch (JSONException ignored) {
            }
        }
    }

    static float get(JSONObject json, String key) {
        return json.has(key) ? (float) json.optDouble(key, Double.NaN) : Float.NaN;
    }

    static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Options shared by the modes that drive on roads.
     */
    public static class Road {
        public float useFerry = Float.NaN;
        public float useTolls = Float.NaN;
        public float useHighways = Float.NaN;

        void write(JSONObject json) {
            put(json, "use_ferry", useFerry);
            put(json, "use_tolls", useTolls);
            put(json, "use_highways", useHighways);
        }

        void read(JSONObject json) {
            useFerry = get(json, "use_ferry");
            useTolls = get(json, "use_tolls");
            useHighways = get(json, "use_highways");
        }
    }

    public static class Auto extends CostingOptions {
        public final Road road = new Road();

        @Override
        public String getJson() {
            JSONObject json = new JSONObject();
            road.write(json);
            return json.toString();
        }

        @Override
        public void initFromJson(String json) {
            road.read(parse(json));
        }
    }

    public static class Truck extends CostingOptions {
        public final Road road = new Road();

        @Override
        public String getJson() {
            JSONObject json = new JSONObject();
            road.write(json);
            return json.toString();
        }

        @Override
        public void initFromJson(String json) {
            road.read(parse(json));
        }
    }

    public static class Motorcycle extends CostingOptions {
        public final Road road = new Road();
        public float useTrails = Float.NaN;

        @Override
        public String getJson() {
            JSONObject json = new JSONObject();
            road.write(json);
            put(json, "use_trails", useTrails);
            return json.toString();
        }

        @Override
        public void initFromJson(String json) {
            JSONObject o = parse(json);
            road.read(o);
            useTrails = get(o, "use_trails");
        }
    }

    public static class MotorScooter extends CostingOptions {
        @Override
        public String getJson() {
            // This stub writes an empty JSON object whatever was read before, and initFromJson
            // below ignores its argument, so no motor-scooter option survives a round trip through
            // the two methods.
            return "{}";
        }

        @Override
        public void initFromJson(String json) {
        }
    }

    public static class Bicycle extends CostingOptions {
        @GLRoute.BikeType
        public int bicycleType = GLRoute.BikeType.HYBRID;
        public float useRoads = Float.NaN;
        public float useHills = Float.NaN;
        public float avoidBadSurfaces = Float.NaN;
        public float useFerry = Float.NaN;

        @Override
        public String getJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("bicycle_type", GLRouteRequest.bikeTypeToString(bicycleType));
            } catch (JSONException ignored) {
            }
            put(json, "use_roads", useRoads);
            put(json, "use_hills", useHills);
            put(json, "avoid_bad_surfaces", avoidBadSurfaces);
            put(json, "use_ferry", useFerry);
            return json.toString();
        }

        @Override
        public void initFromJson(String json) {
            JSONObject o = parse(json);
            if (o.has("bicycle_type"))
                bicycleType = GLRouteRequest.bikeTypeFromString(o.optString("bicycle_type"));
            useRoads = get(o, "use_roads");
            useHills = get(o, "use_hills");
            avoidBadSurfaces = get(o, "avoid_bad_surfaces");
            useFerry = get(o, "use_ferry");
        }
    }

    public static class Pedestrian extends CostingOptions {
        public float useFerry = Float.NaN;
        public float alleyFactor = Float.NaN;
        public float stepPenalty = Float.NaN;
        public float maxHikingDifficulty = Float.NaN;

        @Override
        public String getJson() {
            JSONObject json = new JSONObject();
            put(json, "use_ferry", useFerry);
            put(json, "alley_factor", alleyFactor);
            put(json, "step_penalty", stepPenalty);
            put(json, "max_hiking_difficulty", maxHikingDifficulty);
            return json.toString();
        }

        @Override
        public void initFromJson(String json) {
            JSONObject o = parse(json);
            useFerry = get(o, "use_ferry");
            alleyFactor = get(o, "alley_factor");
            stepPenalty = get(o, "step_penalty");
            maxHikingDifficulty = get(o, "max_hiking_difficulty");
        }
    }

    /**
     * Straight lines between the points; it has no options.
     */
    public static class Straight extends CostingOptions {
        @Override
        public String getJson() {
            return "{}";
        }

        @Override
        public void initFromJson(String json) {
        }
    }
}
