/*
 * Checks that KmmInterviewRequest decodes from JSON with the default Json: nested objects, a map,
 * a pack list, an epoch-wrapped start time, and defaults for absent keys.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class KmmInterviewRequestTest {
    @Test
    fun decodesNestedObjectsDatesAndDefaults() {
        // The default Json rejects unknown keys, so every key here must match a declared property.
        val request = Json.decodeFromString<KmmInterviewRequest>(
            """{"objectId":"req1","interviewSession":{"objectId":"s1"},"startTime":{"epoch":1700000000},
               "business":{"objectId":"b1"},"customer":{"objectId":"c1"},"payRate":12.5,
               "campaign":{"objectId":"camp1","requiredProfilePacks":[{"objectId":"p1","packType":"profile"}]},
               "campaignParticipant":{"objectId":"cp1","isInternalTester":true},
               "participantsStatus":{"c1":"accepted"},"interviewDuration":45}"""
        )
        assertEquals("req1", request.objectId)
        assertEquals("s1", request.interviewSession!!.objectId)
        assertEquals(1700000000L, request.startTime!!.epoch)
        assertEquals("b1", request.business!!.objectId)
        assertEquals("c1", request.customer!!.objectId)
        assertEquals(12.5f, request.payRate)
        assertEquals("p1", request.campaign!!.requiredProfilePacks!![0].objectId)
        assertTrue(request.campaignParticipant!!.isInternalTester)
        assertEquals("accepted", request.participantsStatus!!["c1"])
        assertEquals(45, request.interviewDuration)
        // viaJanus and endTime are absent from the input, so these pin their defaults: true and
        // null.
        assertTrue(request.viaJanus)
        assertNull(request.endTime)

        // Decoding "{}" succeeds only if every property has a default; interviewDuration then
        // falls back to 30.
        assertEquals(30, Json.decodeFromString<KmmInterviewRequest>("{}").interviewDuration)
    }
}
