/*
 * Runs KmmSurveyValidationManager.canProceedToSurvey on three packs for participant user1, then
 * validates single answers with validateOnSurveyQuestion, printing each outcome. open decodes a
 * pack, calls the gate inside runBlocking, and prints the callback's values and any toast. tap
 * prints the latest alert's message, clicks one of its buttons and idles the main looper, so the
 * click's work has run before the next step.
 */
package examples

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import io.lorralor.sharedmodule.manager.KmmSurveyValidationManager
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * README example, not a test: a caller opening three survey packs for participant user1 (the survey
 * cloud stand-in holds saved progress of pack-saved), then validating a few answers.
 */
@RunWith(RobolectricTestRunner::class)
class SurveyExample {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val participant = Json.decodeFromString<KmmCampaignParticipant>("""{"objectId":"user1"}""")

    private fun open(packJson: String) = runBlocking {
        // Reset so that a toast left by an earlier pack is not printed again for this one.
        ShadowToast.reset()
        val pack = Json.decodeFromString<KmmSurveyPack>(packJson)
        KmmSurveyValidationManager.canProceedToSurvey(activity, pack, null, participant, false) { canProceed, clearForm, resumeSectionId, _ ->
            println("${pack.objectId}: canProceed=$canProceed clearForm=$clearForm resumeSectionId=$resumeSectionId")
        }
        ShadowToast.getTextOfLatestToast()?.let { println("${pack.objectId}: toast \"$it\"") }
    }

    private fun tap(button: Int) {
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        println("alert \"${shadowOf(alert).message}\", tapping ${alert.getButton(button).text}")
        alert.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun check(label: String, questionJson: String, vararg answers: Any) {
        // answers is assigned after decoding, as a list of the vararg values.
        val question = Json.decodeFromString<KmmSurveyQuestion>(questionJson).also { it.answers = answers.toList() }
        println("$label ${answers.joinToString(prefix = "[", postfix = "]") { "\"$it\"" }}: valid=${KmmSurveyValidationManager.validateOnSurveyQuestion(question)}")
    }

    @Test
    fun run() {
        open("""{"objectId":"pack-open"}""")
        // startAvailable is one day ahead in epoch seconds, so this pack is not yet open.
        open("""{"objectId":"pack-later","startAvailable":{"epoch":${System.currentTimeMillis() / 1000 + 86400}}}""")
        // pack-saved is opened twice, so both prompt choices are shown: the positive button the
        // first time, the neutral one the second.
        open("""{"objectId":"pack-saved"}""")
        tap(AlertDialog.BUTTON_POSITIVE)
        open("""{"objectId":"pack-saved"}""")
        tap(AlertDialog.BUTTON_NEUTRAL)

        // Each check pairs one rule with one answer; the printed valid value comes from
        // validateOnSurveyQuestion alone.
        check("email", """{"questionType":"openEnd","isRequired":true,"question":{"openEndRule":{"keyboardType":"email"}}}""", "me@example")
        check("age 18-99", """{"questionType":"openEnd","isRequired":true,"question":{"openEndRule":{"numericMin":18,"numericMax":99}}}""", "42")
        check("pick 2+", """{"questionType":"multipleChoice","isRequired":true,"question":{"multipleChoiceRule":{"selectionRule":{"at least":2}}}}""", "A")
        check("optional", """{"questionType":"openEnd","question":{}}""", "")
    }
}
