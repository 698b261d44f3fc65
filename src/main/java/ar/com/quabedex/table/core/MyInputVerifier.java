/*
 * Input verifier that accepts any input, so focus may always leave the field.
 */
package ar.com.quabedex.table.core;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

public class MyInputVerifier extends InputVerifier {

    @Override
    public boolean verify(JComponent input) {
        return true;
    }

}
