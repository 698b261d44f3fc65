package com.telvozo.pos.forms;

/**
 * Failure while building or using a bean. Unchecked, so screens and data classes can raise it
 * from any method.
 */
public class BeanFactoryException extends RuntimeException {

    public BeanFactoryException(String msg) {
        super(msg);
    }

    public BeanFactoryException(Throwable cause) {
        super(cause);
    }

    public BeanFactoryException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
