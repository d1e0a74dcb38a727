/*
 * Small helpers shared by screens: number and date formatting, a percentage, store, browser and
 * dialer intents, RecyclerView layout setup and a connectivity check. The formatting and
 * intent-opening helpers are static. The dialer, RecyclerView and network methods need an
 * instance, as in CommonUtils().setRecyclerView(...).
 */
package com.lorsara.api.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

/**
 * Java so that callers can both import its static members and call its instance members.
 */
public class CommonUtils {

    /** Two decimals with a '.' separator; anything but digits, '.' and '-' is ignored ("$12.5" gives "12.50"). */
    public static String decimalFormatFromSting(String value) {
        double number;
        try {
            // After stripping, text such as "1.2.3", "-" or "" still fails to parse and gives
            // 0.00. "1,234.5" becomes "1234.5" and then "1234.50". A null value is caught as well
            // and gives "0.00".
            number = Double.parseDouble(value.replaceAll("[^0-9.\\-]", ""));
        } catch (NumberFormatException | NullPointerException e) {
            number = 0.0;
        }
        // The value is rounded to two places, and Locale.US keeps the separator '.' whatever the
        // device locale.
        return String.format(Locale.US, "%.2f", number);
    }

    public static double getPercentageOfValue(double value, double percentage) {
        // Multiplies before dividing: a value of 80 at 15 percent gives 80 * 15 / 100 = 12.0.
        return value * percentage / 100;
    }

    /** yyyy-MM-dd from a date picker's year, 0-based month and day. */
    public static String formatDate(int year, int month, int day) {
        // The month is shifted by one, so month 0 is written as 01; day 5 is written as 05, and
        // the year is padded to four digits.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    public static void launchMarket(Context context) {
        openBrowser(context, "market://details?id=" + context.getPackageName());
    }

    public static void openBrowser(Context context, String url) {
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void call(String mobile, Context context) {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission, which
        // MainActivity.isPermissionGranted checks; without it, startActivity throws
        // SecurityException.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile)));
    }

    public void setRecyclerView(RecyclerView recyclerView, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public void setRecyclerViewHorizontal(RecyclerView recyclerView, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so the result is then
     * false.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
