/*
 * Decodes a KmmInterviewRequest from JSON that has only some keys and prints them, then prints
 * four properties whose keys are absent, showing the values decoding leaves there. The nested
 * values are read with ?. because those properties are nullable.
 */
package examples

import io.lorralor.sharedmodule.model.KmmInterviewRequest
import kotlinx.serialization.json.Json
import org.junit.Test

/** README example, not a test: decoding an interview request with absent keys. */
class InterviewRequestExample {
    @Test
    fun run() {
        val request = Json.decodeFromString<KmmInterviewRequest>(
            """{"objectId":"req1","status":"scheduled","startTime":{"epoch":1700000000},
               "customer":{"objectId":"user7"},"participants":["user7","user9"]}"""
        )
        println("objectId=${request.objectId} status=${request.status} start=${request.startTime?.epoch} " +
            "customer=${request.customer?.objectId} participants=${request.participants}")
        println("absent keys: viaJanus=${request.viaJanus} interviewDuration=${request.interviewDuration} " +
            "payRate=${request.payRate} campaign=${request.campaign}")
    }
}
