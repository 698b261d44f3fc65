package com.telvozo.editor;

/**
 * Touch editor of an amount of money.
 */
public class JEditorCurrency extends JEditorNumber {
}
