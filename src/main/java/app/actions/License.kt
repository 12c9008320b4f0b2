package app.actions

import kotlinx.serialization.Serializable

/**
 * The licence the update server sends (element "license" of UpdateStateResponse): its validity
 * from start to end (milliseconds), the licensee's name and the server's signature over them.
 * AppInitializer keeps it only when Common.verifyLicense accepts the signature.
 */
@Serializable
class License(val start: Double, val end: Double, val name: String, val signature: String)
