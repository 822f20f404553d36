/*
 * Holds a MIME type, an encoding and a map of HTTP response headers, filled at construction with
 * CORS, caching, connection and server values plus Date and Expires stamps.
 */
package com.calvifen.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

class FileTypeInfo {
    public FileTypeInfo() {
        Headers = new HashMap<String, String>();
        Headers.put("Access-Control-Allow-Origin", "*");
        Headers.put("Cache-Control", "max-age=2592000");
        Headers.put("Connection", "keep-alive");
        Headers.put("Server", "nginx");

        Date dNow = new Date();
        // Locale.US and the GMT zone keep day and month names in English and the zone fixed, as
        // HTTP date headers expect.
        SimpleDateFormat ft = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.US);
        ft.setTimeZone(TimeZone.getTimeZone("GMT"));
        Headers.put("Date", ft.format(dNow));
        // 86400 * 1000 ms is one day, so Expires is one day after Date, while Cache-Control's
        // 2592000 seconds is 30 days.
        long expire = dNow.getTime() + (86400 * 1000);
        dNow.setTime(expire);
        Headers.put("Expires", ft.format(dNow));
    }

    public void setMimeType(String p_mime) {
        setMimeType(p_mime, true);
    }

    /**
     * Accept-Ranges is only ever added, so a later call with false does not remove an earlier
     * true.
     */
    public void setMimeType(String p_mime, boolean p_range) {
        MimeType = p_mime;
        if (p_range) {
            Headers.put("Accept-Ranges", "bytes");
        }
    }

    public String getMimeType() {
        return MimeType;
    }

    private String MimeType;
    String Encoding = null;
    HashMap<String, String> Headers = null;
}
