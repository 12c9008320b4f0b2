package app.utils

import globus.glmap.GLMapValue

/** What DialogUtils.lookupAddress finds at a point: the place's name (or address) and the next address line. */
class PlaceAddress(@JvmField val name: GLMapValue?, @JvmField val address: GLMapValue?)
