package ar.com.quabedex.electronicpayment;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.person.implement.ValidadorCUIT;
import ar.com.quabedex.xml.ConfigParser;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;

import java.sql.SQLException;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Mantiene identificadores de branch y pos
 * <p>
 * Cada sucursal / caja tiene un id que la identifica, el comportamiento normal es
 * que {@link #branchId} sea la sucursal y {@link #posId} sea la caja.
 * Pero algunos servicios necesitan otro valor en lugar del original. Esta clase modifica
 * este comportamiento.
 * <p>
 * Existen dos formas de modificar estos valores
 * <ol>
 * <li>Indicando valores en el config XML de la sucursal.</li>
 * <li>Indicando valores en el config XML de la posdata.</li>
 * </ol>
 * En el getter de sucursal se envian los parametros asociados a la sucursal, en el getter de caja
 * los parametros asociados a la caja.
 * <p>
 * En el formato XML el tag de sucursal es branch, y el tag de caja es pos. Para modificar
 * el id se indica el parametro "id". Si alguno de estos valores se modifica, tambien se puede indicar el parametro "format"
 * para darle el formato que se requiera.
 * <p>
 * El formato debe ser compatible con {@link String#format(java.lang.String, java.lang.Object...) }, por ejemplo:
 * <br>
 * <pre>
 * {@code
 * <config>
 *      <branch id="34" />
 *      <pos id="04" />
 * </config>
 * }
 * </pre>
 * En el ejemplo, {@link #getStoreId()} retornará "34" y {@link #getPosName() } retornará "04".
 * <p>
 * Si se quisiera que el posId tenga siempre un formato de 10 digitos se puede indicar la siguiente
 * configuración XML en la posdata:
 * <br>
 * <pre>
 * {@code
 * <config>
 *      <pos format="%010d" />
 * </config>
 * }
 * </pre>
 * En este caso, {@link #getPosName() } retornará algo del estilo "0000000004"
 */

public class PosIdentifier {

    /**
     * Id de la sucursal
     */
    private final String branchId;
    /**
     * Id del punto de venta
     */
    private final String posId;
    /**
     * Tipo de pago
     */
    private final String paymentType;

    // Formateadores para id de branch y pos
    private String storeIdOverride;
    /**
     * Formats are applied to Integer.valueOf of the id, so they only work for numeric ids.
     */
    private String storeIdFormat;
    private String posNameOverride;
    private String posNameFormat;
    private final String branchConfigKey;
    private final String posConfigKey;

    public PosIdentifier(String branchId, String posId, String paymentType) {
        this.branchId = branchId;
        this.posId = posId;
        this.paymentType = paymentType;

        // Resource names for the XML config. Example: branch "34" reads "Config.34." followed by
        // the payment type.
        branchConfigKey = "Config." + branchId + "." + paymentType;
        posConfigKey = "Config." + posId + "." + paymentType;

        // PLUS_PAGOS default: "34" becomes "0000000034". It is set before loadConfig, so a branch
        // "format" attribute can still replace it.
        if (PaymentTypesEnum.PLUS_PAGOS.toString().equals(paymentType)) {
            storeIdFormat = "%010d"; // 10 dígitos
        }

        loadConfig();
    }

    public String getBranchId() {
        return branchId;
    }

    public String getPosId() {
        return posId;
    }

    /**
     * A non-empty override wins over branchId. If the format or the number is invalid, the error
     * is logged and the unformatted value is returned, e.g. "A1" stays "A1".
     */
    public String getStoreId() {
        String aux = !Strings.isNullOrEmpty(storeIdOverride) ? storeIdOverride : branchId;
        if (!Strings.isNullOrEmpty(storeIdFormat)) {
            try {
                aux = String.format(storeIdFormat, Integer.valueOf(aux));
            } catch (IllegalFormatException | NumberFormatException e) {
                XPos.addLoggerDebug(branchConfigKey);
                Logger.getLogger(PosIdentifier.class.getName()).log(Level.SEVERE, null, e);
            }
        }
        return aux;
    }

    /**
     * Obtiene el nombre de la posdata
     */
    public String getPosName() {
        // Same rules as getStoreId, using the pos override and the pos format.
        String aux = !Strings.isNullOrEmpty(posNameOverride) ? posNameOverride : posId;
        if (!Strings.isNullOrEmpty(posNameFormat)) {
            try {
                aux = String.format(posNameFormat, Integer.valueOf(aux));
            } catch (IllegalFormatException | NumberFormatException e) {
                XPos.addLoggerDebug(posConfigKey);
                Logger.getLogger(PosIdentifier.class.getName()).log(Level.SEVERE, null, e);
            }
        }
        return aux;
    }

    /**
     * Carga la configuración de la sucursal y de la caja desde la DB
     */
    private void loadConfig() {

        // For PLUS_PAGOS the pos name becomes the company CUIT (second column of the first company
        // row), then "_", then posId. An invalid CUIT throws out of the constructor, while
        // database errors are only logged.
        if (PaymentTypesEnum.PLUS_PAGOS.toString().equals(paymentType)) {
            try {
                List company = (List) XPos.getDataLogicSystem().getBasicDataCompany();
                if (company != null) {
                    String cuit = (String) ((Object[]) company.get(0))[1];
                    if (!new ValidadorCUIT().ValidarCUIT(cuit)) {
                        Throwables.propagate(new RuntimeException(AppLocal.getIntString("message.mustsetupcompany")));
                    }
                    posNameOverride = cuit + "_" + posId;
                }
            } catch (BasicException | SQLException ex) {
                Logger.getLogger(PosIdentifier.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // Reads only the branch tag. Attribute names match case-insensitively and other attributes
        // are ignored.
        new ConfigParser()
                .addHandler("config", attributes -> attributes.forEach(
                (tags, att) -> att.forEach(
                        (key, value) -> {
                            if ("branch".equalsIgnoreCase(tags)) {
                                if ("id".equalsIgnoreCase(key)) {
                                    this.storeIdOverride = value;
                                } else if ("format".equalsIgnoreCase(key)) {
                                    this.storeIdFormat = value;
                                }
                            }
                        }
                ))).parse(XPos.getDataLogicSystem().getResourceAsXML(branchConfigKey)
                );

        // Runs after the CUIT step, so an id in the pos XML replaces the CUIT-based name. Reads
        // only the pos tag.
        new ConfigParser()
                .addHandler("config", attributes -> attributes.forEach(
                (tags, att) -> att.forEach(
                        (key, value) -> {
                            if ("pos".equalsIgnoreCase(tags)) {
                                if ("id".equalsIgnoreCase(key)) {
                                    this.posNameOverride = value;
                                } else if ("format".equalsIgnoreCase(key)) {
                                    this.posNameFormat = value;
                                }
                            }
                        }
                ))).parse(XPos.getDataLogicSystem().getResourceAsXML(posConfigKey)
                );

    }
}
