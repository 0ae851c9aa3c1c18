/*
 * Binds an id and a declared base class to a value. The value can be replaced only with null, an
 * instance of that class, or an Integer widened to Float or Long. Equality compares all three
 * fields with null-safe checks.
 */
package timon.common.collections;

/**
 * <code>Typed</code> is a container that represents a named object containing a typed value.
 */
public class Typed {
    private String id;
    private Class<?> baseClass;
    private Object value;
    
    public Typed(String id, Class<?> baseClass, Object value) {
        this.id = id;
        this.baseClass = baseClass;
        this.value = value;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Typed) {
            Typed t = (Typed)obj;
            if (id == t.id || (id != null && id.equals(t.id)))
            if (baseClass == t.baseClass || (baseClass != null && baseClass.equals(t.baseClass)))
            if (value == t.value || (value != null && value.equals(t.value))) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * @return the id.
     */
    public String getId() {
        return id;
    }
    
    /**
     * @return the baseClass.
     */
    public Class<?> getBaseClass() {
        return baseClass;
    }
    
    /**
     * @return the value.
     */
    public Object getValue() {
        return value;
    }
    
    /**
     * @param value the value to set.
     */
    public void setValue(Object value) {
        // The constructor stores its value with no such check; only later changes are
        // type-checked.
        if (value == null || baseClass.isAssignableFrom(value.getClass())) {
            this.value = value;
        }
        else if (value != null && (baseClass.equals(Float.class) || baseClass.equals(Long.class)) &&
                value.getClass().equals(Integer.class)) {
            // some accepted promotions
            if (baseClass.equals(Float.class)) {
                // For example, with Long as base class, setValue of Integer 7 stores Long 7, while
                // a Short or Double still reaches the exception.
                this.value = new Float(((Integer)value).intValue());
            }
            else if (baseClass.equals(Long.class)) {
                this.value = new Long(((Integer)value).intValue());
            }
        }
        else {
            // Any other non-null type is refused and the previous value stays.
            String typeS = value.getClass().getName();
            throw new IllegalArgumentException(String.format(
                    "Invalid type: %s is not assignable from %s", typeS, baseClass.getName()));
        }
    }
    
}
