// Stand-in for the platform server, which can't be had: a tiny JSON writer for its replies.
package mbizserver;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** A JSON object that keeps its keys in order; values are Strings, Numbers, Json objects or lists. */
final class Json extends LinkedHashMap<String, Object> {

    @Override
    public Json put(String key, Object value) {
        super.put(key, value);
        return this;
    }

    /** Puts each key=value pair of the row, e.g. put("a", 1, "b", "x"). */
    Json with(Object... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return this;
    }

    String str(String key) {
        Object v = get(key);
        return v == null ? "" : String.valueOf(v);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb, this);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Number) {
            sb.append(v);
        } else {
            quote(sb, v == null ? "" : String.valueOf(v));
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }
}
