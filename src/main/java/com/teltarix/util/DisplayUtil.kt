package com.teltarix.util

import android.app.Activity
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager

object DisplayUtil {
    /** Lets the window fill the screen and hides the system bars, as the activity does. */
    fun setFullScreenView(activity: Activity, window: Window) {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.insetsController?.hide(WindowInsets.Type.systemBars())
    }
}
