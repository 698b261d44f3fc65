package com.telvozo.pos.forms;

/**
 * Builds (or holds) the bean that a name given to AppView.getBean stands for.
 */
public interface BeanFactory {

    public Object getBean();
}
