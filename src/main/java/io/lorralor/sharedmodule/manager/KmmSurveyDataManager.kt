/*
 * Holds the objects of the survey being filled in (questions among them) and the checks on a
 * survey pack that do not need the server.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.model.KmmSurveyPack

object KmmSurveyDataManager {
    var dataObjects: List<Any>? = null

    /** Set while the form shows which questions are invalid. */
    var invalidQuestionCheckMode = false

    /** A pack is expired once its end date has passed; a pack without one never expires. */
    fun checkSurveyExpired(pack: KmmSurveyPack): Boolean {
        val end = pack.endAvailable?.epoch ?: return false
        return end < Clock.System.now().epochSeconds
    }

    /** An autocomplete answer is "key|label": the key alone identifies the chosen entry. */
    fun getKeyOnlyValueFromAutocompleteAnswer(answer: String): String = answer.substringBefore("|").trim()
}
