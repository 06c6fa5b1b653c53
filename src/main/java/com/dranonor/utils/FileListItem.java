/*
 * Holds a file name and a timestamp, plus the timestamp as day-month-year hour:minute text.
 */
package com.dranonor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileListItem {
    public static final SimpleDateFormat SDF = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    private String fileName;
    private String timeString;
    private long time;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTimeString() {
        return timeString;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
        // setTime is the only writer of timeString, so the two stay in step; until setTime is
        // called, timeString is null.
        this.timeString = SDF.format(new Date(time));
    }
}
