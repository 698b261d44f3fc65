/*
 * Adapts Velocity to ScriptEngine. All instances share one VelocityEngine, which the first
 * constructor creates and initialises, while each instance keeps its own context of variables.
 * eval merges the template text with that context and returns the output as a String.
 */
package com.telvozo.pos.scripting;

import java.io.StringWriter;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * Velocity template engine; eval returns the merged text.
 */
class ScriptEngineVelocity implements ScriptEngine {

    private static VelocityEngine engine;

    private final VelocityContext context = new VelocityContext();

    ScriptEngineVelocity() throws ScriptException {
        // Locking on the class makes constructors that run together create only one engine. The
        // field is set only after init succeeds, so a failed init leaves it null and the next
        // constructor tries again.
        synchronized (ScriptEngineVelocity.class) {
            if (engine == null) {
                try {
                    VelocityEngine e = new VelocityEngine();
                    e.init();
                    engine = e;
                } catch (Exception e) {
                    throw new ScriptException(e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void put(String key, Object value) {
        context.put(key, value);
    }

    @Override
    public Object get(String key) {
        return context.get(key);
    }

    @Override
    public Object eval(String src) throws ScriptException {
        StringWriter w = new StringWriter();
        try {
            // Any failure while merging, such as a template syntax error, is turned into a
            // ScriptException.
            engine.evaluate(context, w, "script", src);
        } catch (Exception e) {
            throw new ScriptException(e.getMessage(), e);
        }
        return w.toString();
    }
}
