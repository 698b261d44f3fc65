package ar.com.quabedex.payment;

import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.data.loader.SerializerRead;

import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * Represents the payment method configuration in POS
 *
 */
public class PaymentMethodExt implements IKeyed, Serializable {

    private String m_ID;
    private String m_name;
    private String m_paymentType;
    private String m_resourceVoucher;
    private String m_resourcePaymentChange;
    private BufferedImage m_image;
    private Integer m_payment_order;
    private Boolean m_supervision;
    private String subtypeId; // matched against PaymentTypesEnum values to detect payment terminals
    private String extrafield;

    public PaymentMethodExt() {
    }

    public String getId() {
        return m_ID;
    }

    /**
     * Get the image of the payment
     *
     * @return m_image
     */
    public BufferedImage getImage() {
        return m_image;
    }

    /**
     * Set the image of the payment
     */
    public void setImage(BufferedImage m_image) {
        this.m_image = m_image;
    }

    /**
     * Get the name of the payment
     */
    public String getName() {
        return m_name;
    }

    /**
     * Get the name to print
     */
    public String printName() {
        return getName();
    }

    /**
     * Get the payment type
     */
    public String getPaymentType() {
        return m_paymentType;
    }

    /**
     * Get the resource payment change
     */
    public String getResourcePaymentChange() {
        return m_resourcePaymentChange;
    }

    /**
     * Get the resource of the voucher
     */
    public String getResourceVoucher() {
        return m_resourceVoucher;
    }

    /**
     * Get the payment order
     */
    public Integer getPayment_order() {
        return m_payment_order;
    }

    /**
     * Set the payment order
     */
    public void setPayment_order(Integer m_payment_order) {
        this.m_payment_order = m_payment_order;
    }

    /**
     * Check if require supervision
     */
    public Boolean requireSupervision() {
        return m_supervision;
    }

    /**
     * Set supervision
     */
    public void setSupervision(Boolean m_supervision) {
        this.m_supervision = m_supervision;
    }

    /**
     * Get the copy of a object of PaymentMethodExt
     */
    public PaymentMethodExt copyPaymentMethod() {

        // Field-by-field copy. The image object is shared by reference, not duplicated. A field
        // added to this class must also be added here, or copies will lose it.
        PaymentMethodExt pme = new PaymentMethodExt();
        pme.m_ID = m_ID;
        pme.m_image = m_image;
        pme.m_name = m_name;
        pme.m_paymentType = m_paymentType;
        pme.m_resourcePaymentChange = m_resourcePaymentChange;
        pme.m_resourceVoucher = m_resourceVoucher;
        pme.m_payment_order = m_payment_order;
        pme.m_supervision = m_supervision;
        pme.subtypeId = subtypeId;
        pme.extrafield = extrafield;
        return pme;
    }

    /**
     * Serializer that reads a payment method from a data row
     */
    public static SerializerRead getSerializerRead() {
        // Column indexes 1 to 10 must match the query's select order: id, name, type, voucher
        // resource, change resource, image, order, supervision, subtype, extra field.
        return dr -> {
            PaymentMethodExt paymentMethod = new PaymentMethodExt();
            paymentMethod.m_ID = dr.getString(1);
            paymentMethod.m_name = dr.getString(2);
            paymentMethod.m_paymentType = dr.getString(3);
            paymentMethod.m_resourceVoucher = dr.getString(4);
            paymentMethod.m_resourcePaymentChange = dr.getString(5);
            // The image is built from the raw bytes of column 6.
            paymentMethod.m_image = ImageUtils.readImage(dr.getBytes(6));
            paymentMethod.m_payment_order = dr.getInt(7);
            paymentMethod.m_supervision = dr.getBoolean(8);
            paymentMethod.subtypeId = dr.getString(9);
            paymentMethod.extrafield = dr.getString(10);
            return paymentMethod;
        };
    }

    @Override
    public String toString() {
        // Returns the name, so wherever this object is rendered as text the name appears.
        return getName();
    }

    /**
     *
     * @see com.telvozo.data.loader.IKeyed#getKey
     */
    @Override
    public Object getKey() {
        // The key is the ID, so IKeyed lookups match on ID rather than name.
        return getId();
    }

    public String getSubtypeId() {
        return subtypeId;
    }

    public String getExtrafield() {
        return extrafield;
    }

    public boolean isPaymentTerminal() {
        // True only if subtypeId exactly equals the value of a constant flagged as a terminal,
        // e.g. "pvscard". The match is case-sensitive, and a null subtypeId gives false.
        for (PaymentTypesEnum paymentTypesEnum : PaymentTypesEnum.values()) {
            if (paymentTypesEnum.getValue().equals(subtypeId) && paymentTypesEnum.isPaymentTerminal()) {
                return true;
            }
        }
        return false;
    }
}
