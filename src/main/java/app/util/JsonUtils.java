package app.util;

import com.google.gson.Gson;

/**
 * Parses server answers with Gson.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    /**
     * Returns null for a null input or one that is not JSON of that class.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
