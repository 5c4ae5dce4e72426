/*
 * Stateless static helpers; the one shared value, the compiled password pattern, is immutable and
 * so usable from any thread. readAll drains a stream into memory for both the file-to-base64 and
 * the asset-to-text readers, and the two-argument date formatter hands off to the three-argument
 * one. getProgressPercentage and getSeekToPosition map between a position and a 0 to 100 scale in
 * opposite directions. Several readers turn a failure into a fallback value ("", null or the
 * input) instead of throwing.
 */
package com.melsaro.helper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: JSON reads, dates, versions, images as base64, the
 * keyboard and the screen.
 */
public class Utils {

    /**
     * At least 8 characters, with a digit and a character that is neither a letter nor a digit.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[^a-zA-Z0-9]).{8,}$");

    public static boolean IsValidUrl(String url) {
        return URLUtil.isValidUrl(url);
    }

    /**
     * The key's value, or "" when the key is missing or null.
     */
    public static String checkStringValueInJsonObject(JSONObject object, String key) {
        // The isNull test matters: on a JSON null, optString would give the text "null". Other
        // values come back as text, so a number 5 reads as "5".
        return object.has(key) && !object.isNull(key) ? object.optString(key) : "";
    }

    /**
     * Compares dotted version names part by part: -1 when the first is older, 1 when newer, 0 when
     * equal. Missing parts count as 0.
     */
    public static int compareVersionNames(String oldVersionName, String newVersionName) {
        String[] oldParts = oldVersionName.trim().split("\\.");
        String[] newParts = newVersionName.trim().split("\\.");
        // Runs to the longer array: "1.2" against "1.10" compares 1 with 1, then 2 with 10, and
        // gives -1, so parts compare as numbers; "2.0" against "2" gives 0.
        for (int i = 0; i < Math.max(oldParts.length, newParts.length); i++) {
            // A part that is not a plain integer, or an empty name, throws NumberFormatException,
            // which nothing here catches.
            int oldPart = i < oldParts.length ? Integer.parseInt(oldParts[i]) : 0;
            int newPart = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
            if (oldPart != newPart) {
                return oldPart < newPart ? -1 : 1;
            }
        }
        return 0;
    }

    public static String convertBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // PNG is lossless, so the quality of 100 is ignored; DEFAULT wraps the text with line
        // breaks, which the DEFAULT decode in getBitmapFromString skips.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The file at the path, base64-encoded; "" when it can't be read.
     */
    public static String convertToBase64(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return Base64.encodeToString(readAll(in), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            // An empty file also gives "", so "" alone does not tell an empty file from an
            // unreadable one.
            return "";
        }
    }

    /**
     * The text as one CSV field: quoted, with its quotes doubled, so that a comma or line break in
     * it stays in its column.
     */
    public static String csvField(String text) {
        // String.valueOf makes null the field "null"; the text say "hi" becomes "say ""hi""".
        return "\"" + String.valueOf(text).replace("\"", "\"\"") + "\"";
    }

    public static String getAssetJsonData(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getBitmapFromString(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // decode throws IllegalArgumentException on malformed base64; decodeByteArray returns null
        // when the bytes are no image it can decode.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap getBitmapFromURL(String src) {
        try {
            // Blocking network I/O on the calling thread, so call it off the main thread; a
            // response that is not an image decodes to null.
            HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String getDateFromLong(long millis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    public static int getDpfromPixel(Context context, int value) {
        // Treats value as dp and returns pixels: at density 2, 16 gives 32; at 1.5, 15 gives 22.5,
        // which the cast truncates to 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * A server date (yyyy-MM-dd, as subscription_activation_date comes) as it is shown,
     * dd-MM-yyyy; the text unchanged when it is another shape.
     */
    public static String getFormatedDate(String date) {
        return getFormatedDate(date, "yyyy-MM-dd", "dd-MM-yyyy");
    }

    public static String getFormatedDate(String date, String inputFormat, String outputFormat) {
        try {
            // A null date makes parse throw NullPointerException and so comes back null. The
            // parser is lenient and may stop before the text ends, so trailing characters after a
            // readable date do not reach the catch.
            return new SimpleDateFormat(outputFormat, Locale.getDefault())
                    .format(Objects.requireNonNull(new SimpleDateFormat(inputFormat, Locale.getDefault()).parse(date)));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    public static Spanned getHtmlText(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static String getKeyByValue(HashMap<String, String> map, String value) {
        // HashMap order is unspecified, so when several keys share the value any of them may come
        // back; a null value matches an entry holding null.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        // Multiplies before dividing, in long: 30000 of 120000 gives 25, 59999 of 120000 gives 49.
        // A zero total gives 0 instead of ArithmeticException.
        return totalDuration == 0 ? 0 : (int) (currentDuration * 100 / totalDuration);
    }

    public static int getSeekToPosition(int progress, int totalDuration) {
        // 25 of 120000 gives 30000. The long cast keeps the product from overflowing int, which at
        // 100 starts for totals above 21474836.
        return (int) ((long) progress * totalDuration / 100);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        hideSoftKeyboard(activity, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isValidPassword(String password) {
        // The whole text must fit: "abcdefg1!" passes, "password1" lacks a symbol and fails; a
        // space counts as a symbol.
        return PASSWORD.matcher(password).matches();
    }

    public static void keepScreenOn(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void keepScreenOff(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from an hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Integer division drops the sub-second rest: 3725000 gives 1:02:05 and 65000 gives 1:05.
        // Locale.US keeps the digits ASCII.
        long hours = milliseconds / 3600000;
        long minutes = milliseconds % 3600000 / 60000;
        long seconds = milliseconds % 60000 / 1000;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Picks a date into the view as d-M-yyyy; each flag limits the choice to today and later, or to
     * today and earlier.
     */
    public static void openDatePickerDialog(Context context, TextView textView, boolean fromToday, boolean untilToday) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) ->
                textView.setText(day + "-" + (month + 1) + "-" + year),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Both bounds are the current instant, so with both flags set only today can be chosen.
        if (fromToday) dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        if (untilToday) dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }

    /**
     * Opens the file in an app that views its type, through the app's file provider.
     */
    public static void openFile(File file, FragmentActivity activity) {
        // getUriForFile throws IllegalArgumentException for a file outside the paths the provider
        // is set to share.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Open with"));
    }

    /**
     * Moves the focus to the view and shows the keyboard for it.
     */
    public static void setFocus(Context context, View view) {
        // requestFocus fails for a view that cannot take focus, and SHOW_IMPLICIT is only a
        // request, so the keyboard may not show.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Holds the whole stream in memory; the caller owns and closes it.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
