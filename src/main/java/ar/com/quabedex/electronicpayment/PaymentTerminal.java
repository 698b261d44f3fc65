/*
 * Holds one payment terminal's configuration as read from a data row. getSerializerRead maps named
 * columns onto the constructor. The constructor turns the type, copies, copy-printer and preview
 * columns into enum values and keeps the rest as read. Setters let callers replace any field
 * afterwards.
 */
package ar.com.quabedex.electronicpayment;

import com.google.common.base.Strings;
import com.telvozo.data.loader.SerializerRead;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PaymentTerminal {

    private String id;
    /**
     * Derived from the type text by ElectronicType.getElectronicType; setType takes the already
     * converted value.
     */
    private ElectronicType type;
    private String terminalId;
    private String name;
    private String serialId;
    /**
     * copies, copyPrinter and showPreview are null when their column was null or empty.
     */
    private PaymentTerminalCopies copies;
    private PaymentTerminalCopyPrinter copyPrinter;
    private PaymentTerminalShowPreview showPreview;
    private String branchId;
    private String storeId;
    /**
     * Kept as raw text; PaymentTerminalMode.getPaymentTerminalMode can map it by key, e.g. "2" to
     * PRODUCTION.
     */
    private String mode;
    private String accessToken;
    private String paymentTerminalUrl;
    private String extraField;
    private Boolean active;

    public PaymentTerminal(
            @Nonnull String id,
            @Nonnull String type,
            @Nullable String terminalId,
            @Nonnull String name,
            @Nullable String serialId,
            @Nullable String copies,
            @Nullable String copyPrinter,
            @Nullable String showPreview,
            @Nonnull String branchId,
            @Nullable String storeId,
            @Nonnull String mode,
            @Nonnull String accessToken,
            @Nonnull String paymentTerminalUrl,
            @Nullable String extraField,
            @Nonnull Boolean active) {
        this.id = id;
        this.type = ElectronicType.getElectronicType(type);
        this.terminalId = terminalId;
        this.name = name;
        this.serialId = serialId;
        // valueOf needs the exact constant name, e.g. "BOTH". Other text, including "both", throws
        // IllegalArgumentException, while null or "" gives null instead of throwing.
        this.copies = !Strings.isNullOrEmpty(copies) ? PaymentTerminalCopies.valueOf(copies) : null;
        this.copyPrinter = !Strings.isNullOrEmpty(copyPrinter) ? PaymentTerminalCopyPrinter.valueOf(copyPrinter) : null;
        this.showPreview = !Strings.isNullOrEmpty(showPreview) ? PaymentTerminalShowPreview.valueOf(showPreview) : null;
        this.branchId = branchId;
        this.storeId = storeId;
        this.mode = mode;
        this.accessToken = accessToken;
        this.paymentTerminalUrl = paymentTerminalUrl;
        this.extraField = extraField;
        this.active = active;
    }

    public String getId() {
        return id;
    }

    public ElectronicType getType() {
        return type;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getName() {
        return name;
    }

    public String getSerialId() {
        return serialId;
    }

    public PaymentTerminalCopies getCopies() {
        return copies;
    }

    public PaymentTerminalCopyPrinter getCopyPrinter() {
        return copyPrinter;
    }

    public PaymentTerminalShowPreview getShowPreview() {
        return showPreview;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getMode() {
        return mode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPaymentTerminalUrl() {
        return paymentTerminalUrl;
    }

    public String getExtraField() {
        return extraField;
    }

    public Boolean getActive() {
        return active;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(ElectronicType type) {
        this.type = type;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public void setCopies(PaymentTerminalCopies copies) {
        this.copies = copies;
    }

    public void setCopyPrinter(PaymentTerminalCopyPrinter copyPrinter) {
        this.copyPrinter = copyPrinter;
    }

    public void setShowPreview(PaymentTerminalShowPreview showPreview) {
        this.showPreview = showPreview;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setPaymentTerminalUrl(String paymentTerminalUrl) {
        this.paymentTerminalUrl = paymentTerminalUrl;
    }

    public void setExtraField(String extraField) {
        this.extraField = extraField;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * Reads one row by column name. The arguments must keep the constructor's parameter order,
     * because all but the last are strings and a swapped pair would still compile.
     */
    public static SerializerRead getSerializerRead() {
        return dr -> new PaymentTerminal(
                dr.getString("id"),
                dr.getString("type"),
                dr.getString("terminal_id"),
                dr.getString("name"),
                dr.getString("serial_id"),
                dr.getString("copies"),
                dr.getString("copy_printer"),
                dr.getString("show_preview"),
                dr.getString("branch_id"),
                dr.getString("store_id"),
                dr.getString("mode"),
                dr.getString("access_token"),
                dr.getString("payment_terminal_url"),
                dr.getString("extra_field"),
                dr.getBoolean("active"));
    }

}
