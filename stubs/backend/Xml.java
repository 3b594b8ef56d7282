// Stand-in for the app's backend (not available here): pretty-printed XML replies in the app's <response> envelope.
package backend;

/** One element per line, so every pair of tags has exactly one whitespace text node between them. */
final class Xml {
    private final StringBuilder sb = new StringBuilder();
    private int depth;

    Xml open(String tag) {
        return open(tag, null);
    }

    Xml open(String tag, Object id) {
        indent().append('<').append(tag);
        if (id != null) sb.append(" id=\"").append(esc(id)).append('"');
        sb.append(">\n");
        depth++;
        return this;
    }

    Xml close(String tag) {
        depth--;
        indent().append("</").append(tag).append(">\n");
        return this;
    }

    /** A text element; null values are left out. */
    Xml el(String tag, Object value) {
        if (value != null) indent().append('<').append(tag).append('>').append(esc(value)).append("</").append(tag).append(">\n");
        return this;
    }

    private StringBuilder indent() {
        for (int i = 0; i < depth; i++) sb.append("  ");
        return sb;
    }

    static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** status and message come before data. */
    static String response(int status, String message, Xml data) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n");
        out.append("  <status>").append(status).append("</status>\n");
        out.append("  <message>").append(esc(message)).append("</message>\n");
        out.append("  <data>\n");
        if (data != null) for (String line : data.sb.toString().split("\n")) if (!line.isEmpty()) out.append("    ").append(line).append('\n');
        out.append("  </data>\n</response>\n");
        return out.toString();
    }
}
