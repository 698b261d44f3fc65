package com.telvozo.pos.scripting;

/**
 * A script interpreter: variables are put by name, then the script text is evaluated.
 */
public interface ScriptEngine {

    public void put(String key, Object value);

    public Object get(String key) throws ScriptException;

    public Object eval(String src) throws ScriptException;
}
