package com.telvozo.editor;

/**
 * Touch editor of a decimal number.
 */
public class JEditorDouble extends JEditorNumber {
}
