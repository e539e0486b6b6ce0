package com.zentalix.breederworks.media;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static int ic_launcher_background = 2131165328;

    public static int ic_launcher_foreground = 2131165329;

    public static int splash_background = 2131165410;

    private drawable() {
    }
  }

  public static final class id {
    public static int albums_card = 2131230791;

    public static int albums_recycler_view = 2131230792;

    public static int app_bar = 2131230803;

    public static int bottom_nav_card = 2131230818;

    public static int btn_camera = 2131230823;

    public static int btn_library = 2131230824;

    public static int btn_upload = 2131230825;

    public static int drawer_layout = 2131230896;

    public static int empty_view = 2131230907;

    public static int full_image_view = 2131230934;

    public static int image_view = 2131230958;

    public static int menu_button = 2131231015;

    public static int mobile_navigation = 2131231021;

    public static int nav_drawer = 2131231054;

    public static int nav_host_fragment_activity_main = 2131231055;

    public static int nav_view = 2131231057;

    public static int navigation_media_list = 2131231065;

    public static int progress_bar = 2131231113;

    public static int recycler_view = 2131231119;

    public static int search_edit_text = 2131231146;

    public static int status_text = 2131231193;

    public static int swipe_refresh = 2131231199;

    public static int title_text = 2131231237;

    public static int toolbar = 2131231239;

    private id() {
    }
  }

  public static final class layout {
    public static int activity_main = 2131427356;

    public static int dialog_media_viewer = 2131427373;

    public static int dialog_record_picker = 2131427374;

    public static int fragment_media_list = 2131427375;

    public static int item_media = 2131427378;

    private layout() {
    }
  }

  public static final class menu {
    public static int bottom_nav_menu = 2131558400;

    public static int nav_drawer_menu = 2131558401;

    private menu() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;

    public static int ic_launcher_round = 2131623937;

    private mipmap() {
    }
  }

  public static final class navigation {
    public static int mobile_navigation = 2131689472;

    private navigation() {
    }
  }

  public static final class string {
    public static int all_media = 2131820571;

    public static int app_name = 2131820573;

    public static int app_short_name = 2131820574;

    public static int assign_media = 2131820576;

    public static int assigned = 2131820577;

    public static int cancel = 2131820591;

    public static int delete = 2131820596;

    public static int description = 2131820597;

    public static int edit = 2131820599;

    public static int filter = 2131820605;

    public static int images = 2131820608;

    public static int media_library = 2131820648;

    public static int no_media = 2131820713;

    public static int record_video = 2131820719;

    public static int save = 2131820720;

    public static int search = 2131820721;

    public static int select_image = 2131820726;

    public static int select_video = 2131820727;

    public static int tags = 2131820731;

    public static int take_photo = 2131820732;

    public static int title = 2131820733;

    public static int unsorted = 2131820742;

    public static int upload_failed = 2131820743;

    public static int upload_media = 2131820744;

    public static int upload_success = 2131820745;

    public static int uploading = 2131820746;

    public static int videos = 2131820747;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_BreederWorksMedia = 2131886626;

    public static int Theme_BreederWorksMedia_Splash = 2131886627;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2132017152;

    public static int file_paths = 2132017153;

    private xml() {
    }
  }
}
