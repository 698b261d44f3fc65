/*
 * init must run before getBean: the bean field stays null until init has evaluated the script.
 * readScript loads the whole resource as UTF-8 text, and a failure to read or evaluate it leaves
 * init as an unchecked BeanFactoryException wrapping the cause.
 */
package com.telvozo.pos.forms;

import com.telvozo.pos.scripting.ScriptEngine;
import com.telvozo.pos.scripting.ScriptException;
import com.telvozo.pos.scripting.ScriptFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A bean built by a BeanShell script on the class path (e.g. "/ar/com/quabedex/reports/x.bs").
 * The script sees the application as "app" (and the optional report path as "report") and returns
 * the bean; a returned BeanFactoryApp is initialised with the application and gives its bean.
 */
public class BeanFactoryScript implements BeanFactoryApp {

    private final String script;
    private final String report;
    private Object bean;

    public BeanFactoryScript(String script) {
        this(script, null);
    }

    public BeanFactoryScript(String script, String report) {
        this.script = script;
        this.report = report;
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        try {
            ScriptEngine eng = ScriptFactory.getScriptEngine(ScriptFactory.BEANSHELL);
            eng.put("app", app);
            eng.put("report", report);
            Object result = eng.eval(readScript(script));
            // BeanFactoryApp is tested before BeanFactory because it extends it; with the branches
            // swapped, a factory's bean would be handed out without its init being called.
            if (result instanceof BeanFactoryApp) {
                BeanFactoryApp bf = (BeanFactoryApp) result;
                bf.init(app);
                bean = bf.getBean();
            } else if (result instanceof BeanFactory) {
                bean = ((BeanFactory) result).getBean();
            } else {
                bean = result;
            }
        } catch (ScriptException | IOException e) {
            throw new BeanFactoryException(e);
        }
    }

    @Override
    public Object getBean() {
        return bean;
    }

    private static String readScript(String name) throws IOException {
        try (InputStream in = BeanFactoryScript.class.getResourceAsStream(name)) {
            // getResourceAsStream gives null for a missing resource, so it becomes an IOException
            // and reaches the same BeanFactoryException path.
            if (in == null) {
                throw new IOException("Script not found: " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, and with a 4096-byte buffer it does not
            // return 0, so the test ends the loop exactly there.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
