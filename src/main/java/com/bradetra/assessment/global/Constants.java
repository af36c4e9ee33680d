/*
 * Shared constants: preference file and key names, user-facing messages, numeric status codes, a
 * base service address and the supported language names.
 */
package com.bradetra.assessment.global;

public class Constants {

    /**
     * Preference key under which GlobalDataManager stores the logged-in user name and from which
     * getUserName reads it.
     */
    public static final String USER_NAME = "username";

    public static final String USER_DETAILS = "user_details";

    //shared-preference
    public static final String AUDIT_PREFERENCES = "audit_prefs";

    /**
     * Keys for the blocked state and id of an enumerator.
     */
    public static final String IS_ENUMERATOR_BLOCKED = "enumerator_blocked";
    public static final String BLOCKED_ENUMERATOR_ID = "blocked_enumerator_id";

    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String NO_NETWORK = "Network Not Available";
    public static final String ENABLE_GPS_MESSAGE = "Please Enable GPS/Location services";
    /**
     * Same text that VillagesListFragment shows as a literal when a passbook request fails without
     * a message.
     */
    public static final String UNKNOWN_ERROR = "Unknown error occurred";
    public static final String LOCATION_CAPTURING_FAILED_MESSAGE = "Failed to get your location";
    public static final String REQUIRED = "Required";
    public static final String AGE_ERROR = "Age must be between 18-99 years";
    /**
     * Distinct int codes for work states, running from TO_START at 0 up to FLAGGED at 4.
     */
    public static final int TO_START = 0;
    public static final int IN_PROGRESS = 1;
    public static final int COMPLETED = 2;
    public static final int SUBMITTED = 3;
    public static final int FLAGGED = 4;
    public static final String LANGUAGE = "language";
    public static final String JPEG_MIME_TYPE = "image/jpeg";
    public static final int CAPTURE_IMAGE = 111;
    public static final String YES = "Yes";
    public static final String NO = "No";
    /**
     * Not final, unlike the other constants, so code can reassign it at run time.
     */
    public static String FILE_PATH_STARTING_STRING = "file://";

    public static final String ALERT = "Alert";

    public static final String SELECTED_ULB = "SELECTED_ULB";

    public static final String SELECTED_LANGUAGE = "SELECTED_LANGUAGE";

    public static final String APP_VERSION = "APP_VERSION";


    /**
     * Root service address; it ends with a slash, so relative paths can be appended directly.
     */
    public static final String BASE_URI = "https://service.example/Passbook/";

    //languages
    public static final String ENGLISH = "English";
    public static final String HINDI = "Hindi";
    public static final String MARATHI = "Marathi";
    public static final String GUJARATI = "Gujarati";
    public static final String BENGALI = "Bengali";
    public static final String ORIYA = "Oriya";
    public static final String ASSAMESE = "Assamese";
    public static final String KANNADA = "Kannada";
    public static final String MALAYALAM = "Malayalam";
    public static final String TELUGU = "Telugu";
    public static final String PUNJABI = "Punjabi";
    public static final String TAMIL = "Tamil";


    /**
     * The twelve language names in a fixed order, so an index maps to one name, e.g. 0 is English
     * and 11 is Tamil.
     */
    public static final String[] LANGUAGES = {
            ENGLISH,
            HINDI,
            MARATHI,
            GUJARATI,
            BENGALI,
            ORIYA,
            ASSAMESE,
            KANNADA,
            MALAYALAM,
            TELUGU,
            PUNJABI,
            TAMIL};

}
