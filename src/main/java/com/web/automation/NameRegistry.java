/*
 * Turns free text into identifier-like names and makes them unique without regard to case by
 * appending _2, _3 and so on. counts records every uppercased name already issued, and
 * allocateName probes it to find the first free suffix.
 */
package com.web.automation;

import java.util.HashMap;
import java.util.Locale;

public class NameRegistry {
    private HashMap counts = new HashMap();

    /**
     * Drops leading non-letters, keeps letters and digits, collapses each run of other characters
     * into one underscore, and caps the output at 255 characters; null or empty input returns
     * fallback. Example: "  Save & Exit!" becomes "Save_Exit_".
     */
    public static String sanitizeName(String raw, String fallback) {
        String name = raw;
        int length = name != null ? name.length() : 0;

        if (length != 0) {
            char[] chars = new char[length <= 256 ? length : 256];
            int resultLength = 0;
            boolean lastWasLetter = false;

            for (int i = 0; i < length; i++) {
                char c = name.charAt(i);
                if (resultLength == 0 && !Character.isLetter(c)) {
                    // Skip non-letter characters at the beginning
                } else if (Character.isLetter(c) || Character.isDigit(c)) {
                    chars[resultLength++] = c;
                    lastWasLetter = false;
                } else if (!lastWasLetter) {
                    chars[resultLength++] = '_';
                    lastWasLetter = true;
                }
                // Stopping at 255 keeps writes inside the buffer of at most 256 characters.
                if (resultLength == 255) {
                    break;
                }
            }
            // Input made only of non-letters yields "" here, not the fallback.
            return new String(chars, 0, resultLength);
        }

        return fallback;
    }

    public String makeName(String raw) {
        return uniqueName(sanitizeName(raw, "Item"));
    }

    void clear() {
        this.counts.clear();
    }

    public String uniqueName(String name) {
        return allocateName(name).name;
    }

    public UniqueName allocateName(String name) {
        UniqueName result = new UniqueName();
        result.suffix = 1;
        result.name = name;

        // An empty name is returned unchanged with suffix 1 and is not recorded.
        if (result.name.length() != 0) {
            String upperCase = result.name.toUpperCase(Locale.ENGLISH);
            Integer count = (Integer) this.counts.get(upperCase);

            if (count == null) {
                // Only the base name's count is read as the starting suffix and it is never
                // raised, so later duplicates probe forward from 2.
                this.counts.put(upperCase, 2);
            } else {
                int num = count.intValue();
                int baseLength = upperCase.length();
                StringBuilder sb = new StringBuilder(upperCase);
                sb.append('_');
                String indexedName;
                while (true) {
                    sb.setLength(baseLength + 1);
                    sb.append(num++);
                    indexedName = sb.toString();
                    if (this.counts.get(indexedName) == null) {
                        break;
                    }
                }
                // Swaps the uppercased base back to its original casing and keeps the suffix.
                // "Name" three times gives "Name", then "Name_2", then "Name_3", because the third
                // call finds NAME_2 taken.
                sb.replace(0, baseLength, result.name);
                result.name = sb.toString();
                this.counts.put(indexedName, 2);
                // num was incremented once past the chosen number, so subtracting 1 recovers it.
                result.suffix = num - 1;
            }
        }

        return result;
    }
}
