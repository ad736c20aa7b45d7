package android.support.transition;

public final class R {
    public static final class attr {
        public static final int font = 2130968739;
        public static final int fontProviderAuthority = 2130968741;
        public static final int fontProviderCerts = 2130968742;
        public static final int fontProviderFetchStrategy = 2130968743;
        public static final int fontProviderFetchTimeout = 2130968744;
        public static final int fontProviderPackage = 2130968745;
        public static final int fontProviderQuery = 2130968746;
        public static final int fontStyle = 2130968747;
        public static final int fontWeight = 2130968748;
    }
    
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }
    
    public static final class color {
        public static final int notification_action_color_filter = 2131099762;
        public static final int notification_icon_bg_color = 2131099763;
        public static final int notification_material_background_media_default_color = 2131099764;
        public static final int primary_text_default_material_dark = 2131099773;
        public static final int ripple_material_light = 2131099778;
        public static final int secondary_text_default_material_dark = 2131099779;
        public static final int secondary_text_default_material_light = 2131099780;
    }
    
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165258;
        public static final int compat_button_inset_vertical_material = 2131165259;
        public static final int compat_button_padding_horizontal_material = 2131165260;
        public static final int compat_button_padding_vertical_material = 2131165261;
        public static final int compat_control_corner_material = 2131165262;
        public static final int notification_action_icon_size = 2131165318;
        public static final int notification_action_text_size = 2131165319;
        public static final int notification_big_circle_margin = 2131165320;
        public static final int notification_content_margin_start = 2131165321;
        public static final int notification_large_icon_height = 2131165322;
        public static final int notification_large_icon_width = 2131165323;
        public static final int notification_main_column_padding_top = 2131165324;
        public static final int notification_media_narrow_margin = 2131165325;
        public static final int notification_right_icon_size = 2131165326;
        public static final int notification_right_side_padding_top = 2131165327;
        public static final int notification_small_icon_background_padding = 2131165328;
        public static final int notification_small_icon_size_as_large = 2131165329;
        public static final int notification_subtext_size = 2131165330;
        public static final int notification_top_pad = 2131165331;
        public static final int notification_top_pad_large_text = 2131165332;
    }
    
    public static final class drawable {
        public static final int notification_action_background = 2131231088;
        public static final int notification_bg = 2131231089;
        public static final int notification_bg_low = 2131231090;
        public static final int notification_bg_low_normal = 2131231091;
        public static final int notification_bg_low_pressed = 2131231092;
        public static final int notification_bg_normal = 2131231093;
        public static final int notification_bg_normal_pressed = 2131231094;
        public static final int notification_icon_background = 2131231095;
        public static final int notification_template_icon_bg = 2131231096;
        public static final int notification_template_icon_low_bg = 2131231097;
        public static final int notification_tile_bg = 2131231098;
        public static final int notify_panel_notification_icon_bg = 2131231099;
    }
    
    public static final class id {
        public static final int action0 = 2131296413;
        public static final int action_container = 2131296421;
        public static final int action_divider = 2131296423;
        public static final int action_image = 2131296424;
        public static final int action_text = 2131296430;
        public static final int actions = 2131296431;
        public static final int async = 2131296445;
        public static final int blocking = 2131296450;
        public static final int cancel_action = 2131296471;
        public static final int chronometer = 2131296482;
        public static final int end_padder = 2131296568;
        public static final int forever = 2131296594;
        public static final int ghost_view;
        public static final int icon = 2131296613;
        public static final int icon_group = 2131296615;
        public static final int info = 2131296635;
        public static final int italic = 2131296636;
        public static final int line1 = 2131296648;
        public static final int line3 = 2131296649;
        public static final int media_actions = 2131296658;
        public static final int normal = 2131296690;
        public static final int notification_background = 2131296691;
        public static final int notification_main_column = 2131296692;
        public static final int notification_main_column_container = 2131296693;
        public static final int parent_matrix;
        public static final int right_icon = 2131296733;
        public static final int right_side = 2131296734;
        public static final int save_image_matrix;
        public static final int save_non_transition_alpha;
        public static final int save_scale_type;
        public static final int status_bar_latest_event_content = 2131296802;
        public static final int text = 2131296811;
        public static final int text2 = 2131296812;
        public static final int time = 2131296821;
        public static final int title = 2131296822;
        public static final int transition_current_scene;
        public static final int transition_layout_save;
        public static final int transition_position;
        public static final int transition_scene_layoutid_cache;
        public static final int transition_transform;
        
        static {
            ghost_view = 2131296603;
            parent_matrix = 2131296702;
            save_image_matrix = 2131296744;
            save_non_transition_alpha = 2131296745;
            save_scale_type = 2131296747;
            transition_current_scene = 2131296834;
            transition_layout_save = 2131296835;
            transition_position = 2131296836;
            transition_scene_layoutid_cache = 2131296837;
            transition_transform = 2131296838;
        }
    }
    
    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361802;
    }
    
    public static final class layout {
        public static final int notification_action = 2131427433;
        public static final int notification_action_tombstone = 2131427434;
        public static final int notification_media_action = 2131427435;
        public static final int notification_media_cancel_action = 2131427436;
        public static final int notification_template_big_media = 2131427437;
        public static final int notification_template_big_media_custom = 2131427438;
        public static final int notification_template_big_media_narrow = 2131427439;
        public static final int notification_template_big_media_narrow_custom = 2131427440;
        public static final int notification_template_custom_big = 2131427441;
        public static final int notification_template_icon_group = 2131427442;
        public static final int notification_template_lines_media = 2131427443;
        public static final int notification_template_media = 2131427444;
        public static final int notification_template_media_custom = 2131427445;
        public static final int notification_template_part_chronometer = 2131427446;
        public static final int notification_template_part_time = 2131427447;
    }
    
    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131690653;
    }
    
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755347;
        public static final int TextAppearance_Compat_Notification_Info = 2131755348;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755349;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755350;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755351;
        public static final int TextAppearance_Compat_Notification_Media = 2131755352;
        public static final int TextAppearance_Compat_Notification_Time = 2131755353;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755354;
        public static final int TextAppearance_Compat_Notification_Title = 2131755355;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755356;
        public static final int Widget_Compat_NotificationActionContainer = 2131755489;
        public static final int Widget_Compat_NotificationActionText = 2131755490;
    }
    
    public static final class styleable {
        public static final int[] FontFamily;
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] FontFamilyFont;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        
        static {
            FontFamily = new int[] { 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746 };
            FontFamilyFont = new int[] { 2130968739, 2130968747, 2130968748 };
        }
    }
}
