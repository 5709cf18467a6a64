package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/** A research campaign and the profile survey packs that its participants must finish. */
@Serializable
class KmmCampaign(val requiredProfilePacks: List<KmmSurveyPack>? = null) : KmmParseObject()
