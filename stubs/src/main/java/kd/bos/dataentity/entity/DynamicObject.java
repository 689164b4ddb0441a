// Stand-in for the host platform: an entity row, a property map with its entity type and primary key "id".
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;

public class DynamicObject {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private final MainEntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    /** The property map itself (the store copies it). */
    public Map<String, Object> getValues() {
        return values;
    }

    public Object getPkValue() {
        return values.get(type.getPrimaryKey().getName());
    }

    /** A value by name; a dotted name is read as a flat key first, else through the referenced rows. */
    public Object get(String prop) {
        if (values.containsKey(prop)) {
            return values.get(prop);
        }
        int dot = prop.indexOf('.');
        if (dot < 0) {
            return null;
        }
        Object ref = values.get(prop.substring(0, dot));
        String rest = prop.substring(dot + 1);
        if (ref instanceof DynamicObject) {
            return ((DynamicObject) ref).get(rest);
        }
        // a reference kept as its id
        return "id".equals(rest) ? ref : null;
    }

    public void set(String prop, Object value) {
        values.put(prop, value);
    }

    public String getString(String prop) {
        Object v = get(prop);
        if (v == null) {
            return null;
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        if (v instanceof DynamicObject) {
            Object pk = ((DynamicObject) v).getPkValue();
            return pk == null ? null : String.valueOf(pk);
        }
        if (v instanceof Date) {
            return new SimpleDateFormat(DATE_TIME).format((Date) v);
        }
        if (v instanceof LocalDateTime) {
            return ((LocalDateTime) v).format(DateTimeFormatter.ofPattern(DATE_TIME));
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return String.valueOf(v);
    }

    public long getLong(String prop) {
        Object v = get(prop);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        if (v == null || String.valueOf(v).trim().isEmpty()) {
            return 0L;
        }
        return new BigDecimal(String.valueOf(v).trim()).longValue();
    }

    public int getInt(String prop) {
        return (int) getLong(prop);
    }

    public LocaleString getLocaleString(String prop) {
        Object v = get(prop);
        if (v instanceof LocaleString) {
            return (LocaleString) v;
        }
        return v == null ? null : new LocaleString(getString(prop));
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
