package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/** Base of the records kept in the survey cloud: each has an object id. */
@Serializable
open class KmmParseObject {
    var objectId: String? = null
}
