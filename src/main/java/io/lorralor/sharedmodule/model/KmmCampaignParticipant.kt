/*
 * A campaign participant: tester flag and ids of completed surveys.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
class KmmCampaignParticipant(
    val isInternalTester: Boolean = false,
    val surveyCompleted: List<String>? = null
) : KmmParseObject()
