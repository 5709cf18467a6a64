/*
 * String keys ability and action, grouped under the start-part parser.
 */
package com.teltarix.log

object BasicLogStartParser {
    const val ABILITY = "ability"
    const val ACTION = "action"
}
