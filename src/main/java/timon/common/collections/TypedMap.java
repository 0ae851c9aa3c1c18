/*
 * Keeps Typed entries in a HashMap keyed by their id and reads their values back by id. Its typed
 * getters fall back to a default given by the caller. setValue updates an existing entry under its
 * declared class or creates an entry with no type limit.
 */
package timon.common.collections;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <code>TypedMap</code> stores one or more <code>Typed</code> instances in a convenient Map for fast id-based access.
 * 
 */
public class TypedMap {
    private Map<String, Typed> map;
    
    public TypedMap() {
        this.map = new HashMap<String, Typed>();
    }
    
    public void put(Typed t) {
        // An entry with the same id is replaced.
        map.put(t.getId(), t);
    }
    
    public Typed remove(String id) {
        return map.remove(id);
    }
    
    public Typed get(String id) {
        return map.get(id);
    }

    public Set<Map.Entry<String, Typed>> getEntrySet() {
        // The set is the map's live view, so removing through it removes entries here.
        return map.entrySet();
    }
    
    public Object getValue(String id) {
        Typed t = get(id);
        if (t != null) {
            return t.getValue();
        }
        else {
            return null;
        }
    }
    
    public int getIntValue(String id, int defaultValue) {
        Object value = getValue(id);
        // Matches the stored type exactly, with no conversion: an Integer stored under an id makes
        // getLongValue return the default. A missing id or a null value also gives the default.
        return value instanceof Integer ? (Integer)value : defaultValue;
    }
    
    public long getLongValue(String id, long defaultValue) {
        Object value = getValue(id);
        return value instanceof Long ? (Long)value : defaultValue;
    }
    
    public float getFloatValue(String id, float defaultValue) {
        Object value = getValue(id);
        return value instanceof Float ? (Float)value : defaultValue;
    }
    
    public double getDoubleValue(String id, double defaultValue) {
        Object value = getValue(id);
        return value instanceof Double ? (Double)value : defaultValue;
    }
    
    public boolean getBooleanValue(String id, boolean defaultValue) {
        Object value = getValue(id);
        return value instanceof Boolean ? (Boolean)value : defaultValue;
    }
    
    public String getStringValue(String id, String defaultValue) {
        Object value = getValue(id);
        return value instanceof String ? (String)value : defaultValue;
    }
    
    public void setValue(String id, Object value) {
        Typed t = get(id);
        if (t != null) {
            t.setValue(value);
        }
        else {
            // New ids get Object as base class, so later values of any type are accepted. Existing
            // entries may throw IllegalArgumentException from Typed.setValue.
            put(new Typed(id, Object.class, value));
        }
    }
}
