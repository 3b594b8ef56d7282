/*
 * Tests a whole string against one e-mail regular expression.
 */
package com.lanridex.consumer.helpers;

import java.util.regex.Pattern;

/**
 * Checks the form of an e-mail address (name@domain.tld).
 */
public class EmailValidator {

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");

    public static boolean validate(String email) {
        // matches() needs the whole string to fit; a null email throws a NullPointerException.
        return EMAIL_PATTERN.matcher(email).matches();
    }
}
