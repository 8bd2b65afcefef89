package cn.pelnolio.android.tools;

import java.util.Locale;

public class StringUtil {
    /**
     * Fixed n decimals, rounded half up: float2N(3.45, 1) is "3.5", float2N(8, 1) is "8.0".
     */
    public static String float2N(double value, int n) {
        return String.format(Locale.US, "%." + n + "f", value);
    }

    /**
     * At most two decimals without trailing zeros: 12.0 is "12", 3.456 is "3.46".
     */
    public static String float2String(double value) {
        return getValueStr(value, 2);
    }

    /**
     * At most n decimals without trailing zeros: getValueStr(2.5, 1) is "2.5", (10, 1) is "10".
     */
    public static String getValueStr(double value, int n) {
        String s = float2N(value, n);
        if (s.contains(".")) s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        return s.equals("-0") ? "0" : s;
    }

    /**
     * Seconds as "mm:ss", or "H:mm:ss" from one hour up: 75 is "01:15".
     */
    public static String second2TimeStr(double seconds) {
        long s = (long) seconds;
        if (s >= 3600) return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
