package com.telvozo.editor;

import java.awt.Component;

/**
 * One input of a form driven as a list of editors (activated in turn, checked for being filled
 * and valid, read and reset).
 */
public interface EditorWrapper {

    public boolean isSelected();

    public void activate();

    public void deactivate();

    public boolean isEnabled();

    public Component getSource();

    public boolean mustFill();

    public void mustFill(boolean value);

    public boolean isEmpty();

    public Object getValue();

    public void reset();

    public boolean validate();

    public boolean hasChanged();

    public void setId(String id);

    public String getId();
}
