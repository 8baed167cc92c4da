package com.dormevio.android.corrlinks;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int accent_color = 2131034137;
        public static final int background_color = 2131034142;
        public static final int body_preview_color = 2131034147;
        public static final int disabled_background_color = 2131034215;
        public static final int error_color = 2131034216;
        public static final int footer_color = 2131034219;
        public static final int header_color = 2131034222;
        public static final int loading_background_color = 2131034225;
        public static final int money_color = 2131034825;
        public static final int notification_color = 2131034882;
        public static final int notification_light_color = 2131034884;
        public static final int notification_summary_color = 2131034886;
        public static final int primary_color = 2131034887;
        public static final int read_background_color = 2131034896;
        public static final int secondary_color = 2131034899;
        public static final int selected_background_color = 2131034904;
        public static final int unread_background_color = 2131034913;
        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099729;
        public static final int activity_vertical_margin = 2131099730;
        public static final int fab_margin = 2131099794;
        public static final int login_dialog_width = 2131099808;
        public static final int navigation_drawer_width = 2131100432;
        public static final int padding_large = 2131100448;
        public static final int padding_medium = 2131100449;
        public static final int padding_small = 2131100450;
        private dimen() {
        }
    }

    public static final class drawable {
        public static final int drawer_shadow = 2131165337;
        public static final int ic_account_circle_black_24dp = 2131165340;
        public static final int ic_account_circle_white_24dp = 2131165341;
        public static final int ic_add_black_24dp = 2131165342;
        public static final int ic_cancel_white_24dp = 2131165350;
        public static final int ic_delete_white_24dp = 2131165353;
        public static final int ic_drawer = 2131165354;
        public static final int ic_edit_black_24dp = 2131165355;
        public static final int ic_edit_white_24dp = 2131165356;
        public static final int ic_exit_to_app_white_24dp = 2131165357;
        public static final int ic_group_black_24dp = 2131165358;
        public static final int ic_mail_outline_black_24dp = 2131165363;
        public static final int ic_mail_outline_white_24dp = 2131165364;
        public static final int ic_person_add_black_24dp = 2131165369;
        public static final int ic_person_add_white_24dp = 2131165370;
        public static final int ic_person_black_24dp = 2131165371;
        public static final int ic_reply_white_24dp = 2131165372;
        public static final int ic_send_white_24dp = 2131165374;
        public static final int ic_settings_white_24dp = 2131165375;
        public static final int ic_stat_contact_mail = 2131165376;
        public static final int ic_stat_email = 2131165377;
        public static final int ic_sync_white_24dp = 2131165378;
        public static final int img_corrlinks_messaging = 2131165379;
        private drawable() {
        }
    }

    public static final class id {
        public static final int aboutFooterTextView = 2131230734;
        public static final int aboutTextView = 2131230735;
        public static final int accountBalance = 2131230771;
        public static final int accountCanRenew = 2131230772;
        public static final int accountFragment = 2131230773;
        public static final int accountInformationTextView = 2131230774;
        public static final int accountMessageUnreadCount = 2131230775;
        public static final int accountName = 2131230776;
        public static final int action_example = 2131230791;
        public static final int action_settings = 2131230798;
        public static final int balanceLabelTextView = 2131230827;
        public static final int balanceTextView = 2131230828;
        public static final int bodyEditText = 2131230836;
        public static final int bodyTextView = 2131230837;
        public static final int charactersRemainingTextView = 2131230858;
        public static final int composeMessageButton = 2131230869;
        public static final int confirmDeleteTextView = 2131230872;
        public static final int confirmDeleteToggleButton = 2131230873;
        public static final int confirmFooterTextView = 2131230874;
        public static final int confirmLogoutTextView = 2131230875;
        public static final int confirmLogoutToggleButton = 2131230876;
        public static final int confirmationsTextView = 2131230878;
        public static final int contactChipGroup = 2131230881;
        public static final int contactDetail = 2131230882;
        public static final int contactIcon = 2131230883;
        public static final int contactLabelTextView = 2131230884;
        public static final int contactName = 2131230885;
        public static final int contactRecyclerView = 2131230886;
        public static final int container = 2131230887;
        public static final int contentContainer = 2131230889;
        public static final int crashButton = 2131230897;
        public static final int dateTextView = 2131230903;
        public static final int deviceNameEditText = 2131230916;
        public static final int deviceTextView = 2131230917;
        public static final int drawer_layout = 2131230934;
        public static final int emailAddressEditText = 2131230944;
        public static final int enableNotificationsLabelTextView = 2131230946;
        public static final int enableNotificationsToggleButton = 2131230947;
        public static final int expirationLabelTextView = 2131230957;
        public static final int expirationTextView = 2131230958;
        public static final int folderMessageUnreadCount = 2131230972;
        public static final int folderName = 2131230973;
        public static final int header = 2131230986;
        public static final int key = 2131231016;
        public static final int loadingContainer = 2131231028;
        public static final int loadingProgressBar = 2131231029;
        public static final int loading_progress = 2131231030;
        public static final int loginButton = 2131231032;
        public static final int loginLabelTextView = 2131231033;
        public static final int loginProgressBar = 2131231034;
        public static final int mainFragment = 2131231037;
        public static final int mainView = 2131231038;
        public static final int menu_cancel = 2131231065;
        public static final int menu_compose = 2131231066;
        public static final int menu_delete = 2131231067;
        public static final int menu_login = 2131231068;
        public static final int menu_logout = 2131231069;
        public static final int menu_open = 2131231070;
        public static final int menu_reply = 2131231071;
        public static final int menu_send = 2131231072;
        public static final int menu_settings = 2131231073;
        public static final int menu_sync = 2131231074;
        public static final int messageBody = 2131231076;
        public static final int messageCostTextView = 2131231077;
        public static final int messageFrom = 2131231078;
        public static final int messageSentDate = 2131231079;
        public static final int messageSubject = 2131231080;
        public static final int messagingAccountDetailFragment = 2131231081;
        public static final int messagingComposeFragment = 2131231082;
        public static final int messagingContainer = 2131231083;
        public static final int messagingDetailContainer = 2131231084;
        public static final int messagingDetailFragment = 2131231085;
        public static final int messagingFolderContainer = 2131231086;
        public static final int messagingFolderFragment = 2131231087;
        public static final int messagingFragment = 2131231088;
        public static final int messagingLayout = 2131231089;
        public static final int nameLabelTextView = 2131231123;
        public static final int nameTextView = 2131231124;
        public static final int navigation_drawer = 2131231132;
        public static final int originalBodyTextView = 2131231162;
        public static final int passwordEditText = 2131231172;
        public static final int recipientChipGroup = 2131231187;
        public static final int recipientContainerLayout = 2131231188;
        public static final int recipientInputText = 2131231189;
        public static final int renew = 2131231191;
        public static final int section_label = 2131231221;
        public static final int send_delayed_junk_notification_button = 2131231225;
        public static final int send_delayed_notification_button = 2131231226;
        public static final int send_junk_notification_button = 2131231227;
        public static final int send_notification_button = 2131231228;
        public static final int settingsFragment = 2131231229;
        public static final int showNotificationSettingsButton = 2131231235;
        public static final int showSettingsButton = 2131231236;
        public static final int subjectEditText = 2131231268;
        public static final int subjectTextView = 2131231269;
        public static final int subscriptionInformationTextView = 2131231272;
        public static final int tv_welcomeText = 2131231326;
        public static final int update_button = 2131231331;
        public static final int update_message = 2131231332;
        public static final int value = 2131231334;
        public static final int versionLabelTextView = 2131231335;
        public static final int versionTextView = 2131231336;
        public static final int welcomeFragment = 2131231348;
        public static final int welcomeImage = 2131231349;
        private id() {
        }
    }

    public static final class integer {
        public static final int body_truncate_size = 2131296259;
        public static final int max_body_length = 2131296303;
        public static final int max_body_lines = 2131296304;
        public static final int max_subject_length = 2131296305;
        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_account = 2131427356;
        public static final int activity_main = 2131427357;
        public static final int activity_messaging = 2131427358;
        public static final int activity_messaging_compose = 2131427359;
        public static final int activity_messaging_detail = 2131427360;
        public static final int activity_messaging_folder = 2131427361;
        public static final int activity_settings = 2131427362;
        public static final int activity_test = 2131427363;
        public static final int activity_welcome = 2131427364;
        public static final int chip_contact_group = 2131427365;
        public static final int chip_contact_inmate = 2131427366;
        public static final int drawer_test = 2131427383;
        public static final int fragment_account = 2131427384;
        public static final int fragment_contact_selector_dialog = 2131427385;
        public static final int fragment_login_dialog = 2131427386;
        public static final int fragment_main = 2131427387;
        public static final int fragment_messaging = 2131427388;
        public static final int fragment_messaging_account_detail = 2131427389;
        public static final int fragment_messaging_compose = 2131427390;
        public static final int fragment_messaging_detail = 2131427391;
        public static final int fragment_messaging_folder = 2131427392;
        public static final int fragment_settings = 2131427393;
        public static final int fragment_test = 2131427394;
        public static final int fragment_test_notifications = 2131427395;
        public static final int fragment_welcome = 2131427396;
        public static final int listitem_account_balance = 2131427399;
        public static final int listitem_account_messages = 2131427400;
        public static final int listitem_contact_detail = 2131427401;
        public static final int listitem_header = 2131427402;
        public static final int listitem_keyvalue = 2131427403;
        public static final int listitem_message = 2131427404;
        public static final int listitem_messaging_folder = 2131427405;
        public static final int update_dialog = 2131427476;
        private layout() {
        }
    }

    public static final class menu {
        public static final int activity_account = 2131558400;
        public static final int activity_contact_selector = 2131558401;
        public static final int activity_login = 2131558402;
        public static final int activity_main = 2131558403;
        public static final int activity_messaging = 2131558404;
        public static final int activity_messaging_compose = 2131558405;
        public static final int activity_messaging_detail = 2131558406;
        public static final int activity_messagingfolder = 2131558407;
        public static final int activity_welcome = 2131558408;
        public static final int global = 2131558409;
        public static final int test = 2131558410;
        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_background = 2131623937;
        public static final int ic_launcher_foreground = 2131623938;
        public static final int ic_launcher_round = 2131623939;
        private mipmap() {
        }
    }

    public static final class string {
        public static final int AccountLockedOut = 2131820544;
        public static final int ExpectedCostMismatch = 2131820545;
        public static final int InsufficientFunds = 2131820546;
        public static final int InvalidInmate = 2131820547;
        public static final int PasswordRequiresUpdate = 2131820548;
        public static final int account_balance_empty = 2131820576;
        public static final int account_balance_label = 2131820577;
        public static final int account_information_header = 2131820578;
        public static final int account_logout_confirmation_message = 2131820579;
        public static final int account_logout_confirmation_no = 2131820580;
        public static final int account_logout_confirmation_title = 2131820581;
        public static final int account_logout_confirmation_yes = 2131820582;
        public static final int account_logout_progress_message = 2131820583;
        public static final int account_logout_progress_title = 2131820584;
        public static final int account_name_empty = 2131820585;
        public static final int account_name_label = 2131820586;
        public static final int account_notifications = 2131820587;
        public static final int account_notifications_label = 2131820588;
        public static final int account_notifications_settings = 2131820589;
        public static final int account_subscription_expiration_empty = 2131820591;
        public static final int account_subscription_expiration_label = 2131820592;
        public static final int account_subscription_header = 2131820590;
        public static final int account_title = 2131820593;
        public static final int action_example = 2131820594;
        public static final int action_settings = 2131820595;
        public static final int app_name = 2131820597;
        public static final int back = 2131820600;
        public static final int can_renew = 2131820614;
        public static final int close = 2131820619;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131820622;
        public static final int confirm_delete_message = 2131820641;
        public static final int contact_selector_group_description = 2131820642;
        public static final int contact_selector_groups_title = 2131820643;
        public static final int contact_selector_inmate_description = 2131820644;
        public static final int contact_selector_inmates_title = 2131820645;
        public static final int contact_selector_title = 2131820646;
        public static final int content_description_go_back = 2131820647;
        public static final int conversations = 2131820648;
        public static final int default_web_client_id = 2131820651;
        public static final int delete = 2131820652;
        public static final int delete_messages = 2131820653;
        public static final int delete_mode_off = 2131820654;
        public static final int delete_mode_on = 2131820655;
        public static final int error_appOutOfDate = 2131820657;
        public static final int error_corruptDatabase = 2131820658;
        public static final int error_outOfSpace = 2131820659;
        public static final int fab_compose_description = 2131820663;
        public static final int firebase_database_url = 2131820667;
        public static final int gcm_defaultSenderId = 2131820668;
        public static final int google_api_key = 2131820669;
        public static final int google_app_id = 2131820670;
        public static final int google_crash_reporting_api_key = 2131820671;
        public static final int google_storage_bucket = 2131820672;
        public static final int incoming_message_with_prefix = 2131820676;
        public static final int introduction_purchase = 2131820678;
        public static final int login_button = 2131820680;
        public static final int login_deviceTimeOutOfSync = 2131820681;
        public static final int login_email_address = 2131820682;
        public static final int login_invalidCredentials = 2131820683;
        public static final int login_networkUnavailable = 2131820684;
        public static final int login_noSubscription = 2131820685;
        public static final int login_password = 2131820686;
        public static final int login_progress_message = 2131820687;
        public static final int login_progress_title = 2131820688;
        public static final int login_subscriptionExpired = 2131820689;
        public static final int login_title = 2131820690;
        public static final int login_to_renew = 2131820694;
        public static final int login_tooManyDevices = 2131820691;
        public static final int login_unsupported = 2131820692;
        public static final int login_unsupportedReason = 2131820693;
        public static final int logout_networkUnavailable = 2131820695;
        public static final int logout_noMessagingContacts = 2131820696;
        public static final int main_title = 2131820713;
        public static final int menu_cancel = 2131820737;
        public static final int menu_compose = 2131820738;
        public static final int menu_delete = 2131820739;
        public static final int menu_login = 2131820740;
        public static final int menu_logout = 2131820741;
        public static final int menu_open = 2131820742;
        public static final int menu_reply = 2131820743;
        public static final int menu_send = 2131820744;
        public static final int menu_settings = 2131820745;
        public static final int menu_sync = 2131820746;
        public static final int message_bodyEmpty = 2131820747;
        public static final int message_bodyTooLong = 2131820748;
        public static final int message_bodyTooManyLines = 2131820749;
        public static final int message_expectedCostMismatch = 2131820750;
        public static final int message_groupDraftMessage = 2131820751;
        public static final int message_groupMessages = 2131820752;
        public static final int message_insufficientFunds = 2131820753;
        public static final int message_invalidInmate = 2131820754;
        public static final int message_largeRecipient = 2131820755;
        public static final int message_noContactsSelected = 2131820756;
        public static final int message_restrictedAgency = 2131820757;
        public static final int message_send_networkUnavailable = 2131820758;
        public static final int message_subjectEmpty = 2131820759;
        public static final int message_subjectTooLong = 2131820760;
        public static final int messaging_compose_add_recipient = 2131820786;
        public static final int messaging_compose_body_hint = 2131820787;
        public static final int messaging_compose_cancel = 2131820788;
        public static final int messaging_compose_characters_remaining = 2131820789;
        public static final int messaging_compose_confirm_non_free_dont_send = 2131820761;
        public static final int messaging_compose_confirm_non_free_message = 2131820762;
        public static final int messaging_compose_confirm_non_free_send = 2131820763;
        public static final int messaging_compose_confirm_non_free_title = 2131820764;
        public static final int messaging_compose_cost_non_free = 2131820765;
        public static final int messaging_compose_dirty_cancel = 2131820766;
        public static final int messaging_compose_dirty_discard = 2131820767;
        public static final int messaging_compose_dirty_message = 2131820768;
        public static final int messaging_compose_dirty_save = 2131820769;
        public static final int messaging_compose_dirty_title = 2131820770;
        public static final int messaging_compose_remove_recipient = 2131820790;
        public static final int messaging_compose_send = 2131820791;
        public static final int messaging_compose_send_progress_message = 2131820771;
        public static final int messaging_compose_send_progress_title = 2131820772;
        public static final int messaging_compose_subject_hint = 2131820792;
        public static final int messaging_compose_title = 2131820793;
        public static final int messaging_compose_to = 2131820773;
        public static final int messaging_compose_to_empty = 2131820774;
        public static final int messaging_delete_confirm_cancel = 2131820775;
        public static final int messaging_delete_confirm_delete = 2131820776;
        public static final int messaging_delete_confirm_message = 2131820777;
        public static final int messaging_delete_confirm_title = 2131820778;
        public static final int messaging_detail_body_empty = 2131820779;
        public static final int messaging_detail_date_empty = 2131820780;
        public static final int messaging_detail_from = 2131820781;
        public static final int messaging_detail_from_nobody = 2131820782;
        public static final int messaging_detail_subject_empty = 2131820783;
        public static final int messaging_detail_title = 2131820794;
        public static final int messaging_detail_to = 2131820784;
        public static final int messaging_folder_title = 2131820795;
        public static final int messaging_title = 2131820785;
        public static final int more = 2131820796;
        public static final int navigation_drawer_close = 2131820859;
        public static final int navigation_drawer_open = 2131820860;
        public static final int no_contacts = 2131820862;
        public static final int not_available = 2131820863;
        public static final int notification_inbox_account_group_description_format = 2131820865;
        public static final int notification_inbox_account_group_summary_text_multiple_format = 2131820866;
        public static final int notification_inbox_account_group_summary_text_single = 2131820867;
        public static final int notification_inbox_account_group_summary_title_multiple = 2131820868;
        public static final int notification_inbox_account_group_summary_title_single = 2131820869;
        public static final int notification_inbox_channel_description = 2131820870;
        public static final int notification_inbox_channel_name = 2131820871;
        public static final int project_id = 2131820877;
        public static final int purchase_complete = 2131820879;
        public static final int purchase_declined = 2131820880;
        public static final int purchase_pending = 2131820881;
        public static final int purchase_premier = 2131820882;
        public static final int purchase_title = 2131820878;
        public static final int purchasing = 2131820883;
        public static final int refresh = 2131820886;
        public static final int sample = 2131820887;
        public static final int secure_chat_not_available = 2131820892;
        public static final int select_all = 2131820893;
        public static final int send = 2131820895;
        public static final int send_message_failure_title = 2131820896;
        public static final int send_message_finished = 2131820897;
        public static final int serverTooBusy = 2131820898;
        public static final int settings_about_crash = 2131820899;
        public static final int settings_about_footer = 2131820900;
        public static final int settings_about_title = 2131820901;
        public static final int settings_about_version = 2131820902;
        public static final int settings_about_version_empty = 2131820903;
        public static final int settings_confirmations_delete = 2131820904;
        public static final int settings_confirmations_footer = 2131820905;
        public static final int settings_confirmations_logout = 2131820906;
        public static final int settings_confirmations_title = 2131820907;
        public static final int settings_device_name = 2131820908;
        public static final int settings_device_settings = 2131820909;
        public static final int settings_device_title = 2131820910;
        public static final int settings_title = 2131820911;
        public static final int status_close_button = 2131820918;
        public static final int sync = 2131820921;
        public static final int sync_deviceTimeOutOfSync = 2131820922;
        public static final int sync_finished = 2131820923;
        public static final int sync_inactiveAccount = 2131820924;
        public static final int sync_missingAuthToken = 2131820925;
        public static final int sync_networkUnavailable = 2131820926;
        public static final int sync_noSubscription = 2131820927;
        public static final int sync_progress_text = 2131820928;
        public static final int sync_progress_title = 2131820929;
        public static final int sync_started = 2131820930;
        public static final int sync_subscriptionExpired = 2131820931;
        public static final int sync_unauthorized = 2131820932;
        public static final int title_about = 2131820935;
        public static final int title_activity_test = 2131820936;
        public static final int title_contacts = 2131820937;
        public static final int title_delete_message = 2131820938;
        public static final int title_notification_section = 2131820939;
        public static final int title_secure_chat = 2131820940;
        public static final int unexpectedError = 2131820943;
        public static final int update_message = 2131820944;
        public static final int validation_error_dismiss = 2131820945;
        public static final int validation_error_learn_more = 2131820946;
        public static final int validation_error_sync_failure_title = 2131820947;
        public static final int validation_error_title = 2131820948;
        public static final int validation_warning_title = 2131820949;
        public static final int welcome = 2131820950;
        public static final int welcome_login_button = 2131820951;
        public static final int welcome_title = 2131820952;
        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131886091;
        public static final int AutoCompleteTextView = 2131886092;
        public static final int BadgeTableItemFont = 2131886093;
        public static final int BalanceTableCanRenewItemFont = 2131886094;
        public static final int BalanceTableItemFont = 2131886095;
        public static final int HeaderFont = 2131886378;
        public static final int LoginDialogStyle = 2131886379;
        public static final int MediumTableItemFont = 2131886400;
        public static final int MessageBodyFont = 2131886401;
        public static final int MessageDateFont = 2131886402;
        public static final int MessageFromFont = 2131886403;
        public static final int MessageSubjectFont = 2131886404;
        public static final int TableItemFont = 2131886498;
        public static final int message_detail_body = 2131887227;
        public static final int message_detail_contacts = 2131887228;
        public static final int message_detail_contacts_label = 2131887229;
        public static final int message_detail_date = 2131887230;
        public static final int message_detail_subject = 2131887231;
        private style() {
        }
    }

    public static final class xml {
        public static final int data_extraction_rules = 2132017153;
        private xml() {
        }
    }
}
