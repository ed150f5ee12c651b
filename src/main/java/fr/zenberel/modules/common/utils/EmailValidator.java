/*
 * Checks an address against one anchored regular expression; null returns false instead of
 * throwing.
 */
package fr.zenberel.modules.common.utils;

import java.util.regex.Pattern;

/**
 * Tells whether a text is an e-mail address: a local part, an "@" and a domain of at least two
 * labels, the last one of two letters or more, e.g. "jean.dupont@example.fr".
 */
public class EmailValidator {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public boolean validate(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
