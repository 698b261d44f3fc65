package com.telvozo.pos.forms;

/**
 * A bean that needs the application before it is handed out.
 */
public interface BeanFactoryApp extends BeanFactory {

    public void init(AppView app) throws BeanFactoryException;
}
