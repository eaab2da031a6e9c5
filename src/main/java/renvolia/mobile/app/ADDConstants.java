/*
 * Gathers the app's fixed values in one place: resource IDs reached through small static accessor
 * methods, storage folder and database file locations, and colour, size, font and date constants.
 * The nested CustomR groups return identifiers from the generated R class, so callers that go
 * through these methods never name R themselves. Path finds its storage folders lazily. The first
 * call to getDBPath or getPathForOthers runs setPath, which fills both folder fields at once. It
 * uses shared external storage for a test build and the app's own external folders otherwise. Both
 * the test-build switch and the version code in the database file name come from CustomR.string.
 */
package renvolia.mobile.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;

import renvolia.mobile.app.ui.ADDConfirmation;
import renvolia.mobile.framework.RenvoliaException;

import com.tordetec.ETAF2019.R;

import java.io.File;

public class ADDConstants {
    /**
     * Each accessor reads a field of the generated R class when called and returns it unchanged,
     * so the value is whatever ID the resource build assigned. A few entries are plain static
     * fields instead of methods: popup_background and the two condition layouts. Several method
     * names differ from the resource they return, so renaming a resource means editing the
     * matching return line here, whatever the method is called.
     */
    public static final class CustomR {
        public static final class attr {
        }

        public static final class drawable {
            public static final int agenda() {
                return R.drawable.agenda;
            }

            public static final int appointments() {
                return R.drawable.appointments;
            }

            public static final int schedule() {
                return R.drawable.schedule;
            }

            public static final int scheduledappts() {
                return R.drawable.scheduledappts;
            }

            public static final int exhibits() {
                return R.drawable.exhibits;
            }

            public static final int exhibitors() {
                return R.drawable.exhibitors;
            }

            public static final int map() {
                return R.drawable.map;
            }

            public static final int user1() {
                return R.drawable.user1;
            }

            /**
             * Returns the addhome drawable, not a drawable named home.
             */
            public static final int home() {
                return R.drawable.addhome;
            }

            public static final int app_icon() {
                return R.drawable.app_icon;
            }

            public static final int messages() {
                return R.drawable.messages;
            }

            public static final int scan() {
                return R.drawable.scan;
            }

            public static final int leads() {
                return R.drawable.leads;
            }

            public static final int polls() {
                return R.drawable.polls;
            }

            public static final int scrollviewborder_1() {
                return R.drawable.scrollviewborder_1;
            }

            public static final int welcomeborder_1() {
                return R.drawable.welcomeborder_1;
            }

            public static final int general() {
                return R.drawable.general;
            }

            public static final int tab_press() {
                return R.drawable.tab_press;
            }

            public static final int myschedule() {
                return R.drawable.myschedule;
            }

            public static final int white() {
                return R.drawable.white;
            }

            public static final int apptsbyme() {
                return R.drawable.apptsbyme;
            }

            public static final int apptsforme() {
                return R.drawable.apptsforme;
            }

            public static final int attendees() {
                return R.drawable.attendees;
            }

            public static final int cancelledappts() {
                return R.drawable.cancelledappts;
            }

            public static final int mystuffs() {
                return R.drawable.mystuffs;
            }

            public static final int program() {
                return R.drawable.program;
            }

            public static final int rejectedappts() {
                return R.drawable.rejectedappts;
            }

            public static final int syncing() {
                return R.drawable.syncing;
            }

            public static final int update() {
                return R.drawable.update;
            }

            public static final int announcements() {
                return R.drawable.announcements;
            }

            public static final int timepicker_input() {
                return R.drawable.timepicker_input;
            }

            public static final int timepicker_input_disabled() {
                return R.drawable.timepicker_input_disabled;
            }

            public static final int timepicker_input_pressed() {
                return R.drawable.timepicker_input_pressed;
            }

            public static final int timepicker_input_selected() {
                return R.drawable.timepicker_input_selected;
            }

            public static final int splash() {
                return R.drawable.splash;
            }

            public static final int announcements1() {
                return R.drawable.announcements1;
            }

            /**
             * A field rather than a method, so callers read it without parentheses; it is assigned
             * when CustomR.drawable is first initialized.
             */
            public static final int popup_background = R.drawable.popup_background;

            public static final int mymeeting() {
                return R.drawable.mymeeting;
            }

            public static final int bravuralogo() {
                return R.drawable.bravuralogo;
            }

            public static final int info() {
                return R.drawable.info;
            }

            public static final int timepicker_down_btn() {
                return R.drawable.timepicker_down_btn;
            }

            public static final int timepicker_down_disabled() {
                return R.drawable.timepicker_down_disabled;
            }

            public static final int timepicker_down_disabled_focused() {
                return R.drawable.timepicker_down_disabled_focused;
            }

            public static final int timepicker_down_pressed() {
                return R.drawable.timepicker_down_pressed;
            }

            public static final int timepicker_down_selected() {
                return R.drawable.timepicker_down_selected;
            }

            public static final int timepicker_up_btn() {
                return R.drawable.timepicker_up_btn;
            }

            public static final int timepicker_up_disabled() {
                return R.drawable.timepicker_up_disabled;
            }

            public static final int timepicker_up_disabled_focused() {
                return R.drawable.timepicker_up_disabled_focused;
            }

            public static final int timepicker_up_pressed() {
                return R.drawable.timepicker_up_pressed;
            }

            public static final int timepicker_up_selected() {
                return R.drawable.timepicker_up_selected;
            }

            public static final int mscan() {
                return R.drawable.mscan;
            }

            public static final int right() {
                return R.drawable.right;
            }

            public static final int profile() {
                return R.drawable.profile;
            }

            /**
             * The unselected menu item background is the list_selector_background_disabled
             * drawable, under a different name here.
             */
            public static final int menuitem_background_unselected() {
                return R.drawable.list_selector_background_disabled;
            }

            public static final int menuitem_background_focus9() {
                return R.drawable.menuitem_background_focus9;
            }

            public static final int header() {
                return R.drawable.header;
            }

            public static final int myprofile() {
                return R.drawable.myprofile;
            }

            /**
             * The default advert image is the samplesponsor drawable.
             */
            public static final int defaultadvt() {
                return R.drawable.samplesponsor;
            }

            public static final int icon() {
                return R.drawable.icon;
            }

            public static final int message() {
                return R.drawable.message;
            }

            public static final int notification() {
                return R.drawable.notification;
            }
        }

        public static final class id {

            /**
             * Groups the view IDs of the settings dialog layout; unlike the other groups it is
             * static but not final.
             */
            public static class SettingsDialog {
                /**
                 * Capitalised method name, lower-case resource: returns R.id.explanation.
                 */
                public static final int Explanation() {
                    return R.id.explanation;
                }

                public static final int connectionButton() {
                    return R.id.connectionButton;
                }

                public static final int autosyncButton() {
                    return R.id.autosyncButton;
                }

                public static final int syncnowButton() {
                    return R.id.syncnowButton;
                }

                public static final int cancelButton() {
                    return R.id.cancelButton;
                }
            }

            public static final int ButtonPrev() {
                return R.id.ButtonPrev;
            }

            public static final int ButtonNext() {
                return R.id.ButtonNext;
            }

            public static final int ListImage() {
                return R.id.ListImage;
            }

            public static final int TextView01() {
                return R.id.TextView01;
            }

            /**
             * Same name as layout.homegridmenu, but this one returns the view ID, a separate R
             * field with its own value.
             */
            public static final int homegridmenu() {
                return R.id.homegridmenu;
            }

            public static final int image_btn_search() {
                return R.id.image_btn_search;
            }

            public static final int search_editbox() {
                return R.id.search_editbox;
            }

            public static final int ItemData() {
                return R.id.ItemData;
            }

            public static final int ItemLayout() {
                return R.id.ItemLayout;
            }

            public static final int menuItemLabel() {
                return R.id.menuItemLabel;
            }

            public static final int menuItemImage() {
                return R.id.menuItemImage;
            }

            public static final int TRPager() {
                return R.id.TRPager;
            }

            public static final int tabsText() {
                return R.id.tabsText;
            }

            public static final int action_item_image() {
                return R.id.action_item_image;
            }

            public static final int action_item_text() {
                return R.id.action_item_text;
            }

            public static final int decrement() {
                return R.id.decrement;
            }

            public static final int increment() {
                return R.id.increment;
            }

            /**
             * Returns the iv_icon view ID; the method name and resource name differ.
             */
            public static final int actionItemIcon() {
                return R.id.iv_icon;
            }

            /**
             * Returns the tv_title view ID under the name actionItemTitle.
             */
            public static final int actionItemTitle() {
                return R.id.tv_title;
            }

            /**
             * The three CK_ accessors return the msg, notifId and anc view IDs; only the middle
             * one keeps the resource name.
             */
            public static final int CK_msgId() {
                return R.id.msg;
            }

            public static final int CK_notifId() {
                return R.id.notifId;
            }

            public static final int CK_ancId() {
                return R.id.anc;
            }

            public static final int TextViewNotification() {
                return R.id.TextViewNotification;
            }

            public static final int MenuImage() {
                return R.id.MenuImage;
            }

            public static final int listviewindexed() {
                return R.id.listviewindexed;
            }

            /**
             * The popup accessors map onto differently named IDs: scroller, tracks, arrow_up and
             * arrow_down.
             */
            public static final int popupScroller() {
                return R.id.scroller;
            }

            public static final int popupTracks() {
                return R.id.tracks;
            }

            public static final int popup_arrowup() {
                return R.id.arrow_up;
            }

            public static final int popup_arrowdown() {
                return R.id.arrow_down;
            }

            /**
             * Shares its name with drawable.timepicker_input, but R.id and R.drawable are separate
             * classes, so the two return unrelated values.
             */
            public static final int timepicker_input() {
                return R.id.timepicker_input;
            }

            public static final int circularView() {
                return R.id.circularView;
            }
        }

        /**
         * The app theme's style ID, the only entry in this group.
         */
        public static final class style {
            public static final int ADDTheme() {
                return R.style.ADDTheme;
            }
        }

        public static final class string {
            public static final int app_name() {
                return R.string.app_name;
            }

            public static final int RenvoliaStore_onCreate() {
                return R.string.RenvoliaStore_onCreate;
            }

            public static final int RenvoliaStore_onUpgrade() {
                return R.string.RenvoliaStore_onUpgrade;
            }

            /**
             * Reads the testBuild resource as text and compares it with "true" ignoring case. Any
             * exception on the way, from reaching the app or activity or from the lookup itself,
             * is printed and the method returns false. A failure therefore counts as a non-test
             * build, and setPath then picks the app-folder branch.
             */
            public static final boolean test_Build() {
                try {
                    return ADDApp.getTheApp().getActivity().getString(R.bool.testBuild).equalsIgnoreCase("true");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            /**
             * Asks the package manager for this app's own package and returns its version code.
             * Every getDBPath call runs this lookup again, because the result goes straight into
             * the database file name.
             */
            public static final int versionCode() {
                try {
                    // Flags 0 asks for the basic package record, which already includes
                    // versionCode.
                    PackageInfo pInfo = ADDApp.getTheApp().getActivity().getPackageManager().getPackageInfo(ADDApp.getTheApp().getPackageName(), 0);
                    return pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    // Reached when the package manager has no entry for this package name. The
                    // error is handed to RenvoliaException.InnerException and printed, then
                    // control falls through to the return below.
                    RenvoliaException.InnerException(e);
                    e.printStackTrace();
                } catch (Exception e) {
                    // Catches everything else, such as a failure to reach the app or activity. It
                    // must follow the more specific catch, or that catch would be unreachable and
                    // the code would not compile.
                    RenvoliaException.InnerException(e);
                    e.printStackTrace();
                }
                // The single fallback for both catch paths; it is also the result whenever the
                // lookup cannot complete.
                return 1;

            }

            public static final int work_connected() {
                return R.string.work_connected;
            }

            public static final int work_disconnected() {
                return R.string.work_disconnected;
            }

            public static final int enable_periodic_sync() {
                return R.string.enable_periodic_sync;
            }

            public static final int disable_periodic_sync() {
                return R.string.disable_periodic_sync;
            }
        }

        public static final class color {
            public static final int bright_text_dark_focused() {
                return R.color.bright_text_dark_focused;
            }
        }

        public static final class layout {

            public static final int gridmenulayout() {
                return R.layout.gridmenulayout;
            }

            public static final int action_view() {
                return R.layout.action_view;
            }

            public static final int homegridmenu() {
                return R.layout.homegridmenu;
            }

            public static final int action_item_horizontal() {
                return R.layout.action_item_horizontal;
            }

            public static final int popup_vertical() {
                return R.layout.popup_vertical;
            }

            public static final int list_position() {
                return R.layout.list_position;
            }

            public static final int popup_horizontal() {
                return R.layout.popup_horizontal;
            }

            /**
             * These two layout IDs are fields rather than methods, so callers read them without
             * parentheses.
             */
            public static final int condition_title_list_item = R.layout.condition_title_list_item;
            public static final int condition_option_list_item = R.layout.condition_option_list_item;

            public static final int number_picker() {
                return R.layout.number_picker;
            }

            public static final int number_picker_edit() {
                return R.layout.number_picker_edit;
            }

            public static final int pager() {
                return R.layout.pager;
            }

            public static final int list_view_indexed() {
                return R.layout.list_view_indexed;
            }

            public static final int tabs_bg() {
                return R.layout.tabs_bg;
            }

            public static final int action_item_vertical() {
                return R.layout.action_item_vertical;
            }

            public static final int seachcontrol() {
                return R.layout.seachcontrol;
            }

            public static final int settingsdialog() {
                return R.layout.settingsdialog;
            }

            public static final int tabhost() {
                return R.layout.tabhost;
            }

            /**
             * The method name is horizontal_separator, but the resource it returns is
             * horiz_separator.
             */
            public static final int horizontal_separator() {
                return R.layout.horiz_separator;
            }
        }
    }

    /**
     * The folder fields are static and shared by every caller. Neither getter retries once a field
     * is set, so the first successful setPath fixes the locations for the life of the process.
     */
    static public class Path {
        /**
         * Prefix of the database file name; getDBPath appends the version code and ".sqlite". It
         * is package-private, so only code in this package sees it.
         */
        static final String DATABASE_NAME = "RenvoliaStore";
        /**
         * Stays null until setPath assigns it; getDBPath tests it to decide whether setPath must
         * run.
         */
        private static File filePathForDb;
        /**
         * Stays null until setPath assigns it; getPathForOthers tests it on its own, separately
         * from the database folder.
         */
        private static File filePathForOthers;
        /**
         * Built during Path's class initialization. It calls ADDApp.getTheApp() at that moment, so
         * the app object must be reachable before any member of Path is first used. An exception
         * here fails the whole class initialization.
         */
        public final static String PATH_FOR_OTHER_FILES = Environment.getExternalStorageDirectory().toString()
                + "/Renvolia/" + ADDApp.getTheApp().getPackageName() + "/";
        String type = null;

        /**
         * Fills both filePathForDb and filePathForOthers in one pass. A test build writes to a
         * shared folder under external storage; any other build uses this app's own external files
         * folders. Any failure to create a folder shows a status message and then throws
         * RenvoliaException with code -1, so callers must handle that error.
         */
        static void setPath() throws RenvoliaException {
            // Chooses the branch again on each setPath call, so both fields always come from the
            // same branch within one call.
            if (CustomR.string.test_Build()) {

                // java.io.File collapses the doubled slash, so this names
                // "<external>/Renvolia/<package>/Database".
                filePathForDb = new File(Environment.getExternalStorageDirectory().toString()
                        + "/Renvolia/" + ADDApp.getTheApp().getPackageName() + "//Database/");
                // The existence check is needed because mkdirs also returns false when the folder
                // is already there. Without it, an existing database folder would be reported as a
                // failure.
                if (!filePathForDb.exists()) {
                    if (!filePathForDb.mkdirs()) {
                        ADDConfirmation.showToast("Could not create the files in SDCard");
                        throw new RenvoliaException(-1, "Could not create the files in SDCard");
                    }
                }
				
				/*	for others			*/

                filePathForOthers = new File(Environment.getExternalStorageDirectory().toString()
                        + "/Renvolia/", ADDApp.getTheApp().getPackageName() + "/");

                if (!filePathForOthers.exists()) {
                    // res keeps the mkdirs result, so the check below tests creation. The delete
                    // that follows removes the innermost folder again, and only when it is empty.
                    boolean res = filePathForOthers.mkdirs();
                    filePathForOthers.delete();
                    if (!res) {
                        ADDConfirmation.showToast("Could not create the files in SDCard");
                        throw new RenvoliaException(-1, "Could not create the files in SDCard");
                    }
                }
            } else {
                // getExternalFilesDir returns null when shared storage is not available. The field
                // then stays null, the status is shown and the error thrown, and the next getter
                // call runs setPath again.
                filePathForDb = ADDApp.getTheApp().getActivity().getExternalFilesDir(null);
                // getExternalFilesDir(null) is the app's external files folder, and the Download
                // folder sits directly inside it. The parent returned by getPathForOthers is
                // therefore the same folder that holds the database.
                filePathForOthers = ADDApp.getTheApp().getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                // Both fields are assigned before this check. If only the second is null,
                // filePathForDb stays set: getDBPath will then not retry setPath, while
                // getPathForOthers will.
                if (filePathForDb == null || filePathForOthers == null) {
                    ADDConfirmation.showToast("Could not create the files in SDCard");
                    throw new RenvoliaException(-1, "Could not create the files in SDCard");
                }
            }
        }

        /**
         * Unlike the two getters below, this one does not call setPath. It needs setPath to have
         * run already; before that, filePathForDb is null and getPath throws NullPointerException.
         */
        public static String getDBLocation() throws RenvoliaException {
            return filePathForDb.getPath();
        }

        /**
         * Checks only filePathForDb before calling setPath. The call to setPath is still enough,
         * because it assigns the other folder too.
         */
        public static File getDBPath() throws RenvoliaException {
            if ((filePathForDb == null)) {
                Path.setPath();
            }
            // The file name carries the version code: version code 7 gives "RenvoliaStore7.sqlite".
            // Each new version code points to a new file, so data in the file named for an earlier
            // version is not opened here. When the version lookup fails, the name falls back to
            // "RenvoliaStore1.sqlite".
            return new File(filePathForDb, DATABASE_NAME + CustomR.string.versionCode() + ".sqlite");
        }

        /**
         * Checks only filePathForOthers; a setPath run triggered here also reassigns the database
         * folder from the same branch.
         */
        public static String getPathForOthers() throws RenvoliaException {
            if ((filePathForOthers == null)) {
                Path.setPath();
            }
            // Returns the parent of filePathForOthers plus a slash. In a test build,
            // "<external>/Renvolia/<package>" gives "<external>/Renvolia/". Otherwise, "<app
            // files>/Download" gives "<app files>/".
            return filePathForOthers.getParent() + "/";
        }
    }

    /**
     * Two int codes: Portrait is 1 and Landscape is 0.
     */
    public static class Orientation {
        public static final int Portrait = 1;
        public static final int Landscape = 0;
    }

    /**
     * Noon stored both as text ("12:00 PM") and as the hour 12, plus the AM and PM markers and
     * three plain text labels.
     */
    public static class DateConstants {
        public static final String TWELVEPM = "12:00 PM";
        public static final int TWELVE = 12;
        public static final String DATETIME = "Change Date Time";
        public static final String DATE = "Change Date";
        public static final String TIME = "Change Time";

        public static final String AM = "AM";
        public static final String PM = "PM";
        public static final String HRS = "";
    }

    /**
     * Holds one int code, RESULT_CLOSE_ALL, equal to 1.
     */
    public static class REASON {

        public static final int RESULT_CLOSE_ALL = 1;

    }

    /**
     * Android colour ints pack alpha, red, green and blue into one int. Color.rgb sets alpha to
     * 255, so every value built with it is opaque. Values built from method calls are not
     * compile-time constants, so callers read them when the class loads, while the Color.BLACK
     * style entries and hex literals are copied into callers when those are compiled.
     */
    public static class COLOR {
        public static final int ACTIONBODYCOLOR = Color.BLACK;

        /**
         * Six entries use the same rgb(169, 11, 34): GRID_MENU_BG, HMENUBG, BUTTONCOLOR,
         * NOTIFIACTION_ICON_BG, LYTHDR_BGCOLOR and LYTHDR_BGCOLOR2. Each is separate, so changing
         * one leaves the others as they are.
         */
        public static final int GRID_MENU_BG = Color.rgb(169, 11, 34);
        public static final int HMENUBG = Color.rgb(169, 11, 34);
        public static class List {
        }

        public static final int BORDERCOLOR = Color.GRAY;
        public static final int BODYCOLOR = Color.BLACK;
        public static final int APPTITLEBGCOLOR = Color.WHITE;
        public static final int APPFOOTERBGCOLOR = Color.GRAY;
        /**
         * The leading FF is the alpha byte, so this colour is opaque. The literal fits an int as a
         * 32-bit pattern, which makes its value negative.
         */
        public static final int SCROLL_HDR_BG = 0xFF336699;

        public static final int COMPOSITETITLEBGCOLOR = Color.BLUE;
        public static final int COMPTITLECOLOR = Color.WHITE;
        public static final int APPFOOTERCOLOR = Color.WHITE;
        public static final int APPTITLECOLOR = Color.BLACK;
        public static final int FormViewTextCOLOR = Color.BLACK;
        public static final int SCROLL_HDR_TXT = Color.WHITE;
        public static final int AD_SEPARATOR_BG_COLOR = Color.GRAY;
        public static final int ADS_BG_COLOR = Color.WHITE;
        public static final int GRID_BG = Color.WHITE;
        public static final int GRID_TEXT = Color.BLACK;

        public static final int POLLQUESION_LABEL_COLOR = Color.GRAY;
        /**
         * The leading 00 is the alpha byte. As an Android colour int this value is therefore fully
         * transparent, whatever its red, green and blue parts.
         */
        public static final int HMENUBG_FOCUSED = 0x000C1F89;
        public static final int BUTTONCOLOR = Color.rgb(169, 11, 34);
        public static final int TextCOLOR = Color.rgb(0, 104, 139);
        public static final int NOTIFIACTION_ICON_BG = Color.rgb(169, 11, 34);
        public static final int LYTHDR_BGCOLOR = Color.rgb(169, 11, 34);
        public static final int LYTHDR_BGCOLOR2 = Color.rgb(169, 11, 34);
        public static final int POLLQUESTION_COLOR = Color.rgb(76, 130, 180);
        public static final int ACTION_DESC_COLOR = Color.rgb(128, 0, 12);
        public static final int LIST_COLOR_BAND = Color.rgb(192, 0, 0);
    }

    /**
     * PANEL is an inner, non-static class. Its static members are allowed because each is a
     * compile-time constant, so any new member must also be a constant expression.
     */
    public class PANEL {
        public static final int GOTO_HEIGHT = 30;

        public static final int HEADER_HEIGHT = 40;
        public static final int FOOTER_HEIGHT = 16;
        public static final int FIELD_PADDING = 10;

        public static final int SEPARATOR_HEIGHT = 0;
        public static final int STD_MARGIN = 0;
        public static final int HEADER_FOOTER_MARGIN = 0;
        public static final int FOOTER_FONTHEIGHT = 12;
        public static final int LYTHDR_HEIGHT = 32;


        public static final int MENU_HEIGHT = 50;
        public static final int POPUP_CATEGORY_PICKER = 35;

        public static final int ADS_HEIGHT = 70;
        public static final int TABMENU_HEIGHT = 30;
        public static final int NOTIF_ICONHEIGHT = 25;
        public static final int NOTIF_ICONWIDTH = 45;

    }

    /**
     * MIN_LINES_HEIGHT is 3 and MAX_LINES_HEIGHT is 100. Like PANEL, this is a non-static inner
     * class, so only constant static fields may be added.
     */
    public class SIZE {
        public static final int MIN_LINES_HEIGHT = 3;
        public static final int MAX_LINES_HEIGHT = 100;
    }


    public class DialogConstants {

    }

    /**
     * A static nested class of int constants, with two groups inside: Margin, which is static, and
     * Button, which is an inner class.
     */
    public static class FieldSettings {
        public final static int DEFAULTTEXT_HEIGHT = 14;
        public static final int BUTTON_WIDTH = 120;
        public static final int BUTTON_FONTSIZE = 18;
        public static final int LYT_HDR_FONTSIZE = 18;
        public static final int COMPOSITE_HDR_FONTSIZE = 16;
        public static final int ROW_NODE_DEFAULT_HT = 2;
        public static final int LISTCHECKBOX_WIDTH = 50;
        public static final int TEXTVIEW_WIDTH = 220;

        public static final int PAGERBUTTON_WIDTH = 40;
        public static final int PAGERBUTTON_HEIGHT = 30;
        public static final int POLLQUESTION_FONTSIZE = 16;
        public static final int PT_STRING_HT_LINES = 1;
        public static final int PT_TEXT_MAX_LINES = 3;
        /**
         * PT_TEXT_MAX_LINES and PT_TEXT_MIN_LINES are both 3, so a range built from the pair
         * allows exactly three lines.
         */
        public static final int PT_TEXT_MIN_LINES = 3;
        public static final int PT_TEXT_COLORED_FONTSIZE = 20;
        public static final int FV_LEFT_MARGIN = 5;
        public static final int FV_FIRST_FIELD_SIZE = 17;
        public static final int TESTSIZE_OFFSET = 6;

        /**
         * Bottom margins: 13 below a field and 5 below a label.
         */
        public static class Margin {
            public static final int FIELD_BOTTOM = 13;

            public static final int LABEL_BOTTOM = 5;
        }

        public class Button {

            /**
             * A double constant expression, which is what lets this inner, non-static class
             * declare it as static.
             */
            public static final double WIDTH_REDUCTION_FACTOR = 0.33;
        }
    }

}
