/*
 * Immutable holder for one payment type: seven strings set once in the constructor and read back
 * through getters. getSerializerRead supplies a SerializerRead lambda that builds an instance from
 * a DataRead by reading the columns id, name, parentid, accesstoken, paymentcompanyid, paymenturl
 * and card_brand_product. The query whose rows it maps must expose those exact column names.
 */
package com.telvozo.pos.payment;

import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class PaymentTypeInfo
{

    private final String id;
    private final String name;
    private final String parentId;
    private final String accessToken;
    private final String paymentCompanyId;
    private final String paymentUrl;
    private final String cardBrandProduct;

    /**
     * getSerializerRead passes the column values in this same positional order, so reordering
     * these all-String parameters would silently swap fields without any compile error.
     */
    public PaymentTypeInfo(String id, String name, String parentid, String accesstoken, String paymentcompanyid, String paymenturl, String card_brand_product)
    {
        this.id = id;
        this.name = name;
        this.parentId = parentid;
        this.accessToken = accesstoken;
        this.paymentCompanyId = paymentcompanyid;
        this.paymentUrl = paymenturl;
        this.cardBrandProduct = card_brand_product;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getParentid()
    {
        return parentId;
    }

    public String getAccesstoken()
    {
        return accessToken;
    }

    public String getPaymentcompanyid()
    {
        return paymentCompanyId;
    }

    public String getPaymenturl()
    {
        return paymentUrl;
    }

    public String getCard_brand_product()
    {
        return cardBrandProduct;
    }

    public static SerializerRead getSerializerRead()
    {
        // Each call to the returned lambda reads one row and creates a new instance; whatever
        // DataRead.getString returns for a column goes straight into the field with no checks.
        return (DataRead dr) -> new PaymentTypeInfo(
            dr.getString("id"),
            dr.getString("name"),
            dr.getString("parentid"),
            dr.getString("accesstoken"),
            dr.getString("paymentcompanyid"),
            dr.getString("paymenturl"),
            dr.getString("card_brand_product")
        );
    }
}
