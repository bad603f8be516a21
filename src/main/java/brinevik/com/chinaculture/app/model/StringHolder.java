/*
 * Immutable: the text is set once by the constructor and only read through getText.
 */
package brinevik.com.chinaculture.app.model;

/**
 * EventBus event carrying one text (the chosen city).
 */
public class StringHolder {
    private final String text;

    public StringHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
