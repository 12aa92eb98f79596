package com.meldabex.vfv.data.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Shows the servers' ISO dates ("2017-05-01T10:00:00", with or without a zone) as "dd-MM-yyyy".
 */
public class DateFormatter {

    public static String format(String isoDate) {
        if (isoDate == null) {
            return "";
        }
        try {
            return new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(isoDate));
        } catch (ParseException e) {
            return isoDate;
        }
    }
}
