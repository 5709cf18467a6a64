package com.teltarix

/** The user's ad-tracking consent: not answered yet, given, or refused. */
enum class KGAdConsent {
    NONE,
    ENABLE,
    DISABLE
}
