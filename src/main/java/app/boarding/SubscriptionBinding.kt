package app.boarding

import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvobex.galileo.views.SimpleMarkdown

/** The views of fragment_subscription that SubscriptionFragment changes after creating them. */
class SubscriptionBinding(
    val buttonClose: Button,
    val buttonCompareFeatures: Button,
    val button1: TextView,
    val button2: TextView,
    val button3: TextView,
    val buttonPurchase: Button,
    val buttonTermsAndPrivacy: Button,
    val buttonsRow: ConstraintLayout,
    val description: TextView,
    val discount: TextView,
    val featuresBlock: ConstraintLayout,
    val limitBookmarks: TextView,
    val limitProSources: TextView,
    val limitTracks: TextView,
    val limitVectorMaps: TextView,
    val loadingText: TextView,
    val loadingBlock: ProgressBar,
    val title: SimpleMarkdown,
)
