package app.ui.details

import app.map.MapIcon
import app.map.MapIcons
import app.map.MarkerColor
import app.map.VectorObjectDescription
import globus.glmap.GLMapLocaleSettings
import globus.glmap.GLMapVectorObject
import globus.glsearch.GLSearch

/**
 * What the map-object sheet shows for obj: its icon and tint (the draw attributes first, then its
 * search category, as MapIcons.createObjectIcon picks them), its localized name and the name of its
 * category.
 */
fun describeVectorObject(obj: GLMapVectorObject, locale: GLMapLocaleSettings): VectorObjectDescription {
    val style = obj.drawAttributes
    val category = GLSearch.GetSearchCategory(obj)
    val icon = MapIcon.enumOrDefault(style?.iconName?.string ?: category?.iconName ?: "circle")
    val tint = style?.iconTint ?: (category?.let { MapIcons.categoryColor(it) } ?: MarkerColor.Gray).tint
    return VectorObjectDescription(icon, tint, obj.localizedName(locale), category?.localizedName(locale))
}
