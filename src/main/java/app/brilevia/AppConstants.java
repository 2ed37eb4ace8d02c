/*
 * Holds the app's shared constants as public static finals: two settings file names, store address
 * prefixes, an HTTP header name, notification defaults and action names, intent extra keys, and
 * groups of label strings named PROPERTY, SOURCE, EVENTS, USER_PROPERTIES and USER_VALUES. Every
 * value, including the concatenated Extra keys, is a compile-time constant, so other classes that
 * read one may carry it inlined and must be rebuilt after a change. AlarmReceiver reads
 * EMPTY_STRING, the cancel action and the three counts that drive verse and background selection.
 */
package app.brilevia;

public class AppConstants {
    /**
     * Plain file names with no directory part; the code that opens them decides where they live.
     */
    public final static String SETTINGS_FILE_NAME = "settings_v3.json";
    public final static String SETTINGS_BANNERS_AB_FILE_NAME = "settings_banners_ab.json";

    /**
     * AlarmReceiver passes this as the asset path it lists.
     */
    public final static String EMPTY_STRING = "";
    /**
     * Both prefixes end in id= and form a store address only once an application id is appended;
     * the short one uses the market scheme handled by the store app, and the long one is a web
     * address for a browser.
     */
    public final static String GOOGLE_PLAY_DETAILS_SHORT_LINK = "market://details?id=";
    public final static String GOOGLE_PLAY_DETAILS_FULL_LINK = "http://play.google.com/store/apps/details?id=";
    /**
     * The standard HTTP request header name for credentials; this class holds only the name.
     */
    public static final String AUTHORIZATION = "Authorization";

    // notification
    public static final int DEFAULT_HOUR_NOTIFICATION = 9;
    /**
     * With the hour constant above, the default reminder time is hour 9, minute 0.
     */
    public static final int DEFAULT_MINUTE_NOTIFICATION = 0;
    /**
     * How many verse ids and how many background ids AlarmReceiver draws per set; both arrays are
     * generated with this count, and AlarmReceiver pairs them by index.
     */
    public static final int COUNT_VERSES = 5;
    /**
     * Second argument to generateIds when AlarmReceiver draws verse ids; ALL_BACKGROUNDS below
     * plays the same part for background ids.
     */
    public static final int ALL_VERSES = 211;
    /**
     * A drawn background id becomes an asset name such as bg_7.webp, and AlarmReceiver checks the
     * assets for that name and passes the result to the notification.
     */
    public static final int ALL_BACKGROUNDS = 67;
    /**
     * Action strings equal to their own constant names, without the package prefix used by Extra.
     * Of these, only the cancel action is checked in AlarmReceiver, where it clears all
     * notifications and skips the verse load.
     */
    public static final String ACTION_NOTIFICATION_CONTENT = "ACTION_NOTIFICATION_CONTENT";
    public static final String ACTION_NOTIFICATION_SHARE = "ACTION_NOTIFICATION_SHARE";
    public static final String ACTION_NOTIFICATION_CANCEL = "ACTION_NOTIFICATION_CANCEL";

    /**
     * Intent extra keys built as PREFIX_APP plus a dot and the key name; for example,
     * LOCATION_NAME is app.brilevia.LOCATION_NAME.
     */
    public static final class Extra
    {
        /**
         * Holds the same text as BuildConfig.APPLICATION_ID but is a separate literal, so changing
         * one leaves the other as it was.
         */
        private static final String PREFIX_APP = "app.brilevia";

        public static final String LOCATION_NAME = PREFIX_APP + ".LOCATION_NAME";
        public static final String IS_MANUAL_OPENED = PREFIX_APP + ".IS_MANUAL_OPENED";
        public static final String FAQ_QUESTION1 = PREFIX_APP + ".FAQ_QUESTION1";
        public static final String FAQ_QUESTION2 = PREFIX_APP + ".FAQ_QUESTION2";
        public static final String ACTIVE_TAB = PREFIX_APP + ".ACTIVE_TAB";
        public static final String SCREENSHOT_PREVIEW_URI = PREFIX_APP + ".SCREENSHOT_PREVIEW_URI";
        public static final String SHOULD_START_BUY_PRO_VERSION = PREFIX_APP + ".SHOULD_START_BUY_PRO_VERSION";
        public static final String OPENED_FROM = PREFIX_APP + ".OPENED_FROM";
        public static final String WEATHER_UNITS_CHANGED = PREFIX_APP + ".WEATHER_UNITS_CHANGED";
        public static final String WEB_LINK = PREFIX_APP + ".WEB_LINK";
    }

    /**
     * Label keys written as readable phrases with spaces and capitals; consumers receive exactly
     * this text, so editing a value changes what they see even though no constant name changes.
     */
    public static final class PROPERTY {
        public static final String SOURCE = "Source";
        public static final String RESULT = "Result";
        public static final String DURATION = "Duration";
        public static final String IMAGE_ID = "Image id";
        public static final String OLD_IMAGE_ID = "Old image id";
        public static final String NEW_IMAGE_ID = "New image id";
        public static final String VERSE = "Verse";
        public static final String BANNER_ID = "Banner id";
        public static final String STATION = "Station";
        public static final String PREVIOUS_VERSION = "Previous version";
        public static final String NEW_VERSION = "New version";
        public static final String NEW_FONT_SIZE = "New font size";
        public static final String ACTION = "Action";
        public static final String BOOK_NAME = "Book name";
        public static final String NEW_ORDER = "New order";
        public static final String BOOK_AND_CHAPTER = "Book and chapter";
        public static final String SWITCH = "Switch";

    }

    /**
     * Label values split into groups by blank lines. Text is compared exactly wherever equals is
     * used, so the lowercase ALPHABETIC and TRADITIONAL do not match capitalised spellings.
     */
    public static final class SOURCE {
        public static final String VERSES = "Verses";
        public static final String SETTINGS = "Settings";
        public static final String BANNER = "Banner";
        public static final String ALERT = "Alert";

        public static final String QUIET = "Quite";
        public static final String ONBOARDING = "Onboarding";
        public static final String GET_PRO = "Get pro";
        public static final String DOWNLOAD = "Download";
        public static final String CANCEL = "Cancel";

        public static final String BANNER_VERSES = "Banner verses";
        public static final String WATERMARK_VERSES = "Watermark verses";

        public static final String TEXT = "Text";
        public static final String ALPHABETIC = "alphabetic";
        public static final String TRADITIONAL = "traditional";

        public static final String BANNER_SETTINGS = "Banner settings";
        public static final String WATERMARK_SETTINGS = "Watermark settings";
        public static final String NIGHT_THEME_SETTINGS = "Night theme settings";
        public static final String TEXT_SETTINGS = "Text settings";
        public static final String ALERT_AUDIO = "Alert audio";
        public static final String BANNER_AUDIO = "Banner audio";

        public static final String BANNER_BIBLE = "Banner bible";
        public static final String TOC = "Toc";
        public static final String NIGHT_THEME_BIBLE = "Night theme bible";
        public static final String TAP_ITEM_IN_LIST = "Tap item in list";

        public static final String NOTE = "Note";
        public static final String NOTES = "Notes";
        public static final String TAB_NOTES = "Tab notes";
        public static final String BANNER_NOTES = "Banner notes";

        public static final String ADD_NOTE = "Add note";
        public static final String READ_NOTE = "Read note";
        public static final String HIGHLIGHT = "Highlight";
        public static final String CONTEXT_MENU_READ_NOTE = "Context menu read note";
        public static final String CONTEXT_MENU_ADD_NOTE = "Context menu add note";
        public static final String CONTEXT_MENU_NOTE = "Context menu note";

        public static final String BACKGROUND = "Background";
        /**
         * ON and OFF hold the same text as USER_VALUES.ON and USER_VALUES.OFF, so values taken
         * from either class compare equal as strings.
         */
        public static final String OFF = "Off";
        public static final String ON = "On";
        public static final String COPY = "Copy";
        public static final String PASTE = "Paste";
        public static final String CUT = "Cut";
        public static final String DELETE = "Delete";
        public static final String SWIPE = "Swipe";
        public static final String TAP_PREVIOUS = "Tap previous";
        public static final String TAP_NEXT = "Tap next";
        public static final String STOP_BUTTON = "Stop button";
        public static final String TAP_PLAY_BUTTON = "Tap play button";
    }

    /**
     * Event names in the same phrase style; read the string rather than the constant name when
     * matching them elsewhere.
     */
    public static final class EVENTS {
        public static final String ONBOARDING_OPEN = "Onboarding open";
        public static final String ONBOARDING_CONTINUE = "Onboarding continue";

        public static final String GET_PRO_OPEN = "Get Pro open";
        public static final String GET_PRO_BUY = "Get Pro buy";
        public static final String GET_PRO_CLOSE = "Get Pro close";
        public static final String GET_PRO_CONTINUE = "Get Pro continue";

        public static final String LIKE_VERSE = "Like verse";
        public static final String UNLIKE_VERSE = "Unlike verse";
        public static final String SWIPE_VERSE = "Swipe verse";
        public static final String SWITCH_DAILY_NOTIFICATION = "Switch daily notification";
        public static final String TAP_SHARE_VERSE = "Tap share verse";
        public static final String SWITCH_WATERMARK = "Switch watermark";
        public static final String TAP_VERSE_BACKGROUND = "Tap verse background";
        public static final String CHANGE_VERSE_BACKGROUND = "Change verse background";
        public static final String ALERT_BACKGROUNDS_ACTION = "Alert backgrounds action";
        public static final String ALERT_BACKGROUNDS_SHOW = "Alert backgrounds show";
        public static final String CHANGE_FONT_SIZE = "Change font size";

        public static final String BACKGROUNDS_DOWNLOADS = "Backgrounds downloads";

        public static final String TAP_FAVORITE_VERSES = "Tap favorite verses";
        public static final String TAP_MORE_TAB_VERSES = "Tap more tab verses";
        public static final String OPEN_FAVORITE_VERSE = "Open favorite verse";
        public static final String SETTINGS_SUPPORT = "Settings support";
        public static final String SETTINGS_REVIEW = "Settings review";
        public static final String PRIVACY = "Privacy";
        public static final String TERMS = "Terms";
        public static final String SETTINGS_MANAGE_SUBSCRIPTIONS = "Settings manage subscriptions";
        /**
         * The stored text here is Open bible versions, not a phrase built from the constant name.
         */
        public static final String SETTINGS_BIBLE_VERSIONS = "Open bible versions";
        public static final String SETTINGS_FONT_SIZE = "Settings font size";
        public static final String SETTINGS_SHARE = "Settings share";

        /**
         * This NIGHT_THEME and the one in USER_PROPERTIES are separate constants with the same
         * text.
         */
        public static final String NIGHT_THEME = "Night theme";
        public static final String RADIO_LISTEN = "Radio listen";
        public static final String RADIO_STOP = "Radio stop";

        public static final String TEXT_OPEN_MENU = "Text open menu";
        public static final String TEXT_SHOW_BARS = "Text show bars";
        public static final String TEXT_HIDE_BARS = "Text hide bars";
        public static final String CHANGE_BIBLE_VERSION = "Change bible version";
        public static final String OPEN_NOTE_SCREEN = "Open note screen";

        public static final String SORT_BOOKS = "Sort books";
        public static final String OPEN_CHAPTER = "Open chapter";
        public static final String TOC_EXPAND_MENU = "ToC expand menu";
        public static final String TOC_COLLAPSE_MENU = "ToC collapse menu";
        public static final String TOC_OPEN_BOOK = "ToC open book";

        public static final String BIBLE_TEXT_CONTEXT_MENU = "Bible text context menu";
        public static final String BIBLE_NOTE_CONTEXT_MENU = "Bible note context menu";
        public static final String NOTES_CONTEXT_MENU = "Notes context menu";
        public static final String ADD_TEXT_TO_NOTE = "Add text to note";

        public static final String LEAVE_TAB_BIBLE = "Leave tab bible";
        public static final String LEAVE_TAB_NOTES = "Leave tab notes";
        public static final String LEAVE_TAB_VERSES = "Leave tab verses";
        public static final String LEAVE_TAB_SETTINGS = "Leave tab settings";
        public static final String LEAVE_TAB_RADIO = "Leave tab radio";
        public static final String TAP_TAB_BIBLE = "Tap tab bible";
        public static final String TAP_TAB_NOTES = "Tap tab notes";
        public static final String TAP_TAB_VERSES = "Tap tab verses";
        public static final String TAP_TAB_SETTINGS = "Tap tab settings";
        public static final String TAP_TAB_AUDIO = "Tap tab audio";
    }

    /**
     * NOTES holds the same text as SOURCE.NOTES, so the two are interchangeable wherever only the
     * string matters.
     */
    public static final class USER_PROPERTIES {
        public static final String BIBLE_VERSION = "Bible Version";
        public static final String SUBSCRIPTION_STATE = "Subscription state";
        public static final String VERSES_NOTIFICATIONS = "Verses notifications";
        public static final String NIGHT_THEME = "Night theme";
        public static final String NOTES = "Notes";
    }

    /**
     * Value labels; AMOUNT_NOTES and AMOUNT_HIGHLIGHTS are label text, not numeric counts.
     */
    public static final class USER_VALUES {
        public static final String ON = "On";
        public static final String OFF = "Off";
        public static final String PRO_USER = "Pro User";
        public static final String FREE_USER = "Free User";
        public static final String AMOUNT_NOTES = "Amount of notes";
        public static final String AMOUNT_HIGHLIGHTS = "Amount of highlights";
    }

}
