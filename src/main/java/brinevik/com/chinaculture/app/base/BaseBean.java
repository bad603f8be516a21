package brinevik.com.chinaculture.app.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the request beans. It declares no fields, so a bean's JSON holds only its own fields.
 * getBaseMap gives the entries every form request starts with (none); getMap is overridden by the
 * beans that send a form.
 */
public class BaseBean {

    /**
     * Returns a new map on each call, so a caller may add entries to it without affecting other
     * callers.
     */
    public Map<String, String> getBaseMap() {
        return new HashMap<>();
    }

    /**
     * Copies the base entries into an Object-valued map that subclasses extend.
     */
    public Map<String, Object> getMap() {
        return new HashMap<String, Object>(getBaseMap());
    }
}
