package com.telvozo.data.gui;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

/**
 * Text field for a date typed over a mask (e.g. "##/##/####" with '_' for the blanks). Its text
 * is "" while no digit has been typed.
 */
public class JTextFieldDateEditor extends JFormattedTextField {

    public JTextFieldDateEditor(String datePattern, String mask, char placeholder) {
        super();
        try {
            MaskFormatter formatter = new MaskFormatter(mask);
            formatter.setPlaceholderCharacter(placeholder);
            formatter.install(this);
            setFormatterFactory(new DefaultFormatterFactory(formatter));
        } catch (ParseException e) {
            throw new IllegalArgumentException(mask, e);
        }
        setFocusLostBehavior(PERSIST);
        setColumns(datePattern.length());
    }

    @Override
    public String getText() {
        String text = super.getText();
        return text == null || !text.matches(".*\\d.*") ? "" : text;
    }
}
