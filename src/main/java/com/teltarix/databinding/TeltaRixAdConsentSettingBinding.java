/*
 * View binding of telta_rix_ad_consent_setting.xml: its root and the views that have an id.
 */
package com.teltarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltarix.R;

/**
 * Typed handles to the setting layout's root, its description text and its two buttons.
 */
public final class TeltaRixAdConsentSettingBinding {
  private final View rootView;

  public final TextView teltaRixSdkAlertDesc;

  public final Button teltaRixSdkAlertBtnCancel;

  public final Button teltaRixSdkAlertBtnOk;

  private TeltaRixAdConsentSettingBinding(View rootView) {
    this.rootView = rootView;
    // Lookups happen once, at construction; findViewById yields null for an id that the layout
    // lacks.
    this.teltaRixSdkAlertDesc = rootView.findViewById(R.id.telta_rix_sdk_alert_desc);
    this.teltaRixSdkAlertBtnCancel = rootView.findViewById(R.id.telta_rix_sdk_alert_btn_cancel);
    this.teltaRixSdkAlertBtnOk = rootView.findViewById(R.id.telta_rix_sdk_alert_btn_ok);
  }

  public View getRoot() {
    return rootView;
  }

  public static TeltaRixAdConsentSettingBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root's layout parameters are not resolved against any container; the
    // caller attaches getRoot() itself.
    return new TeltaRixAdConsentSettingBinding(inflater.inflate(R.layout.telta_rix_ad_consent_setting, null, false));
  }
}
