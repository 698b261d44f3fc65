package com.telvozo.editor;

/**
 * An on-screen keyboard that types into the editor that is active on it. An editor activates
 * itself on the keyboard and deactivates itself when it leaves; Enter is typed into the editor
 * only while overridden.
 */
public interface EditorKeys {

    public void setActive(JEditorAbstract editor);

    public void setInactive(JEditorAbstract editor);

    public void overrideEnterKey(boolean value);
}
