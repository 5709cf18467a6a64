package com.teltarix.auth.agreement

/** The user declined to open the system ad settings. */
class GoSettingsException(message: String) : Exception(message)
