/*
 * Holds the integer view ids used for lookups in the header pager. HollyViewPager finds
 * bfp_viewPager, bfp_headerScroll and bfp_headerLayout after inflating its inner layout, and
 * HeaderCard finds card and title inside each inflated header card. Each value must equal the id
 * of the matching view in those layouts, or findViewById returns null.
 */
package com.github.florent37.hollyviewpager;

public final class ResourceIds {
        /**
         * All three are looked up in HollyViewPager.onFinishInflate; a null headerLayout would
         * fail as soon as its layout params are read there.
         */
        public static final int bfp_viewPager = 2131296363;
        public static final int bfp_headerScroll = 2131296362;
        public static final int bfp_headerLayout = 2131296361;

        /**
         * Searched for inside each single card view, not across the whole pager.
         */
        public static final int card = 2131296410;
        public static final int title = 2131296877;

        public static final int action0 = 2131296305;
        public static final int action_bar = 2131296306;
        public static final int action_bar_activity_content = 2131296307;
        public static final int action_bar_container = 2131296308;
        public static final int action_bar_root = 2131296309;
        public static final int action_bar_spinner = 2131296310;
        public static final int action_bar_subtitle = 2131296311;
        public static final int action_bar_title = 2131296312;
        public static final int action_context_bar = 2131296314;
        public static final int action_divider = 2131296315;
        public static final int action_menu_divider = 2131296317;
        public static final int action_menu_presenter = 2131296318;
        public static final int action_mode_bar = 2131296319;
        public static final int action_mode_bar_stub = 2131296320;
        public static final int action_mode_close_button = 2131296321;
        public static final int activity_chooser_view_content = 2131296324;
        public static final int alertTitle = 2131296333;
        public static final int always = 2131296338;
        public static final int beginning = 2131296360;
        public static final int buttonPanel = 2131296403;
        public static final int cancel_action = 2131296407;
        public static final int checkbox = 2131296419;
        public static final int chronometer = 2131296426;
        public static final int collapseActionView = 2131296433;
        public static final int contentPanel = 2131296451;
        public static final int custom = 2131296457;
        public static final int customPanel = 2131296458;
        public static final int decor_content_parent = 2131296465;
        public static final int default_activity_button = 2131296466;
        public static final int disableHome = 2131296482;
        public static final int edit_query = 2131296498;
        public static final int end = 2131296500;
        public static final int end_padder = 2131296502;
        public static final int expand_activities_button = 2131296508;
        public static final int expanded_menu = 2131296509;
        public static final int home = 2131296553;
        public static final int homeAsUp = 2131296554;
        public static final int icon = 2131296561;
        public static final int ifRoom = 2131296565;
        public static final int image = 2131296570;
        public static final int info = 2131296572;
        public static final int item_touch_helper_previous_elevation = 2131296579;
        public static final int line1 = 2131296596;
        public static final int line3 = 2131296597;
        public static final int listMode = 2131296599;
        public static final int list_item = 2131296600;
        public static final int media_actions = 2131296629;
        public static final int middle = 2131296645;
        public static final int multiply = 2131296680;
        public static final int never = 2131296688;
        public static final int none = 2131296694;
        public static final int normal = 2131296695;
        public static final int parentPanel = 2131296718;
        public static final int progress_circular = 2131296739;
        public static final int progress_horizontal = 2131296740;
        public static final int radio = 2131296748;
        public static final int screen = 2131296765;
        public static final int scrollView = 2131296769;
        public static final int search_badge = 2131296772;
        public static final int search_bar = 2131296773;
        public static final int search_button = 2131296774;
        public static final int search_close_btn = 2131296775;
        public static final int search_edit_frame = 2131296776;
        public static final int search_go_btn = 2131296777;
        public static final int search_mag_icon = 2131296778;
        public static final int search_plate = 2131296779;
        public static final int search_src_text = 2131296780;
        public static final int search_voice_btn = 2131296781;
        public static final int select_dialog_listview = 2131296785;
        public static final int shortcut = 2131296792;
        public static final int showCustom = 2131296793;
        public static final int showHome = 2131296794;
        public static final int showTitle = 2131296795;
        public static final int split_action_bar = 2131296812;
        public static final int src_atop = 2131296817;
        public static final int src_in = 2131296818;
        public static final int src_over = 2131296819;
        public static final int status_bar_latest_event_content = 2131296829;
        public static final int submit_area = 2131296835;
        public static final int tabMode = 2131296840;
        public static final int text = 2131296854;
        public static final int text2 = 2131296855;
        public static final int textSpacerNoButtons = 2131296857;
        public static final int time = 2131296872;
        public static final int title_template = 2131296879;
        public static final int topPanel = 2131296886;
        public static final int up = 2131296900;
        public static final int useLogo = 2131296901;
        public static final int withText = 2131296933;
        public static final int wrap_content = 2131296936;
}
