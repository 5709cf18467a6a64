/*
 * A question of a survey pack as shown to the participant: its type, whether it is required, its
 * inner question with the rules for each type, grid rows, and the answers given so far. Answers
 * are strings, numbers or, for fill-blank questions, maps with a "value".
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class KmmSurveyQuestion(
    val questionType: String? = null,
    val isRequired: Boolean = false,
    val question: KmmQuestion? = null,
    val gridQuestions: List<String>? = null
) : KmmParseObject() {
    @Transient
    var answers: List<Any>? = null

    @Transient
    var gridAnswers: Map<String, String>? = null
}

@Serializable
class KmmQuestion(
    val choices: List<String>? = null,
    val autoCompleteDropdown: Boolean = false,
    val openEndRule: KmmOpenEndRule? = null,
    val fillBlankRule: KmmFillBlankRule? = null,
    val multipleChoiceRule: KmmMultipleChoiceRule? = null,
    val rankOrderRule: KmmRankOrderRule? = null
) {
    fun shouldShowAutoCompleteDropdown(): Boolean = autoCompleteDropdown
}

@Serializable
class KmmOpenEndRule(
    val keyboardType: String? = null,
    val numericMin: Double? = null,
    val numericMax: Double? = null,
    val allowDuplicate: Boolean? = null,
    val minShortFormCount: Double? = null,
    val shortFormCount: Double? = null
)

@Serializable
class KmmFillBlankRule(val totalNumber: Double? = null)

@Serializable
class KmmMultipleChoiceRule(
    val localizedNoneOfAbove_2: String? = null,
    val selectionRule: Map<String, Double>? = null
)

@Serializable
class KmmRankOrderRule(
    val allowPartialRank: Boolean? = null,
    val partialRankMin: Double? = null
)
