package com.garvobex.galileo.viewholders

import android.graphics.Bitmap
import app.map.MapIcon
import app.map.MapIcons
import com.garvobex.galileo.MainActivity

/** The icon tinted with tintColor (MapIcons takes the tint as its second icon parameter). */
fun MapIcons.loadIconWithDefaults(activity: MainActivity, icon: MapIcon, scale: Float = 1F, tintColor: Int): Bitmap =
    loadIconWithDefaults(activity, icon, scale, tintColor)
