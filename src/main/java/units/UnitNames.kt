package units

import app.map.DistanceUnit
import app.map.SpeedUnit

/** Short unit names for stats titles ("km", "mi", "km/h" ...). */
object UnitNames {
    fun shortName(unit: DistanceUnit): String = unit.label

    fun shortName(unit: SpeedUnit): String = unit.label
}
