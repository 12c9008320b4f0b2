/*
 * Turns sensor readings into a compass azimuth in degrees and passes each value to every
 * registered listener. The hardware that feeds it is chosen from the heading sensor setting when
 * the first listener arrives. The sensors are unregistered when the last listener leaves, so add
 * and remove calls must pair up. The fused path keeps the latest gravity and magnetic readings in
 * arrays that persist between events and combines them on each update.
 */
package app.map

import app.map.Settings as AppSettings
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.garvobex.galileo.MainActivity

class OrientationSensor(context: MainActivity): SensorEventListener {
    val listeners: ArrayList<OnFloatValue> = ArrayList(3)
    val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    val orientationAngles = FloatArray(3)
    val gravity = FloatArray(3)
    val geomagnetic = FloatArray(3)

    val rotationMatrix = FloatArray(9)
    val inclinationMatrix = FloatArray(9)

    var lastAzimuth: Float? = null

    // Azimuth in degrees from the last gravity and geomagnetic readings, or null if they give no rotation matrix
    fun calculateAzimuth(): Float? {
        // getRotationMatrix returns false when the readings give no usable matrix, as while
        // gravity or geomagnetic still holds zeros before its first event.
        if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic)) {
            val rotationAngles = SensorManager.getOrientation(rotationMatrix, orientationAngles)
            // returned values are in range [-PI...+PI]
            val x = (Math.toDegrees(rotationAngles[0].toDouble()) + 360) % 360.0
            return if (x != 0.0 && Math.signum(x) != Math.signum(360.0)) {
                x + 360.0
            } else {
                x
            }.toFloat()
        }
        return null
    }

    override fun onSensorChanged(event: SensorEvent) {
        val azimuth: Float? = when (event.sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR -> {
                // The rotation vector alone gives a full rotation, so no stored reading is needed;
                // it reuses the same matrix and angle arrays as the fused path.
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
                val rotationAngles = SensorManager.getOrientation(rotationMatrix, orientationAngles)
                // returned values are in range [-PI...+PI]
                val x = (Math.toDegrees(rotationAngles[0].toDouble()) + 360) % 360;
                if (x != 0.0 && Math.signum(x) != Math.signum(360.0)) {
                    x + 360.0
                } else {
                    x
                }.toFloat()
            }
            Sensor.TYPE_MAGNETIC_FIELD -> {
                System.arraycopy(event.values, 0, geomagnetic, 0, geomagnetic.size)
                calculateAzimuth()
            }
            Sensor.TYPE_ACCELEROMETER,
            Sensor.TYPE_GRAVITY -> {
                System.arraycopy(event.values, 0, gravity, 0, gravity.size)
                calculateAzimuth()
            }
            Sensor.TYPE_ORIENTATION -> {
                // This sensor reports the azimuth in degrees directly in values[0].
                event.values[0]
            }
            else -> {
                return
            }
        }

        // Stored even when null, so a failed fused reading clears the last known azimuth;
        // listeners only hear non-null values.
        lastAzimuth = azimuth
        if (azimuth != null) {
            for (listener in listeners) {
                listener.accept(azimuth)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    fun addListener(listener: OnFloatValue) {
        if (listeners.isEmpty()) {
            var sensor: Sensor? = null
            var sensor2 : Sensor? = null
            // Setting 0 tries the rotation vector, then orientation, then magnetic field with
            // gravity or accelerometer; 1, 2 and 3 pick only orientation, rotation vector or the
            // magnetic pair. If nothing is found, the listener is still added but receives no
            // values.
            if (AppSettings.headingSensor == 0 || AppSettings.headingSensor == 2) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
            }
            if ((AppSettings.headingSensor == 0 && sensor == null) || AppSettings.headingSensor == 1) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)
            }
            if ((AppSettings.headingSensor == 0 && sensor == null) || AppSettings.headingSensor == 3) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
                sensor2 = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY)
                if (sensor2 == null) {
                    sensor2 = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                }
            }

            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
            }
            if (sensor2 != null) {
                sensorManager.registerListener(this, sensor2, SensorManager.SENSOR_DELAY_UI)
            }
            listeners.add(listener)
        } else {
            // Later listeners only join the list; the sensors chosen at the first registration
            // stay until the list empties.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: OnFloatValue) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            // Unregisters every sensor this object registered.
            sensorManager.unregisterListener(this)
        }
    }
}
