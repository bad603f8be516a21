/*
 * Immutable: the int is set once by the constructor and only read through getValue.
 */
package brinevik.com.chinaculture.app.model;

/**
 * EventBus event carrying one int code.
 */
public class IntHolder {
    private final int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
