/*
 * Adapts a BeanShell Interpreter to ScriptEngine. Each instance has its own interpreter, so
 * variables put there stay visible to later eval and get calls on that instance. EvalError becomes
 * ScriptException in get and eval, and an unchecked IllegalArgumentException in put, because the
 * interface's put declares no checked exception.
 */
package com.telvozo.pos.scripting;

import bsh.EvalError;
import bsh.Interpreter;

/**
 * BeanShell interpreter; eval returns the value of the script ("return x;" or the last expression).
 */
class ScriptEngineBeanshell implements ScriptEngine {

    private final Interpreter interpreter = new Interpreter();

    ScriptEngineBeanshell() {
        // Scripts resolve classes through the class loader that loaded this class.
        interpreter.setClassLoader(ScriptEngineBeanshell.class.getClassLoader());
    }

    @Override
    public void put(String key, Object value) {
        try {
            interpreter.set(key, value);
        } catch (EvalError e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    @Override
    public Object get(String key) throws ScriptException {
        try {
            return interpreter.get(key);
        } catch (EvalError e) {
            throw new ScriptException(e.getMessage(), e);
        }
    }

    @Override
    public Object eval(String src) throws ScriptException {
        try {
            return interpreter.eval(src);
        } catch (EvalError e) {
            throw new ScriptException(e.getMessage(), e);
        }
    }
}
