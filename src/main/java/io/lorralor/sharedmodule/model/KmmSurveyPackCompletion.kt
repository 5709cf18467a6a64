package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/** A participant's progress through a survey pack. */
@Serializable
class KmmSurveyPackCompletion(
    val surveyPack: String? = null,
    val participant: String? = null,
    val isFinished: Boolean = false,
    val nextSectionId: String? = null
) : KmmParseObject()
