package app.actions

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Element "active_product" of UpdateStateResponse: the server's note that the user has an active
 * product. Its contents are not read; only its presence is kept with the response.
 */
@Serializable
class ActiveProduct

/** The serializer UpdateStateResponseSerializer names for it. */
object ActiveProductSerializer : KSerializer<ActiveProduct> by ActiveProduct.serializer()
