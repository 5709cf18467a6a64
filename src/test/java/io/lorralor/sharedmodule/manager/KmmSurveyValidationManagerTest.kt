/*
 * Tests KmmSurveyValidationManager: canProceedToSurvey's gates, its redo and saved-progress
 * prompts, and validateOnSurveyQuestion's answer rules. A local HttpServer answers
 * getSurveyPackCompletion from the completions map, keyed by pack and participant, and the
 * lorralor.cloud.server property points the manager at it. proceed runs the gate inside
 * runBlocking and appends each callback's four values (go, clear, section id, error) to results;
 * assertResult removes and checks the newest entry. tearDown stops the server and empties the
 * static caches of KmmThinkerDataManager and KmmSurveyDataManager, since tests fill those
 * directly.
 */
package io.lorralor.sharedmodule.manager

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmSurveyQuestion
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class KmmSurveyValidationManagerTest {
    /**
     * Keys in the test JSON that a model lacks are skipped instead of failing the decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Seconds since the epoch, the unit of the epoch fields in the pack JSON, as the
     * seconds-to-milliseconds conversion in eachGateDeniesWithItsMessage shows.
     */
    private val now = System.currentTimeMillis() / 1000
    private val user = participant("""{"objectId":"u1"}""")
    /**
     * One entry per callback, each the list of its four values.
     */
    private val results = mutableListOf<List<Any?>>()

    /** The survey cloud's completion records, by "pack/participant". */
    private val completions = mutableMapOf<String, String>()
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/functions/getSurveyPackCompletion") { exchange ->
            val body = JSONObject(exchange.requestBody.readBytes().decodeToString())
            // A missing key puts the text null into the reply, giving {"result":null}, which is
            // how an absent completion record is answered.
            val answer = """{"result":${completions[body.getString("surveyPack") + "/" + body.getString("participant")]}}""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            // use closes the response stream after writing, which ends the exchange.
            exchange.responseBody.use { it.write(answer) }
        }
        // Started while the field is built, so the port exists before setUp reads it.
        start()
    }

    @Before
    fun setUp() {
        // Points the manager at this test's server port.
        System.setProperty("lorralor.cloud.server", "http://localhost:${server.address.port}")
    }

    @After
    fun tearDown() {
        server.stop(0)
        KmmThinkerDataManager.campaigns.clear()
        KmmThinkerDataManager.participantDetails.clear()
        KmmThinkerDataManager.surveyItems.clear()
        KmmSurveyDataManager.dataObjects = null
    }

    private fun pack(text: String) = json.decodeFromString<KmmSurveyPack>(text)

    private fun participant(text: String) = json.decodeFromString<KmmCampaignParticipant>(text)

    /**
     * Defaults are participant u1, no session ids and no profile requirement; the toast record is
     * reset first so assertDenied sees only this call's toast.
     */
    private fun proceed(pack: KmmSurveyPack?, who: KmmCampaignParticipant? = user, sessionIds: List<String>? = null, requireProfile: Boolean = false) {
        ShadowToast.reset()
        runBlocking {
            KmmSurveyValidationManager.canProceedToSurvey(activity, pack, sessionIds, who, requireProfile) { go, clear, section, error ->
                results.add(listOf(go, clear, section, error))
            }
        }
    }

    /**
     * Removing the newest result means a later assertion can never match an earlier call's values.
     */
    private fun assertResult(vararg expected: Any?) = assertEquals(expected.toList(), results.removeAt(results.lastIndex))

    /**
     * A denial is the four values false, false, null, null together with a toast showing the given
     * text.
     */
    private fun assertDenied(message: String) {
        assertResult(false, false, null, null)
        assertEquals(message, ShadowToast.getTextOfLatestToast())
    }

    /**
     * Idling lets the button's click run its callback before results are checked.
     */
    private fun tapOnLatestAlert(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun eachGateDeniesWithItsMessage() {
        // A null pack is denied without any toast.
        proceed(null)
        assertResult(false, false, null, null)
        assertEquals(0, ShadowToast.shownToastCount())

        // An endAvailable one minute in the past marks the pack as expired.
        proceed(pack("""{"objectId":"p1","endAvailable":{"epoch":${now - 60}}}"""))
        assertDenied("This survey has expired.")

        // u1's campaign requires profile pack prof1, which u1 has not completed, so with
        // requireProfile true any other pack is denied.
        KmmThinkerDataManager.campaigns["u1"] = json.decodeFromString("""{"requiredProfilePacks":[{"objectId":"prof1"}]}""")
        proceed(pack("""{"objectId":"p1"}"""), requireProfile = true)
        assertDenied("Please complete your profile survey to participate.")

        // One day ahead; the message formats the start in the US locale with the pattern dMMM EEE
        // h:mm a, after converting start from seconds to milliseconds.
        val start = now + 86400
        proceed(pack("""{"objectId":"p2","startAvailable":{"epoch":$start}}"""))
        assertDenied("This survey opens on " + SimpleDateFormat("dMMM EEE h:mm a", Locale.US).format(Date(start * 1000)) + ".")

        // A session-time pack is denied when its id is not among the given session ids, here only
        // p9.
        proceed(pack("""{"objectId":"p3","unlockBySessionTime":true}"""), sessionIds = listOf("p9"))
        assertDenied("This survey will be available at the session time.")

        // p4 is the post survey of a Mobile UX entry and u1 has no completed tasks, so p4 is
        // denied.
        KmmThinkerDataManager.participantDetails["u1"] = json.decodeFromString("""{"mobileUx":[{"postSurvey":{"objectId":"p4"}}]}""")
        proceed(pack("""{"objectId":"p4"}"""))
        assertDenied("Please complete the Mobile UX tasks first.")

        // p0 started 100 seconds ago, before p5's 10 seconds, is listed for u1 and is not
        // completed, so p5 gets the previous-survey message.
        KmmThinkerDataManager.surveyItems["u1"] = listOf(pack("""{"objectId":"p0","startAvailable":{"epoch":${now - 100}}}"""))
        proceed(pack("""{"objectId":"p5","startAvailable":{"epoch":${now - 10}}}"""))
        assertDenied("Please complete the previous survey first.")

        // With blockRedo and p6 already completed by u2, the gate denies outright instead of
        // offering a redo as completedPackAsksToRedo shows.
        proceed(pack("""{"objectId":"p6","blockRedo":true}"""), participant("""{"objectId":"u2","surveyCompleted":["p6"]}"""))
        assertDenied("You have finished this survey. Thank you!")
    }

    @Test
    fun exemptPacksAndTestersPassTheGates() {
        KmmThinkerDataManager.campaigns["u1"] = json.decodeFromString("""{"requiredProfilePacks":[{"objectId":"prof1"}]}""")
        // A profile-type pack that is itself the required profile pack passes.
        proceed(pack("""{"objectId":"prof1","packType":"profile"}"""), requireProfile = true)
        assertResult(true, false, null, null)

        val tester = participant("""{"objectId":"t1","isInternalTester":true}""")
        // An internal tester passes both a future start and a session-time lock.
        proceed(pack("""{"objectId":"p2","startAvailable":{"epoch":${now + 86400}},"unlockBySessionTime":true}"""), tester, listOf("p9"))
        assertResult(true, false, null, null)
        // An empty session id list does not lock a session-time pack.
        proceed(pack("""{"objectId":"p3","unlockBySessionTime":true}"""), sessionIds = emptyList())
        assertResult(true, false, null, null)

        // With one completed Mobile UX task the post survey passes, and ignoreSurveySequence lets
        // it skip the earlier p0.
        KmmThinkerDataManager.participantDetails["u1"] =
            json.decodeFromString("""{"mobileUx":[{"postSurvey":{"objectId":"p4"}}],"mobileUxTaskComplete":["task1"]}""")
        KmmThinkerDataManager.surveyItems["u1"] = listOf(pack("""{"objectId":"p0","startAvailable":{"epoch":${now - 100}}}"""))
        proceed(pack("""{"objectId":"p4","startAvailable":{"epoch":${now - 10}},"ignoreSurveySequence":true}"""))
        assertResult(true, false, null, null)

        // With no participant the gate passes and shows no toast.
        proceed(pack("""{"objectId":"p5"}"""), null)
        assertResult(true, false, null, null)
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun completedPackAsksToRedo() {
        val done = participant("""{"objectId":"u1","surveyCompleted":["p6"]}""")
        // A completed pack without blockRedo gives no result until the alert is answered: negative
        // denies, positive proceeds with clear set to true.
        proceed(pack("""{"objectId":"p6"}"""), done)
        assertTrue(results.isEmpty())
        tapOnLatestAlert(AlertDialog.BUTTON_NEGATIVE)
        assertResult(false, false, null, null)

        proceed(pack("""{"objectId":"p6"}"""), done)
        tapOnLatestAlert(AlertDialog.BUTTON_POSITIVE)
        assertResult(true, true, null, null)
    }

    @Test
    fun savedProgressOffersContinueOrStartOver() {
        // An unfinished record with nextSectionId s3: positive resumes at s3, neutral starts over
        // with clear set to true.
        completions["p7/u1"] = """{"objectId":"c1","isFinished":false,"nextSectionId":"s3"}"""
        proceed(pack("""{"objectId":"p7"}"""))
        assertTrue(results.isEmpty())
        tapOnLatestAlert(AlertDialog.BUTTON_POSITIVE)
        assertResult(true, false, "s3", null)

        proceed(pack("""{"objectId":"p7"}"""))
        tapOnLatestAlert(AlertDialog.BUTTON_NEUTRAL)
        assertResult(true, true, null, null)

        // A finished record proceeds without a prompt and without a resume section.
        completions["p8/u1"] = """{"objectId":"c2","isFinished":true,"nextSectionId":"s3"}"""
        proceed(pack("""{"objectId":"p8"}"""))
        assertResult(true, false, null, null)

        // With the server stopped, the completion request fails and the gate still proceeds as if
        // no record existed.
        server.stop(0)
        proceed(pack("""{"objectId":"p7"}"""))
        assertResult(true, false, null, null)
    }

    /**
     * answers is assigned after decoding, from the vararg values.
     */
    private fun question(text: String, vararg answers: Any) =
        json.decodeFromString<KmmSurveyQuestion>(text).also { it.answers = answers.toList() }

    /**
     * Builds a required openEnd question; rule is placed inside openEndRule and autoComplete sets
     * autoCompleteDropdown.
     */
    private fun openEnd(rule: String, vararg answers: Any, autoComplete: Boolean = false) =
        KmmSurveyValidationManager.validateOnSurveyQuestion(question(
            """{"questionType":"openEnd","isRequired":true,"question":{"autoCompleteDropdown":$autoComplete,"openEndRule":{$rule}}}""", *answers))

    private fun valid(type: String, inner: String, vararg answers: Any) =
        KmmSurveyValidationManager.validateOnSurveyQuestion(question("""{"questionType":"$type","isRequired":true,"question":{$inner}}""", *answers))

    @Test
    fun openEndRules() {
        // One valid address plus an empty answer passes, so empty entries are not held to the
        // email rule.
        assertTrue(openEnd(""""keyboardType":"email"""", "a@b.co", ""))
        assertFalse(openEnd(""""keyboardType":"email"""", "not-an-email"))
        assertFalse(openEnd(""""numericMin":5""", "3"))
        // Non-numeric text is not held to numericMin, and 7 meets the minimum of 5.
        assertTrue(openEnd(""""numericMin":5""", "abc", "7"))
        assertFalse(openEnd(""""numericMax":10""", "12"))
        // Repeated answers fail, but repeated empty answers are not counted as repeats; with
        // autoCompleteDropdown the part before | is compared, so k1 twice fails.
        assertFalse(openEnd(""""allowDuplicate":false""", "x", "x"))
        assertTrue(openEnd(""""allowDuplicate":false""", "x", "", ""))
        assertFalse(openEnd(""""allowDuplicate":false""", "k1|One", "k1|Uno", autoComplete = true))
        // minShortFormCount 2 is met by two non-empty answers out of three, while shortFormCount 3
        // fails with only two filled.
        assertTrue(openEnd(""""minShortFormCount":2""", "a", "", "b"))
        assertFalse(openEnd(""""shortFormCount":3""", "a", "b", ""))
        // A required question whose answers are only blank or whitespace fails.
        assertFalse(openEnd("", " ", ""))
    }

    @Test
    fun fillBlankChoiceRankAndGridRules() {
        // Fill-blank values may be Int or Float; 30 + 70 = 100 meets totalNumber, while 99.5 alone
        // does not.
        assertTrue(valid("fillBlank", """"fillBlankRule":{"totalNumber":100}""", mapOf("value" to 30), mapOf("value" to 70f)))
        assertFalse(valid("fillBlank", """"fillBlankRule":{"totalNumber":100}""", mapOf("value" to 99.5f)))
        // Choosing the text set as localizedNoneOfAbove_2 passes even though at least 2 selections
        // are asked for; A alone fails.
        val choice = """"multipleChoiceRule":{"localizedNoneOfAbove_2":"None","selectionRule":{"at least":2}}"""
        assertFalse(valid("multipleChoice", choice, "A"))
        assertTrue(valid("multipleChoice", choice, "None"))
        // Partial ranking with partialRankMin 2 accepts two of three choices; partial ranking
        // without a min rejects a single answer; without partial ranking, two of three choices
        // fail.
        assertTrue(valid("rankOrder", """"rankOrderRule":{"allowPartialRank":true,"partialRankMin":2},"choices":["a","b","c"]""", "a", "b"))
        assertFalse(valid("rankOrder", """"rankOrderRule":{"allowPartialRank":true}""", "a"))
        assertFalse(valid("rankOrder", """"choices":["a","b","c"]""", "a", "b"))

        // A grid question fails while any row's answer is empty and passes once every row is
        // filled.
        val grid = question("""{"isRequired":true,"gridQuestions":["r1","r2"]}""")
        grid.gridAnswers = mapOf("r1" to "yes", "r2" to "")
        assertFalse(KmmSurveyValidationManager.validateOnSurveyQuestion(grid))
        grid.gridAnswers = mapOf("r1" to "yes", "r2" to "no")
        assertTrue(KmmSurveyValidationManager.validateOnSurveyQuestion(grid))
    }

    @Test
    fun requiredAndOptionalQuestionsAcrossTheForm() {
        val requiredEmpty = question("""{"questionType":"openEnd","isRequired":true,"question":{}}""")
        val optionalEmpty = question("""{"questionType":"openEnd","question":{}}""", "")
        val info = question("""{"questionType":"info","isRequired":true,"question":{}}""")
        val answered = question("""{"questionType":"openEnd","question":{}}""", "hello")
        KmmSurveyDataManager.dataObjects = listOf(requiredEmpty, optionalEmpty, info, answered, "section header")

        // Only the required empty question is reported invalid, and collecting it switches on
        // invalidQuestionCheckMode.
        assertEquals(listOf(requiredEmpty), KmmSurveyValidationManager.invalidQuestionObjects())
        assertTrue(KmmSurveyDataManager.invalidQuestionCheckMode)
        assertEquals(2, KmmSurveyValidationManager.validAnswerObjectCount())
    }
}
