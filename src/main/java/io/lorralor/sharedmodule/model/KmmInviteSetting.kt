/*
 * Invite setting record, with no fields beyond the base object id.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
class KmmInviteSetting : KmmParseObject()
