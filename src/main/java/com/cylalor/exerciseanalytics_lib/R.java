package com.cylalor.exerciseanalytics_lib;

public final class R {

  public static final class integer {

    public static final int google_play_services_version = 0x7f0a0006;
  }

  public static final class string {

    public static final int common_google_play_services_enable_button = 0x7f0f0042;
    public static final int common_google_play_services_enable_text = 0x7f0f0043;
    public static final int common_google_play_services_enable_title = 0x7f0f0044;
    public static final int common_google_play_services_install_button = 0x7f0f0045;
    public static final int common_google_play_services_install_text = 0x7f0f0046;
    public static final int common_google_play_services_install_title = 0x7f0f0047;
    public static final int common_google_play_services_notification_ticker = 0x7f0f0048;
    public static final int common_google_play_services_unknown_issue = 0x7f0f0049;
    public static final int common_google_play_services_unsupported_text = 0x7f0f004a;
    public static final int common_google_play_services_update_button = 0x7f0f004b;
    public static final int common_google_play_services_update_text = 0x7f0f004c;
    public static final int common_google_play_services_update_title = 0x7f0f004d;
    public static final int common_google_play_services_updating_text = 0x7f0f004e;
    public static final int common_google_play_services_wear_update_text = 0x7f0f004f;
    public static final int common_open_on_phone = 0x7f0f0050;
    public static final int common_signin_button_text = 0x7f0f0051;
    public static final int common_signin_button_text_long = 0x7f0f0052;
  }

  public static final class raw {

    public static final int gtm_analytics = 0x7f0e0001;
  }

  public static final class styleable {

    public static final int[] AdsAttrs = { 0x7f040022, 0x7f040023, 0x7f040024 };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] LoadingImageView = { 0x7f040055, 0x7f0400aa, 0x7f0400ab };
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int[] SignInButton = { 0x7f040048, 0x7f040067, 0x7f040126 };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
  }

  public static final class style {

    public static final int Theme_IAPTheme = 0x7f100127;
  }

  public static final class id {

    public static final int adjust_height = 0x7f090031;
    public static final int adjust_width = 0x7f090032;
    public static final int auto = 0x7f090040;
    public static final int center = 0x7f090091;
    public static final int dark = 0x7f0900a7;
    public static final int icon_only = 0x7f090103;
    public static final int light = 0x7f090150;
    public static final int none = 0x7f0901ae;
    public static final int normal = 0x7f0901af;
    public static final int progressBar = 0x7f0901c8;
    public static final int radio = 0x7f0901d0;
    public static final int standard = 0x7f090229;
    public static final int text = 0x7f090243;
    public static final int text2 = 0x7f090244;
    public static final int toolbar = 0x7f090265;
    public static final int url = 0x7f0902d7;
    public static final int wide = 0x7f0902f2;
    public static final int wrap_content = 0x7f0902f5;
  }

  public static final class color {

    public static final int common_google_signin_btn_text_dark = 0x7f060042;
    public static final int common_google_signin_btn_text_dark_default = 0x7f060043;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f060044;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f060045;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f060046;
    public static final int common_google_signin_btn_text_light = 0x7f060047;
    public static final int common_google_signin_btn_text_light_default = 0x7f060048;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f060049;
    public static final int common_google_signin_btn_text_light_focused = 0x7f06004a;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f06004b;
  }

  public static final class drawable {

    public static final int common_full_open_on_phone = 0x7f080096;
    public static final int common_google_signin_btn_icon_dark = 0x7f080097;
    public static final int common_google_signin_btn_icon_dark_disabled = 0x7f080098;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f080099;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f08009a;
    public static final int common_google_signin_btn_icon_dark_pressed = 0x7f08009b;
    public static final int common_google_signin_btn_icon_light = 0x7f08009c;
    public static final int common_google_signin_btn_icon_light_disabled = 0x7f08009d;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f08009e;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f08009f;
    public static final int common_google_signin_btn_icon_light_pressed = 0x7f0800a0;
    public static final int common_google_signin_btn_text_dark = 0x7f0800a1;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f0800a2;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0800a3;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0800a4;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f0800a5;
    public static final int common_google_signin_btn_text_light = 0x7f0800a6;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f0800a7;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0800a8;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0800a9;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f0800aa;
  }

  public static final class attr {

    public static final int adSize = 0x7f040022;
    public static final int adSizes = 0x7f040023;
    public static final int adUnitId = 0x7f040024;
    public static final int buttonSize = 0x7f040048;
    public static final int circleCrop = 0x7f040055;
    public static final int colorScheme = 0x7f040067;
    public static final int imageAspectRatio = 0x7f0400aa;
    public static final int imageAspectRatioAdjust = 0x7f0400ab;
    public static final int scopeUris = 0x7f040126;
  }
}
