/*
 * Converts Joda DateTime values to and from JSON strings for Gson, in the "/Date(millis)/" form
 * with an optional "+HHmm" offset. On read, a JSON null or empty string gives null. A string of
 * that form is rebuilt in UTC and then moved into the offset's zone. Any other string is handed to
 * DateTime.parse as a fallback. The adapter keeps no per-call state, so the single shared INSTANCE
 * serves every caller.
 */
package com.dormevio.android.corrlinks.http.adapters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class NetDateTimeTypeAdapter extends TypeAdapter<DateTime> {

    /**
     * The constructor is private, so this is the only instance; it holds no mutable state and can
     * be registered with any number of Gson builders.
     */
    public static final NetDateTimeTypeAdapter INSTANCE = new NetDateTimeTypeAdapter();

    //"/Date(1386088861513)/"
    private static final Pattern pattern = Pattern.compile("^/Date\\(([0-9]+)([+-][0-9]+)?\\)/$");

    private NetDateTimeTypeAdapter(){}

    @Override
    public void write(JsonWriter out, DateTime value) throws IOException {
        if(value == null){
            out.nullValue();
            return;
        }
        // A UTC value is written as bare millis, for example "/Date(1386088861513)/". Any other
        // zone adds its offset, so 1386088861513 at +05:30 becomes "/Date(1386088861513+0530)/".
        if(value.getZone().equals(DateTimeZone.UTC)){
            out.value("/Date(" + value.toInstant().getMillis() + ")/");
        }
        else{
            // append the zone offset, e.g. "+0530"
            out.value("/Date(" + value.toInstant().getMillis() + value.toString("Z") + ")/");
        }
    }

    @Override
    public DateTime read(JsonReader in) throws IOException {
        // A JSON null must be consumed with nextNull before returning, or the reader would stay
        // stuck on that token.
        if(in.peek() == JsonToken.NULL){
            in.nextNull();
            return null;
        }

        String value = in.nextString();

        if(value.isEmpty())
            return null;

        Matcher matcher = pattern.matcher(value);

        if(matcher.matches()){

            DateTime dateTime;

            // Group 1 holds only digits, so parseLong can fail only on overflow, for example with
            // 20 or more digits.
            String millis = matcher.group(1);

            try{
                dateTime = new DateTime(Long.parseLong(millis), DateTimeZone.UTC);

            }catch(NumberFormatException e){
                String errMsg = String.format("Unable to parse instant (from '%s')", millis);
                FirebaseCrashlytics.getInstance().recordException(e);
                // The failure is reported to Crashlytics before being rethrown as a Gson parse
                // error.
                throw new JsonParseException(errMsg);
            }

            String offset = matcher.group(2);
            if(offset != null){
                //turn the "+HHmm" offset into a proper time zone
                int hrs = 0;
                int mins = 0;
                try {
                    // For "+0530", the first three characters "+05" give hrs 5 and the rest "30"
                    // gives mins 30. withZone keeps the same instant and changes only the zone it
                    // is shown in.
                    hrs = Integer.parseInt(offset.substring(0, 3));
                    mins = Integer.parseInt(offset.substring(3));
                    dateTime = dateTime.withZone(DateTimeZone.forOffsetHoursMinutes(hrs, mins));
                } catch (Exception f){
                    // a malformed offset leaves the time in UTC
                }
            }
            return dateTime;
        }
        // Strings that don't match the pattern, such as ISO 8601 text, go through Joda's default
        // parser.
        try{
            return DateTime.parse(value);
        }
        catch(IllegalArgumentException e){
            throw new JsonParseException("Invalid date format: " + value, e);
        }
    }
}
