package com.telvozo.pos.scripting;

/**
 * Gives a new engine for a script language: "beanshell" (code) or "velocity" (templates).
 */
public class ScriptFactory {

    public static final String BEANSHELL = "beanshell";
    public static final String VELOCITY = "velocity";

    private ScriptFactory() {
    }

    public static ScriptEngine getScriptEngine(String name) throws ScriptException {
        if (BEANSHELL.equals(name)) {
            return new ScriptEngineBeanshell();
        } else if (VELOCITY.equals(name)) {
            return new ScriptEngineVelocity();
        } else {
            throw new ScriptException("Script engine not supported: " + name);
        }
    }
}
