package ar.com.quabedex.context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values handed to a script, report or transmission job; put returns this, so calls chain.
 */
public class XParams {

    private final Map<String, Object> list = new LinkedHashMap<>();

    public XParams put(String key, Object value) {
        list.put(key, value);
        return this;
    }

    public Map<String, Object> getList() {
        return list;
    }
}
