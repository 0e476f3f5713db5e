package com.ti.et.utils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for looking up messages to display in the activation dialog.
 * This class contains a set of methods to help with looking up and formatting
 * messages.
 * 
 */
public final class ActivationMessageUtils {

    /**
     * The pattern is reluctant: with two placeholders in one string, each is matched on its own.
     */
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%%.*?%%");
    private static ResourceBundle bundle;
    public static final String DEFAULT_MSG = "###";

    public static final String DEFAULT_BUNDLE_NAME = "com.ti.et.sda.res.strings";
    /**
     * Each match is up to 100 characters, or a run of more than 100 non-blank characters kept
     * whole, followed by whitespace or the end of the text.
     */
    private static final Pattern WRAP_PATTERN = Pattern.compile("(\\S\\S{100,}|.{1,100})(\\s+|$)");

    /**
     * Loads the resource bundle with the given name.
     * 
     * @param bundleName
     *            The resource bundle name.
     */
    public static final void loadBundle(final String bundleName) {
        // A missing bundle throws MissingResourceException to the caller; this call is outside
        // lookupMessage's catch.
        bundle = ResourceBundle.getBundle(bundleName);
    }

    /**
     * Look up the message associated with the message key. If the message
     * contains placeholder(s) of the form "%%nested message key%%" then those
     * nested messages will also be looked up.
     * 
     * @param key
     *            The message key.
     * @return the message string. If the key is not present in the message
     *         bundle then "###" is returned.
     */
    public static final String lookupMessage(final String key) {
        // The default bundle is loaded lazily on first lookup when none was loaded before.
        if (bundle == null) {
            loadBundle(DEFAULT_BUNDLE_NAME);
        }
        String msg;
        try {
            msg = bundle.getString(key);
            // LOOK FOR %%...%% PLACEHOLDERS
            Matcher m = PLACEHOLDER_PATTERN.matcher(msg);
            while (m.find()) {
                // This strips the two % signs on each side, for example "%%title%%" gives "title".
                final String fmtKey = msg.substring(m.start() + 2, m.end() - 2);

                // The nested message is quoted, so its $ and \ are inserted as literal text.
                msg = PLACEHOLDER_PATTERN.matcher(msg).replaceFirst(Matcher.quoteReplacement(lookupMessage(fmtKey)));
                // The scan restarts from the beginning, because the inserted text may itself
                // contain placeholders.
                m = PLACEHOLDER_PATTERN.matcher(msg);
            }
        }
        catch (MissingResourceException e) {
            TILogger.logError(ActivationMessageUtils.class.getSimpleName(), "Missing resource error.", e);
            msg = DEFAULT_MSG;
        }
        return (msg);
    }

    /**
     * Looks up a mnemonic associated with the key
     * 
     * @param key
     *            Key corresponding to the mnemonic
     */
    public static int lookupMnemonic(final String key) {
        int mnemonic = 0;
        final String mnemonicString = lookupMessage(key);
        // Returns 0 when the key is missing or its message is empty.
        if (mnemonicString != null && !mnemonicString.isEmpty() && !mnemonicString.equals(DEFAULT_MSG)) {
            // This is the code of the first character, for example "File" gives 70.
            mnemonic = mnemonicString.charAt(0);
        }
        return mnemonic;
    }

    /**
     * Format the string identified by key using the parameter.
     */
    public static String formatMessage(final String key, final Object paramObj) {
        return (MessageFormat.format(lookupMessage(key), paramObj));
    }

    /**
     * Format the string identified by key using the array of parameters.
     */
    public static String formatMessage(final String key, final Object[] args) {
        final MessageFormat fmt = new MessageFormat(lookupMessage(key));
        return (fmt.format(args));
    }

    /**
     * Decode a hex-encoded string.
     */
    public static String decodeHexFilenameString(final String hexFilenameString) {
        final StringBuffer tmpString = new StringBuffer();
        String substr1;
        String substr2;
        // Each character takes four hex digits; a length that is not a multiple of 4 makes
        // substring throw. For example, "0041" gives 'A'.
        for (int i = 0; i < hexFilenameString.length(); i += 4) {
            substr1 = hexFilenameString.substring(i, i + 2);
            substr2 = hexFilenameString.substring(i + 2, i + 4);
            // The first two digits are the high byte times 256, plus the low byte: "0100" gives
            // 256, "00ff" gives 255.
            final int encodedChar = (256 * Integer.parseInt(substr1, 16)) + Integer.parseInt(substr2, 16);
            tmpString.append((char) encodedChar);
        }

        return (tmpString.toString());
    }

    /**
     * Do a very naive "word-wrap". If the line length is over 100 chars then
     * wrap on a blank if present or just wrap after 100 chars.
     * 
     * @param txt
     *            The text to wrap.
     * @return The wrapped text with line breaks added.
     */
    public static String wordWrap(final String txt) {
        final StringBuffer buf = new StringBuffer("");
        final Matcher m = WRAP_PATTERN.matcher(txt);
        while (m.find()) {
            // The group keeps its trailing whitespace before the newline, and any non-empty result
            // ends with a newline.
            buf.append(m.group());
            buf.append('\n');
        }
        return (buf.toString());
    }

    private ActivationMessageUtils() {
        // do nothing
    }

}
