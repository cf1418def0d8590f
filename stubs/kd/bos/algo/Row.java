// Stand-in for the platform's kd.bos.algo.Row: one result row, read by column name in any case.
package kd.bos.algo;

import java.util.Locale;
import java.util.Map;

public class Row {
    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String column) {
        Object value = values.get(column.toLowerCase(Locale.ROOT));
        return value == null ? null : value.toString();
    }
}
