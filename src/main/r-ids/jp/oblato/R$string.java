/*
 * Holds a table of int constants, one per named string entry, and gives each number a readable
 * field name. The values start at 0x7f110000 and climb by one per field down the file, ending at
 * 0x7f110798, so the 1945 fields take entry indexes 0 through 1944. The class has no methods and
 * no mutable state, so there is no call order to respect. It is final and its only constructor is
 * private, so it is used purely through its static fields.
 */
package jp.oblato;

/**
 * The class is final, so it cannot be subclassed, and every member is static, so fields are read
 * as R$string.name without an instance. The dollar sign is a legal Java identifier character, so
 * R$string is an ordinary class name here.
 */
public final class R$string {
  /**
   * Each value follows the Android resource id layout 0xPPTTEEEE: the top byte is the package
   * (0x7f), the next byte is the type shared by this whole table (0x11), and the low 16 bits are
   * the entry index. This first field therefore has index 0: 0x7f110000 & 0xffff = 0.
   */
  public static final int abc_action_bar_home_description = 0x7f110000;

  /**
   * A static final int initialised with a literal is a compile-time constant, so javac copies its
   * value into any class that reads it. If a value here changes, callers compiled against the old
   * value keep the old number until they are recompiled too.
   */
  public static final int abc_action_bar_up_description = 0x7f110001;

  public static final int abc_action_menu_overflow_description = 0x7f110002;

  public static final int abc_action_mode_done = 0x7f110003;

  public static final int abc_activity_chooser_view_see_all = 0x7f110004;

  public static final int abc_activitychooserview_choose_application = 0x7f110005;

  public static final int abc_capital_off = 0x7f110006;

  public static final int abc_capital_on = 0x7f110007;

  public static final int abc_menu_alt_shortcut_label = 0x7f110008;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f110009;

  /**
   * The hex digit a is ten, so 0x7f11000a has entry index 10. The next five fields (0x...0b to
   * 0x...0f) take indexes 11 to 15, and the one after rolls over to 0x...10, which is index 16.
   */
  public static final int abc_menu_delete_shortcut_label = 0x7f11000a;

  public static final int abc_menu_enter_shortcut_label = 0x7f11000b;

  public static final int abc_menu_function_shortcut_label = 0x7f11000c;

  public static final int abc_menu_meta_shortcut_label = 0x7f11000d;

  public static final int abc_menu_shift_shortcut_label = 0x7f11000e;

  public static final int abc_menu_space_shortcut_label = 0x7f11000f;

  public static final int abc_menu_sym_shortcut_label = 0x7f110010;

  public static final int abc_prepend_shortcut_label = 0x7f110011;

  public static final int abc_search_hint = 0x7f110012;

  public static final int abc_searchview_description_clear = 0x7f110013;

  public static final int abc_searchview_description_query = 0x7f110014;

  public static final int abc_searchview_description_search = 0x7f110015;

  public static final int abc_searchview_description_submit = 0x7f110016;

  public static final int abc_searchview_description_voice = 0x7f110017;

  public static final int abc_shareactionprovider_share_with = 0x7f110018;

  public static final int abc_shareactionprovider_share_with_application = 0x7f110019;

  /**
   * The 27 fields sharing the abc_ prefix hold indexes 0 through 26, ending here at 0x1a. That is
   * 1*16 + 10 = 26.
   */
  public static final int abc_toolbar_collapse_description = 0x7f11001a;

  /**
   * Index 27 (0x1b) picks up directly after the last abc_ entry. No gap is left between prefix
   * groups anywhere in the table, so the count of fields above any entry equals its index.
   */
  public static final int account_removal_progress_label = 0x7f11001b;

  public static final int account_removal_progress_message = 0x7f11001c;

  public static final int account_removal_progress_title = 0x7f11001d;

  public static final int activity_kind_article = 0x7f11001e;

  public static final int activity_kind_event = 0x7f11001f;

  public static final int activity_kind_person = 0x7f110020;

  public static final int activity_kind_photo = 0x7f110021;

  public static final int activity_kind_photo_album = 0x7f110022;

  public static final int activity_kind_review = 0x7f110023;

  public static final int activity_kind_service = 0x7f110024;

  public static final int activity_kind_share = 0x7f110025;

  public static final int activity_kind_status = 0x7f110026;

  public static final int activity_kind_video = 0x7f110027;

  public static final int ad_banner = 0x7f110028;

  public static final int ad_banner_unit_id = 0x7f110029;

  public static final int ad_news_viewpager_1 = 0x7f11002a;

  public static final int ad_news_viewpager_2 = 0x7f11002b;

  public static final int ad_rectangle_detail_unit_id = 0x7f11002c;

  public static final int ad_rectangle_notification_unit_id = 0x7f11002d;

  public static final int ad_size_banner = 0x7f11002e;

  public static final int ad_size_rectangle = 0x7f11002f;

  public static final int ad_viewbbs_footer_unit_id = 0x7f110030;

  public static final int ad_viewbbs_infeed_unit_id = 0x7f110031;

  public static final int ad_viewbbs_middle_unit_id = 0x7f110032;

  public static final int ad_viewbbscomment_footer_unit_id = 0x7f110033;

  public static final int ad_viewnews_footer = 0x7f110034;

  public static final int ad_viewnews_middle = 0x7f110035;

  public static final int ad_viewnews_under_middle = 0x7f110036;

  public static final int ad_viewnews_universal_middle = 0x7f110037;

  public static final int add_comment_label = 0x7f110038;

  public static final int add_community_label = 0x7f110039;

  public static final int add_community_text = 0x7f11003a;

  public static final int add_favorite_label = 0x7f11003b;

  public static final int add_friend_action = 0x7f11003c;

  public static final int add_friend_icon_description = 0x7f11003d;

  public static final int admin_label = 0x7f11003e;

  public static final int agree_and_login = 0x7f11003f;

  public static final int alert_mixi_logo_content_description = 0x7f110040;

  /**
   * Java names are case-sensitive and this one mixes upper and lower case, so any reference to it
   * must match the casing exactly. A lower-cased spelling would not compile against this class.
   */
  public static final int android_credentials_TYPE_PASSWORD_CREDENTIAL = 0x7f110041;

  public static final int androidx_credentials_TYPE_PUBLIC_KEY_CREDENTIAL = 0x7f110042;

  public static final int androidx_startup = 0x7f110043;

  public static final int announcement_from_management = 0x7f110044;

  public static final int answer_label = 0x7f110045;

  public static final int app_license_agreement = 0x7f110046;

  /**
   * Worked split of 0x7f110047: id >>> 24 gives 0x7f (127), (id >>> 16) & 0xff gives 0x11 (17),
   * and id & 0xffff gives 0x47, which is 4*16 + 7 = 71. So this is the 72nd field, counting from
   * index 0.
   */
  public static final int app_name = 0x7f110047;

  public static final int app_rating_dialog_message = 0x7f110048;

  public static final int app_rating_dialog_title = 0x7f110049;

  public static final int app_shortcuts_label_short_notification = 0x7f11004a;

  public static final int appbar_scrolling_view_behavior = 0x7f11004b;

  public static final int application_user_request_notification_channel_description = 0x7f11004c;

  public static final int application_user_request_notification_channel_name = 0x7f11004d;

  public static final int application_user_request_notification_title = 0x7f11004e;

  public static final int application_user_request_sync_adapter_label = 0x7f11004f;

  public static final int approval_required = 0x7f110050;

  public static final int asset_statements = 0x7f110051;

  public static final int attach_account_message = 0x7f110052;

  public static final int attach_account_title = 0x7f110053;

  public static final int attach_failed_account_message = 0x7f110054;

  public static final int attach_photo = 0x7f110055;

  public static final int auth_error_doubled = 0x7f110056;

  public static final int auth_error_external_email = 0x7f110057;

  public static final int auth_error_external_missing_email = 0x7f110058;

  public static final int auth_error_gcm_registration_failed = 0x7f110059;

  public static final int auth_error_network = 0x7f11005a;

  public static final int auth_error_not_trusted = 0x7f11005b;

  public static final int auth_error_other = 0x7f11005c;

  public static final int auth_error_response = 0x7f11005d;

  public static final int auth_error_unauthorized = 0x7f11005e;

  public static final int auth_error_unauthorized_via_obtain_token = 0x7f11005f;

  public static final int auth_error_unavailable_iss = 0x7f110060;

  public static final int auth_progress_message = 0x7f110061;

  public static final int auth_progress_title = 0x7f110062;

  public static final int authenticator_copyright = 0x7f110063;

  public static final int authenticator_email = 0x7f110064;

  public static final int authenticator_googleplus_login = 0x7f110065;

  public static final int authenticator_label = 0x7f110066;

  public static final int authenticator_password = 0x7f110067;

  public static final int authenticator_password_reminder = 0x7f110068;

  public static final int authenticator_register = 0x7f110069;

  public static final int authenticator_register_mail_icon = 0x7f11006a;

  public static final int authenticator_warning_short_password_ignore = 0x7f11006b;

  public static final int authenticator_warning_short_password_message = 0x7f11006c;

  public static final int authenticator_warning_short_password_title = 0x7f11006d;

  public static final int authenticator_warning_short_password_update = 0x7f11006e;

  public static final int authorize_title = 0x7f11006f;

  public static final int authtoken_label = 0x7f110070;

  public static final int back_button_icon = 0x7f110071;

  public static final int background_service_notification_channel_description = 0x7f110072;

  public static final int background_service_notification_channel_name = 0x7f110073;

  public static final int barcode_check_post_warning_label = 0x7f110074;

  public static final int bottom_sheet_behavior = 0x7f110075;

  public static final int bottomsheet_action_collapse = 0x7f110076;

  public static final int bottomsheet_action_expand = 0x7f110077;

  public static final int bottomsheet_action_expand_halfway = 0x7f110078;

  public static final int bottomsheet_drag_handle_clicked = 0x7f110079;

  public static final int bottomsheet_drag_handle_content_description = 0x7f11007a;

  public static final int calendar_post_complete = 0x7f11007b;

  public static final int calendar_post_failed = 0x7f11007c;

  public static final int call_notification_answer_action = 0x7f11007d;

  public static final int call_notification_answer_video_action = 0x7f11007e;

  public static final int call_notification_decline_action = 0x7f11007f;

  public static final int call_notification_hang_up_action = 0x7f110080;

  public static final int call_notification_incoming_text = 0x7f110081;

  public static final int call_notification_ongoing_text = 0x7f110082;

  public static final int call_notification_screening_text = 0x7f110083;

  public static final int camera_shortcut_activity_label = 0x7f110084;

  public static final int campaign_stream_label = 0x7f110085;

  public static final int cancel_confirm_message = 0x7f110086;

  public static final int cancel_confirm_negative = 0x7f110087;

  public static final int cancel_confirm_positive = 0x7f110088;

  public static final int cancel_confirm_title = 0x7f110089;

  public static final int category_edited_load_more = 0x7f11008a;

  public static final int category_ranking_load_more = 0x7f11008b;

  public static final int change_bg = 0x7f11008c;

  public static final int character_counter_content_description = 0x7f11008d;

  public static final int character_counter_overflowed_content_description = 0x7f11008e;

  public static final int character_counter_pattern = 0x7f11008f;

  public static final int check_comment_length_indicator = 0x7f110090;

  public static final int check_compose_activity_label = 0x7f110091;

  public static final int check_feed_detail_title = 0x7f110092;

  public static final int check_post_complete = 0x7f110093;

  public static final int check_post_failed_title = 0x7f110094;

  public static final int check_post_in_progress = 0x7f110095;

  public static final int clear_text_end_icon_content_description = 0x7f110096;

  public static final int close_button = 0x7f110097;

  /**
   * Index 152 (0x98 = 9*16 + 8). The low byte stays below 0x100 up to index 255, so across the
   * first 256 fields only the last two hex digits change.
   */
  public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f110098;

  public static final int comment_hint = 0x7f110099;

  public static final int comment_history_tab = 0x7f11009a;

  public static final int comment_icon = 0x7f11009b;

  public static final int comment_label = 0x7f11009c;

  public static final int comment_load_more_button = 0x7f11009d;

  public static final int comment_load_more_button_u18 = 0x7f11009e;

  public static final int comment_notification_channel_description = 0x7f11009f;

  public static final int comment_notification_channel_name = 0x7f1100a0;

  public static final int comment_sender_image = 0x7f1100a1;

  public static final int comment_status_label = 0x7f1100a2;

  public static final int commented_entries_notification_sync_adapter_label = 0x7f1100a3;

  public static final int common_action_label_refresh = 0x7f1100a4;

  public static final int common_action_label_share = 0x7f1100a5;

  public static final int common_action_title_intent_chooser = 0x7f1100a6;

  public static final int common_alert_auth_cookie_error = 0x7f1100a7;

  public static final int common_alert_copy_to_clipboard = 0x7f1100a8;

  public static final int common_alert_error = 0x7f1100a9;

  public static final int common_alert_login = 0x7f1100aa;

  public static final int common_alert_maintenance_message = 0x7f1100ab;

  public static final int common_alert_maintenance_title = 0x7f1100ac;

  public static final int common_alert_network_connection_error = 0x7f1100ad;

  public static final int common_alert_network_connection_error_message = 0x7f1100ae;

  public static final int common_alert_network_server_error = 0x7f1100af;

  public static final int common_alert_network_server_error_message = 0x7f1100b0;

  public static final int common_alert_no_account = 0x7f1100b1;

  public static final int common_alert_no_content = 0x7f1100b2;

  public static final int common_alert_not_found_message = 0x7f1100b3;

  public static final int common_alert_refresh_token_invalidated = 0x7f1100b4;

  public static final int common_alert_retry = 0x7f1100b5;

  public static final int common_alert_user_not_found = 0x7f1100b6;

  public static final int common_button_label_cancel = 0x7f1100b7;

  public static final int common_button_label_delete = 0x7f1100b8;

  public static final int common_comma_separator = 0x7f1100b9;

  public static final int common_custom_view_text_input_layout_counter_format = 0x7f1100ba;

  public static final int common_delete_progress_message = 0x7f1100bb;

  public static final int common_dialog_close = 0x7f1100bc;

  public static final int common_dialog_no = 0x7f1100bd;

  public static final int common_dialog_yes = 0x7f1100be;

  public static final int common_error_target = 0x7f1100bf;

  public static final int common_friends_number = 0x7f1100c0;

  public static final int common_google_play_services_enable_button = 0x7f1100c1;

  public static final int common_google_play_services_enable_text = 0x7f1100c2;

  public static final int common_google_play_services_enable_title = 0x7f1100c3;

  public static final int common_google_play_services_install_button = 0x7f1100c4;

  public static final int common_google_play_services_install_text = 0x7f1100c5;

  public static final int common_google_play_services_install_title = 0x7f1100c6;

  public static final int common_google_play_services_notification_channel_name = 0x7f1100c7;

  public static final int common_google_play_services_notification_ticker = 0x7f1100c8;

  public static final int common_google_play_services_unknown_issue = 0x7f1100c9;

  public static final int common_google_play_services_unsupported_text = 0x7f1100ca;

  public static final int common_google_play_services_update_button = 0x7f1100cb;

  public static final int common_google_play_services_update_text = 0x7f1100cc;

  public static final int common_google_play_services_update_title = 0x7f1100cd;

  public static final int common_google_play_services_updating_text = 0x7f1100ce;

  public static final int common_google_play_services_wear_update_text = 0x7f1100cf;

  public static final int common_open_on_phone = 0x7f1100d0;

  public static final int common_signin_button_text = 0x7f1100d1;

  public static final int common_signin_button_text_long = 0x7f1100d2;

  public static final int common_text_close = 0x7f1100d3;

  public static final int common_webview_error_external_browser_not_found = 0x7f1100d4;

  public static final int commu_voice_message_hint = 0x7f1100d5;

  public static final int community_adult_community_confirm_dialog_agree_button = 0x7f1100d6;

  public static final int community_adult_community_confirm_dialog_message = 0x7f1100d7;

  public static final int community_adult_community_confirm_dialog_not_agree_button = 0x7f1100d8;

  public static final int community_answer_label = 0x7f1100d9;

  public static final int community_attached_photo = 0x7f1100da;

  public static final int community_background_image_description = 0x7f1100db;

  public static final int community_bbs_activity_label = 0x7f1100dc;

  public static final int community_bbs_comment_parent_label = 0x7f1100dd;

  public static final int community_bbs_comment_share = 0x7f1100de;

  public static final int community_bbs_delete_logo_description = 0x7f1100df;

  public static final int community_bbs_detail_activity_label = 0x7f1100e0;

  public static final int community_bbs_edit_logo_description = 0x7f1100e1;

  public static final int community_bbs_error_permission_denied = 0x7f1100e2;

  public static final int community_bbs_error_permission_denied_message = 0x7f1100e3;

  public static final int community_bbs_error_permission_denied_next_action = 0x7f1100e4;

  public static final int community_bbs_menu_bookmark_off = 0x7f1100e5;

  public static final int community_bbs_menu_bookmark_off_success = 0x7f1100e6;

  public static final int community_bbs_menu_bookmark_on = 0x7f1100e7;

  public static final int community_bbs_menu_bookmark_on_over_capacity = 0x7f1100e8;

  public static final int community_bbs_menu_bookmark_on_success = 0x7f1100e9;

  public static final int community_bbs_menu_notification_guide_arrow = 0x7f1100ea;

  public static final int community_bbs_menu_notification_guide_menu = 0x7f1100eb;

  public static final int community_bbs_menu_notification_guide_text_off = 0x7f1100ec;

  public static final int community_bbs_menu_notification_guide_text_on = 0x7f1100ed;

  public static final int community_bbs_menu_notification_off = 0x7f1100ee;

  public static final int community_bbs_menu_notification_off_success = 0x7f1100ef;

  public static final int community_bbs_menu_notification_on = 0x7f1100f0;

  public static final int community_bbs_menu_notification_on_over_capacity = 0x7f1100f1;

  public static final int community_bbs_menu_notification_on_success = 0x7f1100f2;

  public static final int community_bbs_notification_community_members = 0x7f1100f3;

  public static final int community_bbs_notification_community_members_hint = 0x7f1100f4;

  public static final int community_bbs_notification_on_update = 0x7f1100f5;

  public static final int community_bbs_share = 0x7f1100f6;

  public static final int community_button_label_mute = 0x7f1100f7;

  public static final int community_comment = 0x7f1100f8;

  public static final int community_comment_activity_label = 0x7f1100f9;

  public static final int community_comment_copy_to_clipboard = 0x7f1100fa;

  public static final int community_comment_count_format = 0x7f1100fb;

  public static final int community_comment_delete_confirm = 0x7f1100fc;

  public static final int community_comment_delete_failed = 0x7f1100fd;

  public static final int community_comment_delete_success = 0x7f1100fe;

  /**
   * The last id whose index fits in one byte: 0xff, or 255. The next field carries into the third
   * hex digit and becomes 0x100.
   */
  public static final int community_comment_deleted = 0x7f1100ff;

  /**
   * Index 256 (0x100). The carry from the previous field lands inside the 16-bit index, not in the
   * type byte, so the 0x11 in the second byte is unchanged. The type byte would only be reached if
   * the index passed 0xffff.
   */
  public static final int community_comment_form_hint = 0x7f110100;

  public static final int community_comment_headline = 0x7f110101;

  public static final int community_comment_load_prev = 0x7f110102;

  public static final int community_comment_over_capacity = 0x7f110103;

  public static final int community_comment_post_complete_message = 0x7f110104;

  public static final int community_comment_post_in_progress = 0x7f110105;

  public static final int community_create_enquete_detail_limit_count = 0x7f110106;

  public static final int community_create_enquete_details = 0x7f110107;

  public static final int community_create_enquete_dont_publish_results_until_end = 0x7f110108;

  public static final int community_create_enquete_expand_items = 0x7f110109;

  public static final int community_create_enquete_item1 = 0x7f11010a;

  /**
   * The id order does not follow the numeric suffix: item10 (0x7f11010b) sits between item1
   * (0x7f11010a) and item2 (0x7f11010c). Code that maps an item number n to an id cannot simply
   * add n - 1 to item1's value. For example, n = 2 would yield 0x7f11010b, which is item10, not
   * item2.
   */
  public static final int community_create_enquete_item10 = 0x7f11010b;

  public static final int community_create_enquete_item2 = 0x7f11010c;

  public static final int community_create_enquete_item3 = 0x7f11010d;

  public static final int community_create_enquete_item4 = 0x7f11010e;

  public static final int community_create_enquete_item5 = 0x7f11010f;

  public static final int community_create_enquete_item6 = 0x7f110110;

  public static final int community_create_enquete_item7 = 0x7f110111;

  public static final int community_create_enquete_item8 = 0x7f110112;

  /**
   * item9 is 0x7f110113, which is 9 above item1 (0x7f11010a) rather than 8, because item10
   * occupies the slot after item1. Only item1 and item10 sit at their expected offsets relative to
   * each other's neighbours.
   */
  public static final int community_create_enquete_item9 = 0x7f110113;

  public static final int community_create_enquete_items = 0x7f110114;

  public static final int community_create_enquete_limit_count = 0x7f110115;

  public static final int community_create_enquete_limit_date = 0x7f110116;

  public static final int community_create_enquete_notify_limit = 0x7f110117;

  public static final int community_create_enquete_optional_input = 0x7f110118;

  public static final int community_create_enquete_required_input = 0x7f110119;

  public static final int community_create_enquete_title = 0x7f11011a;

  public static final int community_create_event_capacity = 0x7f11011b;

  public static final int community_create_event_capacity_details = 0x7f11011c;

  public static final int community_create_event_deadline = 0x7f11011d;

  public static final int community_create_event_details = 0x7f11011e;

  public static final int community_create_event_name = 0x7f11011f;

  public static final int community_create_event_notification_community_members = 0x7f110120;

  public static final int community_create_event_optional = 0x7f110121;

  public static final int community_create_event_place = 0x7f110122;

  public static final int community_create_event_place_hint = 0x7f110123;

  public static final int community_create_event_push_notification = 0x7f110124;

  public static final int community_create_event_required_fields = 0x7f110125;

  public static final int community_create_event_time = 0x7f110126;

  public static final int community_create_event_time_hint = 0x7f110127;

  public static final int community_create_feedback_failed = 0x7f110128;

  public static final int community_create_feedback_success = 0x7f110129;

  public static final int community_delete_feedback_failed = 0x7f11012a;

  public static final int community_delete_feedback_success = 0x7f11012b;

  public static final int community_details = 0x7f11012c;

  public static final int community_empty_comment = 0x7f11012d;

  public static final int community_empty_comment_image = 0x7f11012e;

  public static final int community_empty_comment_recommend = 0x7f11012f;

  public static final int community_enquete_date_format = 0x7f110130;

  public static final int community_error_message_over_text = 0x7f110131;

  public static final int community_error_message_required = 0x7f110132;

  public static final int community_event = 0x7f110133;

  public static final int community_event_background_upload_hint = 0x7f110134;

  public static final int community_event_share = 0x7f110135;

  public static final int community_feed_profile_icon_description = 0x7f110136;

  public static final int community_feed_read_more = 0x7f110137;

  public static final int community_feed_stream_label = 0x7f110138;

  public static final int community_feed_title_new_bbs = 0x7f110139;

  public static final int community_feed_unread_count = 0x7f11013a;

  public static final int community_has_announcement = 0x7f11013b;

  public static final int community_header_bbs_list = 0x7f11013c;

  public static final int community_header_menu_bbs_delete = 0x7f11013d;

  public static final int community_header_menu_bbs_edit = 0x7f11013e;

  public static final int community_header_menu_button = 0x7f11013f;

  public static final int community_header_menu_comment_delete = 0x7f110140;

  public static final int community_header_menu_list_parent = 0x7f110141;

  public static final int community_header_menu_read_detail = 0x7f110142;

  public static final int community_hide_dialog_cancel = 0x7f110143;

  public static final int community_hide_dialog_message = 0x7f110144;

  public static final int community_hide_dialog_title = 0x7f110145;

  public static final int community_hide_setting_confirm = 0x7f110146;

  public static final int community_home_feed_delete_bookmark_dialog_message = 0x7f110147;

  public static final int community_home_feed_delete_bookmark_dialog_positive = 0x7f110148;

  public static final int community_home_feed_delete_bookmark_dialog_title = 0x7f110149;

  public static final int community_home_feed_deleted_bookmark = 0x7f11014a;

  public static final int community_home_feed_filter_bookmark = 0x7f11014b;

  public static final int community_home_feed_filter_card = 0x7f11014c;

  public static final int community_home_feed_filter_history = 0x7f11014d;

  public static final int community_home_feed_filter_list = 0x7f11014e;

  public static final int community_home_feed_filter_separator = 0x7f11014f;

  public static final int community_home_feed_header_search_community = 0x7f110150;

  public static final int community_home_feed_message_no_bookmark = 0x7f110151;

  public static final int community_join = 0x7f110152;

  public static final int community_joined_list_activity_label = 0x7f110153;

  public static final int community_logo_description = 0x7f110154;

  public static final int community_member_count_format = 0x7f110155;

  public static final int community_member_mute_create_confirm = 0x7f110156;

  public static final int community_member_mute_create_failed = 0x7f110157;

  public static final int community_member_mute_create_success = 0x7f110158;

  public static final int community_member_mute_delete_confirm = 0x7f110159;

  public static final int community_member_mute_delete_failed = 0x7f11015a;

  public static final int community_member_mute_delete_success = 0x7f11015b;

  public static final int community_menu_description = 0x7f11015c;

  public static final int community_menu_report = 0x7f11015d;

  public static final int community_new_comment = 0x7f11015e;

  public static final int community_not_joined = 0x7f11015f;

  public static final int community_notification_channel_description = 0x7f110160;

  public static final int community_notification_channel_name = 0x7f110161;

  public static final int community_notification_message = 0x7f110162;

  public static final int community_notification_settings = 0x7f110163;

  public static final int community_photo_delete = 0x7f110164;

  public static final int community_photo_edit = 0x7f110165;

  public static final int community_photo_picker = 0x7f110166;

  public static final int community_photo_picker_failed = 0x7f110167;

  public static final int community_post_complete_message = 0x7f110168;

  public static final int community_post_failed = 0x7f110169;

  public static final int community_post_in_progress = 0x7f11016a;

  public static final int community_post_start = 0x7f11016b;

  public static final int community_preview_bg = 0x7f11016c;

  public static final int community_rank = 0x7f11016d;

  public static final int community_recent_comments_button = 0x7f11016e;

  public static final int community_reply_form_default = 0x7f11016f;

  public static final int community_reply_hint = 0x7f110170;

  public static final int community_settings = 0x7f110171;

  public static final int community_share_intent_chooser_title = 0x7f110172;

  public static final int community_status_public = 0x7f110173;

  public static final int community_tab = 0x7f110174;

  public static final int community_thumbnail = 0x7f110175;

  public static final int community_timeline_fragment_empty_comment = 0x7f110176;

  public static final int community_top = 0x7f110177;

  public static final int community_topic = 0x7f110178;

  public static final int community_u18_alert_action_button = 0x7f110179;

  public static final int community_u18_alert_message = 0x7f11017a;

  public static final int community_view_bbs_mute_alert = 0x7f11017b;

  public static final int community_view_community_title = 0x7f11017c;

  public static final int compose_activity_label = 0x7f11017d;

  public static final int compose_check_discard_confirm_cancel = 0x7f11017e;

  public static final int compose_check_discard_confirm_discard = 0x7f11017f;

  public static final int compose_check_discard_confirm_message = 0x7f110180;

  public static final int compose_check_discard_confirm_title = 0x7f110181;

  public static final int compose_create_new_album = 0x7f110182;

  public static final int compose_create_new_group = 0x7f110183;

  public static final int compose_entity_comment_post_start = 0x7f110184;

  public static final int compose_keyboard_toolbar_add_emoji = 0x7f110185;

  public static final int compose_keyboard_toolbar_add_photo = 0x7f110186;

  public static final int compose_keyboard_toolbar_send = 0x7f110187;

  public static final int compose_menu_post_entry = 0x7f110188;

  public static final int compose_photo_discard_confirm_title = 0x7f110189;

  public static final int compose_tab_title_diary = 0x7f11018a;

  public static final int compose_tab_title_photo = 0x7f11018b;

  public static final int compose_tab_title_voice = 0x7f11018c;

  public static final int compose_visibility_spinner_text = 0x7f11018d;

  public static final int compose_voice_comment_post_start = 0x7f11018e;

  public static final int compose_voice_discard_confirm_cancel = 0x7f11018f;

  public static final int compose_voice_discard_confirm_discard = 0x7f110190;

  public static final int compose_voice_discard_confirm_message = 0x7f110191;

  public static final int compose_voice_discard_confirm_title = 0x7f110192;

  public static final int compose_voice_remove_thumbnail = 0x7f110193;

  public static final int compose_voice_thumbnail = 0x7f110194;

  public static final int contact = 0x7f110195;

  public static final int contact_aggregation_failed_alert = 0x7f110196;

  public static final int contact_aggregation_mixi_link_alert = 0x7f110197;

  public static final int contact_import_note = 0x7f110198;

  public static final int contact_import_setting_title = 0x7f110199;

  public static final int contact_menu_contact_title = 0x7f11019a;

  public static final int contact_menu_invite_title = 0x7f11019b;

  public static final int contact_menu_link_more_title = 0x7f11019c;

  public static final int contact_menu_link_request_title = 0x7f11019d;

  public static final int contact_menu_link_title = 0x7f11019e;

  public static final int contact_menu_link_with_mixi_friend_title = 0x7f11019f;

  public static final int contact_menu_message_title = 0x7f1101a0;

  public static final int contact_menu_profile_title = 0x7f1101a1;

  public static final int contact_menu_unfriend_title = 0x7f1101a2;

  public static final int contact_menu_unlink_title = 0x7f1101a3;

  public static final int contact_sync_delete_progress_message = 0x7f1101a4;

  public static final int contact_sync_delete_progress_title = 0x7f1101a5;

  public static final int contact_sync_setting_display_all_checkbox = 0x7f1101a6;

  public static final int contact_sync_setting_sync_checkbox = 0x7f1101a7;

  public static final int contacts_initiate_sync = 0x7f1101a8;

  public static final int contacts_sync_guide_dialog_message = 0x7f1101a9;

  public static final int contacts_sync_guide_dialog_positive_button = 0x7f1101aa;

  public static final int contacts_sync_guide_dialog_title = 0x7f1101ab;

  public static final int content_description_comment_image = 0x7f1101ac;

  public static final int content_description_status_view_image = 0x7f1101ad;

  public static final int content_description_swipe_jack_ad_balloon = 0x7f1101ae;

  public static final int copy = 0x7f1101af;

  public static final int copy_toast_msg = 0x7f1101b0;

  public static final int could_not_found_candidate_email = 0x7f1101b1;

  public static final int create_community = 0x7f1101b2;

  public static final int create_enquete = 0x7f1101b3;

  public static final int create_enquete_post_status_complete = 0x7f1101b4;

  public static final int create_enquete_post_status_failed = 0x7f1101b5;

  public static final int create_enquete_post_status_sending = 0x7f1101b6;

  public static final int create_event = 0x7f1101b7;

  public static final int create_event_post_status_complete = 0x7f1101b8;

  public static final int create_event_post_status_failed = 0x7f1101b9;

  public static final int create_event_post_status_sending = 0x7f1101ba;

  public static final int create_favorite_notify_format = 0x7f1101bb;

  public static final int create_quick_upload_shortcut_album_chooser_title = 0x7f1101bc;

  public static final int create_quick_upload_shortcut_error_failed_to_fetch_album_list = 0x7f1101bd;

  public static final int create_quick_upload_shortcut_fetching_album_list = 0x7f1101be;

  public static final int create_quick_upload_shortcut_label_format = 0x7f1101bf;

  public static final int create_quick_upload_shortcut_label_voice = 0x7f1101c0;

  public static final int create_shortcut_activity_label = 0x7f1101c1;

  public static final int create_shortcut_chooser_title = 0x7f1101c2;

  public static final int create_shortcut_confirm_message = 0x7f1101c3;

  public static final int create_shortcut_confirm_negative = 0x7f1101c4;

  public static final int create_shortcut_confirm_positive = 0x7f1101c5;

  public static final int create_shortcut_confirm_title = 0x7f1101c6;

  public static final int create_topic = 0x7f1101c7;

  public static final int create_topic_post_status_complete = 0x7f1101c8;

  public static final int create_topic_post_status_failed = 0x7f1101c9;

  public static final int create_topic_post_status_sending = 0x7f1101ca;

  public static final int create_voice = 0x7f1101cb;

  public static final int create_voice_post_status_complete = 0x7f1101cc;

  public static final int create_voice_post_status_failed = 0x7f1101cd;

  public static final int create_voice_post_status_sending = 0x7f1101ce;

  public static final int criteo_publisher_id = 0x7f1101cf;

  public static final int date_picker_format = 0x7f1101d0;

  public static final int deep_link_activity_name = 0x7f1101d1;

  public static final int default_notification_sound = 0x7f1101d2;

  public static final int default_web_client_id = 0x7f1101d3;

  public static final int delete_bg = 0x7f1101d4;

  public static final int delete_favorite_notify_format = 0x7f1101d5;

  public static final int dev_options_error = 0x7f1101d6;

  public static final int dialog_button_ok_for_access_block = 0x7f1101d7;

  public static final int dialog_choose_photo_post_to_title = 0x7f1101d8;

  public static final int dialog_choose_text_post_to_title = 0x7f1101d9;

  public static final int dialog_join_community_title = 0x7f1101da;

  public static final int dialog_join_community_title_approval = 0x7f1101db;

  public static final int dialog_message_for_access_block = 0x7f1101dc;

  public static final int dialog_message_for_access_block_person_picker = 0x7f1101dd;

  public static final int dialog_message_loading_contents = 0x7f1101de;

  public static final int dialog_ninja_mode_details = 0x7f1101df;

  public static final int dialog_notification_no_more_update_less_lollipop_message = 0x7f1101e0;

  public static final int dialog_notification_no_more_update_less_lollipop_title = 0x7f1101e1;

  public static final int dialog_notification_ok = 0x7f1101e2;

  public static final int dialog_notify_friends = 0x7f1101e3;

  public static final int elapsed_time_less_than_an_hour = 0x7f1101e4;

  public static final int elapsed_time_less_than_some_days = 0x7f1101e5;

  public static final int elapsed_time_less_than_some_hours = 0x7f1101e6;

  public static final int elapsed_time_more_than_three_days = 0x7f1101e7;

  public static final int email_lookup_progress_dialog_message = 0x7f1101e8;

  public static final int email_lookup_progress_dialog_title = 0x7f1101e9;

  public static final int emoji_edit_finish = 0x7f1101ea;

  public static final int emoji_edit_keyboard = 0x7f1101eb;

  public static final int emoji_tab_all = 0x7f1101ec;

  public static final int emoji_tab_history = 0x7f1101ed;

  public static final int emoji_tab_history_description = 0x7f1101ee;

  public static final int empty_content = 0x7f1101ef;

  /**
   * 0x1f0 is 1*256 + 15*16 + 0 = 496, so this field has index 496 and 496 fields come before it.
   */
  public static final int enquete = 0x7f1101f0;

  public static final int enter_message = 0x7f1101f1;

  public static final int error_a11y_label = 0x7f1101f2;

  public static final int error_favorite_failed = 0x7f1101f3;

  public static final int error_fetch_general = 0x7f1101f4;

  public static final int error_fetch_general_message = 0x7f1101f5;

  public static final int error_icon_content_description = 0x7f1101f6;

  public static final int error_login_required = 0x7f1101f7;

  public static final int error_message_send_failed = 0x7f1101f8;

  public static final int error_network = 0x7f1101f9;

  public static final int error_network_general = 0x7f1101fa;

  public static final int error_next_action_back = 0x7f1101fb;

  public static final int error_not_found = 0x7f1101fc;

  public static final int error_not_found_message = 0x7f1101fd;

  public static final int error_not_verified_telno = 0x7f1101fe;

  /**
   * Index 511 (0x1ff), the last id before the index reaches 512.
   */
  public static final int error_photo_loading_insufficient_memory = 0x7f1101ff;

  /**
   * Index 512 (0x200), exactly twice the first carry point. Every 256 fields, the third hex digit
   * advances by one.
   */
  public static final int error_play_store_launch = 0x7f110200;

  public static final int error_unfavorite_failed = 0x7f110201;

  public static final int error_unsupported_image_type = 0x7f110202;

  public static final int event = 0x7f110203;

  public static final int event_add_calendar = 0x7f110204;

  public static final int event_approval_community = 0x7f110205;

  public static final int event_background_image_description = 0x7f110206;

  public static final int event_bbs_activity_label = 0x7f110207;

  public static final int event_bg_delete_status_complete = 0x7f110208;

  public static final int event_bg_delete_status_deleting = 0x7f110209;

  public static final int event_bg_delete_status_failed = 0x7f11020a;

  public static final int event_comment_feedback_member = 0x7f11020b;

  public static final int event_deadline = 0x7f11020c;

  public static final int event_detail_close = 0x7f11020d;

  public static final int event_detail_label = 0x7f11020e;

  public static final int event_detail_read_more = 0x7f11020f;

  public static final int event_detail_summary_suffix = 0x7f110210;

  public static final int event_detail_updated = 0x7f110211;

  public static final int event_detail_updated_format = 0x7f110212;

  public static final int event_interest_button = 0x7f110213;

  public static final int event_interest_count = 0x7f110214;

  public static final int event_interest_create_failed = 0x7f110215;

  public static final int event_interest_create_success = 0x7f110216;

  public static final int event_interest_delete_failed = 0x7f110217;

  public static final int event_interest_delete_success = 0x7f110218;

  public static final int event_interested_member = 0x7f110219;

  public static final int event_join_button_approval = 0x7f11021a;

  public static final int event_join_button_approval_pending = 0x7f11021b;

  public static final int event_join_button_enabled = 0x7f11021c;

  public static final int event_join_button_join_community = 0x7f11021d;

  public static final int event_join_button_owner_or_admin_is_null = 0x7f11021e;

  public static final int event_join_error_message = 0x7f11021f;

  public static final int event_join_status_joined = 0x7f110220;

  public static final int event_join_status_joining = 0x7f110221;

  public static final int event_join_status_owner = 0x7f110222;

  public static final int event_join_success_message = 0x7f110223;

  public static final int event_joined_member = 0x7f110224;

  public static final int event_jump_to_tickets_button = 0x7f110225;

  public static final int event_label = 0x7f110226;

  public static final int event_leave_button_label = 0x7f110227;

  public static final int event_leave_error_message = 0x7f110228;

  public static final int event_leave_error_over_event = 0x7f110229;

  public static final int event_leave_success_message = 0x7f11022a;

  public static final int event_left_owner_alert_to_cancel = 0x7f11022b;

  public static final int event_left_owner_alert_to_join = 0x7f11022c;

  public static final int event_location = 0x7f11022d;

  public static final int event_member_count = 0x7f11022e;

  public static final int event_menu_go_to_event_top = 0x7f11022f;

  public static final int event_owner = 0x7f110230;

  public static final int event_owner_friend_count = 0x7f110231;

  public static final int event_owner_host_event_count = 0x7f110232;

  public static final int event_owner_host_event_count_label = 0x7f110233;

  public static final int event_owner_menu_edit_event = 0x7f110234;

  public static final int event_owner_menu_label = 0x7f110235;

  public static final int event_owner_menu_manage_member = 0x7f110236;

  public static final int event_owner_menu_send_message_to_interested_member = 0x7f110237;

  public static final int event_owner_menu_send_message_to_member = 0x7f110238;

  public static final int event_owner_send_message = 0x7f110239;

  public static final int event_start_date = 0x7f11023a;

  public static final int event_status_deadline_over = 0x7f11023b;

  public static final int event_status_event_over = 0x7f11023c;

  public static final int event_status_label_owner_or_admin_is_null = 0x7f11023d;

  public static final int event_status_member_over = 0x7f11023e;

  public static final int event_status_open = 0x7f11023f;

  public static final int event_top_add_comment = 0x7f110240;

  public static final int event_top_add_first_comment = 0x7f110241;

  public static final int event_top_background_image = 0x7f110242;

  public static final int event_top_recent_comments = 0x7f110243;

  public static final int event_top_view_all_comments = 0x7f110244;

  public static final int event_user_thumbnail = 0x7f110245;

  public static final int expand_button_title = 0x7f110246;

  public static final int expand_community_description = 0x7f110247;

  public static final int exposed_dropdown_menu_content_description = 0x7f110248;

  public static final int fab_transformation_scrim_behavior = 0x7f110249;

  public static final int fab_transformation_sheet_behavior = 0x7f11024a;

  public static final int fallback_menu_item_copy_link = 0x7f11024b;

  public static final int fallback_menu_item_open_in_browser = 0x7f11024c;

  public static final int fallback_menu_item_share_link = 0x7f11024d;

  public static final int favorite_header_counts = 0x7f11024e;

  public static final int favorite_header_loading = 0x7f11024f;

  public static final int favorite_list_activity_title = 0x7f110250;

  public static final int favorite_notification_channel_description = 0x7f110251;

  public static final int favorite_notification_channel_name = 0x7f110252;

  public static final int favorite_status_label = 0x7f110253;

  public static final int favorite_status_label_without_displayed = 0x7f110254;

  public static final int fcm_fallback_notification_channel_label = 0x7f110255;

  public static final int feed_entity_comment_compose_activity_label = 0x7f110256;

  public static final int feed_entity_detail_comment_delete_confirm_message = 0x7f110257;

  public static final int feed_entity_detail_comment_delete_confirm_negative = 0x7f110258;

  public static final int feed_entity_detail_comment_delete_confirm_positive = 0x7f110259;

  public static final int feed_entity_detail_comment_delete_dialog_title = 0x7f11025a;

  public static final int feed_entity_detail_comment_delete_error = 0x7f11025b;

  public static final int feed_entity_detail_comment_delete_label = 0x7f11025c;

  public static final int feed_entity_detail_comment_delete_progress_message = 0x7f11025d;

  public static final int feed_entity_detail_comment_delete_success = 0x7f11025e;

  public static final int feed_entity_detail_comment_discard_draft_confirm_message = 0x7f11025f;

  public static final int feed_entity_detail_comment_discard_draft_confirm_negative = 0x7f110260;

  public static final int feed_entity_detail_comment_discard_draft_confirm_positive = 0x7f110261;

  public static final int feed_entity_detail_comment_discard_draft_confirm_title = 0x7f110262;

  public static final int feed_entity_detail_comment_open_favorite_list_label = 0x7f110263;

  public static final int feed_entity_detail_favorite_success = 0x7f110264;

  public static final int feed_entity_detail_unfavorite_success = 0x7f110265;

  public static final int feedback_notification_delimiter = 0x7f110266;

  public static final int feedback_notification_empty_comment = 0x7f110267;

  public static final int feedback_notification_empty_favorite = 0x7f110268;

  public static final int feedback_notification_error_loading_failed = 0x7f110269;

  public static final int feedback_notification_guidance = 0x7f11026a;

  public static final int feedback_notification_loading = 0x7f11026b;

  public static final int feedback_notification_message_format = 0x7f11026c;

  public static final int feedback_notification_message_format_comment_read = 0x7f11026d;

  public static final int feedback_notification_message_format_comment_unread = 0x7f11026e;

  public static final int feedback_notification_message_format_favorite = 0x7f11026f;

  public static final int feedback_notification_message_format_favorite_without_nickname = 0x7f110270;

  public static final int feedback_notification_message_format_more_people = 0x7f110271;

  public static final int feedback_notification_new_comments_format = 0x7f110272;

  public static final int feedback_notification_new_favorites_format = 0x7f110273;

  public static final int feedback_notification_summary_template = 0x7f110274;

  public static final int feedback_notification_sync_adapter_label = 0x7f110275;

  public static final int feedback_notification_tab_comments = 0x7f110276;

  public static final int feedback_notification_tab_favorites = 0x7f110277;

  public static final int feedback_notification_title = 0x7f110278;

  public static final int felica_trial_restricted_close_button = 0x7f110279;

  public static final int felica_trial_restricted_message = 0x7f11027a;

  public static final int felica_trial_restricted_title = 0x7f11027b;

  public static final int finish = 0x7f11027c;

  public static final int firebase_database_url = 0x7f11027d;

  public static final int friend_candidate_email_link_completed = 0x7f11027e;

  public static final int friend_invitation_post_complete = 0x7f11027f;

  public static final int friend_invitation_post_error_already_friend = 0x7f110280;

  public static final int friend_invitation_post_error_exceeds_limit = 0x7f110281;

  public static final int friend_invitation_post_error_self = 0x7f110282;

  public static final int friend_invitation_post_failed = 0x7f110283;

  public static final int friend_invitation_post_in_progress = 0x7f110284;

  public static final int friend_link_request_notification_channel_description = 0x7f110285;

  public static final int friend_link_request_notification_channel_name = 0x7f110286;

  public static final int friend_list_activity = 0x7f110287;

  public static final int friend_list_contacts_spinner_item_all = 0x7f110288;

  public static final int friend_list_contacts_spinner_item_contact = 0x7f110289;

  public static final int friend_list_contacts_spinner_item_email = 0x7f11028a;

  public static final int friend_list_group_delete_message = 0x7f11028b;

  public static final int friend_list_group_delete_title = 0x7f11028c;

  public static final int friend_list_group_info_add_member = 0x7f11028d;

  public static final int friend_list_group_info_no_member = 0x7f11028e;

  public static final int friend_list_group_info_popup_menu_delete_member = 0x7f11028f;

  public static final int friend_list_group_info_title = 0x7f110290;

  public static final int friend_list_group_menu_delete_group = 0x7f110291;

  public static final int friend_list_group_menu_edit_group = 0x7f110292;

  public static final int friend_list_group_menu_group_info = 0x7f110293;

  public static final int friend_list_member_delete_failed = 0x7f110294;

  public static final int friend_list_member_delete_message = 0x7f110295;

  public static final int friend_list_member_delete_title = 0x7f110296;

  public static final int friend_list_picker_title = 0x7f110297;

  public static final int friend_list_tab_title_friend_list = 0x7f110298;

  public static final int friend_request_error_failed_to_load_draft = 0x7f110299;

  public static final int friend_request_post_status_complete = 0x7f11029a;

  public static final int friend_request_post_status_failed = 0x7f11029b;

  public static final int friend_request_post_status_sending = 0x7f11029c;

  public static final int friend_search_button = 0x7f11029d;

  public static final int friends_timeline_comment_label = 0x7f11029e;

  public static final int friends_timeline_favorite_label = 0x7f11029f;

  public static final int friends_timeline_source_label = 0x7f1102a0;

  public static final int friends_timeline_time_days_format = 0x7f1102a1;

  public static final int friends_timeline_time_future = 0x7f1102a2;

  public static final int friends_timeline_time_hours_label = 0x7f1102a3;

  public static final int friends_timeline_time_minutes_label = 0x7f1102a4;

  public static final int friends_timeline_time_seconds_label = 0x7f1102a5;

  public static final int friends_timeline_time_today = 0x7f1102a6;

  public static final int friends_timeline_time_years_format = 0x7f1102a7;

  public static final int fullscreen_image_viewer_content_description = 0x7f1102a8;

  public static final int fullscreen_image_viewer_label = 0x7f1102a9;

  public static final int fullscreen_image_viewer_loading_state_in_progress = 0x7f1102aa;

  public static final int fullscreen_image_viewer_reload = 0x7f1102ab;

  /**
   * The mixed-case name stands as written, so references must copy its casing. Its id has index
   * 0x2ac = 2*256 + 10*16 + 12 = 684.
   */
  public static final int gcm_defaultSenderId = 0x7f1102ac;

  public static final int go_to_menu_button = 0x7f1102ad;

  public static final int google_api_key = 0x7f1102ae;

  public static final int google_app_id = 0x7f1102af;

  public static final int google_crash_reporting_api_key = 0x7f1102b0;

  public static final int google_native_ad_mark = 0x7f1102b1;

  public static final int google_storage_bucket = 0x7f1102b2;

  public static final int graph_contentprovider_label = 0x7f1102b3;

  public static final int heart_clip_hidden = 0x7f1102b4;

  public static final int heart_clip_shown = 0x7f1102b5;

  public static final int heart_full_path = 0x7f1102b6;

  public static final int heart_stroke_left = 0x7f1102b7;

  public static final int heart_stroke_right = 0x7f1102b8;

  public static final int hello = 0x7f1102b9;

  public static final int help = 0x7f1102ba;

  public static final int hide_ad_feed_cancel_button = 0x7f1102bb;

  public static final int hide_ad_feed_edit_button = 0x7f1102bc;

  public static final int hide_ad_feed_message = 0x7f1102bd;

  public static final int hide_ad_feed_title = 0x7f1102be;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f1102bf;

  public static final int home_activity_dialog_data_saver_body = 0x7f1102c0;

  public static final int home_activity_dialog_data_saver_setting = 0x7f1102c1;

  public static final int home_activity_dialog_data_saver_title = 0x7f1102c2;

  public static final int home_activity_label = 0x7f1102c3;

  public static final int home_dropdown_list = 0x7f1102c4;

  public static final int home_feature_content = 0x7f1102c5;

  public static final int home_fragment_loading_indicator = 0x7f1102c6;

  public static final int home_navigation_drawer_add_account = 0x7f1102c7;

  public static final int home_navigation_drawer_add_account_help = 0x7f1102c8;

  public static final int home_navigation_drawer_calendar = 0x7f1102c9;

  public static final int home_navigation_drawer_category_my_list = 0x7f1102ca;

  public static final int home_navigation_drawer_category_others = 0x7f1102cb;

  public static final int home_navigation_drawer_category_post_list = 0x7f1102cc;

  public static final int home_navigation_drawer_category_recent_used_items = 0x7f1102cd;

  public static final int home_navigation_drawer_category_recent_used_items_empty = 0x7f1102ce;

  public static final int home_navigation_drawer_category_service = 0x7f1102cf;

  public static final int home_navigation_drawer_check = 0x7f1102d0;

  public static final int home_navigation_drawer_community = 0x7f1102d1;

  public static final int home_navigation_drawer_diary = 0x7f1102d2;

  public static final int home_navigation_drawer_drawer_menu_label = 0x7f1102d3;

  public static final int home_navigation_drawer_expand_label = 0x7f1102d4;

  public static final int home_navigation_drawer_friend_connect = 0x7f1102d5;

  public static final int home_navigation_drawer_friend_connect_qr_code = 0x7f1102d6;

  public static final int home_navigation_drawer_friend_list = 0x7f1102d7;

  public static final int home_navigation_drawer_game = 0x7f1102d8;

  public static final int home_navigation_drawer_metasearch_hint_text = 0x7f1102d9;

  public static final int home_navigation_drawer_mixi_service_announcements = 0x7f1102da;

  public static final int home_navigation_drawer_mixi_touch = 0x7f1102db;

  public static final int home_navigation_drawer_my_list_appli_game = 0x7f1102dc;

  public static final int home_navigation_drawer_my_list_community = 0x7f1102dd;

  public static final int home_navigation_drawer_my_list_joined_event = 0x7f1102de;

  public static final int home_navigation_drawer_news = 0x7f1102df;

  public static final int home_navigation_drawer_open_diary = 0x7f1102e0;

  public static final int home_navigation_drawer_page = 0x7f1102e1;

  public static final int home_navigation_drawer_photo = 0x7f1102e2;

  public static final int home_navigation_drawer_recently_used_alter_text_community = 0x7f1102e3;

  public static final int home_navigation_drawer_recently_used_alter_text_game = 0x7f1102e4;

  public static final int home_navigation_drawer_review = 0x7f1102e5;

  public static final int home_navigation_drawer_voice = 0x7f1102e6;

  public static final int home_navigation_drawer_wall = 0x7f1102e7;

  public static final int home_notification_announcement_text = 0x7f1102e8;

  public static final int home_toolbar_game = 0x7f1102e9;

  public static final int home_toolbar_menu = 0x7f1102ea;

  public static final int home_toolbar_message = 0x7f1102eb;

  public static final int home_toolbar_notice = 0x7f1102ec;

  public static final int home_toolbar_visitor = 0x7f1102ed;

  public static final int horizontal_ellipsis = 0x7f1102ee;

  public static final int icon_content_description = 0x7f1102ef;

  public static final int iine_label = 0x7f1102f0;

  public static final int input_error_email = 0x7f1102f1;

  public static final int input_error_password = 0x7f1102f2;

  public static final int intent_redirector_error_unsupported_mimetype = 0x7f1102f3;

  public static final int introduction_compose_activity_label = 0x7f1102f4;

  public static final int introduction_compose_error_space_only_not_allowed = 0x7f1102f5;

  public static final int introduction_compose_loading_introduction = 0x7f1102f6;

  public static final int introduction_post_start = 0x7f1102f7;

  public static final int invite_message_compose_activity_inviter_family_name = 0x7f1102f8;

  public static final int invite_message_compose_activity_inviter_given_name = 0x7f1102f9;

  public static final int invite_message_compose_activity_label = 0x7f1102fa;

  public static final int is_new_icon = 0x7f1102fb;

  public static final int item_view_role_description = 0x7f1102fc;

  public static final int join_community = 0x7f1102fd;

  public static final int join_community_approval = 0x7f1102fe;

  public static final int join_community_error_message_no_admin = 0x7f1102ff;

  /**
   * Index 768 (0x300). Three full blocks of 256 ids are used by this point, and the 0x11 type byte
   * still holds because the index is far below the 16-bit limit of 65535.
   */
  public static final int join_community_error_title_no_admin = 0x7f110300;

  public static final int join_community_message_hint = 0x7f110301;

  public static final int join_community_request_sent = 0x7f110302;

  public static final int join_event_button_label = 0x7f110303;

  public static final int join_event_comment_hint = 0x7f110304;

  public static final int join_event_introduction = 0x7f110305;

  public static final int join_event_label = 0x7f110306;

  public static final int join_event_read_other_comments = 0x7f110307;

  public static final int join_event_with_join_community_introduction = 0x7f110308;

  public static final int join_event_with_join_community_ninja = 0x7f110309;

  public static final int join_event_with_join_community_notify_activityfeed = 0x7f11030a;

  public static final int join_event_with_join_event_notify_activityfeed = 0x7f11030b;

  public static final int joined_communities_loading = 0x7f11030c;

  public static final int joined_community = 0x7f11030d;

  public static final int joined_community_thumbnail = 0x7f11030e;

  public static final int label_visitor_delete_count = 0x7f11030f;

  public static final int label_visitor_delete_count_unit = 0x7f110310;

  public static final int last_login_days_format = 0x7f110311;

  public static final int last_login_format = 0x7f110312;

  public static final int last_login_hours_format = 0x7f110313;

  public static final int leave_event_button_label = 0x7f110314;

  public static final int leave_event_comment_hint = 0x7f110315;

  public static final int leave_event_introduction = 0x7f110316;

  public static final int leave_event_label = 0x7f110317;

  public static final int link_friend_with_contact_completed = 0x7f110318;

  public static final int load_list = 0x7f110319;

  public static final int load_more = 0x7f11031a;

  public static final int load_more_right_arrow = 0x7f11031b;

  public static final int loading = 0x7f11031c;

  public static final int loading_failed = 0x7f11031d;

  public static final int login = 0x7f11031e;

  public static final int login_button = 0x7f11031f;

  public static final int login_on_portal = 0x7f110320;

  public static final int logoff_top = 0x7f110321;

  public static final int logout_confirm_cancel_button = 0x7f110322;

  public static final int logout_confirm_message = 0x7f110323;

  public static final int logout_confirm_proceed_button = 0x7f110324;

  public static final int logout_confirm_title = 0x7f110325;

  public static final int m3_exceed_max_badge_text_suffix = 0x7f110326;

  public static final int m3_ref_typeface_brand_medium = 0x7f110327;

  public static final int m3_ref_typeface_brand_regular = 0x7f110328;

  public static final int m3_ref_typeface_plain_medium = 0x7f110329;

  public static final int m3_ref_typeface_plain_regular = 0x7f11032a;

  public static final int m3_sys_motion_easing_emphasized = 0x7f11032b;

  public static final int m3_sys_motion_easing_emphasized_accelerate = 0x7f11032c;

  public static final int m3_sys_motion_easing_emphasized_decelerate = 0x7f11032d;

  public static final int m3_sys_motion_easing_emphasized_path_data = 0x7f11032e;

  public static final int m3_sys_motion_easing_legacy = 0x7f11032f;

  public static final int m3_sys_motion_easing_legacy_accelerate = 0x7f110330;

  public static final int m3_sys_motion_easing_legacy_decelerate = 0x7f110331;

  public static final int m3_sys_motion_easing_linear = 0x7f110332;

  public static final int m3_sys_motion_easing_standard = 0x7f110333;

  public static final int m3_sys_motion_easing_standard_accelerate = 0x7f110334;

  public static final int m3_sys_motion_easing_standard_decelerate = 0x7f110335;

  public static final int manage_friend_group_create_group = 0x7f110336;

  public static final int manage_friend_group_dialog_button_cancel = 0x7f110337;

  public static final int manage_friend_group_dialog_button_create = 0x7f110338;

  public static final int manage_friend_group_dialog_button_edit = 0x7f110339;

  public static final int manage_friend_group_dialog_count_format = 0x7f11033a;

  public static final int manage_friend_group_dialog_title = 0x7f11033b;

  public static final int manage_friend_group_dialog_title_edit = 0x7f11033c;

  public static final int manage_friend_group_title = 0x7f11033d;

  public static final int material_clock_display_divider = 0x7f11033e;

  public static final int material_clock_toggle_content_description = 0x7f11033f;

  public static final int material_hour_24h_suffix = 0x7f110340;

  public static final int material_hour_selection = 0x7f110341;

  public static final int material_hour_suffix = 0x7f110342;

  public static final int material_minute_selection = 0x7f110343;

  public static final int material_minute_suffix = 0x7f110344;

  public static final int material_motion_easing_accelerated = 0x7f110345;

  public static final int material_motion_easing_decelerated = 0x7f110346;

  public static final int material_motion_easing_emphasized = 0x7f110347;

  public static final int material_motion_easing_linear = 0x7f110348;

  public static final int material_motion_easing_standard = 0x7f110349;

  public static final int material_slider_range_end = 0x7f11034a;

  public static final int material_slider_range_start = 0x7f11034b;

  public static final int material_slider_value = 0x7f11034c;

  public static final int material_timepicker_am = 0x7f11034d;

  public static final int material_timepicker_clock_mode_description = 0x7f11034e;

  public static final int material_timepicker_hour = 0x7f11034f;

  public static final int material_timepicker_minute = 0x7f110350;

  public static final int material_timepicker_pm = 0x7f110351;

  public static final int material_timepicker_select_time = 0x7f110352;

  public static final int material_timepicker_text_input_mode_description = 0x7f110353;

  public static final int member_link_create_push_notification_content_accepted = 0x7f110354;

  public static final int member_link_create_push_notification_content_acceptor = 0x7f110355;

  public static final int member_link_create_push_notification_ticker_accepted = 0x7f110356;

  public static final int member_link_create_push_notification_ticker_acceptor = 0x7f110357;

  public static final int member_link_create_push_notification_title = 0x7f110358;

  public static final int member_mute_confirm = 0x7f110359;

  public static final int member_mute_failed = 0x7f11035a;

  public static final int member_mute_success = 0x7f11035b;

  public static final int menu_access_block = 0x7f11035c;

  public static final int menu_demand = 0x7f11035d;

  public static final int menu_entry_delete = 0x7f11035e;

  public static final int menu_group_information = 0x7f11035f;

  public static final int menu_help = 0x7f110360;

  public static final int menu_leave = 0x7f110361;

  public static final int menu_license = 0x7f110362;

  public static final int menu_logout = 0x7f110363;

  public static final int menu_message_delete = 0x7f110364;

  public static final int menu_notification_settings = 0x7f110365;

  public static final int menu_open_source_license = 0x7f110366;

  public static final int menu_others = 0x7f110367;

  public static final int menu_post_edit = 0x7f110368;

  public static final int menu_refresh = 0x7f110369;

  public static final int menu_report = 0x7f11036a;

  public static final int menu_request_features = 0x7f11036b;

  public static final int menu_restoration = 0x7f11036c;

  public static final int menu_setting = 0x7f11036d;

  public static final int menu_share = 0x7f11036e;

  public static final int menu_top = 0x7f11036f;

  public static final int menu_topics = 0x7f110370;

  public static final int message_agreement = 0x7f110371;

  public static final int message_body_hint = 0x7f110372;

  public static final int message_button_send = 0x7f110373;

  public static final int message_comment_hint = 0x7f110374;

  public static final int message_compose_activity_label = 0x7f110375;

  public static final int message_compose_error_space_only_not_allowed = 0x7f110376;

  public static final int message_contentprovider_label = 0x7f110377;

  public static final int message_context_menu_add_access_block = 0x7f110378;

  public static final int message_context_menu_copy_text = 0x7f110379;

  public static final int message_context_menu_report_spam = 0x7f11037a;

  public static final int message_dialog_add_member = 0x7f11037b;

  public static final int message_dialog_button_ok = 0x7f11037c;

  public static final int message_dialog_delete_now = 0x7f11037d;

  public static final int message_dialog_delete_thread = 0x7f11037e;

  public static final int message_dialog_leave_now = 0x7f11037f;

  public static final int message_dialog_leave_thread = 0x7f110380;

  public static final int message_direct_reply_action = 0x7f110381;

  public static final int message_direct_reply_hint = 0x7f110382;

  public static final int message_discard_confirm_cancel = 0x7f110383;

  public static final int message_discard_confirm_discard = 0x7f110384;

  public static final int message_discard_confirm_message = 0x7f110385;

  public static final int message_discard_confirm_save = 0x7f110386;

  public static final int message_discard_confirm_title = 0x7f110387;

  public static final int message_draft_saved = 0x7f110388;

  public static final int message_error_failed_to_load_draft = 0x7f110389;

  public static final int message_group_info_activity_label = 0x7f11038a;

  public static final int message_group_user_count_format = 0x7f11038b;

  public static final int message_group_user_count_format2 = 0x7f11038c;

  public static final int message_load_older_entries = 0x7f11038d;

  public static final int message_notification_body_photo = 0x7f11038e;

  public static final int message_notification_body_stamp = 0x7f11038f;

  public static final int message_notification_channel_description = 0x7f110390;

  public static final int message_notification_channel_name = 0x7f110391;

  public static final int message_notification_new_message = 0x7f110392;

  public static final int message_notification_title = 0x7f110393;

  public static final int message_notification_unread_messages = 0x7f110394;

  public static final int message_notify_setting_updated = 0x7f110395;

  public static final int message_recovery_confirm_discard = 0x7f110396;

  public static final int message_recovery_confirm_message = 0x7f110397;

  public static final int message_recovery_confirm_recover = 0x7f110398;

  public static final int message_recovery_confirm_title = 0x7f110399;

  public static final int message_recovery_progress_message = 0x7f11039a;

  public static final int message_recovery_progress_title = 0x7f11039b;

  public static final int message_reselect_recipient = 0x7f11039c;

  public static final int message_select_recipient = 0x7f11039d;

  public static final int message_send_in_progress = 0x7f11039e;

  public static final int message_send_progress = 0x7f11039f;

  public static final int message_send_retry = 0x7f1103a0;

  public static final int message_sent = 0x7f1103a1;

  public static final int message_text_copied = 0x7f1103a2;

  public static final int message_thread_list_no_users = 0x7f1103a3;

  public static final int message_thread_list_user_count = 0x7f1103a4;

  public static final int message_timeline_disconnected = 0x7f1103a5;

  public static final int message_timeline_foreground_notification = 0x7f1103a6;

  public static final int message_timeline_pick_image = 0x7f1103a7;

  public static final int message_timeline_pick_stamp = 0x7f1103a8;

  public static final int message_timeline_reconnect = 0x7f1103a9;

  public static final int message_timeline_send_failed = 0x7f1103aa;

  public static final int message_timeline_single_user_info = 0x7f1103ab;

  public static final int message_toolbar_add_member = 0x7f1103ac;

  public static final int message_toolbar_delete_message = 0x7f1103ad;

  public static final int message_toolbar_draft = 0x7f1103ae;

  public static final int message_toolbar_email_settings = 0x7f1103af;

  public static final int message_toolbar_inform_from_mixi = 0x7f1103b0;

  public static final int message_toolbar_leaving = 0x7f1103b1;

  public static final int message_toolbar_notification_settings = 0x7f1103b2;

  public static final int message_toolbar_old_message = 0x7f1103b3;

  public static final int message_toolbar_on_mail = 0x7f1103b4;

  public static final int message_toolbar_on_push = 0x7f1103b5;

  public static final int message_toolbar_range_settings = 0x7f1103b6;

  public static final int message_toolbar_trash_box = 0x7f1103b7;

  public static final int message_user_picker_counter_format = 0x7f1103b8;

  public static final int message_user_picker_for_add_member_title = 0x7f1103b9;

  public static final int message_user_picker_search_hint = 0x7f1103ba;

  public static final int message_user_picker_submit = 0x7f1103bb;

  public static final int message_user_picker_title = 0x7f1103bc;

  public static final int mixi_application_user_request_count_format = 0x7f1103bd;

  public static final int mixi_application_user_request_error_loading_failed = 0x7f1103be;

  public static final int mixi_application_user_request_tab = 0x7f1103bf;

  public static final int mixi_check_error_no_location_source = 0x7f1103c0;

  public static final int mixi_check_location_setting_button = 0x7f1103c1;

  public static final int mixi_check_retry_button = 0x7f1103c2;

  public static final int mixi_check_source_image_content_description = 0x7f1103c3;

  public static final int mixi_check_title = 0x7f1103c4;

  public static final int mixi_commented_entries_error_loading_failed = 0x7f1103c5;

  public static final int mixi_notification_logo_image = 0x7f1103c6;

  public static final int mixi_official_announcement_tab = 0x7f1103c7;

  public static final int mixi_premium = 0x7f1103c8;

  public static final int mixi_premium_allows_300_visitors = 0x7f1103c9;

  public static final int mixi_premium_allows_300_visitors_header = 0x7f1103ca;

  public static final int mixi_premium_allows_30_delete_count = 0x7f1103cb;

  public static final int mixi_premium_delete_count_message = 0x7f1103cc;

  public static final int mixi_premium_load_more_message = 0x7f1103cd;

  public static final int mixi_reminder_count_format = 0x7f1103ce;

  public static final int mixi_unread_community_count_format = 0x7f1103cf;

  public static final int mixi_unread_message_count_format = 0x7f1103d0;

  public static final int month_label = 0x7f1103d1;

  /**
   * The 62 fields sharing the mtrl_ prefix start here at index 978 (0x3d2 = 768 + 208 + 2) and end
   * at index 1039 (0x40f). Within the run, neighbouring names differ by exactly one in id.
   */
  public static final int mtrl_badge_numberless_content_description = 0x7f1103d2;

  public static final int mtrl_checkbox_button_icon_path_checked = 0x7f1103d3;

  public static final int mtrl_checkbox_button_icon_path_group_name = 0x7f1103d4;

  public static final int mtrl_checkbox_button_icon_path_indeterminate = 0x7f1103d5;

  public static final int mtrl_checkbox_button_icon_path_name = 0x7f1103d6;

  public static final int mtrl_checkbox_button_path_checked = 0x7f1103d7;

  public static final int mtrl_checkbox_button_path_group_name = 0x7f1103d8;

  public static final int mtrl_checkbox_button_path_name = 0x7f1103d9;

  public static final int mtrl_checkbox_button_path_unchecked = 0x7f1103da;

  public static final int mtrl_checkbox_state_description_checked = 0x7f1103db;

  public static final int mtrl_checkbox_state_description_indeterminate = 0x7f1103dc;

  public static final int mtrl_checkbox_state_description_unchecked = 0x7f1103dd;

  public static final int mtrl_chip_close_icon_content_description = 0x7f1103de;

  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f1103df;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f1103e0;

  public static final int mtrl_picker_a11y_next_month = 0x7f1103e1;

  public static final int mtrl_picker_a11y_prev_month = 0x7f1103e2;

  public static final int mtrl_picker_announce_current_range_selection = 0x7f1103e3;

  public static final int mtrl_picker_announce_current_selection = 0x7f1103e4;

  public static final int mtrl_picker_announce_current_selection_none = 0x7f1103e5;

  public static final int mtrl_picker_cancel = 0x7f1103e6;

  public static final int mtrl_picker_confirm = 0x7f1103e7;

  public static final int mtrl_picker_date_header_selected = 0x7f1103e8;

  public static final int mtrl_picker_date_header_title = 0x7f1103e9;

  public static final int mtrl_picker_date_header_unselected = 0x7f1103ea;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f1103eb;

  public static final int mtrl_picker_end_date_description = 0x7f1103ec;

  public static final int mtrl_picker_invalid_format = 0x7f1103ed;

  public static final int mtrl_picker_invalid_format_example = 0x7f1103ee;

  public static final int mtrl_picker_invalid_format_use = 0x7f1103ef;

  public static final int mtrl_picker_invalid_range = 0x7f1103f0;

  public static final int mtrl_picker_navigate_to_current_year_description = 0x7f1103f1;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f1103f2;

  public static final int mtrl_picker_out_of_range = 0x7f1103f3;

  public static final int mtrl_picker_range_header_only_end_selected = 0x7f1103f4;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f1103f5;

  public static final int mtrl_picker_range_header_selected = 0x7f1103f6;

  public static final int mtrl_picker_range_header_title = 0x7f1103f7;

  public static final int mtrl_picker_range_header_unselected = 0x7f1103f8;

  public static final int mtrl_picker_save = 0x7f1103f9;

  public static final int mtrl_picker_start_date_description = 0x7f1103fa;

  public static final int mtrl_picker_text_input_date_hint = 0x7f1103fb;

  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f1103fc;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f1103fd;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f1103fe;

  /**
   * Index 1023 (0x3ff). The next field is the first whose index needs more than ten bits.
   */
  public static final int mtrl_picker_text_input_month_abbr = 0x7f1103ff;

  /**
   * Index 1024 (0x400). The 16-bit index field can hold up to 65536 entries, so even here the
   * table uses under 2% of the space under this type byte.
   */
  public static final int mtrl_picker_text_input_year_abbr = 0x7f110400;

  public static final int mtrl_picker_today_description = 0x7f110401;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f110402;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f110403;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f110404;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f110405;

  public static final int mtrl_switch_thumb_group_name = 0x7f110406;

  public static final int mtrl_switch_thumb_path_checked = 0x7f110407;

  public static final int mtrl_switch_thumb_path_morphing = 0x7f110408;

  public static final int mtrl_switch_thumb_path_name = 0x7f110409;

  public static final int mtrl_switch_thumb_path_pressed = 0x7f11040a;

  public static final int mtrl_switch_thumb_path_unchecked = 0x7f11040b;

  public static final int mtrl_switch_track_decoration_path = 0x7f11040c;

  public static final int mtrl_switch_track_path = 0x7f11040d;

  public static final int mtrl_timepicker_cancel = 0x7f11040e;

  public static final int mtrl_timepicker_confirm = 0x7f11040f;

  public static final int my_community_toolbar_search = 0x7f110410;

  /**
   * This field and the next are plain int ids like every other field. The word format in their
   * names does not make their values format strings, so they must be resolved through a resource
   * lookup before use.
   */
  public static final int mysql_date_format = 0x7f110411;

  public static final int mysql_datetime_format = 0x7f110412;

  public static final int native_body = 0x7f110413;

  public static final int native_headline = 0x7f110414;

  public static final int native_media_view = 0x7f110415;

  public static final int navigation_fragment_help_button_description = 0x7f110416;

  public static final int navigation_fragment_home_button_description = 0x7f110417;

  public static final int navigation_fragment_right_button_description = 0x7f110418;

  public static final int network_error_retry_message = 0x7f110419;

  public static final int network_type_friends_of_friends = 0x7f11041a;

  public static final int news_ad_settings_button = 0x7f11041b;

  public static final int news_category_edited_list_title = 0x7f11041c;

  public static final int news_category_ranking_list_title = 0x7f11041d;

  public static final int news_check_hint = 0x7f11041e;

  public static final int news_check_status = 0x7f11041f;

  public static final int news_comment_hint = 0x7f110420;

  public static final int news_comment_icon = 0x7f110421;

  public static final int news_comment_tab_check = 0x7f110422;

  public static final int news_comment_tab_diary = 0x7f110423;

  public static final int news_comment_tab_quote = 0x7f110424;

  public static final int news_detail_activity = 0x7f110425;

  public static final int news_detail_copyright = 0x7f110426;

  public static final int news_detail_time_format = 0x7f110427;

  public static final int news_featured_voice_profile = 0x7f110428;

  public static final int news_help_arrow_icon = 0x7f110429;

  public static final int news_help_explanation_1 = 0x7f11042a;

  public static final int news_help_explanation_2 = 0x7f11042b;

  public static final int news_image_content_description = 0x7f11042c;

  public static final int news_post_form_hint_text = 0x7f11042d;

  public static final int news_post_quote = 0x7f11042e;

  public static final int news_post_quote_status = 0x7f11042f;

  public static final int news_quote_show_in_feed = 0x7f110430;

  public static final int news_ranking_time_format = 0x7f110431;

  public static final int news_special_topics_load_more = 0x7f110432;

  public static final int news_stream_label = 0x7f110433;

  public static final int news_thumbnail = 0x7f110434;

  public static final int news_top = 0x7f110435;

  public static final int news_view_pager_time_format = 0x7f110436;

  public static final int ninja_mode = 0x7f110437;

  public static final int ninja_mode_details = 0x7f110438;

  public static final int ninja_mode_label = 0x7f110439;

  public static final int not_set = 0x7f11043a;

  public static final int notifications_permission_confirm = 0x7f11043b;

  public static final int notifications_permission_decline = 0x7f11043c;

  public static final int notifications_permission_title = 0x7f11043d;

  public static final int notify_friends = 0x7f11043e;

  public static final int official_announcement_sync_adapter_label = 0x7f11043f;

  public static final int offline_dialog_image_description = 0x7f110440;

  public static final int offline_dialog_text = 0x7f110441;

  public static final int offline_notification_title = 0x7f110442;

  public static final int offline_notification_title_with_advertiser = 0x7f110443;

  public static final int offline_opt_in_confirm = 0x7f110444;

  public static final int offline_opt_in_decline = 0x7f110445;

  public static final int offline_opt_in_message = 0x7f110446;

  public static final int offline_opt_in_title = 0x7f110447;

  public static final int opensource_license_dialog_title = 0x7f110448;

  public static final int other_notification_channel_description = 0x7f110449;

  public static final int other_notification_channel_name = 0x7f11044a;

  public static final int password_toggle_content_description = 0x7f11044b;

  public static final int path_password_eye = 0x7f11044c;

  public static final int path_password_eye_mask_strike_through = 0x7f11044d;

  public static final int path_password_eye_mask_visible = 0x7f11044e;

  public static final int path_password_strike_through = 0x7f11044f;

  public static final int permission_account_removal_broadcast_description = 0x7f110450;

  public static final int permission_account_removal_broadcast_label = 0x7f110451;

  public static final int permission_goto_application_settings = 0x7f110452;

  public static final int permission_graph_contentprovider_read_description = 0x7f110453;

  public static final int permission_graph_contentprovider_read_label = 0x7f110454;

  public static final int permission_graph_contentprovider_write_description = 0x7f110455;

  public static final int permission_graph_contentprovider_write_label = 0x7f110456;

  public static final int permission_group_camera = 0x7f110457;

  public static final int permission_group_contact = 0x7f110458;

  public static final int permission_group_description = 0x7f110459;

  public static final int permission_group_external_storage = 0x7f11045a;

  public static final int permission_group_label = 0x7f11045b;

  public static final int permission_group_location = 0x7f11045c;

  public static final int permission_message_contentprovider_read_description = 0x7f11045d;

  public static final int permission_message_contentprovider_read_label = 0x7f11045e;

  public static final int permission_message_contentprovider_write_description = 0x7f11045f;

  public static final int permission_message_contentprovider_write_label = 0x7f110460;

  public static final int permission_phone = 0x7f110461;

  public static final int permission_recommend_goto_settings = 0x7f110462;

  public static final int permission_webview_description = 0x7f110463;

  public static final int permission_webview_label = 0x7f110464;

  public static final int person_birthday_filler_today = 0x7f110465;

  public static final int person_birthday_filler_tomorrow = 0x7f110466;

  public static final int person_birthday_notification_content_text = 0x7f110467;

  public static final int person_birthday_notification_content_text_myself = 0x7f110468;

  public static final int person_birthday_notification_content_title = 0x7f110469;

  public static final int person_birthday_notification_content_title_myself = 0x7f11046a;

  public static final int person_birthday_notification_ticker_text = 0x7f11046b;

  public static final int person_birthday_notification_ticker_text_myself = 0x7f11046c;

  public static final int person_contacts_people_auto_setting = 0x7f11046d;

  public static final int person_contacts_people_icon_explanation = 0x7f11046e;

  public static final int person_contacts_people_icon_link_explanation = 0x7f11046f;

  public static final int person_contacts_people_icon_link_request_explanation = 0x7f110470;

  public static final int person_contacts_people_link_explanation_1 = 0x7f110471;

  public static final int person_contacts_people_link_explanation_2 = 0x7f110472;

  public static final int person_contacts_people_title_label = 0x7f110473;

  public static final int person_felica_touch_mode_felica_complement = 0x7f110474;

  public static final int person_felica_touch_mode_felica_explanation = 0x7f110475;

  public static final int person_felica_touch_mode_felica_how_to = 0x7f110476;

  public static final int person_felica_touch_mode_qr = 0x7f110477;

  public static final int person_felica_touch_mode_qr_complement = 0x7f110478;

  public static final int person_felica_touch_mode_qr_explanation = 0x7f110479;

  public static final int person_felica_touch_mode_qr_how_to = 0x7f11047a;

  public static final int person_felica_touch_mode_touch = 0x7f11047b;

  public static final int person_felica_touch_title = 0x7f11047c;

  public static final int person_friend_connect_button_read_qr_code = 0x7f11047d;

  public static final int person_friend_connect_desc = 0x7f11047e;

  public static final int person_friend_connect_qr_code_error = 0x7f11047f;

  public static final int person_friend_connect_qr_code_message = 0x7f110480;

  public static final int person_friend_connect_qr_code_progress = 0x7f110481;

  public static final int person_friend_list_activity_no_more_groups_can_add = 0x7f110482;

  public static final int person_friend_list_activity_remove_group_failed = 0x7f110483;

  public static final int person_friend_list_activity_unfriend_confirm_message = 0x7f110484;

  public static final int person_friend_list_activity_unfriend_confirm_negative = 0x7f110485;

  public static final int person_friend_list_activity_unfriend_confirm_positive = 0x7f110486;

  public static final int person_friend_list_activity_unfriend_error = 0x7f110487;

  public static final int person_friend_list_activity_unfriend_success = 0x7f110488;

  public static final int person_friend_list_add_group = 0x7f110489;

  public static final int person_friend_list_auto_link = 0x7f11048a;

  public static final int person_friend_list_empty_connect = 0x7f11048b;

  public static final int person_friend_list_empty_syncing = 0x7f11048c;

  public static final int person_friend_list_empty_wait_for_sync = 0x7f11048d;

  public static final int person_friend_list_error_join_contact_activity_not_found = 0x7f11048e;

  public static final int person_friend_list_group_all = 0x7f11048f;

  public static final int person_friend_list_initiate_sync = 0x7f110490;

  public static final int person_introduction_activity_label = 0x7f110491;

  public static final int person_introduction_activity_remove_confirm_message = 0x7f110492;

  public static final int person_introduction_activity_remove_confirm_negative = 0x7f110493;

  public static final int person_introduction_activity_remove_confirm_positive = 0x7f110494;

  public static final int person_introduction_activity_remove_successful_with_name = 0x7f110495;

  public static final int person_introduction_activity_remove_successful_writer = 0x7f110496;

  public static final int person_introduction_body_hint = 0x7f110497;

  public static final int person_introduction_compose_length_indicator = 0x7f110498;

  public static final int person_introduction_context_menu_create = 0x7f110499;

  public static final int person_introduction_context_menu_create_already_exists = 0x7f11049a;

  public static final int person_introduction_context_menu_edit = 0x7f11049b;

  public static final int person_introduction_context_menu_header_format = 0x7f11049c;

  public static final int person_introduction_context_menu_header_format_writer = 0x7f11049d;

  public static final int person_introduction_context_menu_remove = 0x7f11049e;

  public static final int person_introduction_message_remove_dialog_failed = 0x7f11049f;

  public static final int person_introduction_message_remove_dialog_success = 0x7f1104a0;

  public static final int person_introduction_post_complete_message = 0x7f1104a1;

  public static final int person_introduction_post_failed_title = 0x7f1104a2;

  public static final int person_introduction_post_status_voice = 0x7f1104a3;

  public static final int person_introduction_relation_create = 0x7f1104a4;

  public static final int person_introduction_relation_create_dialog_negative = 0x7f1104a5;

  public static final int person_introduction_relation_create_dialog_positive = 0x7f1104a6;

  public static final int person_introduction_relation_create_error = 0x7f1104a7;

  public static final int person_introduction_relation_create_first = 0x7f1104a8;

  public static final int person_introduction_relation_created = 0x7f1104a9;

  public static final int person_introduction_relation_remove_dialog_failed = 0x7f1104aa;

  public static final int person_introduction_relation_remove_dialog_message = 0x7f1104ab;

  public static final int person_introduction_relation_remove_dialog_success = 0x7f1104ac;

  public static final int person_introduction_relation_remove_dialog_title = 0x7f1104ad;

  public static final int person_introduction_relation_title = 0x7f1104ae;

  public static final int person_introduction_relation_update = 0x7f1104af;

  public static final int person_introduction_spinner_empty = 0x7f1104b0;

  public static final int person_introduction_spinner_select = 0x7f1104b1;

  public static final int person_invite_candidate_email_selector_dialog_title = 0x7f1104b2;

  public static final int person_invite_message_compose_activity_confirm_discard_message = 0x7f1104b3;

  public static final int person_invite_message_compose_activity_confirm_discard_negative = 0x7f1104b4;

  public static final int person_invite_message_compose_activity_confirm_discard_neutral = 0x7f1104b5;

  public static final int person_invite_message_compose_activity_confirm_discard_positive = 0x7f1104b6;

  public static final int person_invite_message_compose_activity_confirm_discard_title = 0x7f1104b7;

  public static final int person_invite_message_compose_activity_confirm_recover_draft_message = 0x7f1104b8;

  public static final int person_invite_message_compose_activity_confirm_recover_draft_negative = 0x7f1104b9;

  public static final int person_invite_message_compose_activity_confirm_recover_draft_positive = 0x7f1104ba;

  public static final int person_invite_message_compose_activity_confirm_recover_draft_title = 0x7f1104bb;

  public static final int person_invite_message_compose_activity_error_load_contact = 0x7f1104bc;

  public static final int person_invite_message_compose_activity_error_load_draft = 0x7f1104bd;

  public static final int person_invite_message_compose_activity_error_no_email = 0x7f1104be;

  public static final int person_invite_message_compose_activity_error_space_only = 0x7f1104bf;

  public static final int person_invite_message_compose_activity_inviter_name_length_indicator = 0x7f1104c0;

  public static final int person_invite_message_compose_activity_loading_in_progress = 0x7f1104c1;

  public static final int person_invite_message_compose_activity_message_body_length_indicator = 0x7f1104c2;

  public static final int person_invite_message_compose_activity_post_in_progress = 0x7f1104c3;

  public static final int person_invite_message_compose_activity_saved_draft = 0x7f1104c4;

  public static final int person_message_activity = 0x7f1104c5;

  public static final int person_message_board_activity_label = 0x7f1104c6;

  public static final int person_others_friend_list_all = 0x7f1104c7;

  public static final int person_others_friend_list_all_format = 0x7f1104c8;

  public static final int person_others_friend_list_mutual = 0x7f1104c9;

  public static final int person_others_friend_list_mutual_format = 0x7f1104ca;

  public static final int person_others_profile_image_show_activity_label = 0x7f1104cb;

  public static final int person_picker_filtered_no_entry = 0x7f1104cc;

  public static final int person_picker_group_all = 0x7f1104cd;

  public static final int person_picker_refresh_list = 0x7f1104ce;

  public static final int person_profile_action_edit_profile = 0x7f1104cf;

  public static final int person_profile_action_list = 0x7f1104d0;

  public static final int person_profile_action_message = 0x7f1104d1;

  public static final int person_profile_action_wall = 0x7f1104d2;

  public static final int person_profile_action_write_introduction = 0x7f1104d3;

  public static final int person_profile_add_friend_button_label = 0x7f1104d4;

  public static final int person_profile_birthday_format = 0x7f1104d5;

  public static final int person_profile_birthday_message_myself = 0x7f1104d6;

  public static final int person_profile_birthday_message_other = 0x7f1104d7;

  public static final int person_profile_birthday_message_tomorrow = 0x7f1104d8;

  public static final int person_profile_birthday_wall_default_text = 0x7f1104d9;

  public static final int person_profile_button_post_diary = 0x7f1104da;

  public static final int person_profile_button_view_more_diary = 0x7f1104db;

  public static final int person_profile_card_title_community = 0x7f1104dc;

  public static final int person_profile_card_title_friend = 0x7f1104dd;

  public static final int person_profile_card_title_introduction = 0x7f1104de;

  public static final int person_profile_card_title_photo = 0x7f1104df;

  public static final int person_profile_card_title_recent_post = 0x7f1104e0;

  public static final int person_profile_card_title_wall = 0x7f1104e1;

  public static final int person_profile_edit = 0x7f1104e2;

  public static final int person_profile_gender_female = 0x7f1104e3;

  public static final int person_profile_gender_male = 0x7f1104e4;

  public static final int person_profile_image_change_state_failed = 0x7f1104e5;

  public static final int person_profile_image_change_visibility = 0x7f1104e6;

  public static final int person_profile_image_compose_activity_label = 0x7f1104e7;

  public static final int person_profile_image_delete = 0x7f1104e8;

  public static final int person_profile_image_delete_failed = 0x7f1104e9;

  public static final int person_profile_image_delete_message = 0x7f1104ea;

  public static final int person_profile_image_delete_title = 0x7f1104eb;

  public static final int person_profile_image_dialog_message_changing_state = 0x7f1104ec;

  public static final int person_profile_image_dialog_message_deleting_content = 0x7f1104ed;

  public static final int person_profile_image_dialog_message_loading_contents = 0x7f1104ee;

  public static final int person_profile_image_error_failed_to_load_profile_image = 0x7f1104ef;

  public static final int person_profile_image_feed_entity_title = 0x7f1104f0;

  public static final int person_profile_image_feed_no_result = 0x7f1104f1;

  public static final int person_profile_image_feed_no_result_for_everyone = 0x7f1104f2;

  public static final int person_profile_image_feed_no_result_for_friends = 0x7f1104f3;

  public static final int person_profile_image_feedback_more = 0x7f1104f4;

  public static final int person_profile_image_post_complete = 0x7f1104f5;

  public static final int person_profile_image_post_failed = 0x7f1104f6;

  public static final int person_profile_image_post_in_progress = 0x7f1104f7;

  public static final int person_profile_image_post_unsupported_image_type = 0x7f1104f8;

  public static final int person_profile_image_primary_label = 0x7f1104f9;

  public static final int person_profile_image_privacy_label_everyone = 0x7f1104fa;

  public static final int person_profile_image_privacy_label_friends = 0x7f1104fb;

  public static final int person_profile_image_set_as_primary = 0x7f1104fc;

  public static final int person_profile_image_setting = 0x7f1104fd;

  public static final int person_profile_image_show_feedback = 0x7f1104fe;

  public static final int person_profile_image_show_picture = 0x7f1104ff;

  /**
   * Index 1280 (0x500 = 5*256).
   */
  public static final int person_profile_image_upload_activity_label = 0x7f110500;

  public static final int person_profile_image_upload_error_reached_limit = 0x7f110501;

  public static final int person_profile_image_viewer_activity_label = 0x7f110502;

  public static final int person_profile_image_viewer_for_everyone = 0x7f110503;

  public static final int person_profile_image_viewer_for_friends = 0x7f110504;

  public static final int person_profile_image_viewer_title = 0x7f110505;

  public static final int person_profile_image_visibility_everyone = 0x7f110506;

  public static final int person_profile_image_visibility_friends = 0x7f110507;

  public static final int person_profile_image_visibility_title = 0x7f110508;

  public static final int person_profile_introduce_nothing = 0x7f110509;

  public static final int person_profile_introduce_post = 0x7f11050a;

  public static final int person_profile_introduce_read_more = 0x7f11050b;

  public static final int person_profile_introduce_read_more_none = 0x7f11050c;

  public static final int person_profile_introduce_relation_format = 0x7f11050d;

  public static final int person_profile_label_view_more = 0x7f11050e;

  public static final int person_profile_mutual = 0x7f11050f;

  public static final int person_profile_no_communities_myself = 0x7f110510;

  public static final int person_profile_no_communities_others = 0x7f110511;

  public static final int person_profile_no_friends_myself = 0x7f110512;

  public static final int person_profile_no_friends_others = 0x7f110513;

  public static final int person_profile_other_popup_title_check = 0x7f110514;

  public static final int person_profile_other_popup_title_game = 0x7f110515;

  public static final int person_profile_other_popup_title_review = 0x7f110516;

  public static final int person_profile_recent_posts_no_items = 0x7f110517;

  public static final int person_profile_tab_title_diary = 0x7f110518;

  public static final int person_profile_tab_title_other = 0x7f110519;

  public static final int person_profile_tab_title_updates = 0x7f11051a;

  public static final int person_profile_tab_title_voice = 0x7f11051b;

  public static final int person_profile_title = 0x7f11051c;

  public static final int person_profile_total_format = 0x7f11051d;

  public static final int person_profile_wall_button_post = 0x7f11051e;

  public static final int person_profile_wall_comment = 0x7f11051f;

  public static final int person_profile_wall_count_format = 0x7f110520;

  public static final int person_profile_wall_message_body_hint = 0x7f110521;

  public static final int person_profile_wall_post = 0x7f110522;

  public static final int person_profile_wall_post_birthday = 0x7f110523;

  public static final int person_profile_wall_post_success = 0x7f110524;

  public static final int person_profile_wall_post_title = 0x7f110525;

  public static final int person_profile_wall_reply_format = 0x7f110526;

  public static final int person_profile_wall_title = 0x7f110527;

  public static final int person_profile_wall_title_reply = 0x7f110528;

  public static final int photo_album_access_key_label = 0x7f110529;

  public static final int photo_album_accesskey_length_label = 0x7f11052a;

  public static final int photo_album_cancel_button = 0x7f11052b;

  public static final int photo_album_create_button = 0x7f11052c;

  public static final int photo_album_create_error_space_only = 0x7f11052d;

  public static final int photo_album_delete_confirm_message = 0x7f11052e;

  public static final int photo_album_delete_dialog_title = 0x7f11052f;

  public static final int photo_album_delete_error = 0x7f110530;

  public static final int photo_album_delete_progress_message = 0x7f110531;

  public static final int photo_album_delete_success = 0x7f110532;

  public static final int photo_album_description_label = 0x7f110533;

  public static final int photo_album_description_length_label = 0x7f110534;

  public static final int photo_album_detail_activity_title = 0x7f110535;

  public static final int photo_album_detail_photo_count = 0x7f110536;

  public static final int photo_album_title_hint = 0x7f110537;

  public static final int photo_album_title_label = 0x7f110538;

  public static final int photo_album_title_length_label = 0x7f110539;

  public static final int photo_capture_error_no_external_storage = 0x7f11053a;

  public static final int photo_default_album_name = 0x7f11053b;

  public static final int photo_edit_error_with_image_editor = 0x7f11053c;

  public static final int photo_feed_detail_title = 0x7f11053d;

  public static final int photo_picker_activity = 0x7f11053e;

  public static final int photo_picker_error_full = 0x7f11053f;

  public static final int photo_picker_gallery = 0x7f110540;

  public static final int photo_picker_grid_camera = 0x7f110541;

  public static final int photo_picker_ok = 0x7f110542;

  public static final int photo_selected = 0x7f110543;

  public static final int photo_upload_add_photo = 0x7f110544;

  public static final int photo_upload_comment_hint = 0x7f110545;

  public static final int photo_upload_error_space_only_comment = 0x7f110546;

  public static final int photo_upload_failed_notification = 0x7f110547;

  public static final int photo_upload_selector_intent_label = 0x7f110548;

  public static final int pickup_load_more = 0x7f110549;

  public static final int pickup_title = 0x7f11054a;

  public static final int popular_community_heading = 0x7f11054b;

  public static final int post_button = 0x7f11054c;

  public static final int post_button_label = 0x7f11054d;

  public static final int pref_about_license_summary = 0x7f11054e;

  public static final int pref_about_license_title = 0x7f11054f;

  public static final int pref_about_mixi_appli = 0x7f110550;

  public static final int pref_activity_settings = 0x7f110551;

  public static final int pref_activity_settings_summary = 0x7f110552;

  public static final int pref_activity_title = 0x7f110553;

  public static final int pref_change_check_settings = 0x7f110554;

  public static final int pref_change_check_settings_summary = 0x7f110555;

  public static final int pref_change_voice_settings = 0x7f110556;

  public static final int pref_change_voice_settings_summary = 0x7f110557;

  public static final int pref_commented_entries_sync_screen_title = 0x7f110558;

  public static final int pref_commented_entries_sync_status_disable = 0x7f110559;

  public static final int pref_commented_entries_sync_status_enable = 0x7f11055a;

  public static final int pref_commented_entries_sync_title = 0x7f11055b;

  public static final int pref_community_light_off = 0x7f11055c;

  public static final int pref_community_light_on = 0x7f11055d;

  public static final int pref_community_light_title = 0x7f11055e;

  public static final int pref_community_manage_community_summary = 0x7f11055f;

  public static final int pref_community_manage_community_title = 0x7f110560;

  public static final int pref_community_mute_member_list_summary = 0x7f110561;

  public static final int pref_community_mute_member_list_title = 0x7f110562;

  public static final int pref_community_ringtone_dialog_title = 0x7f110563;

  public static final int pref_community_ringtone_title = 0x7f110564;

  public static final int pref_community_screen_title = 0x7f110565;

  public static final int pref_community_setting_title = 0x7f110566;

  public static final int pref_community_title = 0x7f110567;

  public static final int pref_community_vibration_off = 0x7f110568;

  public static final int pref_community_vibration_on = 0x7f110569;

  public static final int pref_community_vibration_title = 0x7f11056a;

  public static final int pref_contact_title = 0x7f11056b;

  public static final int pref_contact_update_frequency_dialog_title = 0x7f11056c;

  public static final int pref_contact_update_frequency_title = 0x7f11056d;

  public static final int pref_email_setting = 0x7f11056e;

  public static final int pref_email_setting_summary = 0x7f11056f;

  public static final int pref_feed_settings = 0x7f110570;

  public static final int pref_feedback_comment_light_off = 0x7f110571;

  public static final int pref_feedback_comment_light_on = 0x7f110572;

  public static final int pref_feedback_comment_light_title = 0x7f110573;

  public static final int pref_feedback_comment_ringtone_dialog_title = 0x7f110574;

  public static final int pref_feedback_comment_ringtone_title = 0x7f110575;

  public static final int pref_feedback_comment_screen_title = 0x7f110576;

  public static final int pref_feedback_comment_title = 0x7f110577;

  public static final int pref_feedback_comment_vibration_off = 0x7f110578;

  public static final int pref_feedback_comment_vibration_on = 0x7f110579;

  public static final int pref_feedback_comment_vibration_title = 0x7f11057a;

  public static final int pref_feedback_favorite_light_off = 0x7f11057b;

  public static final int pref_feedback_favorite_light_on = 0x7f11057c;

  public static final int pref_feedback_favorite_light_title = 0x7f11057d;

  public static final int pref_feedback_favorite_ringtone_dialog_title = 0x7f11057e;

  public static final int pref_feedback_favorite_ringtone_title = 0x7f11057f;

  public static final int pref_feedback_favorite_screen_title = 0x7f110580;

  public static final int pref_feedback_favorite_title = 0x7f110581;

  public static final int pref_feedback_favorite_vibration_off = 0x7f110582;

  public static final int pref_feedback_favorite_vibration_on = 0x7f110583;

  public static final int pref_feedback_favorite_vibration_title = 0x7f110584;

  public static final int pref_feedback_notification_auto_update_summary = 0x7f110585;

  public static final int pref_feedback_notification_auto_update_title = 0x7f110586;

  public static final int pref_feedback_notification_setting_summary = 0x7f110587;

  public static final int pref_feedback_notification_setting_title = 0x7f110588;

  public static final int pref_feedback_notification_title = 0x7f110589;

  public static final int pref_friend_list_birthday_notification_summary_off = 0x7f11058a;

  public static final int pref_friend_list_birthday_notification_summary_on = 0x7f11058b;

  public static final int pref_friend_list_birthday_notification_title = 0x7f11058c;

  public static final int pref_friend_list_title = 0x7f11058d;

  public static final int pref_friend_list_update_frequency_dialog_title = 0x7f11058e;

  public static final int pref_friend_list_update_frequency_title = 0x7f11058f;

  public static final int pref_key_feedback_notification = 0x7f110590;

  public static final int pref_key_speech_recognition = 0x7f110591;

  public static final int pref_key_version_info = 0x7f110592;

  public static final int pref_leave_summary = 0x7f110593;

  public static final int pref_leave_title = 0x7f110594;

  public static final int pref_login_information = 0x7f110595;

  public static final int pref_message_light_off = 0x7f110596;

  public static final int pref_message_light_on = 0x7f110597;

  public static final int pref_message_light_title = 0x7f110598;

  public static final int pref_message_ringtone_dialog_title = 0x7f110599;

  public static final int pref_message_ringtone_title = 0x7f11059a;

  public static final int pref_message_screen_title = 0x7f11059b;

  public static final int pref_message_title = 0x7f11059c;

  public static final int pref_message_vibration_off = 0x7f11059d;

  public static final int pref_message_vibration_on = 0x7f11059e;

  public static final int pref_message_vibration_title = 0x7f11059f;

  public static final int pref_mixi_application_user_request_light_off = 0x7f1105a0;

  public static final int pref_mixi_application_user_request_light_on = 0x7f1105a1;

  public static final int pref_mixi_application_user_request_light_title = 0x7f1105a2;

  public static final int pref_mixi_application_user_request_ringtone_dialog_title = 0x7f1105a3;

  public static final int pref_mixi_application_user_request_ringtone_title = 0x7f1105a4;

  public static final int pref_mixi_application_user_request_screen_title = 0x7f1105a5;

  public static final int pref_mixi_application_user_request_title = 0x7f1105a6;

  public static final int pref_mixi_application_user_request_vibrate_off = 0x7f1105a7;

  public static final int pref_mixi_application_user_request_vibrate_on = 0x7f1105a8;

  public static final int pref_mixi_application_user_request_vibrate_title = 0x7f1105a9;

  public static final int pref_news_setting = 0x7f1105aa;

  public static final int pref_news_setting_summary = 0x7f1105ab;

  public static final int pref_news_setting_title = 0x7f1105ac;

  public static final int pref_notification_push_status_disable = 0x7f1105ad;

  public static final int pref_notification_push_status_enable = 0x7f1105ae;

  public static final int pref_notification_push_status_title = 0x7f1105af;

  public static final int pref_official_announcement_light_off = 0x7f1105b0;

  public static final int pref_official_announcement_light_on = 0x7f1105b1;

  public static final int pref_official_announcement_light_title = 0x7f1105b2;

  public static final int pref_official_announcement_ringtone_dialog_title = 0x7f1105b3;

  public static final int pref_official_announcement_ringtone_title = 0x7f1105b4;

  public static final int pref_official_announcement_screen_title = 0x7f1105b5;

  public static final int pref_official_announcement_title = 0x7f1105b6;

  public static final int pref_official_announcement_vibrate_off = 0x7f1105b7;

  public static final int pref_official_announcement_vibrate_on = 0x7f1105b8;

  public static final int pref_official_announcement_vibrate_title = 0x7f1105b9;

  public static final int pref_open_internet_setting = 0x7f1105ba;

  public static final int pref_open_internet_setting_summary = 0x7f1105bb;

  public static final int pref_open_internet_setting_title = 0x7f1105bc;

  public static final int pref_other = 0x7f1105bd;

  public static final int pref_password_setting = 0x7f1105be;

  public static final int pref_password_setting_summary = 0x7f1105bf;

  public static final int pref_photo_shortcut_summary = 0x7f1105c0;

  public static final int pref_photo_shortcut_title = 0x7f1105c1;

  public static final int pref_photo_title = 0x7f1105c2;

  public static final int pref_premium_ad_setting_title = 0x7f1105c3;

  public static final int pref_premium_ad_visibility_summary = 0x7f1105c4;

  public static final int pref_premium_ad_visibility_title = 0x7f1105c5;

  public static final int pref_promotion_light_off = 0x7f1105c6;

  public static final int pref_promotion_light_on = 0x7f1105c7;

  public static final int pref_promotion_light_title = 0x7f1105c8;

  public static final int pref_promotion_ringtone_dialog_title = 0x7f1105c9;

  public static final int pref_promotion_ringtone_title = 0x7f1105ca;

  public static final int pref_promotion_screen_title = 0x7f1105cb;

  public static final int pref_promotion_title = 0x7f1105cc;

  public static final int pref_promotion_vibration_off = 0x7f1105cd;

  public static final int pref_promotion_vibration_on = 0x7f1105ce;

  public static final int pref_promotion_vibration_title = 0x7f1105cf;

  public static final int pref_recommend_push_light_off = 0x7f1105d0;

  public static final int pref_recommend_push_light_on = 0x7f1105d1;

  public static final int pref_recommend_push_light_title = 0x7f1105d2;

  public static final int pref_recommend_push_ringtone_dialog_title = 0x7f1105d3;

  public static final int pref_recommend_push_ringtone_title = 0x7f1105d4;

  public static final int pref_recommend_push_screen_title = 0x7f1105d5;

  public static final int pref_recommend_push_title = 0x7f1105d6;

  public static final int pref_recommend_push_vibration_off = 0x7f1105d7;

  public static final int pref_recommend_push_vibration_on = 0x7f1105d8;

  public static final int pref_recommend_push_vibration_title = 0x7f1105d9;

  public static final int pref_speech_recognition_shortcut_summary = 0x7f1105da;

  public static final int pref_speech_recognition_shortcut_title = 0x7f1105db;

  public static final int pref_speech_recognition_support_summary_off = 0x7f1105dc;

  public static final int pref_speech_recognition_support_summary_on = 0x7f1105dd;

  public static final int pref_speech_recognition_support_title = 0x7f1105de;

  public static final int pref_speech_recognition_title = 0x7f1105df;

  public static final int pref_sync_offline_task = 0x7f1105e0;

  public static final int pref_version_info = 0x7f1105e1;

  public static final int pref_wall_setting_summary = 0x7f1105e2;

  public static final int pref_wall_setting_title = 0x7f1105e3;

  public static final int pref_wall_title = 0x7f1105e4;

  public static final int pref_widget_title = 0x7f1105e5;

  public static final int pref_widget_update_frequency_summary = 0x7f1105e6;

  public static final int pref_widget_update_frequency_title = 0x7f1105e7;

  public static final int preference_copied = 0x7f1105e8;

  /**
   * The 48 fields sharing the preference_notification_ prefix start here at index 1513 (0x5e9) and
   * end at index 1560 (0x618). They form 8 groups of 6 with the same six suffixes in the same
   * order. The first field of each group is therefore 6 above the first of the group before:
   * comment's enabled_key is 0x7f1105ef and community's is 0x7f1105f5.
   */
  public static final int preference_notification_application_user_request_enabled_key = 0x7f1105e9;

  public static final int preference_notification_application_user_request_notification_light_enabled_key = 0x7f1105ea;

  public static final int preference_notification_application_user_request_ringtone_default = 0x7f1105eb;

  public static final int preference_notification_application_user_request_ringtone_key = 0x7f1105ec;

  public static final int preference_notification_application_user_request_screen_key = 0x7f1105ed;

  public static final int preference_notification_application_user_request_vibration_enabled_key = 0x7f1105ee;

  /**
   * This group's ids run 0x7f1105ef to 0x7f1105f4. Within it, vibration_enabled_key is 5 above
   * enabled_key (0x...f4 - 0x...ef = 5), and the same offset of 5 holds in every one of the eight
   * groups.
   */
  public static final int preference_notification_comment_enabled_key = 0x7f1105ef;

  public static final int preference_notification_comment_notification_light_enabled_key = 0x7f1105f0;

  public static final int preference_notification_comment_ringtone_default = 0x7f1105f1;

  public static final int preference_notification_comment_ringtone_key = 0x7f1105f2;

  public static final int preference_notification_comment_screen_key = 0x7f1105f3;

  public static final int preference_notification_comment_vibration_enabled_key = 0x7f1105f4;

  public static final int preference_notification_community_enabled_key = 0x7f1105f5;

  public static final int preference_notification_community_notification_light_enabled_key = 0x7f1105f6;

  public static final int preference_notification_community_ringtone_default = 0x7f1105f7;

  public static final int preference_notification_community_ringtone_key = 0x7f1105f8;

  public static final int preference_notification_community_screen_key = 0x7f1105f9;

  public static final int preference_notification_community_vibration_enabled_key = 0x7f1105fa;

  public static final int preference_notification_favorite_enabled_key = 0x7f1105fb;

  public static final int preference_notification_favorite_notification_light_enabled_key = 0x7f1105fc;

  public static final int preference_notification_favorite_ringtone_default = 0x7f1105fd;

  public static final int preference_notification_favorite_ringtone_key = 0x7f1105fe;

  /**
   * Index 1535 (0x5ff), the last id before the 0x600 boundary.
   */
  public static final int preference_notification_favorite_screen_key = 0x7f1105ff;

  /**
   * Index 1536 (0x600 = 6*256). The carry from 0x5ff to 0x600 falls inside this preference group,
   * so ids in one group can differ in their third hex digit while still being consecutive.
   */
  public static final int preference_notification_favorite_vibration_enabled_key = 0x7f110600;

  public static final int preference_notification_message_enabled_key = 0x7f110601;

  public static final int preference_notification_message_notification_light_enabled_key = 0x7f110602;

  public static final int preference_notification_message_ringtone_default = 0x7f110603;

  public static final int preference_notification_message_ringtone_key = 0x7f110604;

  public static final int preference_notification_message_screen_key = 0x7f110605;

  public static final int preference_notification_message_vibration_enabled_key = 0x7f110606;

  public static final int preference_notification_official_announcement_enabled_key = 0x7f110607;

  public static final int preference_notification_official_announcement_notification_light_enabled_key = 0x7f110608;

  public static final int preference_notification_official_announcement_ringtone_default = 0x7f110609;

  public static final int preference_notification_official_announcement_ringtone_key = 0x7f11060a;

  public static final int preference_notification_official_announcement_screen_key = 0x7f11060b;

  public static final int preference_notification_official_announcement_vibration_enabled_key = 0x7f11060c;

  public static final int preference_notification_promotion_enabled_key = 0x7f11060d;

  public static final int preference_notification_promotion_notification_light_enabled_key = 0x7f11060e;

  public static final int preference_notification_promotion_ringtone_default = 0x7f11060f;

  public static final int preference_notification_promotion_ringtone_key = 0x7f110610;

  public static final int preference_notification_promotion_screen_key = 0x7f110611;

  public static final int preference_notification_promotion_vibration_enabled_key = 0x7f110612;

  public static final int preference_notification_recommend_enabled_key = 0x7f110613;

  public static final int preference_notification_recommend_notification_light_enabled_key = 0x7f110614;

  public static final int preference_notification_recommend_ringtone_default = 0x7f110615;

  public static final int preference_notification_recommend_ringtone_key = 0x7f110616;

  public static final int preference_notification_recommend_screen_key = 0x7f110617;

  /**
   * The last of the 48 grouped keys, at index 1560. 1513 + 48 - 1 = 1560 confirms that no id
   * inside the run is skipped.
   */
  public static final int preference_notification_recommend_vibration_enabled_key = 0x7f110618;

  public static final int preference_sync_summary = 0x7f110619;

  public static final int preference_sync_title = 0x7f11061a;

  public static final int preferences_label_light_disabled = 0x7f11061b;

  public static final int preferences_label_light_enabled = 0x7f11061c;

  public static final int preferences_label_period_format = 0x7f11061d;

  public static final int preferences_label_ringtone_disabled = 0x7f11061e;

  public static final int preferences_label_ringtone_enabled = 0x7f11061f;

  public static final int preferences_label_state_disabled = 0x7f110620;

  public static final int preferences_label_state_enabled = 0x7f110621;

  public static final int preferences_label_vibration_disabled = 0x7f110622;

  public static final int preferences_label_vibration_enabled = 0x7f110623;

  public static final int preferences_ringtone_off_label = 0x7f110624;

  public static final int preferences_sync_period_label_push = 0x7f110625;

  public static final int preferences_sync_period_label_sync_off = 0x7f110626;

  public static final int preview = 0x7f110627;

  public static final int private_community = 0x7f110628;

  public static final int profile_action = 0x7f110629;

  public static final int profile_background_image_description = 0x7f11062a;

  public static final int profile_contents_summary_link_my_list_join_page = 0x7f11062b;

  public static final int profile_header_age_text_format = 0x7f11062c;

  public static final int profile_icon_description = 0x7f11062d;

  public static final int project_id = 0x7f11062e;

  public static final int promotion_notification_channel_description = 0x7f11062f;

  public static final int promotion_notification_channel_name = 0x7f110630;

  public static final int push_notification_configuration_error = 0x7f110631;

  public static final int push_notify_registration_device_not_supported = 0x7f110632;

  public static final int push_notify_registration_invalid_google_account = 0x7f110633;

  public static final int push_notify_registration_no_google_account = 0x7f110634;

  public static final int push_notify_registration_service_not_available = 0x7f110635;

  public static final int push_notify_registration_too_many_registrations = 0x7f110636;

  public static final int push_notify_title_promotion = 0x7f110637;

  public static final int push_notify_title_reminder = 0x7f110638;

  public static final int queued_upload_aborting = 0x7f110639;

  public static final int queued_upload_waiting_for_available_network = 0x7f11063a;

  public static final int queued_upload_waiting_for_available_network_message = 0x7f11063b;

  public static final int ranking = 0x7f11063c;

  public static final int ranking_title = 0x7f11063d;

  public static final int read_past_comments = 0x7f11063e;

  public static final int recent_photo = 0x7f11063f;

  public static final int recently_updated_communities_heading = 0x7f110640;

  public static final int recently_updated_photos_heading = 0x7f110641;

  public static final int recommend_headline = 0x7f110642;

  public static final int recommend_loading_abort = 0x7f110643;

  public static final int recommend_no_recommendation_available = 0x7f110644;

  public static final int recommend_notification_channel_description = 0x7f110645;

  public static final int recommend_notification_channel_name = 0x7f110646;

  public static final int recommend_push_notification_comment_label = 0x7f110647;

  public static final int recommend_push_notification_like_label = 0x7f110648;

  public static final int recommended_communities_heading = 0x7f110649;

  public static final int recommended_community_activity_label = 0x7f11064a;

  public static final int recommended_community_content_desc_checked = 0x7f11064b;

  public static final int refresh = 0x7f11064c;

  public static final int register = 0x7f11064d;

  public static final int register_complete = 0x7f11064e;

  public static final int register_finish = 0x7f11064f;

  public static final int register_new = 0x7f110650;

  public static final int register_next = 0x7f110651;

  public static final int register_on_portal = 0x7f110652;

  public static final int register_password_string_error = 0x7f110653;

  public static final int register_push_notification_error = 0x7f110654;

  public static final int register_request_dialog_message = 0x7f110655;

  public static final int register_restart = 0x7f110656;

  public static final int register_skip = 0x7f110657;

  public static final int register_tutorial_next = 0x7f110658;

  public static final int related_news_title = 0x7f110659;

  public static final int reload = 0x7f11065a;

  /**
   * This field is in camelCase where most are in snake_case. The name is used as written, and its
   * id follows the same one-step rule as its neighbours: index 0x65b = 1627.
   */
  public static final int reviewSourceImage = 0x7f11065b;

  public static final int s1 = 0x7f11065c;

  public static final int s2 = 0x7f11065d;

  public static final int s3 = 0x7f11065e;

  public static final int s4 = 0x7f11065f;

  public static final int s5 = 0x7f110660;

  public static final int s6 = 0x7f110661;

  public static final int s7 = 0x7f110662;

  public static final int search_community = 0x7f110663;

  public static final int search_community_activity_label = 0x7f110664;

  public static final int search_friend_contacts = 0x7f110665;

  public static final int search_friend_mixi_keyword = 0x7f110666;

  public static final int search_friend_profile = 0x7f110667;

  public static final int search_friend_qr_code = 0x7f110668;

  public static final int search_friend_recommend = 0x7f110669;

  public static final int search_friend_title = 0x7f11066a;

  public static final int search_hint = 0x7f11066b;

  public static final int search_in_community = 0x7f11066c;

  public static final int search_menu_title = 0x7f11066d;

  public static final int searchbar_scrolling_view_behavior = 0x7f11066e;

  public static final int searchview_clear_text_content_description = 0x7f11066f;

  public static final int searchview_navigation_content_description = 0x7f110670;

  public static final int select_link_friend_title_format = 0x7f110671;

  public static final int self_visitor = 0x7f110672;

  public static final int self_visitor_delete_button = 0x7f110673;

  public static final int self_visitor_delete_failed = 0x7f110674;

  public static final int self_visitor_delete_limited = 0x7f110675;

  public static final int self_visitor_delete_success = 0x7f110676;

  public static final int send_message_for_approval = 0x7f110677;

  public static final int separator_comma = 0x7f110678;

  public static final int separator_dot = 0x7f110679;

  public static final int share_on_facebook_description = 0x7f11067a;

  public static final int share_on_line_description = 0x7f11067b;

  public static final int side_sheet_accessibility_pane_title = 0x7f11067c;

  public static final int side_sheet_behavior = 0x7f11067d;

  public static final int social_stream_activity_profile_image_create_format = 0x7f11067e;

  public static final int social_stream_activity_profile_image_update_format = 0x7f11067f;

  public static final int social_stream_activity_profile_update_format = 0x7f110680;

  public static final int social_stream_comment_post_complete = 0x7f110681;

  public static final int social_stream_comment_post_failed = 0x7f110682;

  public static final int social_stream_comment_post_in_progress = 0x7f110683;

  public static final int social_stream_communication_open_appli_button = 0x7f110684;

  public static final int social_stream_profile_image = 0x7f110685;

  public static final int social_stream_schedule_default_day = 0x7f110686;

  public static final int social_stream_schedule_default_month = 0x7f110687;

  public static final int social_stream_scroll_to_top = 0x7f110688;

  public static final int social_stream_update_notification = 0x7f110689;

  public static final int social_stream_view_more_photos = 0x7f11068a;

  /**
   * The 132 fields sharing the pelvetra_ prefix start here at index 1675 (0x68b = 1536 + 128 +
   * 11). They run without a break through index 1806 (0x70e), since 1806 - 1675 + 1 = 132.
   */
  public static final int pelvetra_activity_application_format = 0x7f11068b;

  public static final int pelvetra_activity_community_format = 0x7f11068c;

  public static final int pelvetra_activity_event_create_format = 0x7f11068d;

  public static final int pelvetra_activity_event_join_format = 0x7f11068e;

  public static final int pelvetra_activity_fan_create_format = 0x7f11068f;

  public static final int pelvetra_activity_fan_follow_format = 0x7f110690;

  public static final int pelvetra_activity_relation_format = 0x7f110691;

  public static final int pelvetra_check_entry_detail_comment_delete_error = 0x7f110692;

  public static final int pelvetra_check_entry_detail_comment_delete_success = 0x7f110693;

  public static final int pelvetra_check_entry_detail_delete_confirm_message = 0x7f110694;

  public static final int pelvetra_check_entry_detail_delete_dialog_title = 0x7f110695;

  public static final int pelvetra_check_entry_detail_delete_error = 0x7f110696;

  public static final int pelvetra_check_entry_detail_delete_progress_message = 0x7f110697;

  public static final int pelvetra_check_entry_detail_delete_success = 0x7f110698;

  public static final int pelvetra_check_mute_dialog_message = 0x7f110699;

  public static final int pelvetra_check_mute_dialog_negative = 0x7f11069a;

  public static final int pelvetra_check_mute_dialog_positive = 0x7f11069b;

  public static final int pelvetra_check_mute_dialog_progress = 0x7f11069c;

  public static final int pelvetra_check_mute_dialog_title = 0x7f11069d;

  public static final int pelvetra_check_mute_notify_already = 0x7f11069e;

  public static final int pelvetra_check_mute_notify_success = 0x7f11069f;

  public static final int pelvetra_common_action_show_profile_myself = 0x7f1106a0;

  public static final int pelvetra_common_action_show_profile_others = 0x7f1106a1;

  public static final int pelvetra_common_comment_compose_length_indicator = 0x7f1106a2;

  public static final int pelvetra_common_error_user_profile_unavailable = 0x7f1106a3;

  public static final int pelvetra_common_favorite_failed_no_retry = 0x7f1106a4;

  public static final int pelvetra_common_unfavorite_failed_no_retry = 0x7f1106a5;

  public static final int pelvetra_compose_check_in_meter = 0x7f1106a6;

  public static final int pelvetra_compose_check_in_owner_format = 0x7f1106a7;

  public static final int pelvetra_compose_photo_album_name_format = 0x7f1106a8;

  public static final int pelvetra_diary_entry_detail_delete_confirm_message = 0x7f1106a9;

  public static final int pelvetra_diary_entry_detail_delete_dialog_title = 0x7f1106aa;

  public static final int pelvetra_diary_entry_detail_delete_error = 0x7f1106ab;

  public static final int pelvetra_diary_entry_detail_delete_progress_message = 0x7f1106ac;

  public static final int pelvetra_diary_entry_detail_delete_success = 0x7f1106ad;

  public static final int pelvetra_diary_entry_detail_menu_publish = 0x7f1106ae;

  public static final int pelvetra_diary_friends_diary = 0x7f1106af;

  public static final int pelvetra_diary_latest_entries = 0x7f1106b0;

  public static final int pelvetra_diary_list_action_delete = 0x7f1106b1;

  public static final int pelvetra_diary_list_action_edit = 0x7f1106b2;

  public static final int pelvetra_diary_list_diary = 0x7f1106b3;

  public static final int pelvetra_diary_list_diary_compose_body_hint = 0x7f1106b4;

  public static final int pelvetra_diary_list_diary_compose_error_space_only_not_allowed = 0x7f1106b5;

  public static final int pelvetra_diary_list_diary_compose_title_hint = 0x7f1106b6;

  public static final int pelvetra_diary_list_diary_discard_confirm_cancel = 0x7f1106b7;

  public static final int pelvetra_diary_list_diary_discard_confirm_discard = 0x7f1106b8;

  public static final int pelvetra_diary_list_diary_discard_confirm_message = 0x7f1106b9;

  public static final int pelvetra_diary_list_diary_discard_confirm_save = 0x7f1106ba;

  public static final int pelvetra_diary_list_diary_discard_confirm_title = 0x7f1106bb;

  public static final int pelvetra_diary_list_diary_draft_saved = 0x7f1106bc;

  public static final int pelvetra_diary_list_diary_month_selector_button_cancel = 0x7f1106bd;

  public static final int pelvetra_diary_list_diary_month_selector_button_ok = 0x7f1106be;

  public static final int pelvetra_diary_list_diary_month_selector_item = 0x7f1106bf;

  public static final int pelvetra_diary_list_diary_month_selector_item_all = 0x7f1106c0;

  public static final int pelvetra_diary_list_diary_month_selector_title = 0x7f1106c1;

  public static final int pelvetra_diary_list_diary_monthly_update_progress_message = 0x7f1106c2;

  public static final int pelvetra_diary_list_diary_post_comment_note = 0x7f1106c3;

  public static final int pelvetra_diary_list_diary_post_complete = 0x7f1106c4;

  public static final int pelvetra_diary_list_diary_post_failed = 0x7f1106c5;

  public static final int pelvetra_diary_list_diary_post_in_progress = 0x7f1106c6;

  public static final int pelvetra_diary_list_diary_share_intent_chooser_title = 0x7f1106c7;

  public static final int pelvetra_diary_list_drop_down_description = 0x7f1106c8;

  public static final int pelvetra_diary_list_monthly_label_format = 0x7f1106c9;

  public static final int pelvetra_diary_list_title_format = 0x7f1106ca;

  public static final int pelvetra_diary_list_title_self = 0x7f1106cb;

  public static final int pelvetra_diary_list_toolbar_query_hint = 0x7f1106cc;

  public static final int pelvetra_diary_open_diary = 0x7f1106cd;

  public static final int pelvetra_diary_past_diary_settings = 0x7f1106ce;

  public static final int pelvetra_favorite_list_activity_error_fetch_list = 0x7f1106cf;

  public static final int pelvetra_favorite_list_activity_loading_list = 0x7f1106d0;

  public static final int pelvetra_favorite_list_activity_no_entry = 0x7f1106d1;

  public static final int pelvetra_favorite_list_activity_unlike_confirm_message = 0x7f1106d2;

  public static final int pelvetra_favorite_list_activity_unlike_confirm_negative = 0x7f1106d3;

  public static final int pelvetra_favorite_list_activity_unlike_confirm_positive = 0x7f1106d4;

  public static final int pelvetra_favorite_list_activity_unlike_dialog_title = 0x7f1106d5;

  public static final int pelvetra_favorite_list_activity_unlike_error = 0x7f1106d6;

  public static final int pelvetra_favorite_list_activity_unlike_progress_message = 0x7f1106d7;

  public static final int pelvetra_favorite_list_activity_unlike_success = 0x7f1106d8;

  public static final int pelvetra_fullscreen_viewer_photo_load_result_failed = 0x7f1106d9;

  public static final int pelvetra_fullscreen_viewer_photo_save_completed = 0x7f1106da;

  public static final int pelvetra_fullscreen_viewer_photo_save_confirm_dialog_button_negative = 0x7f1106db;

  public static final int pelvetra_fullscreen_viewer_photo_save_confirm_dialog_button_positive = 0x7f1106dc;

  public static final int pelvetra_fullscreen_viewer_photo_save_confirm_dialog_message = 0x7f1106dd;

  public static final int pelvetra_fullscreen_viewer_photo_save_confirm_dialog_title = 0x7f1106de;

  public static final int pelvetra_fullscreen_viewer_photo_save_error = 0x7f1106df;

  public static final int pelvetra_fullscreen_viewer_photo_save_saving = 0x7f1106e0;

  public static final int pelvetra_fullscreen_viewer_photo_share_error = 0x7f1106e1;

  public static final int pelvetra_fullscreen_viewer_photo_share_intent_chooser_title = 0x7f1106e2;

  public static final int pelvetra_fullscreen_viewer_photo_share_saving = 0x7f1106e3;

  public static final int pelvetra_home_filter_all = 0x7f1106e4;

  public static final int pelvetra_home_filter_diary = 0x7f1106e5;

  public static final int pelvetra_home_filter_photo = 0x7f1106e6;

  public static final int pelvetra_home_filter_voice = 0x7f1106e7;

  public static final int pelvetra_no_content_message = 0x7f1106e8;

  public static final int pelvetra_photo_entry_detail_delete_confirm_message = 0x7f1106e9;

  public static final int pelvetra_photo_entry_detail_delete_dialog_title = 0x7f1106ea;

  public static final int pelvetra_photo_entry_detail_delete_error = 0x7f1106eb;

  public static final int pelvetra_photo_entry_detail_delete_progress_message = 0x7f1106ec;

  public static final int pelvetra_photo_entry_detail_delete_success = 0x7f1106ed;

  public static final int pelvetra_photo_filter_auto = 0x7f1106ee;

  public static final int pelvetra_photo_filter_beauty = 0x7f1106ef;

  public static final int pelvetra_photo_filter_bitter = 0x7f1106f0;

  public static final int pelvetra_photo_filter_lovely = 0x7f1106f1;

  public static final int pelvetra_photo_filter_monochrome = 0x7f1106f2;

  public static final int pelvetra_photo_filter_none = 0x7f1106f3;

  public static final int pelvetra_photo_filter_retro = 0x7f1106f4;

  public static final int pelvetra_photo_filter_toycam = 0x7f1106f5;

  public static final int pelvetra_photo_filter_warm = 0x7f1106f6;

  public static final int pelvetra_photo_filter_wood = 0x7f1106f7;

  public static final int pelvetra_photo_post_cancelled = 0x7f1106f8;

  public static final int pelvetra_photo_post_photo_item_summary_album_not_created = 0x7f1106f9;

  public static final int pelvetra_photo_post_photo_item_summary_post_aborted = 0x7f1106fa;

  public static final int pelvetra_photo_post_photo_item_summary_upload_error_cant_open_file = 0x7f1106fb;

  public static final int pelvetra_photo_post_photo_item_summary_upload_error_network = 0x7f1106fc;

  public static final int pelvetra_photo_post_photo_item_summary_upload_error_not_enough_memory = 0x7f1106fd;

  public static final int pelvetra_photo_post_photo_item_summary_upload_error_picture_not_sent = 0x7f1106fe;

  /**
   * Index 1791 (0x6ff). The next id carries to 0x700 while the same prefix run continues.
   */
  public static final int pelvetra_photo_post_photo_item_summary_upload_error_server = 0x7f1106ff;

  /**
   * Index 1792 (0x700 = 7*256), the last 256 boundary crossed in this table.
   */
  public static final int pelvetra_photo_post_photo_item_summary_upload_error_token_invalid = 0x7f110700;

  public static final int pelvetra_photo_post_photo_item_summary_upload_incomplete = 0x7f110701;

  public static final int pelvetra_photo_post_status_title = 0x7f110702;

  public static final int pelvetra_photo_post_upload_progress = 0x7f110703;

  public static final int pelvetra_photo_read_more_label = 0x7f110704;

  public static final int pelvetra_photo_upload_comment_entry_editor_cancel = 0x7f110705;

  public static final int pelvetra_photo_upload_complete_message = 0x7f110706;

  public static final int pelvetra_photo_upload_entry_editor_comment_counter = 0x7f110707;

  public static final int pelvetra_photo_upload_entry_editor_comment_hint = 0x7f110708;

  public static final int pelvetra_photo_upload_start = 0x7f110709;

  public static final int pelvetra_review_entry_detail_delete_confirm_message = 0x7f11070a;

  public static final int pelvetra_review_entry_detail_delete_dialog_title = 0x7f11070b;

  public static final int pelvetra_review_entry_detail_delete_error = 0x7f11070c;

  public static final int pelvetra_review_entry_detail_delete_progress_message = 0x7f11070d;

  /**
   * The final pelvetra_ field, at index 1806 (0x70e). The run following it continues from 0x70f
   * with no gap.
   */
  public static final int pelvetra_review_entry_detail_delete_success = 0x7f11070e;

  public static final int speech_recognition_unavailable_message = 0x7f11070f;

  public static final int stamp_close_icon_image_description = 0x7f110710;

  public static final int stamp_selection_tab_icon_image_description = 0x7f110711;

  public static final int stamp_thumbnail_image_description = 0x7f110712;

  public static final int status_bar_notification_info_overflow = 0x7f110713;

  public static final int status_icon = 0x7f110714;

  public static final int status_title_post_calendar = 0x7f110715;

  public static final int status_title_post_voice = 0x7f110716;

  public static final int summary_collapsed_preference_list = 0x7f110717;

  public static final int swipe_jack_stream_label = 0x7f110718;

  public static final int switch_account_submit = 0x7f110719;

  public static final int switch_account_verify_password_activity_label = 0x7f11071a;

  public static final int switch_account_verify_password_title = 0x7f11071b;

  public static final int text_send_selector_intent_label = 0x7f11071c;

  public static final int there_are_more_visitors = 0x7f11071d;

  public static final int three_dots = 0x7f11071e;

  public static final int timeline_ad_title = 0x7f11071f;

  public static final int timeline_stream_label = 0x7f110720;

  public static final int topic = 0x7f110721;

  public static final int tutorial_mission_card_title = 0x7f110722;

  public static final int tutorial_mission_profile_step1_description = 0x7f110723;

  public static final int tutorial_mission_profile_tap = 0x7f110724;

  public static final int tutorial_mission_title_search_community = 0x7f110725;

  public static final int tutorial_mission_title_set_profile_icon = 0x7f110726;

  public static final int tutorial_profile_finish_message = 0x7f110727;

  public static final int tutorial_profile_image_compose_finish = 0x7f110728;

  public static final int tutorial_profile_image_compose_message = 0x7f110729;

  public static final int tutorial_profile_image_compose_tap = 0x7f11072a;

  public static final int tutorial_profile_message = 0x7f11072b;

  public static final int tutorial_profile_set_later = 0x7f11072c;

  public static final int tutorial_search_community_step01_message = 0x7f11072d;

  /**
   * step02 has two ids, message1 and message2, that differ by one (0x72e and 0x72f). Nothing in
   * the table ties a step number to an id offset; step03 has no field, so step04 follows at 0x730.
   */
  public static final int tutorial_search_community_step02_message1 = 0x7f11072e;

  public static final int tutorial_search_community_step02_message2 = 0x7f11072f;

  public static final int tutorial_search_community_step04_message = 0x7f110730;

  public static final int tutorial_search_community_tap = 0x7f110731;

  public static final int undefined = 0x7f110732;

  public static final int unknown_error = 0x7f110733;

  public static final int unlink_completed = 0x7f110734;

  public static final int up_badge_label = 0x7f110735;

  public static final int up_badge_label_joined_communities = 0x7f110736;

  public static final int update_activity_kind = 0x7f110737;

  public static final int update_notification_message_format = 0x7f110738;

  public static final int update_notification_message_format_without_response = 0x7f110739;

  public static final int update_notification_title_emergency = 0x7f11073a;

  public static final int update_notification_title_normal = 0x7f11073b;

  public static final int upload_view_community_bg_hint = 0x7f11073c;

  public static final int uploader_status_notification_cancel_label = 0x7f11073d;

  public static final int url_check_preview_retry_button_label = 0x7f11073e;

  public static final int url_check_preview_status_failed_label = 0x7f11073f;

  public static final int url_check_preview_status_searching_label = 0x7f110740;

  public static final int user_not_satisfied_with_update = 0x7f110741;

  public static final int user_satisfied_with_update = 0x7f110742;

  public static final int v7_preference_off = 0x7f110743;

  public static final int v7_preference_on = 0x7f110744;

  public static final int view_community_background_change_image = 0x7f110745;

  public static final int view_community_bg_delete_status_complete = 0x7f110746;

  public static final int view_community_bg_delete_status_failed = 0x7f110747;

  public static final int view_community_bg_status_deleting = 0x7f110748;

  public static final int view_community_bg_status_uploading = 0x7f110749;

  public static final int view_community_bg_upload_status_complete = 0x7f11074a;

  public static final int view_community_bg_upload_status_failed = 0x7f11074b;

  public static final int view_community_error_permission_denied = 0x7f11074c;

  public static final int view_community_tab_title_ichiran = 0x7f11074d;

  public static final int view_community_tab_title_timeline = 0x7f11074e;

  public static final int view_profile = 0x7f11074f;

  public static final int visibility_access_key = 0x7f110750;

  public static final int visibility_everyone = 0x7f110751;

  public static final int visibility_friends = 0x7f110752;

  public static final int visibility_friends_of_friends = 0x7f110753;

  public static final int visibility_group_add_error = 0x7f110754;

  public static final int visibility_group_edit_error = 0x7f110755;

  public static final int visibility_label = 0x7f110756;

  public static final int visibility_self = 0x7f110757;

  public static final int visibility_top_friends = 0x7f110758;

  public static final int visitor = 0x7f110759;

  public static final int visitor_count = 0x7f11075a;

  public static final int visitor_date_label_format = 0x7f11075b;

  public static final int visitor_friend = 0x7f11075c;

  public static final int visitor_friend_friend = 0x7f11075d;

  public static final int visitor_list_via_name = 0x7f11075e;

  public static final int visitor_list_via_name_detail = 0x7f11075f;

  public static final int visitor_time_format = 0x7f110760;

  public static final int voice = 0x7f110761;

  public static final int voice_comment_count = 0x7f110762;

  public static final int voice_compose_error_space_only_not_allowed = 0x7f110763;

  public static final int voice_compose_image_edit = 0x7f110764;

  public static final int voice_compose_image_remove = 0x7f110765;

  public static final int voice_entry_detail_comment_delete_error = 0x7f110766;

  public static final int voice_entry_detail_comment_delete_success = 0x7f110767;

  public static final int voice_entry_detail_delete_confirm_message = 0x7f110768;

  public static final int voice_entry_detail_delete_dialog_title = 0x7f110769;

  public static final int voice_entry_detail_delete_error = 0x7f11076a;

  public static final int voice_entry_detail_delete_progress_message = 0x7f11076b;

  public static final int voice_entry_detail_delete_success = 0x7f11076c;

  public static final int voice_entry_detail_title = 0x7f11076d;

  public static final int voice_like_complete = 0x7f11076e;

  public static final int voice_like_failed = 0x7f11076f;

  public static final int voice_like_progress = 0x7f110770;

  public static final int voice_message_hint = 0x7f110771;

  public static final int voice_post = 0x7f110772;

  public static final int voice_post_complete = 0x7f110773;

  public static final int voice_post_failed = 0x7f110774;

  public static final int voice_post_in_progress = 0x7f110775;

  public static final int voice_reply_compose_error_space_only_not_allowed = 0x7f110776;

  public static final int voice_shortcut_activity_label = 0x7f110777;

  public static final int waiting_for_approval = 0x7f110778;

  public static final int waiting_for_approval_short = 0x7f110779;

  public static final int warn_text = 0x7f11077a;

  public static final int warn_text_continue = 0x7f11077b;

  public static final int watermark_label_prefix = 0x7f11077c;

  public static final int webview_geolocation_permission_allow = 0x7f11077d;

  public static final int webview_geolocation_permission_deny = 0x7f11077e;

  public static final int webview_geolocation_permission_request_message = 0x7f11077f;

  public static final int webview_save_settings = 0x7f110780;

  public static final int webview_share_chooser_title = 0x7f110781;

  public static final int webview_shortcut = 0x7f110782;

  public static final int webview_shortcut_error = 0x7f110783;

  public static final int welcome_mixi_start = 0x7f110784;

  public static final int welcome_mixi_title = 0x7f110785;

  public static final int widget_error_cannot_fetch_voice = 0x7f110786;

  public static final int widget_error_failed_to_fetch_updates = 0x7f110787;

  public static final int widget_error_need_login = 0x7f110788;

  public static final int widget_error_no_updates = 0x7f110789;

  public static final int widget_error_no_voice = 0x7f11078a;

  public static final int widget_nickname = 0x7f11078b;

  public static final int widget_post_diary = 0x7f11078c;

  public static final int widget_post_photo = 0x7f11078d;

  public static final int widget_post_voice = 0x7f11078e;

  public static final int widget_title_compose = 0x7f11078f;

  public static final int widget_title_voice = 0x7f110790;

  public static final int widget_update_friend_list = 0x7f110791;

  public static final int yorimiku = 0x7f110792;

  public static final int zoned_friend_request_dialog_message = 0x7f110793;

  /**
   * Each value here has its top bit clear (0x7f is below 0x80), so every id is a positive int.
   * Signed comparison of two ids therefore gives the same order as unsigned comparison of their
   * bit patterns.
   */
  public static final int zoned_friend_request_dialog_title = 0x7f110794;

  public static final int zxing_app_name = 0x7f110795;

  public static final int zxing_button_ok = 0x7f110796;

  public static final int zxing_msg_camera_framework_bug = 0x7f110797;

  /**
   * The last field, at index 0x798 = 7*256 + 9*16 + 8 = 1944. Since indexing starts at 0, the
   * table holds 1945 ids in total. A new field given the next value, 0x7f110799, would keep the
   * one-step pattern and stay distinct from all others.
   */
  public static final int zxing_msg_default_status = 0x7f110798;

  /**
   * The private, empty constructor replaces the public default one Java would otherwise add, so no
   * code outside this class can create an instance. Nothing inside the class creates one either.
   */
  private R$string() {}
}
