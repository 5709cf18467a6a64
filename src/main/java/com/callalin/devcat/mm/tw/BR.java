/*
 * Assigns each data binding property name a fixed int id, numbered 0 to 33 in name order after
 * _all. Layout bindings and observable models refer to properties by these ids.
 * DataBinderMapperImpl keeps a matching id-to-name table, so any renumbering or renaming has to be
 * made in both places.
 */
package com.callalin.devcat.mm.tw;

public class BR {
  /**
   * Id 0 is the data binding wildcard that stands for every property, used when all bound values
   * of an object change at once.
   */
  public static final int _all = 0;

  public static final int banner = 1;

  public static final int commonTitleBarInfo = 2;

  public static final int consentPopupResultSet = 3;

  public static final int currentPage = 4;

  public static final int displayName = 5;

  public static final int hasTitleBar = 6;

  public static final int isEmailInfoShown = 7;

  public static final int isEmailShown = 8;

  public static final int isLandscape = 9;

  public static final int isNoData = 10;

  public static final int isSwitchEnabled = 11;

  public static final int isThreadEmpty = 12;

  public static final int isUserAgreement = 13;

  public static final int lastPage = 14;

  public static final int linkTitle = 15;

  public static final int loginHistory = 16;

  public static final int loginHistoryAlertType = 17;

  public static final int loginHistoryExposureState = 18;

  public static final int loginHistoryVisibility = 19;

  public static final int loginType = 20;

  public static final int mainBannerWidth = 21;

  public static final int npaCode = 22;

  public static final int onClickListener = 23;

  public static final int onClickShowAccountEmailInfo = 24;

  public static final int orientation = 25;

  public static final int progressVisibility = 26;

  public static final int textChangeListener = 27;

  public static final int thread = 28;

  public static final int threadAuthor = 29;

  public static final int title = 30;

  public static final int type = 31;

  public static final int userConsentInfo = 32;

  public static final int viewModel = 33;
}
