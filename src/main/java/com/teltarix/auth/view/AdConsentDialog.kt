/*
 * Shows a full-screen, non-cancelable dialog that asks for ad consent. Its description joins two
 * string resources, and the second one is styled as a tappable link. OK reports true and Cancel
 * reports false through the callback, and the caller decides what to store.
 */
package com.teltarix.auth.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.LinkMovementMethod
import android.view.Window
import android.view.WindowManager
import com.teltarix.R
import com.teltarix.databinding.TeltaRixAdConsentLayoutBinding
import com.teltarix.ui.font.getString
import com.teltarix.ui.font.styleText
import com.teltarix.util.DisplayUtil
import com.teltarix.util.ResourceUtil

class AdConsentDialog(activity: Activity, private val callback: ((Boolean) -> Unit)) : Dialog(activity, androidx.appcompat.R.style.Base_AlertDialog_AppCompat_Light) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets the inflated layout's own shape show instead of the
        // theme's box.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        window!!.attributes.windowAnimations = android.R.style.Animation_Dialog

        setCanceledOnTouchOutside(false)
        // Copying the activity's cutout mode makes the dialog lay out around a display notch the
        // same way the screen behind it does.
        window!!.attributes.layoutInDisplayCutoutMode = activity.window.attributes.layoutInDisplayCutoutMode

        val binding = TeltaRixAdConsentLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Full-screen mode is applied after setContentView, once the window has its content.
        DisplayUtil.setFullScreenView(activity, window!!)

        val link = "https://terms.example/real/www/html/terms/index.html?service=S0001&type=T008&country=us&lang=en"
        // Without LinkMovementMethod, a link span in the text would not respond to taps.
        binding.teltaRixSdkAlertDesc.movementMethod = LinkMovementMethod()
        // The second part gets the link address and a colour name as its styles, while the first
        // part stays normal text.
        binding.teltaRixSdkAlertDesc.text = styleText {
            string {
                text {
                    ResourceUtil.getString(activity, R.string.kakao_game_sdk_ad_consent_details1)
                }
                styles {
                    arrayOf("normal")
                }
            }
            string {
                text {
                    ResourceUtil.getString(activity, R.string.kakao_game_sdk_ad_consent_details2)
                }
                styles {
                    arrayOf(link,
                            "skyblue")
                }
            }
        }.getString()
        // The dialog is dismissed before the callback, so it is already closing when the caller
        // reacts or shows something else.
        binding.teltaRixSdkAlertBtnCancel.setOnClickListener {
            dismiss()
            callback(false)
        }
        binding.teltaRixSdkAlertBtnOk.setOnClickListener {
            dismiss()
            callback(true)
        }
        // With back-press and outside-touch cancel both off, only the two buttons can close the
        // dialog.
        setCancelable(false)
    }
}
