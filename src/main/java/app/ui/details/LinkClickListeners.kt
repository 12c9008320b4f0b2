package app.ui.details

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.garvobex.galileo.MainActivity

/** Opens a link row of a details sheet: kind 0 a website, 1 a wikipedia "lang:Title" value, 2 an OSM page. */
class SafeLink(private val owner: ListController, private val link: String, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = owner.fragment.activity as? MainActivity ?: return
        if (kind == 1) activity.openWikiURL(link) else activity.openURL(link)
    }
}

/** Long press on a link or search row of a details sheet: the copy menu for its text (kind 0 a URL, 1 a name). */
class SafeLink3(private val owner: ListController, private val kind: Int, private val text: CharSequence) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val activity = owner.fragment.activity as? MainActivity ?: return false
        activity.showCopyMenu(v, text)
        return true
    }
}

/** A contact row of the map-object sheet: kind 0 dials the phone number, 1 opens the website. */
class ContactClickListener(private val owner: ListController, private val value: String, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = owner.fragment.activity as? MainActivity ?: return
        if (kind != 0) {
            activity.openURL(value)
            return
        }
        try {
            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", value, null)))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(activity, ex.localizedMessage, Toast.LENGTH_SHORT).show()
        }
    }
}
