/*
 * The participant-side data loaded for the signed-in user: campaigns by id, participant details
 * by participant id, and the unfinished survey packs of each participant.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmParticipantDetail
import io.lorralor.sharedmodule.model.KmmSurveyPack

object KmmThinkerDataManager {
    val campaigns = mutableMapOf<String, KmmCampaign>()
    val participantDetails = mutableMapOf<String, KmmParticipantDetail>()
    val surveyItems = mutableMapOf<String, List<KmmSurveyPack>>()

    fun getCampaignObject(campaignId: String?): KmmCampaign? = campaignId?.let { campaigns[it] }

    fun getParticipantDetail(participantId: String): KmmParticipantDetail? = participantDetails[participantId]

    /** The unfinished packs of the participant; with includeProfile false, profile packs are left out. */
    fun getSurveyItems(participantId: String, includeProfile: Boolean): List<KmmSurveyPack> =
        surveyItems[participantId].orEmpty().filter { includeProfile || it.packType != "profile" }
}
