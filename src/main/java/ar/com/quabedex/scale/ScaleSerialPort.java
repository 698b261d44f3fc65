/*
 * Supplies scale communication objects: a generic one built from application properties, the
 * others selected by a character-type string.
 */
package ar.com.quabedex.scale;

import com.telvozo.pos.forms.AppProperties;

public interface ScaleSerialPort {

    AbstractGenericScaleComm getGenericScaleComm(final AppProperties appProperties);

    AbstractScaleComm getScaleComm(String scaleCharType);

    AbstractScaleSamsungEsp getScaleSamsungEsp(String scaleCharType);
}
