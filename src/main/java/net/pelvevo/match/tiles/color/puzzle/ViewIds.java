/*
 * Defines 201 named int constants, all inside the nested Id class, with no state or behavior
 * beyond them. Values rise by exactly one per declaration, from 2131230720 on ALT to 2131230920 on
 * you_solved, so each value equals 2131230720 plus the constant's zero-based position. Names are
 * sorted by character code, which puts the six all-capital names ahead of every lowercase one.
 * Every field is a compile-time constant, so the compiler copies its value into code that uses it,
 * and callers built against an old value keep it until they are recompiled.
 */
package net.pelvevo.match.tiles.color.puzzle;

/**
 * Declares no fields or methods itself, since every constant lives in Id. With no declared
 * constructor it gets Java's implicit public no-argument constructor, and final prevents
 * subclassing.
 */
public final class ViewIds {

    /**
     * Static nested class, so its constants are reached as ViewIds.Id.NAME without any ViewIds
     * instance. Because each field is static final with a literal initializer, it can serve as a
     * case label in a switch over an int.
     */
    public static final class Id {
        /**
         * Uppercase letters sort before lowercase by character code (A is 65, a is 97), so ALT
         * through SYM head the list ahead of action0.
         */
        public static final int ALT = 2131230720;
        public static final int CTRL = 2131230721;
        public static final int FUNCTION = 2131230722;
        public static final int META = 2131230723;
        public static final int SHIFT = 2131230724;
        public static final int SYM = 2131230725;
        /**
         * Worked example of the numbering: action0 is seventh, position 6, so its value is
         * 2131230720 + 6 = 2131230726. The digit 0 (code 48) sorts before the underscore (code
         * 95), which is why action0 precedes action_bar.
         */
        public static final int action0 = 2131230726;
        public static final int action_bar = 2131230727;
        public static final int action_bar_activity_content = 2131230728;
        public static final int action_bar_container = 2131230729;
        public static final int action_bar_root = 2131230730;
        public static final int action_bar_spinner = 2131230731;
        public static final int action_bar_subtitle = 2131230732;
        public static final int action_bar_title = 2131230733;
        public static final int action_container = 2131230734;
        public static final int action_context_bar = 2131230735;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_menu_divider = 2131230738;
        public static final int action_menu_presenter = 2131230739;
        public static final int action_mode_bar = 2131230740;
        public static final int action_mode_bar_stub = 2131230741;
        public static final int action_mode_close_button = 2131230742;
        public static final int action_text = 2131230743;
        /**
         * actions follows action_text because the underscore (95) sorts before the letter s (115).
         * The same rule puts browser_actions_menu_item_text before browser_actions_menu_items.
         */
        public static final int actions = 2131230744;
        public static final int activity_chooser_view_content = 2131230745;
        public static final int add = 2131230746;
        public static final int adjust_height = 2131230747;
        public static final int adjust_width = 2131230748;
        public static final int alertTitle = 2131230749;
        /**
         * all precedes always because l (108) sorts before w (119), giving them 2131230750 and
         * 2131230751.
         */
        public static final int all = 2131230750;
        public static final int always = 2131230751;
        public static final int async = 2131230752;
        public static final int auto = 2131230753;
        public static final int barrier = 2131230754;
        public static final int beginning = 2131230755;
        public static final int blocking = 2131230756;
        public static final int bottom = 2131230757;
        public static final int bottomDivider = 2131230758;
        public static final int browser_actions_header_text = 2131230759;
        public static final int browser_actions_menu_item_icon = 2131230760;
        public static final int browser_actions_menu_item_text = 2131230761;
        public static final int browser_actions_menu_items = 2131230762;
        public static final int browser_actions_menu_view = 2131230763;
        public static final int buttonPanel = 2131230764;
        public static final int cancel_action = 2131230765;
        public static final int center = 2131230766;
        /**
         * Capital V (86) sorts before the underscore (95), so centerView sits between center and
         * center_horizontal. Values stay one apart across the three: 2131230766, 2131230767 and
         * 2131230768.
         */
        public static final int centerView = 2131230767;
        public static final int center_horizontal = 2131230768;
        public static final int center_vertical = 2131230769;
        public static final int chains = 2131230770;
        public static final int checkbox = 2131230771;
        public static final int chronometer = 2131230772;
        public static final int clip_horizontal = 2131230773;
        public static final int clip_vertical = 2131230774;
        public static final int collapseActionView = 2131230775;
        public static final int contentPanel = 2131230776;
        public static final int controlLayout = 2131230777;
        public static final int custom = 2131230778;
        public static final int customPanel = 2131230779;
        public static final int dark = 2131230780;
        public static final int decor_content_parent = 2131230781;
        public static final int default_activity_button = 2131230782;
        public static final int dimensions = 2131230783;
        public static final int direct = 2131230784;
        public static final int disableHome = 2131230785;
        public static final int edit_query = 2131230786;
        public static final int end = 2131230787;
        public static final int end_padder = 2131230788;
        /**
         * expand_activities_button precedes expanded_menu since the underscore (95) comes before
         * the letter e (101) at the first point where the names differ.
         */
        public static final int expand_activities_button = 2131230789;
        public static final int expanded_menu = 2131230790;
        public static final int fill = 2131230791;
        public static final int fill_horizontal = 2131230792;
        public static final int fill_vertical = 2131230793;
        public static final int forever = 2131230794;
        /**
         * Midpoint check of the formula: gameContainer is at position 75, and 2131230720 + 75 =
         * 2131230795, matching its value.
         */
        public static final int gameContainer = 2131230795;
        public static final int gameView = 2131230796;
        public static final int gone = 2131230797;
        public static final int googlePlayTextView = 2131230798;
        public static final int home = 2131230799;
        public static final int homeAsUp = 2131230800;
        public static final int icon = 2131230801;
        public static final int icon_group = 2131230802;
        public static final int icon_only = 2131230803;
        public static final int ifRoom = 2131230804;
        public static final int image = 2131230805;
        public static final int info = 2131230806;
        public static final int invisible = 2131230807;
        public static final int italic = 2131230808;
        public static final int item_touch_helper_previous_elevation = 2131230809;
        public static final int left = 2131230810;
        /**
         * levelNumber comes before levels1 because capital N (78) sorts ahead of lowercase s
         * (115).
         */
        public static final int levelNumber = 2131230811;
        public static final int levels1 = 2131230812;
        public static final int levels2 = 2131230813;
        public static final int light = 2131230814;
        public static final int line1 = 2131230815;
        public static final int line3 = 2131230816;
        public static final int listMode = 2131230817;
        public static final int list_item = 2131230818;
        public static final int lock = 2131230819;
        public static final int map1 = 2131230820;
        public static final int map2 = 2131230821;
        public static final int map3 = 2131230822;
        public static final int media_actions = 2131230823;
        public static final int message = 2131230824;
        public static final int middle = 2131230825;
        public static final int movesTextView = 2131230826;
        public static final int multiply = 2131230827;
        public static final int never = 2131230828;
        public static final int next = 2131230829;
        public static final int no = 2131230830;
        public static final int none = 2131230831;
        public static final int normal = 2131230832;
        public static final int notification_background = 2131230833;
        public static final int notification_main_column = 2131230834;
        public static final int notification_main_column_container = 2131230835;
        public static final int packed = 2131230836;
        public static final int parent = 2131230837;
        public static final int parentPanel = 2131230838;
        public static final int percent = 2131230839;
        /**
         * Names that share a prefix stay distinct constants. perfect, perfect1, perfect2,
         * perfectTextView and perfect_move are ordered with the bare name first, then digits, then
         * capital letters, then the underscore, and take the consecutive values 2131230840 through
         * 2131230844.
         */
        public static final int perfect = 2131230840;
        public static final int perfect1 = 2131230841;
        public static final int perfect2 = 2131230842;
        public static final int perfectTextView = 2131230843;
        public static final int perfect_move = 2131230844;
        public static final int preview = 2131230845;
        public static final int preview1 = 2131230846;
        public static final int preview2 = 2131230847;
        public static final int progress_circular = 2131230848;
        public static final int progress_horizontal = 2131230849;
        public static final int promoImageView = 2131230850;
        public static final int promoTextView = 2131230851;
        public static final int radio = 2131230852;
        public static final int rateUs = 2131230853;
        public static final int recordTextView = 2131230854;
        public static final int recyclerView = 2131230855;
        public static final int restart = 2131230856;
        public static final int reward = 2131230857;
        public static final int right = 2131230858;
        public static final int right_icon = 2131230859;
        public static final int right_side = 2131230860;
        public static final int screen = 2131230861;
        public static final int scrollIndicatorDown = 2131230862;
        public static final int scrollIndicatorUp = 2131230863;
        public static final int scrollView = 2131230864;
        public static final int search_badge = 2131230865;
        public static final int search_bar = 2131230866;
        public static final int search_button = 2131230867;
        public static final int search_close_btn = 2131230868;
        public static final int search_edit_frame = 2131230869;
        public static final int search_go_btn = 2131230870;
        public static final int search_mag_icon = 2131230871;
        public static final int search_plate = 2131230872;
        public static final int search_src_text = 2131230873;
        public static final int search_voice_btn = 2131230874;
        public static final int select_dialog_listview = 2131230875;
        public static final int share = 2131230876;
        public static final int shortcut = 2131230877;
        public static final int showCustom = 2131230878;
        public static final int showHome = 2131230879;
        public static final int showTitle = 2131230880;
        public static final int solution = 2131230881;
        public static final int soundView = 2131230882;
        public static final int spacer = 2131230883;
        public static final int split_action_bar = 2131230884;
        public static final int spread = 2131230885;
        public static final int spread_inside = 2131230886;
        public static final int src_atop = 2131230887;
        public static final int src_in = 2131230888;
        public static final int src_over = 2131230889;
        public static final int standard = 2131230890;
        public static final int start = 2131230891;
        public static final int status_bar_latest_event_content = 2131230892;
        public static final int steps = 2131230893;
        public static final int submenuarrow = 2131230894;
        public static final int submit_area = 2131230895;
        public static final int tabMode = 2131230896;
        public static final int tag_transition_group = 2131230897;
        /**
         * text, text2, textSpacerNoButtons and textSpacerNoTitle follow the same ordering: the
         * shorter name first, then digit 2 (50), then capital S (83). NoButtons comes before
         * NoTitle because B precedes T.
         */
        public static final int text = 2131230898;
        public static final int text2 = 2131230899;
        public static final int textSpacerNoButtons = 2131230900;
        public static final int textSpacerNoTitle = 2131230901;
        public static final int time = 2131230902;
        public static final int tipBackground = 2131230903;
        public static final int tipHandLeft = 2131230904;
        public static final int title = 2131230905;
        public static final int titleDividerNoCustom = 2131230906;
        public static final int titleTextView = 2131230907;
        public static final int title_template = 2131230908;
        public static final int top = 2131230909;
        public static final int topPanel = 2131230910;
        public static final int undo = 2131230911;
        public static final int uniform = 2131230912;
        public static final int up = 2131230913;
        public static final int useLogo = 2131230914;
        public static final int wide = 2131230915;
        public static final int withText = 2131230916;
        public static final int wrap = 2131230917;
        public static final int wrap_content = 2131230918;
        public static final int yes = 2131230919;
        /**
         * Last value, at position 200: 2131230720 + 200 = 2131230920. No two values repeat, so a
         * value maps back to exactly one name. Inserting a name at its sorted position while
         * keeping the run consecutive would shift every later value by one. Continuing the run
         * past the end leaves 16252727 further values before exceeding Integer.MAX_VALUE
         * (2147483647).
         */
        public static final int you_solved = 2131230920;
    }
}
