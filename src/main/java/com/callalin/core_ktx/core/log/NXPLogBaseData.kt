/*
 * Identifiers that every log record carries: the index pattern key of the log server, device and
 * install IDs, the service and user, and the user agent. The host sets them after login.
 */
package com.callalin.core_ktx.core.log

object NXPLogBaseData {
    var plexIndexPatternKey: String = "toy"
    var uuid: String = ""
    var uuid2: String = ""
    var serviceId: String = ""
    var userId: String = ""
    var userAgent: String = ""
}
