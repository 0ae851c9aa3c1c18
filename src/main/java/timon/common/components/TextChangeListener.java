package timon.common.components;

/**
 * Listener notified about text changes.
 */

public interface TextChangeListener {
    /**
     * Called with the object whose text changed and the text passed with it.
     */
    void textChanged(Object source, String text);
}
