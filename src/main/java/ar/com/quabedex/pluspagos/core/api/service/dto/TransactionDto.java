/*
 * Holds one immutable transaction record whose fields carry Spanish JSON names through Gson's
 * @SerializedName, so the same object maps to and from the service's JSON. The single constructor
 * takes all 27 values in field order. It rejects null for each @Nonnull reference through
 * Preconditions.checkNotNull, which throws NullPointerException. The @Nullable references and the
 * three ints are stored as given. Each getter only returns the stored field, and no method here
 * reassigns a field after construction.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TransactionDto {

    /**
     * This field is a primitive, so a JSON body without "transaccionId" leaves 0 when Gson fills
     * the object, and 0 cannot be told apart from a missing id.
     */
    @SerializedName("transaccionId")
    private final int transactionId;

    @Nonnull
    @SerializedName("estado")
    private final String status;

    /**
     * Gson turns the "fecha" text into a Date using whatever date format its builder sets. The
     * Date is kept as passed, and Date is mutable, so changing it through getDate() changes this
     * object.
     */
    @Nonnull
    @SerializedName("fecha")
    private final Date date;

    @Nonnull
    @SerializedName("moneda")
    private final String currency;

    /**
     * Amounts here are strings, not numbers, so a caller doing arithmetic must parse them;
     * TransactionProductDto already holds its amount as BigDecimal.
     */
    @Nonnull
    @SerializedName("monto")
    private final String amount;

    @Nonnull
    @SerializedName("productos")
    private final String products;

    @Nonnull
    @SerializedName("metodoPago")
    private final String paymentMethod;

    @Nonnull
    @SerializedName("sucursal")
    private final String branch;

    @Nonnull
    @SerializedName("medioPagoId")
    private final String paymentMediaId;

    @Nonnull
    @SerializedName("medioPagoNombre")
    private final String paymentMediaName;

    @Nonnull
    @SerializedName("medioPago")
    private final String paymentMedia;

    @Nonnull
    @SerializedName("transaccionComercioId")
    private final String storeTransactionId;

    /**
     * Nothing in this class checks that statusId matches the status text or any TransactionStatus
     * code; both are stored as received.
     */
    @SerializedName("estadoId")
    private final int statusId;

    /**
     * Like the other primitive fields, this defaults to 0 when absent from the JSON.
     */
    @SerializedName("cuotas")
    private final int dues;

    @Nullable
    private final String userId;

    @Nullable
    @SerializedName("bancoId")
    private final String bankId;

    @Nullable
    @SerializedName("tipoPago")
    private final String paymentType;

    @Nonnull
    @SerializedName("informacion")
    private final String information;

    @Nonnull
    @SerializedName("montoBruto")
    private final String grossAmount;

    @Nullable
    @SerializedName("montoDescuento")
    private final String discountAmount;

    @Nonnull
    private final ResultDto result;

    @Nonnull
    @SerializedName("informacionAdicional")
    private final String extraInformation;

    @Nullable
    @SerializedName("informacionAdicionalLink")
    private final String extraInformationLink;

    /**
     * The list is stored as given without a copy, so the caller and this DTO share it, and later
     * changes show through getTransactionProducts().
     */
    @Nonnull
    @SerializedName("productoTransaccion")
    private final List<TransactionProductDto> transactionProducts;

    @Nonnull
    @SerializedName("informacionPagador")
    private final PersonDto payer;

    /**
     * Unlike date, paymentDate stays a String, so this class never parses the two dates the same
     * way.
     */
    @Nonnull
    @SerializedName("fechaPago")
    private final String paymentDate;

    @Nonnull
    @SerializedName("detalle")
    private final String detail;

    public TransactionDto(int transactionId, @Nonnull String status, @Nonnull Date date, @Nonnull String currency, @Nonnull String amount,
                          @Nonnull String products, @Nonnull String paymentMethod, @Nonnull String branch, @Nonnull String paymentMediaId,
                          @Nonnull String paymentMediaName, @Nonnull String paymentMedia, @Nonnull String storeTransactionId, int statusId,
                          int dues, @Nullable String userId, @Nullable String bankId, @Nullable String paymentType, @Nonnull String information,
                          @Nonnull String grossAmount, @Nullable String discountAmount, @Nonnull ResultDto result, @Nonnull String extraInformation,
                          @Nullable String extraInformationLink, @Nonnull List<TransactionProductDto> transactionProducts,
                          @Nonnull PersonDto payer, @Nonnull String paymentDate, @Nonnull String detail) {
        // The three ints are stored without any range check, so negative values pass through.
        this.transactionId = transactionId;
        this.status = Preconditions.checkNotNull(status);
        this.date = Preconditions.checkNotNull(date);
        this.currency = Preconditions.checkNotNull(currency);
        this.amount = Preconditions.checkNotNull(amount);
        this.products = Preconditions.checkNotNull(products);
        this.paymentMethod = Preconditions.checkNotNull(paymentMethod);
        this.branch = Preconditions.checkNotNull(branch);
        this.paymentMediaId = Preconditions.checkNotNull(paymentMediaId);
        this.paymentMediaName = Preconditions.checkNotNull(paymentMediaName);
        this.paymentMedia = Preconditions.checkNotNull(paymentMedia);
        this.storeTransactionId = Preconditions.checkNotNull(storeTransactionId);
        this.statusId = statusId;
        this.dues = dues;
        this.userId = userId;
        this.bankId = bankId;
        this.paymentType = paymentType;
        this.information = Preconditions.checkNotNull(information);
        this.grossAmount = Preconditions.checkNotNull(grossAmount);
        this.discountAmount = discountAmount;
        this.result = Preconditions.checkNotNull(result);
        this.extraInformation = Preconditions.checkNotNull(extraInformation);
        this.extraInformationLink = extraInformationLink;
        this.transactionProducts = Preconditions.checkNotNull(transactionProducts);
        this.payer = Preconditions.checkNotNull(payer);
        this.paymentDate = Preconditions.checkNotNull(paymentDate);
        this.detail = Preconditions.checkNotNull(detail);
    }

    public int getTransactionId() {
        return transactionId;
    }

    @Nonnull
    public String getStatus() {
        return status;
    }

    @Nonnull
    public Date getDate() {
        // Returns the same Date instance held in the field.
        return date;
    }

    @Nonnull
    public String getCurrency() {
        return currency;
    }

    @Nonnull
    public String getAmount() {
        return amount;
    }

    @Nonnull
    public String getProducts() {
        return products;
    }

    @Nonnull
    public String getPaymentMethod() {
        return paymentMethod;
    }

    @Nonnull
    public String getBranch() {
        return branch;
    }

    @Nonnull
    public String getPaymentMediaId() {
        return paymentMediaId;
    }

    @Nonnull
    public String getPaymentMediaName() {
        return paymentMediaName;
    }

    @Nonnull
    public String getPaymentMedia() {
        return paymentMedia;
    }

    @Nonnull
    public String getStoreTransactionId() {
        return storeTransactionId;
    }

    public int getStatusId() {
        return statusId;
    }

    public int getDues() {
        return dues;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    @Nullable
    public String getBankId() {
        return bankId;
    }

    @Nullable
    public String getPaymentType() {
        return paymentType;
    }

    @Nonnull
    public String getInformation() {
        return information;
    }

    @Nonnull
    public String getGrossAmount() {
        return grossAmount;
    }

    @Nullable
    public String getDiscountAmount() {
        return discountAmount;
    }

    @Nonnull
    public ResultDto getResult() {
        return result;
    }

    @Nonnull
    public String getExtraInformation() {
        return extraInformation;
    }

    @Nullable
    public String getExtraInformationLink() {
        return extraInformationLink;
    }

    @Nonnull
    public List<TransactionProductDto> getTransactionProducts() {
        // Returns the stored list itself, not a copy.
        return transactionProducts;
    }

    @Nonnull
    public PersonDto getPayer() {
        return payer;
    }

    @Nonnull
    public String getPaymentDate() {
        return paymentDate;
    }

    @Nonnull
    public String getDetail() {
        return detail;
    }
}
