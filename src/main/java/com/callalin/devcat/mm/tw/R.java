package com.callalin.devcat.mm.tw;

public final class R {
  private R() {
  }

  public static final class color {
    public static int black=0x7f060022;

    public static int purple_200=0x7f0603b3;

    public static int purple_500=0x7f0603b4;

    public static int purple_700=0x7f0603b5;

    public static int teal_200=0x7f0603c2;

    public static int teal_700=0x7f0603c3;

    public static int white=0x7f06040f;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_background=0x7f08020d;

    public static int ic_launcher_foreground=0x7f08020e;

    public static int ic_play=0x7f08022a;

    public static int ic_stop=0x7f08025d;

    public static int unity_static_splash=0x7f08036b;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int app_icon=0x7f0f0000;

    public static int app_icon_round=0x7f0f0001;

    public static int ic_launcher=0x7f0f0002;

    public static int ic_launcher_background=0x7f0f0003;

    public static int ic_launcher_foreground=0x7f0f0004;

    public static int ic_launcher_round=0x7f0f0005;

    private mipmap() {
    }
  }

  public static final class raw {
    public static int custom_sound_1=0x7f110002;

    public static int custom_sound_2=0x7f110003;

    private raw() {
    }
  }

  public static final class string {
    public static int app_id=0x7f1200fa;

    public static int app_name=0x7f1200fb;

    public static int com_google_firebase_crashlytics_mapping_file_id=0x7f120122;

    public static int default_web_client_id=0x7f120816;

    public static int facebook_client_token=0x7f12084e;

    public static int firebase_database_url=0x7f120854;

    public static int game_view_content_description=0x7f12086d;

    public static int gcm_defaultSenderId=0x7f12086e;

    public static int google_api_key=0x7f120873;

    public static int google_app_id=0x7f120874;

    public static int google_crash_reporting_api_key=0x7f120875;

    public static int google_storage_bucket=0x7f120876;

    public static int kakao_app_key=0x7f12088f;

    public static int kakao_scheme=0x7f1208e6;

    public static int kakaolink_host=0x7f1208eb;

    public static int kakaostory_host=0x7f1208ec;

    public static int kakaotalk_host=0x7f1208ed;

    public static int naver_client_id=0x7f120961;

    public static int naver_client_name=0x7f120962;

    public static int naver_client_secret=0x7f120963;

    public static int project_id=0x7f120bf5;

    private string() {
    }
  }

  public static final class style {
    public static int BaseUnityTheme=0x7f130125;

    public static int UnityThemeSelector=0x7f13038c;

    public static int UnityThemeSelector_Translucent=0x7f13038d;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules=0x7f150000;

    public static int data_extraction_rules=0x7f150002;

    private xml() {
    }
  }
}
