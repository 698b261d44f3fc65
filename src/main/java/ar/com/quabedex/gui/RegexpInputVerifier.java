/*
 * Checks a text field's whole content against a regular expression when focus leaves it. It either
 * keeps focus on invalid input or, by default, clears the field and lets focus go.
 */
package ar.com.quabedex.gui;

import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/*
 * Ejemplo de uso
 *
 *  t.setInputVerifier(new RegexpInputVerifier("[a-zA-Z\\s]*"));
 */
public class RegexpInputVerifier extends InputVerifier {
     
    private final Pattern pattern;
    private final boolean blockOnInvalidValue;

    /**
     * Defaults to the non-blocking mode that erases invalid text.
     */
    public RegexpInputVerifier(String regexp) {
        this(regexp, false);
    }
    
    public RegexpInputVerifier(String regexp, boolean blockOnInvalidValue) {
        // Compiled once; an invalid expression throws PatternSyntaxException here.
        pattern = Pattern.compile(regexp);
        this.blockOnInvalidValue = blockOnInvalidValue;
    }        
    
    @Override
    public boolean verify(JComponent input) {
        if (input instanceof JTextField) {
            final JTextField tf = (JTextField)input;            
            // matches requires the whole text to fit, so with "[a-zA-Z\\s]*" an empty field passes
            // and "ab1" fails.
            boolean isValid = pattern.matcher(tf.getText()).matches();
            if (blockOnInvalidValue) {
                return isValid;
            } else {
                // si el valor no es valido no bloquea el foco sino que borra todo el texto
                if (!isValid) {
                    tf.setText("");
                }
                return true;
            }
        }
        // Any component other than a JTextField is rejected with an exception instead of a
        // boolean.
        throw new IllegalStateException("Cambiar mensaje - TextFieldLengthInputVerifier solo puede usarse con JTextField");
    }

    @Override
    public boolean shouldYieldFocus(JComponent input) {
        // Focus transfer runs the same check, so the clearing happens at that moment.
        return verify(input);
    }
}
