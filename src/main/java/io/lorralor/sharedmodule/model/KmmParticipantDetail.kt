package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/** A participant's Mobile UX tests and the tasks of them that are done. */
@Serializable
class KmmParticipantDetail(
    val mobileUx: List<KmmMobileUx>? = null,
    val mobileUxTaskComplete: List<String>? = null
)

@Serializable
class KmmMobileUx(val postSurvey: KmmSurveyPack? = null) : KmmParseObject()
