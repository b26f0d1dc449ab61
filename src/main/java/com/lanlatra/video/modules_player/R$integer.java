/*
 * Holds identifiers for the player module's integer resources as constants, one field per named
 * resource. Values run consecutively in alphabetical name order from the first field to the last.
 * The class only groups these constants.
 */
package com.lanlatra.video.modules_player;

public final class R$integer {

   /**
    * Because these are static final int constants, Java copies their values into any code that
    * uses them at compile time, so callers should refer to the field rather than the number.
    */
   public static final int abc_config_activityDefaultDur = 0x7f0b0000;

   public static final int abc_config_activityShortDur = 0x7f0b0001;

   /**
    * This field holds the resource identifier, not the duration itself; the actual number is read
    * from the resources at run time.
    */
   public static final int anim_danmaku_bomb_duration = 0x7f0b0002;

   public static final int app_bar_elevation_anim_duration = 0x7f0b0003;

   public static final int bottom_sheet_slide_duration = 0x7f0b0004;

   public static final int cancel_button_image_alpha = 0x7f0b0005;

   public static final int config_navAnimTime = 0x7f0b0006;

   public static final int config_tooltipAnimTime = 0x7f0b0007;

   public static final int design_snackbar_text_max_lines = 0x7f0b0008;

   public static final int design_tab_indicator_anim_duration_ms = 0x7f0b0009;

   public static final int hide_password_duration = 0x7f0b000a;

   public static final int mtrl_badge_max_character_count = 0x7f0b000b;

   public static final int mtrl_btn_anim_delay_ms = 0x7f0b000c;

   public static final int mtrl_btn_anim_duration_ms = 0x7f0b000d;

   public static final int mtrl_calendar_header_orientation = 0x7f0b000e;

   public static final int mtrl_calendar_selection_text_lines = 0x7f0b000f;

   public static final int mtrl_calendar_year_selector_span = 0x7f0b0010;

   public static final int mtrl_card_anim_delay_ms = 0x7f0b0011;

   public static final int mtrl_card_anim_duration_ms = 0x7f0b0012;

   public static final int mtrl_chip_anim_duration = 0x7f0b0013;

   public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0b0014;

   public static final int popupWindow_default_anim_duration = 0x7f0b0015;

   public static final int show_password_duration = 0x7f0b0016;

   public static final int status_bar_notification_info_maxnum = 0x7f0b0017;

   /**
    * The private constructor stops anyone from making an instance.
    */
   private R$integer() {
  }
}
