package helpers

import globus.glmap.GLMapDrawObject
import kotlin.reflect.KProperty

/**
 * Property delegate for one object drawn on the map. Setting a new object removes the old one
 * from the owner's renderer and disposes it, then adds the new one. The owner is the
 * [RendererProvider] the property belongs to; with no renderer the object is only kept.
 * The kind is 0, the drawn-object role.
 */
class MapObjectDelegate<T : GLMapDrawObject>(val kind: Int) {
    var value: T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = value

    operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T?) {
        val old = value
        // Setting the same object again leaves it in place.
        if (old == newValue) return
        val renderer = (thisRef as? RendererProvider)?.renderer
        if (old != null) {
            renderer?.remove(old)
            old.dispose()
        }
        value = newValue
        if (newValue != null) {
            renderer?.add(newValue)
        }
    }
}
