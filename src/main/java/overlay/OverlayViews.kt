package overlay

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.motion.widget.MotionLayout
import com.garvobex.galileo.views.RouteStats

/**
 * The views of layout map_overlay_routing that the navigation overlay uses, bound once after
 * inflating; [root] is the layout itself.
 */
class OverlayViews(
    val root: MotionLayout,
    val btnEdit: AppCompatImageButton,
    val btnLocation: AppCompatImageButton,
    val btnStop: AppCompatImageButton,
    val btnTTS: AppCompatImageButton,
    val distanceToManeuver: TextView,
    val primaryArrow: ImageView,
    val routeDuration: TextView,
    val routeLength: TextView,
    val routeStats: RouteStats,
    val routeTime: TextView,
    val secondaryArrow: ImageView,
    val sepTarget: View,
    val slider: View,
    val speedometerCount: TextView,
    val speedometerUnits: TextView,
    val streetName: TextView,
    val targetBackground: View,
    val targetImage: ImageView,
    val targetName: TextView,
    val targetNext: ImageButton,
    val targetPrev: ImageButton,
    val targetStats: TextView
)
