/*
 * Holds shared constants: key strings, texts for the licence dialog and the loading message, the
 * station list address, and the name of the file a recording is saved to.
 */
package com.dranonor.utils;

public class Constants {
    /**
     * 1000 * 60 * 60 evaluates to 3,600,000, which is one hour when read as milliseconds.
     */
    public static final long PN_MIN_INTERVAL = 1000 * 60 * 60;
    public static final String KEY_FILE_NAME = "KEY_FILE_NAME";
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_C2D_DATA = "c2d_data";
    public static final String KEY_IS_NOTIFICATION_TYPE = "KEY_IS_NOTIFICATION_TYPE";
    public static final String KEY_ICON_URL = "KEY_ICON_URL";
    public static final String KEY_NAME = "KEY_NAME";

    public static final String UNLICENSED_DIALOG_TITLE = "Application not licensed";
    public static final String UNLICENSED_DIALOG_BODY = "This application is not licensed. Please purchase it from Android Market.";
    public static final String BUY_BUTTON_LABEL = "Buy app";
    public static final String EXIT_BUTTON_LABEL = "Exit";
    public static final String LOADING_MESSAGE = "Loading";

    public static final String STATIONS_URL = "http://stations.example/receivers/Stations.xml";

    /**
     * SMRecorder.finishRecording writes the spliced recording under this name.
     */
    public static final String RECORDED_FILENAME = "recorded.mp3";

}
