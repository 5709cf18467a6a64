/*
 * Prompts the user to open the system ad settings, using the same window setup as the consent
 * dialog. The OK button reports true and Cancel reports false after dismissing. AdConsentManager
 * turns false into a GoSettingsException and true into clearing, opening settings and ending the
 * app.
 */
package com.teltarix.auth.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import com.teltarix.databinding.TeltaRixAdConsentSettingBinding
import com.teltarix.util.DisplayUtil

class AdConsentSettingsDialog(activity: Activity,
                              private val callback: ((Boolean) -> Unit)) : Dialog(activity, androidx.appcompat.R.style.Base_AlertDialog_AppCompat_Light) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        window!!.attributes.windowAnimations = android.R.style.Animation_Dialog

        // Outside touches and back-presses (see setCancelable below) cannot dismiss it, so the
        // user must choose a button.
        setCanceledOnTouchOutside(false)
        window!!.attributes.layoutInDisplayCutoutMode = activity.window.attributes.layoutInDisplayCutoutMode

        val binding = TeltaRixAdConsentSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        DisplayUtil.setFullScreenView(activity, window!!)

        // A false result here makes the manager report a failure to its caller.
        binding.teltaRixSdkAlertBtnCancel.setOnClickListener {
            dismiss()
            callback(false)
        }
        binding.teltaRixSdkAlertBtnOk.setOnClickListener {
            dismiss()
            callback(true)
        }
        setCancelable(false)
    }
}
