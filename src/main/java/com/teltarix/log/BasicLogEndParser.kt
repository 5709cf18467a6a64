/*
 * String keys result and trigger, grouped under the end-part parser.
 */
package com.teltarix.log

object BasicLogEndParser {
    const val RESULT = "result"
    const val TRIGGER = "trigger"
}
