package com.telvozo.pos.forms;

/**
 * A factory that holds an already built bean.
 */
public class BeanFactoryObj implements BeanFactory {

    private final Object bean;

    public BeanFactoryObj(Object bean) {
        this.bean = bean;
    }

    @Override
    public Object getBean() {
        return bean;
    }
}
