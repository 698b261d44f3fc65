/*
 * Mutable payment request body that Gson serializes, with each field mapped to the snake_case key
 * in its annotation. Callers build it fluently: the field-named methods set a value and return
 * this, so they chain, while the getters and void setters serve bean-style access. Implementing
 * HasTerminalParams and HasEcrParams lets setTerminalParams and setEcrParams fill the terminal,
 * print and ECR fields from an EnvironmentManager with one call each. equals, hashCode and
 * toString are built from the fields, for comparison and logging.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PaymentRequestData implements HasTerminalParams<PaymentRequestData>, HasEcrParams<PaymentRequestData> {

    /**
     * Filled by setTerminalParams from the EnvironmentManager.
     */
    @SerializedName("subnet_acquirer_id")
    private String subnetAcquirerId;

    /**
     * Amounts are carried as strings, so their format is whatever the caller passes; nothing here
     * parses or validates them.
     */
    @SerializedName("payment_amount")
    private String paymentAmount;

    /**
     * When set through setTerminalParams this holds at most 20 characters; the direct setters
     * apply no limit.
     */
    @SerializedName("terminal_menu_text")
    private String terminalMenuText;

    @SerializedName("ecr_transaction_id")
    private String ecrTransactionId;

    /**
     * Boxed so that an unset count stays null, which Gson's default settings leave out of the JSON
     * instead of sending zero.
     */
    @SerializedName("installments_number")
    private Integer installmentsNumber;

    /**
     * Provider, name and version are filled together by setEcrParams from the EnvironmentManager.
     */
    @SerializedName("ecr_provider")
    private String ecrProvider;

    @SerializedName("ecr_name")
    private String ecrName;

    @SerializedName("ecr_version")
    private String ecrVersion;

    /**
     * Also a string, like paymentAmount; no arithmetic is done on it here.
     */
    @SerializedName("change_amount")
    private String changeAmount;

    /**
     * Also boxed: null means not set, and unboxing it into an int would throw
     * NullPointerException.
     */
    @SerializedName("bank_account_type")
    private Integer bankAccountType;

    @SerializedName("payment_plan_id")
    private String paymentPlanId;

    /**
     * The enum fields here and below go through their own Gson adapters, which write each
     * constant's stored string.
     */
    @SerializedName("print_method")
    private PrintMethod printMethod;

    /**
     * Filled from the EnvironmentManager by setTerminalParams, together with printPreview.
     */
    @SerializedName("print_copies")
    private PrintCopies printCopies;

    @SerializedName("print_preview")
    private PrintPreview printPreview;

    /**
     * setTerminalParams stores an immutable single-element list here. addTerminalsListItem can
     * only grow a list that accepts additions, such as the ArrayList it creates itself.
     */
    @SerializedName("terminals_list")
    private List<Terminal> terminalsList;

    @SerializedName("card_brand_product")
    private String cardBrandProduct;

    @SerializedName("terminal_operation_method")
    private TerminalOperationMethod terminalOperationMethod;

    /**
     * Boxed Boolean with three states: true, false or unset (null).
     */
    @SerializedName("qr_benefit_code")
    private Boolean qrBenefitCode;

    @SerializedName("trx_receipt_notes")
    private String trxReceiptNotes;

    @SerializedName("card_holder_id")
    private String cardHolderId;

    /**
     * Each override of an interface setter returns this, which lets the default methods in
     * HasTerminalParams and HasEcrParams chain their calls.
     */
    @Override
    public PaymentRequestData subnetAcquirerId(String subnetAcquirerId) {
        this.subnetAcquirerId = subnetAcquirerId;
        return this;
    }

    public String getSubnetAcquirerId() {
        return subnetAcquirerId;
    }

    public void setSubnetAcquirerId(String subnetAcquirerId) {
        this.subnetAcquirerId = subnetAcquirerId;
    }

    /**
     * The fluent setters and the void setters below write the same field; use whichever fits the
     * call site.
     */
    public PaymentRequestData paymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
        return this;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    /**
     * Stores the text as given; the 20-character cut happens only in setTerminalParams.
     */
    @Override
    public PaymentRequestData terminalMenuText(String terminalMenuText) {
        this.terminalMenuText = terminalMenuText;
        return this;
    }

    public String getTerminalMenuText() {
        return terminalMenuText;
    }

    public void setTerminalMenuText(String terminalMenuText) {
        this.terminalMenuText = terminalMenuText;
    }

    public PaymentRequestData ecrTransactionId(String ecrTransactionId) {
        this.ecrTransactionId = ecrTransactionId;
        return this;
    }

    public String getEcrTransactionId() {
        return ecrTransactionId;
    }

    public void setEcrTransactionId(String ecrTransactionId) {
        this.ecrTransactionId = ecrTransactionId;
    }

    public PaymentRequestData installmentsNumber(Integer installmentsNumber) {
        this.installmentsNumber = installmentsNumber;
        return this;
    }

    public Integer getInstallmentsNumber() {
        return installmentsNumber;
    }

    public void setInstallmentsNumber(Integer installmentsNumber) {
        this.installmentsNumber = installmentsNumber;
    }

    /**
     * ecrProvider, ecrName and ecrVersion are the three calls that setEcrParams chains, in that
     * order.
     */
    @Override
    public PaymentRequestData ecrProvider(String ecrProvider) {
        this.ecrProvider = ecrProvider;
        return this;
    }

    public String getEcrProvider() {
        return ecrProvider;
    }

    public void setEcrProvider(String ecrProvider) {
        this.ecrProvider = ecrProvider;
    }

    @Override
    public PaymentRequestData ecrName(String ecrName) {
        this.ecrName = ecrName;
        return this;
    }

    public String getEcrName() {
        return ecrName;
    }

    public void setEcrName(String ecrName) {
        this.ecrName = ecrName;
    }

    @Override
    public PaymentRequestData ecrVersion(String ecrVersion) {
        this.ecrVersion = ecrVersion;
        return this;
    }

    public String getEcrVersion() {
        return ecrVersion;
    }

    public void setEcrVersion(String ecrVersion) {
        this.ecrVersion = ecrVersion;
    }

    public PaymentRequestData changeAmount(String changeAmount) {
        this.changeAmount = changeAmount;
        return this;
    }

    public String getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(String changeAmount) {
        this.changeAmount = changeAmount;
    }

    public PaymentRequestData bankAccountType(Integer bankAccountType) {
        this.bankAccountType = bankAccountType;
        return this;
    }

    public Integer getBankAccountType() {
        return bankAccountType;
    }

    public void setBankAccountType(Integer bankAccountType) {
        this.bankAccountType = bankAccountType;
    }

    public PaymentRequestData paymentPlanId(String paymentPlanId) {
        this.paymentPlanId = paymentPlanId;
        return this;
    }

    public String getPaymentPlanId() {
        return paymentPlanId;
    }

    public void setPaymentPlanId(String paymentPlanId) {
        this.paymentPlanId = paymentPlanId;
    }

    public PaymentRequestData printMethod(PrintMethod printMethod) {
        this.printMethod = printMethod;
        return this;
    }

    public PrintMethod getPrintMethod() {
        return printMethod;
    }

    public void setPrintMethod(PrintMethod printMethod) {
        this.printMethod = printMethod;
    }

    /**
     * Called by setTerminalParams; both print overrides store the enum and return this.
     */
    @Override
    public PaymentRequestData printCopies(PrintCopies printCopies) {
        this.printCopies = printCopies;
        return this;
    }

    @Override
    public PaymentRequestData printPreview(PrintPreview printPreview) {
        this.printPreview = printPreview;
        return this;
    }

    public PrintCopies getPrintCopies() {
        return printCopies;
    }

    public PrintPreview getPrintPreview() {
        return printPreview;
    }

    public void setPrintCopies(PrintCopies printCopies) {
        this.printCopies = printCopies;
    }

    public void setPrintPreview(PrintPreview printPreview) {
        this.printPreview = printPreview;
    }

    /**
     * Stores the caller's list by reference; setTerminalParams passes an ImmutableList here.
     */
    @Override
    public PaymentRequestData terminalsList(List<Terminal> terminalsList) {
        this.terminalsList = terminalsList;
        return this;
    }

    /**
     * Creates an ArrayList on first use, so calling it on a fresh instance works. If terminalsList
     * or setTerminalParams installed an immutable list, the add throws
     * UnsupportedOperationException. Assigned lists are stored by reference, so adding also
     * changes the caller's list.
     */
    public PaymentRequestData addTerminalsListItem(Terminal terminalsListItem) {
        if (this.terminalsList == null) {
            this.terminalsList = new ArrayList<>();
        }
        this.terminalsList.add(terminalsListItem);
        return this;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<Terminal> getTerminalsList() {
        return terminalsList;
    }

    public void setTerminalsList(List<Terminal> terminalsList) {
        this.terminalsList = terminalsList;
    }

    public PaymentRequestData cardBrandProduct(String cardBrandProduct) {
        this.cardBrandProduct = cardBrandProduct;
        return this;
    }

    public String getCardBrandProduct() {
        return cardBrandProduct;
    }

    public void setCardBrandProduct(String cardBrandProduct) {
        this.cardBrandProduct = cardBrandProduct;
    }

    public PaymentRequestData terminalOperationMethod(TerminalOperationMethod terminalOperationMethod) {
        this.terminalOperationMethod = terminalOperationMethod;
        return this;
    }

    public TerminalOperationMethod getTerminalOperationMethod() {
        return terminalOperationMethod;
    }

    public void setTerminalOperationMethod(TerminalOperationMethod terminalOperationMethod) {
        this.terminalOperationMethod = terminalOperationMethod;
    }

    public PaymentRequestData qrBenefitCode(Boolean qrBenefitCode) {
        this.qrBenefitCode = qrBenefitCode;
        return this;
    }

    /**
     * Named in the is-form but returns a boxed Boolean that may be null; test it with
     * Boolean.TRUE.equals instead of unboxing it.
     */
    public Boolean isQrBenefitCode() {
        return qrBenefitCode;
    }

    public void setQrBenefitCode(Boolean qrBenefitCode) {
        this.qrBenefitCode = qrBenefitCode;
    }

    public PaymentRequestData trxReceiptNotes(String trxReceiptNotes) {
        this.trxReceiptNotes = trxReceiptNotes;
        return this;
    }

    public String getTrxReceiptNotes() {
        return trxReceiptNotes;
    }

    public void setTrxReceiptNotes(String trxReceiptNotes) {
        this.trxReceiptNotes = trxReceiptNotes;
    }

    public PaymentRequestData cardHolderId(String cardHolderId) {
        this.cardHolderId = cardHolderId;
        return this;
    }

    public String getCardHolderId() {
        return cardHolderId;
    }

    public void setCardHolderId(String cardHolderId) {
        this.cardHolderId = cardHolderId;
    }

    /**
     * The exact class match means an instance of a subclass is never equal to this one. Fields are
     * compared with Objects.equals, so two nulls count as equal and lists compare element by
     * element.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Null and objects of another class are rejected before the cast below, so the cast cannot
        // fail.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PaymentRequestData paymentRequestData = (PaymentRequestData) o;
        return Objects.equals(subnetAcquirerId, paymentRequestData.subnetAcquirerId) &&
                Objects.equals(paymentAmount, paymentRequestData.paymentAmount) &&
                Objects.equals(terminalMenuText, paymentRequestData.terminalMenuText) &&
                Objects.equals(ecrTransactionId, paymentRequestData.ecrTransactionId) &&
                Objects.equals(installmentsNumber, paymentRequestData.installmentsNumber) &&
                Objects.equals(ecrProvider, paymentRequestData.ecrProvider) &&
                Objects.equals(ecrName, paymentRequestData.ecrName) &&
                Objects.equals(ecrVersion, paymentRequestData.ecrVersion) &&
                Objects.equals(changeAmount, paymentRequestData.changeAmount) &&
                Objects.equals(bankAccountType, paymentRequestData.bankAccountType) &&
                Objects.equals(paymentPlanId, paymentRequestData.paymentPlanId) &&
                Objects.equals(printMethod, paymentRequestData.printMethod) &&
                Objects.equals(printCopies, paymentRequestData.printCopies) &&
                Objects.equals(printPreview, paymentRequestData.printPreview) &&
                Objects.equals(terminalsList, paymentRequestData.terminalsList) &&
                Objects.equals(cardBrandProduct, paymentRequestData.cardBrandProduct) &&
                Objects.equals(terminalOperationMethod, paymentRequestData.terminalOperationMethod) &&
                Objects.equals(qrBenefitCode, paymentRequestData.qrBenefitCode) &&
                Objects.equals(trxReceiptNotes, paymentRequestData.trxReceiptNotes) &&
                Objects.equals(cardHolderId, paymentRequestData.cardHolderId);
    }

    /**
     * Every field hashed here is also compared by equals, so equal instances always hash alike, as
     * hash-based collections require.
     */
    @Override
    public int hashCode() {
        return Objects.hash(subnetAcquirerId, paymentAmount, terminalMenuText, ecrTransactionId,
                installmentsNumber, ecrProvider, ecrName, ecrVersion, changeAmount, bankAccountType,
                paymentPlanId, printMethod, printCopies, terminalsList, cardBrandProduct,
                terminalOperationMethod, qrBenefitCode, trxReceiptNotes, cardHolderId);
    }

    /**
     * Produces a multi-line dump with one field per line; each value goes through toIndentedString
     * so that nested multi-line values stay indented under their field.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class PaymentRequestData {\n");

        sb.append("    subnetAcquirerId: ").append(toIndentedString(subnetAcquirerId)).append("\n");
        sb.append("    paymentAmount: ").append(toIndentedString(paymentAmount)).append("\n");
        sb.append("    terminalMenuText: ").append(toIndentedString(terminalMenuText)).append("\n");
        sb.append("    ecrTransactionId: ").append(toIndentedString(ecrTransactionId)).append("\n");
        sb.append("    installmentsNumber: ").append(toIndentedString(installmentsNumber)).append("\n");
        sb.append("    ecrProvider: ").append(toIndentedString(ecrProvider)).append("\n");
        sb.append("    ecrName: ").append(toIndentedString(ecrName)).append("\n");
        sb.append("    ecrVersion: ").append(toIndentedString(ecrVersion)).append("\n");
        sb.append("    changeAmount: ").append(toIndentedString(changeAmount)).append("\n");
        sb.append("    bankAccountType: ").append(toIndentedString(bankAccountType)).append("\n");
        sb.append("    paymentPlanId: ").append(toIndentedString(paymentPlanId)).append("\n");
        sb.append("    printMethod: ").append(toIndentedString(printMethod)).append("\n");
        sb.append("    printCopies: ").append(toIndentedString(printCopies)).append("\n");
        sb.append("    printPreview: ").append(toIndentedString(printPreview)).append("\n");
        sb.append("    terminalsList: ").append(toIndentedString(terminalsList)).append("\n");
        sb.append("    cardBrandProduct: ").append(toIndentedString(cardBrandProduct)).append("\n");
        sb.append("    terminalOperationMethod: ").append(toIndentedString(terminalOperationMethod)).append("\n");
        sb.append("    qrBenefitCode: ").append(toIndentedString(qrBenefitCode)).append("\n");
        sb.append("    trxReceiptNotes: ").append(toIndentedString(trxReceiptNotes)).append("\n");
        sb.append("    cardHolderId: ").append(toIndentedString(cardHolderId)).append("\n");

        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // A null value prints as the word null rather than throwing.
        if (o == null) {
            return "null";
        }
        // A value whose text is a, newline, b comes out as a, newline, four spaces, b, which lines
        // later lines up with the field indent.
        return o.toString().replace("\n", "\n    ");
    }

}
