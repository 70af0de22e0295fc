package io.evlenex.care;

public final class R {
  private R() {}

  public static final class color {
    public static int az_accent = 2130903042;

    public static int az_accent_soft = 2130903043;

    public static int az_bad = 2130903044;

    public static int az_bad_soft = 2130903045;

    public static int az_bloom_1 = 2130903046;

    public static int az_bloom_2 = 2130903047;

    public static int az_bloom_3 = 2130903048;

    public static int az_card = 2130903049;

    public static int az_field = 2130903050;

    public static int az_good = 2130903051;

    public static int az_good_soft = 2130903052;

    public static int az_ground = 2130903053;

    public static int az_ground_subtle = 2130903054;

    public static int az_ground_sunken = 2130903055;

    public static int az_ink = 2130903056;

    public static int az_ink_2 = 2130903057;

    public static int az_ink_3 = 2130903058;

    public static int az_on_solid = 2130903059;

    public static int az_rule = 2130903060;

    public static int az_rule_strong = 2130903061;

    public static int az_solid = 2130903062;

    public static int az_solid_hover = 2130903063;

    public static int az_warn = 2130903064;

    public static int az_warn_soft = 2130903065;

    private color() {}
  }

  public static final class dimen {
    public static int az_elev_card = 2130968576;

    public static int az_elev_raised = 2130968577;

    public static int az_radius_lg = 2130968578;

    public static int az_radius_md = 2130968579;

    public static int az_radius_pill = 2130968580;

    public static int az_radius_sm = 2130968581;

    public static int az_radius_xl = 2130968582;

    public static int az_size_card_icon = 2130968583;

    public static int az_size_control = 2130968584;

    public static int az_size_control_sm = 2130968585;

    public static int az_size_cta = 2130968586;

    public static int az_size_hero_icon = 2130968587;

    public static int az_size_icon = 2130968588;

    public static int az_size_power = 2130968589;

    public static int az_size_reading = 2130968590;

    public static int az_size_sidebar = 2130968591;

    public static int az_size_stat_card = 2130968592;

    public static int az_size_target = 2130968593;

    public static int az_space_1 = 2130968594;

    public static int az_space_10 = 2130968595;

    public static int az_space_12 = 2130968596;

    public static int az_space_16 = 2130968597;

    public static int az_space_2 = 2130968598;

    public static int az_space_3 = 2130968599;

    public static int az_space_4 = 2130968600;

    public static int az_space_5 = 2130968601;

    public static int az_space_6 = 2130968602;

    public static int az_space_8 = 2130968603;

    public static int az_text_body = 2130968604;

    public static int az_text_caption = 2130968605;

    public static int az_text_display = 2130968606;

    public static int az_text_heading = 2130968607;

    public static int az_text_label = 2130968608;

    public static int az_text_stat = 2130968609;

    public static int az_text_title = 2130968610;

    private dimen() {}
  }

  public static final class drawable {
    public static int ic_launcher_fg = 2131034119;

    public static int ic_notify = 2131034120;

    private drawable() {}
  }

  public static final class integer {
    public static int az_motion_base = 2131165184;

    public static int az_motion_fast = 2131165185;

    public static int az_motion_slow = 2131165186;

    private integer() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131296256;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131361793;

    private string() {}
  }

  public static final class style {
    public static int Theme_Care = 2131427338;

    private style() {}
  }

  public static final class xml {
    public static int locales_config = 2131558400;

    public static int update_paths = 2131558401;

    private xml() {}
  }
}
