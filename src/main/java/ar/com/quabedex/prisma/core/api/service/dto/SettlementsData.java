/*
 * Carries the details of one settlement as Gson binds it, with each field tied to a snake_case
 * JSON key by @SerializedName. Every field starts as null, so an absent JSON key or an unset
 * property reads back as null. Each property has a fluent method returning this, a getter and a
 * setter. equals, hashCode and toString each walk all eighteen fields, and the status is decoded
 * through the SettlementStatus adapter.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * Mutable bean with no validation: any setter accepts any value, including null, and nothing
 * checks that the fields agree with one another.
 */
public class SettlementsData {
    @SerializedName("settlement_id")
    private String settlementId = null;

    @SerializedName("terminal_id")
    private String terminalId = null;

    /**
     * Boxed Boolean so the JSON can leave it out: null means not given, which is distinct from
     * false.
     */
    @SerializedName("print_receipt")
    private Boolean printReceipt = null;

    /**
     * merchantId and merchantName are independent Strings; nothing here checks that they refer to
     * the same merchant.
     */
    @SerializedName("merchant_id")
    private String merchantId = null;

    @SerializedName("merchant_name")
    private String merchantName = null;

    /**
     * Kept as a String, so any formatting of the value passes through unchanged and unchecked.
     */
    @SerializedName("cuit_cuil")
    private String cuitCuil = null;

    @SerializedName("subnet_acquirer_id")
    private String subnetAcquirerId = null;

    /**
     * Decoded by the SettlementStatus adapter; a status string not among its constants arrives
     * here as null, the same as a missing key.
     */
    @SerializedName("settlement_status")
    private SettlementStatus settlementStatus = null;

    /**
     * Both timestamps are OffsetDateTime and keep their zone offset, so equals treats the same
     * instant written with different offsets as different values.
     */
    @SerializedName("settlement_status_date")
    private OffsetDateTime settlementStatusDate = null;

    @SerializedName("settlement_request_date")
    private OffsetDateTime settlementRequestDate = null;

    /**
     * Terminal identity spans terminalId, terminalSerial and terminalModel; they are set and
     * compared independently.
     */
    @SerializedName("terminal_serial")
    private String terminalSerial = null;

    @SerializedName("terminal_model")
    private String terminalModel = null;

    @SerializedName("mobitef_app_vers")
    private String mobitefAppVers = null;

    /**
     * The response code and the additional message are taken from the JSON as given, with no
     * mapping to the status enum.
     */
    @SerializedName("acquirer_response_code")
    private String acquirerResponseCode = null;

    @SerializedName("acquirer_additional_message")
    private String acquirerAdditionalMessage = null;

    /**
     * A String, not a number, so leading zeros in a batch number survive a round trip.
     */
    @SerializedName("batch_number")
    private String batchNumber = null;

    /**
     * Kept as an opaque String and printed by toString with its newlines indented.
     */
    @SerializedName("merchant_receipt_detail")
    private String merchantReceiptDetail = null;

    /**
     * Gson leaves this null when the JSON has no errors key.
     */
    @SerializedName("errors")
    private ErrorData errors = null;

    /**
     * Fluent form of setSettlementId: it makes the same assignment but returns this so that calls
     * chain, for example new SettlementsData().settlementId("1").terminalId("T").
     */
    public SettlementsData settlementId(String settlementId) {
        this.settlementId = settlementId;
        return this;
    }

    /**
     * Identificador del Settlement
     *
     * @return settlementId
     */

    public String getSettlementId() {
        return settlementId;
    }

    /**
     * Plain setter for code that does not chain; Gson fills the fields directly by reflection and
     * does not call it.
     */
    public void setSettlementId(String settlementId) {
        this.settlementId = settlementId;
    }

    public SettlementsData terminalId(String terminalId) {
        this.terminalId = terminalId;
        return this;
    }

    /**
     * Identificador de la terminal.
     *
     * @return terminalId
     */

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    /**
     * Accepts null, which clears the flag back to its unset state.
     */
    public SettlementsData printReceipt(Boolean printReceipt) {
        this.printReceipt = printReceipt;
        return this;
    }

    /**
     * Si desea imprimir el boucher del comercio.
     *
     * @return printReceipt
     */

    public Boolean isPrintReceipt() {
        // Returns the boxed value, which may be null; unboxing it straight into a boolean, as in
        // if (d.isPrintReceipt()), throws NullPointerException when the flag is unset.
        return printReceipt;
    }

    public void setPrintReceipt(Boolean printReceipt) {
        this.printReceipt = printReceipt;
    }

    public SettlementsData merchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    /**
     * Id del comercio
     *
     * @return merchantId
     */

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public SettlementsData merchantName(String merchantName) {
        this.merchantName = merchantName;
        return this;
    }

    /**
     * Nombre del comercio
     *
     * @return merchantName
     */

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public SettlementsData cuitCuil(String cuitCuil) {
        this.cuitCuil = cuitCuil;
        return this;
    }

    /**
     * CUIT/CUIL
     *
     * @return cuitCuil
     */

    public String getCuitCuil() {
        return cuitCuil;
    }

    public void setCuitCuil(String cuitCuil) {
        this.cuitCuil = cuitCuil;
    }

    /**
     * Fluent methods return the same instance, not a copy, so chained calls all modify one object.
     */
    public SettlementsData subnetAcquirerId(String subnetAcquirerId) {
        this.subnetAcquirerId = subnetAcquirerId;
        return this;
    }

    /**
     * Identificador de la sub - red del establecimiento.
     *
     * @return subnetAcquirerId
     */

    public String getSubnetAcquirerId() {
        return subnetAcquirerId;
    }

    public void setSubnetAcquirerId(String subnetAcquirerId) {
        this.subnetAcquirerId = subnetAcquirerId;
    }

    /**
     * Storing null here is allowed, and null is also what an unrecognised JSON status produces.
     */
    public SettlementsData settlementStatus(SettlementStatus settlementStatus) {
        this.settlementStatus = settlementStatus;
        return this;
    }

    /**
     * Get settlementStatus
     *
     * @return settlementStatus
     */

    public SettlementStatus getSettlementStatus() {
        return settlementStatus;
    }

    public void setSettlementStatus(SettlementStatus settlementStatus) {
        this.settlementStatus = settlementStatus;
    }

    public SettlementsData settlementStatusDate(OffsetDateTime settlementStatusDate) {
        this.settlementStatusDate = settlementStatusDate;
        return this;
    }

    /**
     * Fecha y hora del estado del settlement
     *
     * @return settlementStatusDate
     */

    public OffsetDateTime getSettlementStatusDate() {
        return settlementStatusDate;
    }

    /**
     * Accepts any instant; nothing enforces that the status date falls on or after
     * settlementRequestDate.
     */
    public void setSettlementStatusDate(OffsetDateTime settlementStatusDate) {
        this.settlementStatusDate = settlementStatusDate;
    }

    public SettlementsData settlementRequestDate(OffsetDateTime settlementRequestDate) {
        this.settlementRequestDate = settlementRequestDate;
        return this;
    }

    /**
     * Fecha y hora de la solicitud del settlement
     *
     * @return settlementRequestDate
     */

    public OffsetDateTime getSettlementRequestDate() {
        return settlementRequestDate;
    }

    public void setSettlementRequestDate(OffsetDateTime settlementRequestDate) {
        this.settlementRequestDate = settlementRequestDate;
    }

    public SettlementsData terminalSerial(String terminalSerial) {
        this.terminalSerial = terminalSerial;
        return this;
    }

    /**
     * Numero de serie de la terminal
     *
     * @return terminalSerial
     */

    public String getTerminalSerial() {
        return terminalSerial;
    }

    public void setTerminalSerial(String terminalSerial) {
        this.terminalSerial = terminalSerial;
    }

    public SettlementsData terminalModel(String terminalModel) {
        this.terminalModel = terminalModel;
        return this;
    }

    /**
     * Nombre de modelo de la  terminal
     *
     * @return terminalModel
     */

    public String getTerminalModel() {
        return terminalModel;
    }

    public void setTerminalModel(String terminalModel) {
        this.terminalModel = terminalModel;
    }

    public SettlementsData mobitefAppVers(String mobitefAppVers) {
        this.mobitefAppVers = mobitefAppVers;
        return this;
    }

    /**
     * Version de la aplicación Mobitef
     *
     * @return mobitefAppVers
     */

    public String getMobitefAppVers() {
        return mobitefAppVers;
    }

    public void setMobitefAppVers(String mobitefAppVers) {
        this.mobitefAppVers = mobitefAppVers;
    }

    public SettlementsData acquirerResponseCode(String acquirerResponseCode) {
        this.acquirerResponseCode = acquirerResponseCode;
        return this;
    }

    /**
     * Código de respuesta de la adquiriente
     *
     * @return acquirerResponseCode
     */

    public String getAcquirerResponseCode() {
        return acquirerResponseCode;
    }

    public void setAcquirerResponseCode(String acquirerResponseCode) {
        this.acquirerResponseCode = acquirerResponseCode;
    }

    public SettlementsData acquirerAdditionalMessage(String acquirerAdditionalMessage) {
        this.acquirerAdditionalMessage = acquirerAdditionalMessage;
        return this;
    }

    /**
     * Mensage de la adquiriente
     *
     * @return acquirerAdditionalMessage
     */

    public String getAcquirerAdditionalMessage() {
        return acquirerAdditionalMessage;
    }

    public void setAcquirerAdditionalMessage(String acquirerAdditionalMessage) {
        this.acquirerAdditionalMessage = acquirerAdditionalMessage;
    }

    public SettlementsData batchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
        return this;
    }

    /**
     * Número de lote de cierre
     *
     * @return batchNumber
     */

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public SettlementsData merchantReceiptDetail(String merchantReceiptDetail) {
        this.merchantReceiptDetail = merchantReceiptDetail;
        return this;
    }

    /**
     * Valor del detalle de comercio
     *
     * @return merchantReceiptDetail
     */

    public String getMerchantReceiptDetail() {
        return merchantReceiptDetail;
    }

    public void setMerchantReceiptDetail(String merchantReceiptDetail) {
        this.merchantReceiptDetail = merchantReceiptDetail;
    }

    /**
     * Replaces the whole errors object rather than merging into it.
     */
    public SettlementsData errors(ErrorData errors) {
        this.errors = errors;
        return this;
    }

    /**
     * Get errors
     *
     * @return errors
     */

    public ErrorData getErrors() {
        return errors;
    }

    /**
     * Accepts null, which clears any earlier errors.
     */
    public void setErrors(ErrorData errors) {
        this.errors = errors;
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut: an object always equals itself without any field comparison.
        if (this == o) {
            return true;
        }
        // Comparing getClass() means a subclass instance is never equal to a SettlementsData,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SettlementsData settlementsData = (SettlementsData) o;
        // Compares all eighteen fields with Objects.equals, so two nulls count as equal. A field
        // added to the class must also be added here, to hashCode and to toString, or equal
        // objects could hash differently.
        return Objects.equals(this.settlementId, settlementsData.settlementId)
                &&
                Objects.equals(this.terminalId, settlementsData.terminalId)
                &&
                Objects.equals(this.printReceipt, settlementsData.printReceipt)
                &&
                Objects.equals(this.merchantId, settlementsData.merchantId)
                &&
                Objects.equals(this.merchantName, settlementsData.merchantName)
                &&
                Objects.equals(this.cuitCuil, settlementsData.cuitCuil)
                &&
                Objects.equals(this.subnetAcquirerId, settlementsData.subnetAcquirerId)
                &&
                Objects.equals(this.settlementStatus, settlementsData.settlementStatus)
                &&
                Objects.equals(this.settlementStatusDate, settlementsData.settlementStatusDate)
                &&
                Objects.equals(this.settlementRequestDate, settlementsData.settlementRequestDate)
                &&
                Objects.equals(this.terminalSerial, settlementsData.terminalSerial)
                &&
                Objects.equals(this.terminalModel, settlementsData.terminalModel)
                &&
                Objects.equals(this.mobitefAppVers, settlementsData.mobitefAppVers)
                &&
                Objects.equals(this.acquirerResponseCode, settlementsData.acquirerResponseCode)
                &&
                Objects.equals(this.acquirerAdditionalMessage, settlementsData.acquirerAdditionalMessage)
                &&
                Objects.equals(this.batchNumber, settlementsData.batchNumber)
                &&
                Objects.equals(this.merchantReceiptDetail, settlementsData.merchantReceiptDetail)
                &&
                Objects.equals(this.errors, settlementsData.errors);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, keeping the contract that equal objects
        // give equal hash codes; a null field hashes as zero.
        return Objects.hash(settlementId, terminalId, printReceipt, merchantId, merchantName, cuitCuil, subnetAcquirerId, settlementStatus, settlementStatusDate, settlementRequestDate, terminalSerial, terminalModel, mobitefAppVers, acquirerResponseCode, acquirerAdditionalMessage, batchNumber, merchantReceiptDetail, errors);
    }

    @Override
    public String toString() {

        // Builds a multi-line dump with one labelled line per field; every value goes through
        // toIndentedString so that nested multi-line output stays indented under its label.
        StringBuilder sb = new StringBuilder();
        sb.append("class SettlementsData {\n");
        sb.append("    settlementId: ").append(toIndentedString(settlementId)).append("\n");
        sb.append("    terminalId: ").append(toIndentedString(terminalId)).append("\n");
        sb.append("    printReceipt: ").append(toIndentedString(printReceipt)).append("\n");
        sb.append("    merchantId: ").append(toIndentedString(merchantId)).append("\n");
        sb.append("    merchantName: ").append(toIndentedString(merchantName)).append("\n");
        sb.append("    cuitCuil: ").append(toIndentedString(cuitCuil)).append("\n");
        sb.append("    subnetAcquirerId: ").append(toIndentedString(subnetAcquirerId)).append("\n");
        // Prints the status's wire value, since SettlementStatus.toString returns getValue().
        sb.append("    settlementStatus: ").append(toIndentedString(settlementStatus)).append("\n");
        sb.append("    settlementStatusDate: ").append(toIndentedString(settlementStatusDate)).append("\n");
        // Dates print through OffsetDateTime.toString, in ISO-8601 form with the offset.
        sb.append("    settlementRequestDate: ").append(toIndentedString(settlementRequestDate)).append("\n");
        sb.append("    terminalSerial: ").append(toIndentedString(terminalSerial)).append("\n");
        sb.append("    terminalModel: ").append(toIndentedString(terminalModel)).append("\n");
        sb.append("    mobitefAppVers: ").append(toIndentedString(mobitefAppVers)).append("\n");
        sb.append("    acquirerResponseCode: ").append(toIndentedString(acquirerResponseCode)).append("\n");
        sb.append("    acquirerAdditionalMessage: ").append(toIndentedString(acquirerAdditionalMessage)).append("\n");
        sb.append("    batchNumber: ").append(toIndentedString(batchNumber)).append("\n");
        sb.append("    merchantReceiptDetail: ").append(toIndentedString(merchantReceiptDetail)).append("\n");
        // The closing brace follows with no trailing newline, so this object's output ends cleanly
        // when it is nested inside a parent's dump.
        sb.append("    errors: ").append(toIndentedString(errors)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Writes null out as the text null, so unset fields appear explicitly in the dump.
        if (o == null) {
            return "null";
        }
        // Adds four spaces after every newline, so "a\nb" becomes "a\n    b"; the first line gets
        // no indent because it follows the label on the same line.
        return o.toString().replace("\n", "\n    ");
    }
}
