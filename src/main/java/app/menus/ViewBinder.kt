package app.menus

import android.widget.PopupMenu
import android.widget.TextView
import app.actions.BaseActivity
import app.map.VoiceInstructions
import app.settings.MenuClickListener
import com.garvobex.galileo.R

/**
 * The voice-language menu of the navigation settings.
 */
object ViewBinder {
    /**
     * Shows the languages as a popup anchored on anchor. Each item's id is its index in
     * languages; MenuClickListener (variant 1) stores the chosen tag as the voice locale.
     */
    @JvmStatic
    fun showContextMenu(activity: BaseActivity, anchor: TextView, languages: Array<String>) {
        val popup = PopupMenu(activity, anchor)
        languages.forEachIndexed { index, tag ->
            // "native" gets its localized label; other tags show their voice's name, or the tag.
            val title = if (tag == "native") activity.getString(R.string.language_native)
            else VoiceInstructions.voicesByTag[tag]?.name ?: tag
            popup.menu.add(0, index, index, title)
        }
        popup.setOnMenuItemClickListener(MenuClickListener(1, languages))
        popup.show()
    }
}
