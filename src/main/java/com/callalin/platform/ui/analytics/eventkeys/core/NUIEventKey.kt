package com.callalin.platform.ui.analytics.eventkeys.core

/** Marks a provider of analytics event keys. */
interface NUIEventKey
