/*
 * Builds a document record from a JSON object with opt* lookups, so absent keys become empty
 * strings or zero instead of throwing. getSize turns the byte count into a short display string.
 * getStdTime re-renders the stored creation timestamp as "yyyy-MM-dd HH:mm:ss". Both date
 * formatters are static and shared by every instance.
 */
package com.tortator.frint.biz;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class Document {
    public String  id;
    public String  title;
    public int     size;
    public String  createdTime;
    public String  type;
    public String  source;
    public String  thumbnail;

    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final SimpleDateFormat std = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final TimeZone dftTimeZone = TimeZone.getDefault();

    public Document(JSONObject jsonObject) {
        this.id = jsonObject.optString("_id");
        this.title = jsonObject.optString("title");
        this.size = jsonObject.optInt("size");
        this.createdTime = jsonObject.optString("createdAt");
        this.type = jsonObject.optString("type");
        this.source = jsonObject.optString("source");
        this.thumbnail = jsonObject.optString("firstThumbnail");
    }

    public String getSize() {
        // Integer division truncates below a megabyte: 1536 gives "1K", while 3145728 gives
        // "3.0M".
        if (size < 1024) {
            return String.format("%dB", size);
        } else if (size < 1024 * 1024) {
            return String.format("%dK", size / 1024);
        } else {
            return String.format("%.1fM", (float) size / (1024 * 1024));
        }
    }

    public String getStdTime() {
        Date date;
        String strStd = createdTime;
        try {
            // The 'Z' in the pattern is a literal, so the text is parsed as if in the default
            // zone. Adding the raw offset then yields that zone's standard time, ignoring daylight
            // saving. With a UTC+8 default, "...T00:00:00.000Z" becomes "... 08:00:00".
            date = sdf.parse(createdTime);
            Date dateStd = new Date(date.getTime() + dftTimeZone.getRawOffset());
            strStd = std.format(dateStd);
        } catch (ParseException e) {
            // On a parse failure the original createdTime string is returned unchanged.
            e.printStackTrace();
        }
        return strStd;
    }
}
