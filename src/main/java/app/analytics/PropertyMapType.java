/*
 * Subclassing TypeToken keeps Map<String, ? extends Object> readable at runtime despite erasure.
 */
package app.analytics;

import java.util.Map;

import reflect.TypeToken;

public final class PropertyMapType extends TypeToken<Map<String, ? extends Object>> {
}
