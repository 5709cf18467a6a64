package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmSurveyPack

/** Tracks which profile survey packs the user has finished. */
object KmmProfileSurveyManager {
    val finishedPackIds = mutableSetOf<String>()

    fun getUnfinishedRequiredProfilePacksFor(campaign: KmmCampaign?): List<KmmSurveyPack> =
        campaign?.requiredProfilePacks.orEmpty().filter { it.objectId !in finishedPackIds }
}
