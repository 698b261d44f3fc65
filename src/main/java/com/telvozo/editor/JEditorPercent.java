package com.telvozo.editor;

/**
 * Touch editor of a percentage, as its number of hundredths (15 for 15%).
 */
public class JEditorPercent extends JEditorNumber {
}
