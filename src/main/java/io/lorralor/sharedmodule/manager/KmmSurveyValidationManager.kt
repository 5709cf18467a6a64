/*
 * Decides whether a participant may open a survey pack, and checks the answers of the questions
 * held in KmmSurveyDataManager.dataObjects. canProceedToSurvey runs its gates in a fixed order,
 * and the first gate that fails ends the call with a denying callback, most of them after a toast.
 * Its result always arrives through the callback as (canProceed, clearForm, resumeSectionId,
 * error) rather than as a return value. validateOnSurveyQuestion holds the per-type answer rules.
 * invalidQuestionObjects and validAnswerObjectCount apply those rules across dataObjects, and
 * hasNonBlankAnswers decides whether an optional question counts as answered.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

object KmmSurveyValidationManager {
    /** True when at least one answer is not blank (or not a number <= 0). */
    private fun hasNonBlankAnswers(question: KmmSurveyQuestion?): Boolean {
        if (question == null) return false
        // For grid question, presence = non-null answers.
        if (question.gridQuestions != null) {
            // For grid questions only the presence of gridAnswers matters here, so an empty map
            // still counts as answered.
            return question.gridAnswers != null
        }
        val answers = question.answers ?: return false
        val normalized =
            answers
                .filterNot {
                    when (it) {
                        is String -> it.isBlank()
                        is Number -> !(it.toFloat() > 0f)
                        else -> false
                    }
                }
        return normalized.isNotEmpty()
    }

    /**
     * The result arrives through the callback, not a return value. clearForm is true only on the
     * redo or start-over paths, and resumeSectionId is set only on the continue path. On the alert
     * paths the method returns before the callback runs, and the alert handlers call it later.
     */
    suspend fun canProceedToSurvey(
        context: Any?,
        pack: KmmSurveyPack?,
        sessionPackIds: List<String>?,
        participant: KmmCampaignParticipant?,
        requireProfile: Boolean,
        callback: (canProceed: Boolean, clearForm: Boolean, resumeSectionId: String?, error: Throwable?) -> Unit,
    ) {
        try {
            // A missing pack or context denies silently, with no toast and no error.
            if (pack == null || context == null) {
                callback(false, false, null, null)
                return
            }

            if (KmmSurveyDataManager.checkSurveyExpired(pack)) {
                KmmUtility.showToast(context, KmmStrings.get(context, "common_msg_survey_expired"), 2)
                callback(false, false, null, null)
                return
            }

            // The participant's objectId is passed as the campaign id for the profile lookup.
            val campaignId = participant?.objectId
            val campaign = KmmThinkerDataManager.getCampaignObject(campaignId)
            val unfinishedProfile = KmmProfileSurveyManager.getUnfinishedRequiredProfilePacksFor(campaign)
            // This is non-null only when requireProfile is set and unfinished required profile
            // packs exist.
            val profileRequired =
                if (requireProfile && unfinishedProfile.isNotEmpty()) {
                    unfinishedProfile
                } else {
                    null
                }

            if (profileRequired != null) {
                val type = pack.packType
                // Inside this branch requireProfile is already true, so only a pack whose packType
                // is "profile" gets past.
                if (!requireProfile || type == "profile") {
                    // Candidate profile survey is allowed through
                } else {
                    KmmUtility.showToast(
                        context,
                        KmmStrings.get(context, "common_msg_profile_required_for_participation"),
                        3,
                    )
                    callback(false, false, null, null)
                    return
                }
            }

            val startAvailable = pack.startAvailable
            // A missing startAvailable or epoch counts as unlocked. With epoch 1000 and a current
            // time of 999 seconds the pack is locked, but a null participant or an internal tester
            // bypasses the lock.
            val unlocked = startAvailable?.epoch?.let { it <= Clock.System.now().epochSeconds } ?: true
            if (!unlocked && participant != null && !participant.isInternalTester) {
                val formattedStartDate = KmmUtility.getFormattedTimeStringFromKmmDate("dMMM EEE h:mm a", pack.startAvailable) as String
                KmmUtility.showToast(
                    context,
                    KmmStrings.format(
                        context,
                        "survey_msg_complete_profile_survey_first",
                        listOf(formattedStartDate),
                    ),
                    3,
                )
                callback(false, false, null, null)
                return
            }

            // An empty id list is treated like null, so the session gate applies only when a
            // non-empty list omits this pack, the pack has unlockBySessionTime set, and the
            // participant is a non-tester.
            val sessionAllowed = sessionPackIds?.takeIf { it.isNotEmpty() }
            if (sessionAllowed != null && !sessionAllowed.contains(pack.objectId) && pack.unlockBySessionTime && participant != null && !participant.isInternalTester) {
                val message = KmmStrings.get(context, "survey_msg_survey_will_be_available_session_time")
                KmmUtility.showToast(context, message, 3)
                callback(false, false, null, null)
                return
            }

            // The post-survey of a Mobile UX test needs completed Mobile UX tasks.
            participant?.objectId?.let { participantId ->
                val mobileUx = KmmThinkerDataManager.getParticipantDetail(participantId)?.mobileUx?.firstOrNull()
                // Only the first mobileUx entry is compared, and the participant detail is fetched
                // again for the completed-task list.
                if (mobileUx != null && pack.objectId == mobileUx.postSurvey?.objectId) {
                    val mobileUxComplete = KmmThinkerDataManager.getParticipantDetail(participantId)?.mobileUxTaskComplete ?: emptyList()
                    if (mobileUxComplete.isEmpty()) {
                        KmmUtility.showToast(
                            context,
                            KmmStrings.get(context, "common_msg_please_complete_mobile_ux"),
                            3,
                        )
                        callback(false, false, null, null)
                        return
                    }
                }
            }

            participant?.objectId?.let { participantId ->
                val packItems =
                    KmmThinkerDataManager
                        .getSurveyItems(participantId, false)
                        .filter { !KmmSurveyDataManager.checkSurveyExpired(it) }
                // Missing epochs count as 0. An item with no start date therefore precedes a pack
                // starting at 500, while a pack with no start date has nothing before it, because
                // the comparison is strict.
                val earlierUnfinished = packItems.any { (it.startAvailable?.epoch ?: 0L) < (pack.startAvailable?.epoch ?: 0L) }
                if (earlierUnfinished && !pack.ignoreSurveySequence) {
                    KmmUtility.showToast(
                        context,
                        KmmStrings.get(context, "survey_warning_msg_not_completed_previous_survey"),
                        3,
                    )
                    callback(false, false, null, null)
                    return
                }
            }

            // This is non-null only when the participant's completed list contains this pack.
            val completedIds = participant?.surveyCompleted?.takeIf { it.contains(pack.objectId) }
            if (completedIds != null) {
                if (pack.blockRedo) {
                    KmmUtility.showToast(
                        context,
                        KmmStrings.get(context, "common_msg_you_finished_survey_thank"),
                        3,
                    )
                    callback(false, false, null, null)
                } else {
                    // One handler denies, and the other proceeds with clearForm true so the survey
                    // is redone from scratch.
                    KmmUtility.showAlert(
                        context,
                        null,
                        KmmStrings.get(context, "android_survey_msg_already_completed_re_do"),
                        KmmStrings.cancel(context),
                        KmmStrings.confirm(context),
                        null,
                        {
                            callback(false, false, null, null)
                        },
                        {
                            callback(true, true, null, null)
                        },
                        null,
                    )
                }
                // This returns right after showing the alert, and the outcome is delivered later
                // by the alert handler.
                return
            }

            val participantId = participant?.objectId
            // Without a participant id no saved progress can be looked up, so the survey starts
            // fresh.
            if (participantId == null) {
                callback(true, false, null, null)
                return
            }

            // Any failure while looking up saved progress lets the survey start normally.
            try {
                val completion = KmmParseCloud.getSurveyPackCompletionObjectWithParticipant(pack.objectId, participantId)
                if (completion == null) {
                    callback(true, false, null, null)
                    return
                }

                // Progress can be resumed only when the completion is unfinished and names a next
                // section.
                val resumable = !completion.isFinished && completion.nextSectionId != null
                if (!resumable) {
                    callback(true, false, null, null)
                    return
                }

                // One handler resumes at nextSectionId without clearing, and the other starts over
                // with clearForm true.
                KmmUtility.showAlert(
                    context,
                    KmmStrings.get(context, "common_text_continue_questionmark"),
                    KmmStrings.get(context, "survey_msg_progress_found"),
                    null,
                    KmmStrings.get(context, "common_text_continue"),
                    KmmStrings.get(context, "common_text_start_over"),
                    null,
                    {
                        callback(true, false, completion.nextSectionId, null)
                    },
                    {
                        callback(true, true, null, null)
                    },
                )
            } catch (_: Throwable) {
                callback(true, false, null, null)
            }
        } catch (error: Throwable) {
            // A failure in any gate outside the progress lookup denies and passes the throwable
            // along.
            callback(false, false, null, error)
        }
    }

    fun invalidQuestionObjects(): List<KmmSurveyQuestion>? {
        // The flag is set before scanning and is not reset here.
        KmmSurveyDataManager.invalidQuestionCheckMode = true
        // This returns null when dataObjects is null, and any non-question objects are skipped.
        return KmmSurveyDataManager.dataObjects
            ?.mapNotNull {
                if (it is KmmSurveyQuestion && !validateOnSurveyQuestion(it)) {
                    it
                } else {
                    null
                }
            }
    }

    /**
     * An optional question with no answers validates as true, so it is counted only when it also
     * has non-blank answers. An unanswered optional question is therefore not counted. Null
     * dataObjects gives 0.
     */
    fun validAnswerObjectCount(): Int =
        KmmSurveyDataManager.dataObjects
            ?.mapNotNull {
                if (it is KmmSurveyQuestion &&
                    when (it.isRequired) {
                        true -> validateOnSurveyQuestion(it)
                        false -> hasNonBlankAnswers(it) && validateOnSurveyQuestion(it)
                    }
                ) {
                    it
                } else {
                    null
                }
            }?.count() ?: 0

    /** Required => strict. Optional => only when answers exist. */
    fun validateOnSurveyQuestion(question: KmmSurveyQuestion?): Boolean {
        if (question == null) return false
        // Optional questions with nothing filled in pass without any further rule.
        if (!question.isRequired && !hasNonBlankAnswers(question)) return true

        // Group question accuracy condition:
        if (question.gridQuestions != null) {
            val gridQuestions = question.gridQuestions ?: return false
            val gridAnswers = question.gridAnswers ?: return false
            // Every grid row needs an entry with a non-empty value. With 3 rows and 3 entries, one
            // of them empty, the result is false.
            if (gridAnswers.size != gridQuestions.size) return false
            return gridAnswers.all { it.value.isNotEmpty() }
        }

        // A question without its inner question object fails before its type is examined.
        val innerQuestion = question.question ?: return false
        // Without answers only info questions are valid.
        val answers = question.answers?.takeIf { it.isNotEmpty() } ?: return question.questionType == "info"
        // At this point answers is non-empty, so an untyped question always passes.
        val questionType = question.questionType ?: return answers.isNotEmpty()
        return when (questionType) {
            "openEnd" -> {
                // E-mail format check Unless Blank
                if (innerQuestion.openEndRule?.keyboardType == "email" && answers.isNotEmpty()) {
                    // Only non-blank string answers are checked as e-mail addresses.
                    answers.forEach { ent ->
                        if (ent is String) {
                            if (ent.isNotBlank()) {
                                if (!KmmUtility.isValidEmail(ent)) {
                                    return false
                                }
                            }
                        }
                    }
                }

                // Minimum number rule
                innerQuestion.openEndRule?.numericMin?.let { min ->
                    val minValue = min.toInt()
                    // Blank or non-integer answers skip this check. With a minimum of 5, "3" fails
                    // while "abc" and "3.5" pass.
                    answers.forEach {
                        val ans = (it as String).takeUnless { it.isBlank() }
                        val number = ans?.toIntOrNull()
                        if (number != null && number < minValue) {
                            return false
                        }
                    }
                }

                // Maximum number rule
                innerQuestion.openEndRule?.numericMax?.let { max ->
                    val maxValue = max.toInt()
                    // This works like the minimum rule. With a maximum of 10, "12" fails.
                    answers.forEach {
                        val ans = (it as String).takeUnless { it.isBlank() }
                        val number = ans?.toIntOrNull()
                        if (number != null && number > maxValue) {
                            return false
                        }
                    }
                }

                // Duplicate answer check
                innerQuestion.openEndRule?.allowDuplicate?.let { allowDuplicate ->
                    if (!allowDuplicate) {
                        // Blanks are removed first, so several empty fields do not count as
                        // duplicates.
                        val ans = answers.filter { !(it is String && it.isBlank()) }
                        if (innerQuestion.shouldShowAutoCompleteDropdown()) {
                            // For autocomplete answers only the extracted keys are compared, so
                            // two answers with the same key collide.
                            val keys = ans.map { KmmSurveyDataManager.getKeyOnlyValueFromAutocompleteAnswer(it as String) }
                            if (keys.size != keys.distinct().size) {
                                return false
                            }
                        } else {
                            if (ans.distinct().size != ans.size) {
                                return false
                            }
                        }
                    }
                }

                // min short form rule.
                innerQuestion.openEndRule?.minShortFormCount?.let { minCount ->
                    val minValue = minCount.toInt()
                    // This returns at once, skipping shortFormCount and the final non-blank check.
                    // With a minimum of 2, ["a", "", "b"] has 2 non-blank answers and passes.
                    val ans = answers.filter { !(it as String).isBlank() }.size
                    return ans >= minValue
                }

                // short form rule.
                innerQuestion.openEndRule?.shortFormCount?.let { count ->
                    val countValue = count.toInt()
                    // The count is treated as a lower bound, not an exact match.
                    val ans = answers.filter { !(it as String).isBlank() }.size
                    return ans >= countValue
                }

                // At least one non-blank answer is required.
                if (answers.isEmpty()) {
                    return false
                }
                // The first non-blank answer makes the question valid.
                answers.forEach {
                    if (!(it as String).isBlank()) {
                        return true
                    }
                }
                false
            }

            "fillBlank" -> {
                var answerSum = 0f
                // Only Float or Int "value" entries are summed, and other types are ignored. For
                // example, 30 and 70f give 100.
                answers.forEach {
                    val number = (it as Map<*, *>)["value"]
                    if (number is Float) {
                        answerSum += number
                    } else if (number is Int) {
                        answerSum += number.toFloat()
                    }
                }

                // A positive total must equal the sum of the answers.
                innerQuestion.fillBlankRule?.totalNumber?.let {
                    val total = it.toFloat()
                    // A total of zero or below turns the check off, and the question passes.
                    if (total > 0) {
                        // This is exact float equality, so 99.5 against a total of 100 fails.
                        return total == answerSum
                    }
                }
                true
            }

            "multipleChoice" -> {
                // None of the Above rule
                innerQuestion.multipleChoiceRule?.localizedNoneOfAbove_2?.let {
                    // Choosing the none-of-the-above answer passes immediately, even if the "at
                    // least" rule would fail.
                    if (answers.contains(it)) {
                        return true
                    }
                }

                // selection rule (at least)
                innerQuestion.multipleChoiceRule?.selectionRule?.let { selectionRule ->
                    selectionRule["at least"]?.toInt()?.let {
                        // With "at least" set to 2, a single selection fails.
                        return answers.size >= it
                    }
                }
                // If the selection rule was not setup, return true when there is at least one answer.
                answers.isNotEmpty()
            }

            "rankOrder" -> {
                // Check if the partial rank is allowed.
                if (innerQuestion.rankOrderRule?.allowPartialRank == true) {
                    // With partial ranking allowed and a minimum of 3, ranking 3 items passes.
                    innerQuestion.rankOrderRule?.partialRankMin?.let {
                        return answers.size >= it.toInt()
                    }
                    // Partial ranking without a minimum is not valid.
                    return false
                }
                // Full ranking needs as many answers as choices, and null choices count as 0.
                answers.size >= (innerQuestion.choices?.size ?: 0)
            }

            else -> {
                // Other question types only need an answer.
                answers.isNotEmpty()
            }
        }
    }
}
