package app.codec;

/**
 * A key of a JSON object written through {@link JsonObjectWrapper}; {@link #toString()} is the key.
 */
public final class JsonKeyName {
    private final String name;

    public JsonKeyName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
