package com.telvozo.editor;

/**
 * Touch editor of free text.
 */
public class JEditorText extends JEditorAbstract {

    public JEditorText() {
        super();
    }
}
