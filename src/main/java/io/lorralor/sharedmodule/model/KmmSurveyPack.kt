package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/** A survey pack: when it opens and closes, and the rules for taking it. */
@Serializable
class KmmSurveyPack(
    val packType: String? = null,
    val startAvailable: KmmParseDate? = null,
    val endAvailable: KmmParseDate? = null,
    val unlockBySessionTime: Boolean = false,
    val ignoreSurveySequence: Boolean = false,
    val blockRedo: Boolean = false
) : KmmParseObject()
