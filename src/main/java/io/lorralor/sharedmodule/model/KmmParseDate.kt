package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/** A cloud date as seconds since the epoch. */
@Serializable
data class KmmParseDate(val epoch: Long? = null)
