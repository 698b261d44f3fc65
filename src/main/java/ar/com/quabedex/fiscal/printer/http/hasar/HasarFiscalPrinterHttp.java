package ar.com.quabedex.fiscal.printer.http.hasar;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.factory.FiscalEntity;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.patterns.FiscalPrinterExt;
import ar.com.quabedex.fiscal.patterns.HasarFiscalPrinterAdapterExtendedProtocol;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.business.HasarHttpFiscalPrinter;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.AbrirDocumentoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarDatosClienteRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CargarLogoEmisorRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CerrarDocumentoRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CerrarDocumentoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CompresionDeInformacion;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConfigurarFechaHoraRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConfigurarZonaRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarEstadoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarEstadoResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarParametroHardwareRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarSubtotalRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarSubtotalResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ConsultarZonaRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CopiarComprobanteRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EstadoAuxiliar;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EstadoDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EstadoFiscal;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EstadoImpresor;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EstadosFiscales;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.EstructuraDeEstado;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.FiscalPrinterResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.IdentificadorBloque;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImpresionSubtotal;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirAjusteRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirAnticipoBonificacionEnvasesRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirItemRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirOtrosTributosRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirPagoRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirTextoFiscalRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ImprimirTextoGenericoRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ModosDeDisplay;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ModosDeImpuestosInternos;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ModosDeMonto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ModosDePago;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ModosDePrecio;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerBloqueResponseDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueAuditoriaDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueAuditoriaRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueLogDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerPrimerBloqueReporteElectronicoRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerRangoFechasPorZetasRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ObtenerRangoZetasPorFechasRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.OperacionesCargaLogoUsuario;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ReportarZetasPorFechaRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.ReportarZetasPorNumeroZetaRequestDto;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.SiNo;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.TipesEnum;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.TipoReporteAuditoria;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.TipoReporteZ;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.TiposComprobante;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.TiposDeAjustes;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.TiposReporteAFIP;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.XMLsPorBajada;
import ar.com.quabedex.fiscalprinter.hasar.http.core.impl.business.Hasar;
import ar.com.quabedex.http.core.impl.business.ErrorCodeException;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.perception.PerceptionsTypes;
import ar.com.quabedex.pos.fiscal.report.FiscalReportFileDownloaded;
import ar.com.quabedex.pos.fiscal.sales.DataFiscalClosedCash;
import ar.com.quabedex.pos.fiscal.sales.DataFiscalClosedCashJsonHasar250;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.beldelix.Ascii85;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.telvozo.data.loader.ImageUtils;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.TicketParser;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.RoundUtils;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.imageio.ImageIO;
import javax.inject.Inject;

/**
 * Keeps per-receipt state in its own fields next to the inherited printer state. Those fields are
 * only reset where a method clears them on purpose: beginReceipt clears receiptConcepts, and
 * printLineReciboDNFH zeroes receiptAmount.
 */
public class HasarFiscalPrinterHttp extends HasarFiscalPrinterManager {

    /**
     * Total sales taken from the last Z report run through printZReport. It stays 0.0 until one is
     * run, and getFiscalTotal returns it.
     */
    protected Double fiscal_total = 0.0;
    /**
     * Running sum of units times price for lines of a govt id 902 document. printLineReciboDNFH
     * prints it as a single item and sets it back to zero.
     */
    private Double receiptAmount = 0.0;
    /**
     * Created on first use by getFiscalPrinterExt. It builds output paths for downloaded reports
     * and holds the list of downloaded report files.
     */
    private FiscalPrinterExt fiscalPrinterExt;
    /**
     * Charset used by downloadReport when it writes text report blocks to disk.
     */
    private final String charsetName = "ISO-8859-1";
    /**
     * Concept texts queued by printReceiptConcept for receipts whose letter is not R. Null means
     * nothing is pending; setHeaderTrailerDNFH prints the queue and sets it back to null.
     */
    private List<String> receiptConcepts;

    @Inject
    public HasarFiscalPrinterHttp(@Nonnull @Hasar HasarHttpFiscalPrinter commandFiscalPrinter) {
        super(commandFiscalPrinter, FiscalProviders.FiscalModelsEnum.HASAR_1000F);
    }

    /**
     * Creates the helper on the first call and returns that same instance on every later call.
     */
    private FiscalPrinterExt getFiscalPrinterExt() {
        if (fiscalPrinterExt == null) {
            fiscalPrinterExt = new FiscalPrinterExt();
        }
        return fiscalPrinterExt;
    }

    @Override
    public Date getDateTime() {
        // The printer returns the date and the hour as separate fields, and DataUtils.fiscalToDate
        // joins them into one Date.
        var responseDto = execute(hasarHttpFiscalPrinter::consultarFechaHora).getData();
        return DataUtils.fiscalToDate(responseDto.getCurrentDate(), responseDto.getCurrentHour());
    }

    @Override
    public String getSerial() {
        // Goes through executeOnly and uses the registration field of the initialization data as
        // the serial. getPrinterSerial delegates here.
        return executeOnly(hasarHttpFiscalPrinter::consultarDatosInicializacion).getData().getRegistro();
    }

    @Override
    public boolean getPrintOriginalAndTripled() {
        return originalAndTripled;
    }

    @Override
    public void setPrintOriginalAndTripled(boolean value) {
        originalAndTripled = value;
    }

    @Override
    public int getDocumentCopies() {
        // endReceipt reads this value and sends it as the copy count when it closes a fiscal
        // document.
        return documentCopies;
    }

    @Override
    public void setDocumentCopies(int value) {
        documentCopies = value;
    }

    @Override
    public boolean isDocumentOpen() {
        // getStatus sends a status query first. The open-document test then reads
        // getFiscalResponse and looks for either the plain or the fiscal open-document flag. A
        // null at any of the three checks gives false.
        if (getStatus() != null
                && getFiscalResponse() != null
                && getFiscalResponse().getEstado() != null) {
            return checkFiscalStatus(getFiscalResponse().getEstado(),
                    EstadoFiscal.DOCUMENTO_ABIERTO, EstadoFiscal.DOCUMENTO_FISCAL_ABIERTO) != null;
        }
        return false;
    }

    @Override
    public void beginReceipt() {
        // The receipt letter and govt id choose which data is loaded before the document is
        // opened. The branches are tested in order, so a receipt with letter A, M, B or C never
        // reaches the 901 or 902 checks, even if its govt id is one of them.
        String letter = fiscalEntity.getTicketInfo().getReceiptTypeInfo().getLetter();
        String govt_id = fiscalEntity.getTicketInfo().getReceiptTypeInfo().getGovtId();
        // A and M always send customer data. B and C send it only when the entity asks to load
        // customers. All four then send the dispatch number.
        if (DataUtils.isInList(letter, "A", "M")) {
            setCustomerData();
            setDispatchesNumber();
        } else if (DataUtils.isInList(letter, "B", "C")) {
            if (fiscalEntity.isLoadCustomers()) {
                setCustomerData();
            }
            setDispatchesNumber();
        } else if (DataUtils.isInList(letter, "R") || "901".equals(govt_id)) {
            // A new receipt of this kind drops any concepts left over from an earlier one.
            receiptConcepts = null;
            if (fiscalEntity.isLoadCustomers()) {
                setCustomerData();
            }
            if (fiscalEntity.isLoadAssociatedDocument()) {
                setAssociatedDocumentToMyself();
            }
            loadDispatcher();
        } else if ("902".equals(govt_id)) {
            receiptConcepts = null;
            setCustomerData();
            setAssociatedDocumentToMyself();
        }

        // The govt id is sent as the document type code. The returned receipt number must parse as
        // an int, or Integer.parseInt throws NumberFormatException before the ticket is updated.
        AbrirDocumentoResponseDto abrirDocumentoResponse = execute(() -> hasarHttpFiscalPrinter.abrirDocumento(govt_id)).getData();
        setTicketInfo(Integer.parseInt(abrirDocumentoResponse.getNumeroComprobante()));
    }

    @Override
    public void endReceipt() {
        // Closing asks for getDocumentCopies() copies. The receipt number returned on close
        // overwrites the one stored by beginReceipt, and the emitter is written to the ticket
        // again.
        CerrarDocumentoRequestDto cerrarDocumentoRequestDto = new CerrarDocumentoRequestDto();
        cerrarDocumentoRequestDto.setCopias(String.valueOf(getDocumentCopies()));
        CerrarDocumentoResponseDto cdResponse
                = execute(() -> hasarHttpFiscalPrinter.cerrarDocumento(cerrarDocumentoRequestDto)).getData();
        fiscalEntity.getTicketInfo().setTicketId(Integer.parseInt(cdResponse.getNumeroComprobante()));
        fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
    }

    @Override
    public void printLine(String sProduct, double dPrice, double dUnits, int taxInfo) {
        // Widens the int rate to double. This chain passes through the four-double overload and
        // reaches the five-argument overload, which throws.
        printLine(sProduct, dPrice, dUnits, Double.valueOf(taxInfo));
    }

    @Override
    public void printLine(String sProduct, double dPrice, double dUnits, double taxInfo) {
        printLine(sProduct, dPrice, dUnits, taxInfo, 0.0);
    }

    @Override
    public void printLine(String sProduct, double dPrice, double dUnits, double taxInfo, double fixedTax) {
        // Always throws ErrorCodeException. Only the overloads with six or more arguments build
        // and send an item request.
        throw new ErrorCodeException("Método printLine en recurso desactualizado.");
    }

    @Override
    public void printLine(String sProduct, double dPrice, double dUnits, double taxInfo, double fixedTax, boolean isOffer) {
        // Defaults bottle to false and code_unit to empty, so the full overload falls back to unit
        // of measure "07".
        printLine(sProduct, dPrice, dUnits, taxInfo, fixedTax, isOffer, false, "");
    }

    @Override
    public void printLine(String sProduct, double dPrice, double dUnits,
            double taxInfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit) {
        // With an empty govtIdIva, the full overload derives the IVA condition from taxInfo.
        printLine(sProduct, dPrice, dUnits, taxInfo, fixedTax, isOffer, bottle, code_unit, "");
    }

    @Override
    public void printLine(String sProduct, double dPrice, double dUnits,
            double taxInfo, double fixedTax, boolean isOffer, boolean bottle,
            String code_unit, String govtIdIva) {
        // Govt id 902 documents skip the whole item path below. Every other type prints an item,
        // or an offer line through printLineAdvanceBottleDiscountRecharge.
        if (!fiscalEntity.getTicketInfo().getReceiptTypeInfo().getGovtId().equals("902")) {
            boolean openTaxes = fiscalEntity.getTicketInfo().getReceiptTypeInfo().isOpenTaxes();
            // taxInfo is a fraction. The net price removes the fixed internal tax first and then
            // the IVA: with dPrice 121, fixedTax 0 and taxInfo 0.21, neto is 121 / 1.21 = 100. It
            // replaces dPrice only on receipt types with open taxes.
            double neto = dPrice - fixedTax;
            neto /= (1 + taxInfo);
            if (openTaxes) {
                dPrice = neto;
            }
            // Offer lines are sent as an advance, bonus, bottle or recharge request instead of a
            // normal item. They receive the price after the open-tax substitution.
            if (isOffer) {
                printLineAdvanceBottleDiscountRecharge(sProduct, dPrice, dUnits, taxInfo, fixedTax, openTaxes, bottle, govtIdIva);
            } else {
                var item = new ImprimirItemRequestDto();
                item.setDescripcion(sProduct);
                // The quantity is sent as its absolute value with up to nine decimals. A negative
                // dUnits instead makes the line subtract through the operation set below.
                item.setCantidad(formatNumberToString(Math.abs(dUnits), 9, 9));
                // The unit price keeps at most four decimals. For example, 100.123456 becomes
                // "100.1235".
                item.setPrecioUnitario(formatNumberToString(dPrice, 9, 4));
                // An explicit IVA code from the caller wins. Without one, a rate of exactly 0.0
                // selects condition "2" and any other rate selects "7".
                if (!Strings.isNullOrEmpty(govtIdIva)) {
                    item.setCondicionIVA(govtIdIva);
                } else {
                    String ivaCondition = taxInfo == 0.0 ? "2" : "7";
                    item.setCondicionIVA(ivaCondition);
                }
                // The rate goes out multiplied by 100, so 0.105 is sent as a percentage near 10.5,
                // rounded to at most two decimals.
                item.setAlicuotaIVA(formatNumberToString(taxInfo * 100.0, 2, 2));
                // Negative units, or a price of zero or less, make the line subtract from the
                // total; otherwise it adds. On open-tax receipts this test sees the net price.
                item.setOperacionMonto((dUnits < 0) || (dPrice <= 0)
                        ? getId(ModosDeMonto.MODO_RESTA_MONTO) : getId(ModosDeMonto.MODO_SUMA_MONTO));
                // Govt ids 901 and 091 send the internal tax in the variable K-IVA mode. Every
                // other type treats fixedTax as a fixed amount, which is sent with up to eight
                // decimals.
                item.setTipoImpuestoInterno(fiscalEntity.getTicketInfo().getReceiptTypeInfo().getGovtId().equals("901")
                        || fiscalEntity.getTicketInfo().getReceiptTypeInfo().getGovtId().equals("091")
                        ? getId(ModosDeImpuestosInternos.II_VARIABLE_K_IVA) : getId(ModosDeImpuestosInternos.II_FIJO_MONTO));
                item.setMagnitudImpuestoInterno(formatNumberToString(fixedTax, 9, 8));
                item.setModoDisplay(getId(ModosDeDisplay.DISPLAY_NO));
                // Open-tax receipts declare the price as a base price, others as a total price.
                // This matches the net-price substitution made above.
                item.setModoBaseTotal(openTaxes
                        ? getId(ModosDePrecio.MODO_PRECIO_BASE) : getId(ModosDePrecio.MODO_PRECIO_TOTAL));
                item.setUnidadReferencia("1");
                item.setCodigoProducto("7790001001054");
                item.setCodigoInterno(" ");
                // A null or empty code_unit falls back to "07".
                item.setUnidadMedida(Strings.isNullOrEmpty(code_unit) ? "07" : code_unit);
                execute(() -> hasarHttpFiscalPrinter.imprimirItem(item));
            }
        } else {
            // Instead of printing, the description goes to printReceiptConcept and units times
            // price is added to receiptAmount. setHeaderTrailerDNFH later prints them as one item.
            printReceiptConcept(sProduct);
            receiptAmount += dUnits * dPrice;
        }
    }

    /**
     * Every enum code sent to the printer is turned into its identifier string here.
     */
    protected String getId(TipesEnum tipesEnum) {
        return tipesEnum.getIdentificador();
    }

    /**
     * Formats with '.' as the decimal separator whatever the default locale, with no grouping, at
     * least one integer digit and at most maxNumberOfDecimalDigits decimals. Rounding follows
     * DecimalFormat's default half-even mode, so 12.3456 with two decimals gives "12.35".
     */
    protected String formatNumberToString(@Nonnull Double value, int maxNumberOfIntegerDigits, int maxNumberOfDecimalDigits) {
        DecimalFormatSymbols fs = DecimalFormatSymbols.getInstance();
        fs.setDecimalSeparator('.');
        String format = "0.";
        DecimalFormat df = new DecimalFormat(format, fs);
        df.setMaximumFractionDigits(maxNumberOfDecimalDigits);
        df.format(value);
        return df.format(value);
    }

    @Override
    public void printLine(List<String> lines, double dPrice, double dUnits, double taxInfo, double fixedTax, boolean isOffer) {
        // All lines except the last are printed as fiscal text, and the last one becomes the item
        // description. An empty list makes lines.get(-1) throw IndexOutOfBoundsException.
        String s = lines.get(lines.size() - 1);
        for (int i = 0; i < lines.size() - 1; i++) {
            printFiscalLine(lines.get(i));
        }
        printLine(s, dPrice, dUnits, taxInfo, fixedTax, isOffer);
    }

    @Override
    public void printTotal(String sPayment, double dPaid) {
        // Sends a payment with the amount at two decimals and no payment-form code. sendPayment,
        // by contrast, sets a code taken from the payment type.
        var pago = new ImprimirPagoRequestDto();
        pago.setDescripcion(sPayment);
        pago.setMonto(formatNumberToString(dPaid, 9, 2));
        pago.setOperacion(getId(ModosDePago.PAGAR));
        execute(() -> hasarHttpFiscalPrinter.imprimirPago(pago));
    }

    @Override
    public void printTotal(String sPayment, double dPaid, String mode) {
        // The amount is rounded by RoundUtils before either path. Mode "round.adjust" sends it as
        // a price adjustment instead of a payment, and a null mode throws NullPointerException.
        dPaid = RoundUtils.round(dPaid);
        if (mode.equals("round.adjust")) {
            imprimirAjuste(sPayment, dPaid);
        } else {
            printTotal(sPayment, dPaid);
        }
    }

    protected void imprimirAjuste(String desc, double dPaid) {
        var ajuste = new ImprimirAjusteRequestDto();
        ajuste.setDescripcion(desc);
        // The amount goes as an absolute value and its sign picks the operation. For example, 3.5
        // is sent as "3.5" with a positive adjustment, -3.5 is also sent as "3.5" but with a
        // negative one, and 0.0 counts as negative.
        ajuste.setMonto(formatNumberToString(Math.abs(dPaid), 9, 2));
        // Open-tax receipts adjust the base price, others adjust the total price, as printLine
        // does for items.
        ajuste.setModoBaseTotal(fiscalEntity.getTicketInfo().getReceiptTypeInfo().isOpenTaxes()
                ? getId(ModosDePrecio.MODO_PRECIO_BASE) : getId(ModosDePrecio.MODO_PRECIO_TOTAL));
        ajuste.setOperacion(dPaid > 0.0 ? getId(TiposDeAjustes.AJUSTE_POS) : getId(TiposDeAjustes.AJUSTE_NEG));
        execute(() -> hasarHttpFiscalPrinter.imprimirAjuste(ajuste));
    }

    @Override
    public void printZReport() {
        // Closes the fiscal day. The response is parsed into a new closed-cash record kept for
        // getClosedCash, and its sales amount becomes fiscal_total.
        var responseDto = execute(hasarHttpFiscalPrinter::cerrarJornadaFiscalZ).getData();
        closedCash = new DataFiscalClosedCashJsonHasar250();
        closedCash.processData(responseDto);
        fiscal_total = closedCash.getAmount_sales();
    }

    @Override
    public void printXReport() {
        // Only the X report command is sent; the response data is not read here.
        execute(hasarHttpFiscalPrinter::cerrarJornadaFiscalX);
    }

    @Override
    public void printFiscalLine(String sLine) {
        printFiscalLine(sLine, null);
    }

    @Override
    public void printFiscalLine(String sLine, Integer style) {
        // Only the text is put in the request, so the style argument does not reach the printer.
        var ImprimirTextoFiscal = new ImprimirTextoFiscalRequestDto();
        ImprimirTextoFiscal.setTexto(sLine);
        execute(() -> hasarHttpFiscalPrinter.imprimirTextoFiscal(ImprimirTextoFiscal));
    }

    @Override
    public void cancelDocument() {
        // The cancel command is only sent when isDocumentOpen finds an open document, which costs
        // one status query first.
        if (isDocumentOpen()) {
            execute(hasarHttpFiscalPrinter::cancelar);
        }
    }

    @Override
    public void beginNonFiscal() {
        // Opens a generic document. The text lines added afterwards go through printNonFiscalLine,
        // and endNonFiscal closes it.
        execute(() -> hasarHttpFiscalPrinter.abrirDocumento(getId(TiposComprobante.GENERICO)));
    }

    @Override
    public void printNonFiscalLine(String sLine) {
        printNonFiscalLine(sLine, 0);
    }

    @Override
    public void printNonFiscalLine(String sLine, boolean dWide) {
        // Wide text maps to style 2. The int overload sends only the text, so the style does not
        // change the request.
        printNonFiscalLine(sLine, dWide ? 2 : 0);
    }

    @Override
    public void printNonFiscalLine(String sLine, int style) {
        var imprimirTextoGenerico = new ImprimirTextoGenericoRequestDto();
        imprimirTextoGenerico.setTexto(sLine);
        execute(() -> hasarHttpFiscalPrinter.imprimirTextoGenerico(imprimirTextoGenerico));
    }

    @Override
    public void endNonFiscal() {
        // Unlike endReceipt, this close request sets no copy count.
        var cerrarDocumento = new CerrarDocumentoRequestDto();
        execute(() -> hasarHttpFiscalPrinter.cerrarDocumento(cerrarDocumento));
    }

    protected void setTicketInfo(int ticketId) {
        // Stores the receipt number on the ticket. An emitter never loaded by
        // setTicketInfo(TicketInfo) is set to -1 first, so the ticket never receives a null
        // emitter.
        fiscalEntity.getTicketInfo().setTicketId(ticketId);
        if (emitterNumber == null) {
            emitterNumber = -1;
        }
        fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
    }

    @Override
    public void setTicketInfo(TicketInfo ticket) {
        // A null ticket only resets the emitter to -1 with condition "I". The previous
        // fiscalEntity is kept.
        if (ticket == null) {
            setEmitterInfo(-1, "I");
            return;
        }
        // Each ticket gets a new FiscalEntity, so customer and receipt data from the previous
        // receipt is not reused.
        fiscalEntity = new FiscalEntity(FiscalProviders.HASAR_EP, ticket);
        var response = execute(hasarHttpFiscalPrinter::consultarDatosInicializacion).getData();
        try {
            // The POS number becomes the emitter number and the IVA responsibility becomes the
            // emitter condition. If the POS number is missing or not numeric, the catch falls back
            // to -1 and "I", as in the null case.
            setEmitterInfo(Integer.valueOf(response.getNumeroPos()), response.getResponsabilidadIVA());
        } catch (Exception ex) { // numero de POS ausente o no numerico
            setEmitterInfo(-1, "I");
        }
        // Both the caller's ticket and the entity's ticket get the same emitter number.
        ticket.setEmitter(emitterNumber);
        fiscalEntity.getTicketInfo().setEmitter(emitterNumber);
    }

    @Override
    public boolean getStatusOK() {
        // First checks the inherited response of the last command. Any fiscal error flag returns
        // false at once, while an offline printer, a printer error or an open drawer is passed to
        // propagateException with the state description.
        if (response != null && response.getEstado() != null) {
            EstructuraDeEstado estado = checkFiscalStatus(response.getEstado(),
                    EstadoFiscal.ERROR_EJECUCION,
                    EstadoFiscal.ERROR_GENERAL,
                    EstadoFiscal.ERROR_MEMORIA_AUDITORIA,
                    EstadoFiscal.ERROR_MEMORIA_TRABAJO,
                    EstadoFiscal.ERROR_MEMORIA_FISCAL);
            if (estado != null) {
                return false;
            }
            estado = checkPrinterStatus(response.getEstado(), EstadoImpresor.ERROR_OFFLINE,
                    EstadoImpresor.ERROR_IMPRESORA, EstadoImpresor.CAJON_ABIERTO);
            if (estado != null) {
                propagateException(estado.getDescripcion());
            }
        }
        // Then sends a new status query through executeOnly. Missing receipt or journal paper, or
        // the printer's logical OR flag, gives false.
        var statusResponse = queryStatus();
        if (statusResponse != null && statusResponse.getEstado() != null) {
            EstructuraDeEstado estado = checkPrinterStatus(statusResponse.getEstado(), EstadoImpresor.OR_LOGICO,
                    EstadoImpresor.FALTA_PAPEL_RECEIPT, EstadoImpresor.FALTA_PAPEL_JOURNAL);
            if (estado != null) {
                return false;
            }
            // A full audit memory reported among the auxiliary states also gives false.
            for (String estadoAuxiliar : statusResponse.getEstadoAuxiliar()) {
                if (EstadoAuxiliar.MEMORIA_AUDITORIA_LLENA.getNombre().equals(estadoAuxiliar)) {
                    return false;
                }
            }
            // A blocked controller or a full audit tape gives false.
            if (existsInternalStatus(statusResponse.getEstadoInterno(),
                    EstadosFiscales.CONTROLADOR_FISCAL_BLOQUEADO, EstadosFiscales.CINTA_AUDITORIA_LLENA) != null) {
                return false;
            }
            // An almost full audit tape or a deregistered controller only shows a warning, and the
            // method still returns true.
            EstadosFiscales ef = existsInternalStatus(statusResponse.getEstadoInterno(),
                    EstadosFiscales.CINTA_AUDITORIA_CASI_LLENA, EstadosFiscales.CONTROLADOR_FISCAL_DADO_DE_BAJA);
            if (ef != null) {
                XPos.messageWarning(ef.getDescripcion());
            }
        }
        return true;
    }

    @Override
    public String getHeaderTrailer(int line) {
        // Looks the zone line up by number alone. Unlike setHeaderTrailer, no zone identifier is
        // sent.
        var consultarZonaRequest = new ConsultarZonaRequestDto();
        consultarZonaRequest.setNumeroLinea(line);
        var consultarZonaResponse = execute(() -> hasarHttpFiscalPrinter.consultarZona(consultarZonaRequest)).getData();
        return consultarZonaResponse.getDescripcion();
    }

    @Override
    public void setHeaderTrailer(int line, char data) {
        // A single char is sent as a one-character string with no style.
        setHeaderTrailer(line, String.valueOf(data), 0);
    }

    @Override
    public void setHeaderTrailer(int line, String data) {
        setHeaderTrailer(line, data, 0);
    }

    @Override
    public void setHeaderTrailer(int line, String data, boolean dWide) {
        // Wide text maps to style 4 here, while printNonFiscalLine uses 2 for wide.
        setHeaderTrailer(line, data, dWide ? 4 : 0);
    }

    @Override
    public void setHeaderTrailer(int line, String data, int style) {
        if (line != 0) {
            Integer numLine = 0;
            String zone = "";
            if ((line >= 11) && (line <= 14)) {
                numLine = line - 10;
                zone = "T";
            } else if ((line >= 15) && (line <= 20)) {
                numLine = line - 14;
                zone = "t";
            }
            configureZone(String.valueOf(numLine), style, data, zone);
        }
    }

    private void configureZone(String numLine, int style, String data, String zone) {
        var configurarZonaRequestDto = new ConfigurarZonaRequestDto();
        configurarZonaRequestDto.setNumeroLinea(numLine);
        List<String> styleList = new ArrayList<>();
        // Empty data sends only the erase attribute, which clears the line. A null data throws
        // NullPointerException here.
        if (data.isEmpty()) {
            styleList.add("BorradoTexto");
        } else {
            // style is a bit mask over the HasarTextStyle values. Each non-NORMAL style whose bit
            // is set adds its display name to the attribute list.
            for (TicketParser.HasarTextStyle textStyle : TicketParser.HasarTextStyle.values()) {
                if (textStyle != TicketParser.HasarTextStyle.NORMAL && (style & textStyle.getValue()) != 0) {
                    styleList.add(textStyle.getDisplayName());
                }
            }
        }
        configurarZonaRequestDto.setAtributos(styleList);

        configurarZonaRequestDto.setDescripcion(data);
        // The station is always "D", and the zone letter comes from setHeaderTrailer.
        configurarZonaRequestDto.setEstacion("D");
        configurarZonaRequestDto.setIdentificadorZona(zone);
        execute(() -> hasarHttpFiscalPrinter.configurarZona(configurarZonaRequestDto));
    }

    @Override
    public void setDateTime(Date date) {
        var fechaHora = new ConfigurarFechaHoraRequestDto();
        // Formats once as yyMMddHHmmss in the JVM default time zone. The first six characters are
        // sent as the date (yyMMdd) and the last six as the time (HHmmss).
        String d = new SimpleDateFormat("yyMMddHHmmss").format(date);
        fechaHora.setFecha(d.substring(0, 6));
        fechaHora.setHora(d.substring(6, 12));
        execute(() -> hasarHttpFiscalPrinter.configurarFechaHora(fechaHora));
    }

    @Override
    public void openDrawer() {
        execute(hasarHttpFiscalPrinter::abrirCajonDinero);
    }

    @Override
    public double getMaxAmout() {
        return 0.0;
    }

    @Override
    public void setCustomerData() {

        // City and postal code are trimmed, and " - " is placed between them only when both are
        // non-empty. City "X" with postal code "1234" gives "X - 1234"; only the postal code gives
        // "1234". A null city or postal code throws NullPointerException.
        String cityAndPosta = !fiscalEntity.getCity().trim().isEmpty() ? fiscalEntity.getCity().trim() : "";
        cityAndPosta = cityAndPosta
                + (!cityAndPosta.isEmpty() && !fiscalEntity.getPostal().trim().isEmpty() ? " - " : "")
                + (!fiscalEntity.getPostal().trim().isEmpty() ? fiscalEntity.getPostal().trim() : "");

        // longitud maxima de cada campo del cliente
        int cpl = 65;

        var cargarDatosClienteRequestDto = new CargarDatosClienteRequestDto();
        cargarDatosClienteRequestDto.setRazonSocial(subString(fiscalEntity.getName().trim(), cpl));
        // The document number, document type and IVA responsibility are sent as the entity holds
        // them, without trimming or cutting.
        cargarDatosClienteRequestDto.setNumeroDocumento(fiscalEntity.getDocumentNumber());
        cargarDatosClienteRequestDto.setResponsabilidadIVA(fiscalEntity.getFiscalCondition());
        cargarDatosClienteRequestDto.setTipoDocumento(fiscalEntity.getDocumentType());
        cargarDatosClienteRequestDto.setDomicilio(subString(fiscalEntity.getAddress().trim(), cpl));
        cargarDatosClienteRequestDto.setDatosAdicionales1(subString(cityAndPosta, cpl));
        // The two remaining additional-data lines are always sent empty.
        cargarDatosClienteRequestDto.setDatosAdicionales2("");
        cargarDatosClienteRequestDto.setDatosAdicionales3("");

        execute(() -> hasarHttpFiscalPrinter.cargarDatosCliente(cargarDatosClienteRequestDto));
    }

    @Override
    public Integer getLastZ() {
        // Reads the last Z number from the Z capacity query. A non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        var consultarCapacidadZetas = execute(hasarHttpFiscalPrinter::consultarCapacidadZetas).getData();
        return Integer.valueOf(consultarCapacidadZetas.getUltimaZeta());
    }

    @Override
    public Integer getNextZ() {
        // Costs one printer query, then adds one to the last Z. For example, last Z 120 gives 121.
        return getLastZ() + 1;
    }

    @Override
    public Integer getFiscalNumber() {
        // The POS number from the initialization data is the fiscal number. A non-numeric value
        // throws NumberFormatException.
        var consultarDatosInicializacion = execute(hasarHttpFiscalPrinter::consultarDatosInicializacion).getData();
        return Integer.valueOf(consultarDatosInicializacion.getNumeroPos());
    }

    @Override
    public void generalOffer(String description, double amount) {
        // A discount or surcharge on the whole receipt goes out as an adjustment, and its sign
        // picks positive or negative.
        imprimirAjuste(description, amount);
    }

    @Override
    public double getSubTotal(String description, Boolean printData) {
        var consultarRequestSubtotal = new ConsultarSubtotalRequestDto();
        // printData chooses whether the printer also prints the subtotal. A null printData throws
        // NullPointerException on unboxing.
        consultarRequestSubtotal.setImpresion(printData
                ? getId(ImpresionSubtotal.IMPRIME_SUBTOTAL)
                : getId(ImpresionSubtotal.NO_IMPRIME_SUBTOTAL));
        ConsultarSubtotalResponseDto consultarResponseSubtotal
                = execute(() -> hasarHttpFiscalPrinter.consultarSubtotal(consultarRequestSubtotal)).getData();
        // The printer returns the subtotal as text, and it must parse as a double.
        return Double.parseDouble(consultarResponseSubtotal.getSubtotal());
    }

    @Override
    public String getPrinterSerial() {
        return getSerial();
    }

    @Override
    public boolean mustCloseFiscalJournal() {
        var responseStatus = getStatus();
        // A printer at the start of a fiscal day does not need a close.
        if (responseStatus.getData().getEstadoInterno() != null && responseStatus.getData().getEstadoInterno().equals(
                EstadosFiscales.INICIO_JORNADA_FISCAL.getNombre())) {
            return false;
        }
        // Inside a fiscal day, the day's date comes from the Z capacity query as yyMMdd. The
        // method returns true only when DataUtils.DateDiff between that date and today's date is
        // positive. An empty day date, or any other internal state, gives false.
        if (responseStatus.getData().getEstadoInterno() != null && responseStatus.getData().getEstadoInterno().equals(
                EstadosFiscales.EN_JORNADA_FISCAL.getNombre())) {
            var capacidadZetas = execute(hasarHttpFiscalPrinter::consultarCapacidadZetas).getData();
            String dateCurrentTaxDay = null;
            if (!Strings.isNullOrEmpty(capacidadZetas.getFechaJornadaActual())) {
                dateCurrentTaxDay = capacidadZetas.getFechaJornadaActual();
            }
            if (!Strings.isNullOrEmpty(dateCurrentTaxDay)) {
                long diff = DataUtils.DateDiff(DataUtils.stringToDate("yyMMdd", dateCurrentTaxDay),
                        DataUtils.stringToDate("yyMMdd",
                                new SimpleDateFormat("yyMMdd").format(new Date())));
                return diff > 0l;
            }
        }
        return false;
    }

    protected ConsultarEstadoDto<ConsultarEstadoResponseDto> getStatus() {
        // Queries status with no document type, through execute.
        return getStatus(TiposComprobante.NO_DOCUMENTO.getIdentificador());
    }

    protected ConsultarEstadoDto<ConsultarEstadoResponseDto> getStatus(String documentType) {
        return execute(() -> hasarHttpFiscalPrinter.consultarEstado(documentType));
    }

    /**
     * The same query as getStatus(), but through executeOnly and returning the data directly.
     * getStatusOK uses it for its second check.
     */
    private ConsultarEstadoResponseDto queryStatus() {
        return executeOnly(() -> hasarHttpFiscalPrinter.consultarEstado(
                TiposComprobante.NO_DOCUMENTO.getIdentificador())).getData();
    }

    @Override
    public boolean isFiscalJournalOpen() {
        var responseDto = getStatus().getData();
        // True only when the internal state is the in-fiscal-day state.
        return existsInternalStatus(responseDto.getEstadoInterno(), EstadosFiscales.EN_JORNADA_FISCAL) != null;
    }

    @Override
    public Double getFiscalTotal() {
        return fiscal_total;
    }

    @Override
    public boolean isDrawerOpen() {
        boolean result = false;
        try {
            // Sends two status queries: one for the null test and one for the drawer check. Any
            // failure, including null data, is wrapped in FiscalGeneralException.
            if (getStatus().getData().getEstado() != null) {
                result = checkPrinterStatus(getStatus().getData().getEstado(), EstadoImpresor.CAJON_ABIERTO) != null;
            }
            return result;
        } catch (Exception e) {
            throw new FiscalGeneralException(e);
        }
    }

    @Override
    public DataFiscalClosedCash getClosedCash() {
        return closedCash;
    }

    @Override
    public void sendPerception(PerceptionsTypes type, String name, double rateIva, double total) {
        // The tribute code defaults to "99".
        sendPerception(type, name, rateIva, total, "99");
    }

    @Override
    public void sendPerception(PerceptionsTypes type, String name, double rateIva, double total, String govtId) {
        // Passes rateIva as percBase, so the taxable base sent equals the rate argument.
        sendPerception(type, name, rateIva, total, govtId, rateIva);
    }

    @Override
    public void sendPerception(PerceptionsTypes type, String name, double rateIva, double total, String govtId, double percBase) {
        // Only the code, the name, the base and the amount go into the request; type and rateIva
        // are not sent. Both amounts are cut to two decimals.
        var otherTribute = new ImprimirOtrosTributosRequestDto();
        otherTribute.setCodigo(govtId);
        otherTribute.setDescripcion(name);
        otherTribute.setBaseImponible(formatNumberToString(percBase, 9, 2));
        otherTribute.setImporte(formatNumberToString(total, 9, 2));
        execute(() -> hasarHttpFiscalPrinter.imprimirOtrosTributos(otherTribute));
    }

    @Override
    public void setInfoBusiness(int line, String data, int style) {
        // Do nothing
    }

    @Override
    public void setFiscalCondition(String fiscalCondition, Integer typeTFA) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setFiscalCondition(String fiscalCondition) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void uploadImage(BufferedImage image, String align, String invert) {
        // A null image deletes the issuer logo. Any other image is prepared for the printer,
        // encoded as BMP, turned into hexadecimal text and sent in chunks of 128 characters.
        if (image == null) {
            execute(hasarHttpFiscalPrinter::eliminarLogoEmisor);
        } else {
            BufferedImage imgExt = ImageUtils.prepareForPrinter(image);
            byte[] imageInByte = new byte[]{};

            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                // If encoding throws IOException, it is logged and imageInByte stays empty. The
                // hex text is then "0" and only a start chunk is sent.
                ImageIO.write(imgExt, "bmp", baos);
                baos.flush();
                imageInByte = baos.toByteArray();
            } catch (IOException ex) {
                Logger.getLogger(HasarFiscalPrinterAdapterExtendedProtocol.class.getName())
                        .log(Level.SEVERE, null, ex);
            }
            
            int maxLength = 128;
            int current = 0;
            // BigInteger with signum 1 reads the bytes as one unsigned number. toString(16) writes
            // it in hexadecimal without leading zeros.
            char[] dataChar = new BigInteger(1, imageInByte).toString(16).toCharArray();
            char[] dataBuff = new char[maxLength];
            // The loop runs floor(length / 128) + 1 times. While current is still at most 128 the
            // chunk is sent as a start, a chunk that reaches the end is sent as the end, and the
            // rest are sent as progress. For example, 300 characters give a 128 start, then a 128
            // progress chunk, then a 44 end chunk.
            for (int j = 0; j <= ((float) dataChar.length / (float) (maxLength)); j++) {
                for (int index = 0; index < maxLength && current < dataChar.length; index++, current++) {
                    dataBuff[index] = dataChar[current];
                }
                if (current <= maxLength) {
                    sendLogoStart(new String(dataBuff));
                } else if ((dataChar.length - current) == 0) {
                    sendLogoEnd(new String(dataBuff));
                } else {
                    sendLogoProgress(new String(dataBuff));
                }
                // The next buffer is sized to what remains, so in the 300-character example the
                // last chunk holds exactly 44 characters.
                dataBuff = new char[Math.min(dataChar.length - current, maxLength)];
            }
        }
    }

    private void sendLogoStart(String data) {
        sendLogoChunk(data, OperacionesCargaLogoUsuario.COMIENZO_CARGA_LOGO);
    }

    private void sendLogoProgress(String data) {
        sendLogoChunk(data, OperacionesCargaLogoUsuario.CARGA_LOGO_CURSO);
    }

    private void sendLogoEnd(String data) {
        sendLogoChunk(data, OperacionesCargaLogoUsuario.FIN_CARGA_LOGO);
    }

    /**
     * Each chunk is a separate request carrying the load phase and its slice of hexadecimal text.
     */
    private void sendLogoChunk(String data, OperacionesCargaLogoUsuario operaction) {
        var request = new CargarLogoEmisorRequestDto();
        request.setOperacion(getId(operaction));
        request.setInformacion(data);
        execute(() -> hasarHttpFiscalPrinter.cargarLogoEmisor(request));
    }

    @Override
    public void sendPayment(String paymentName, double dPaid, String type) {
        // Receipts with letter R send no payment at all.
        if (!fiscalEntity.getTicketInfo().getReceiptTypeInfo().getLetter().equals("R")) {
            // fiscalEntity translates the POS payment type into the printer's payment-form code.
            String paymentCode = fiscalEntity.getPaymentType(type);
            var pago = new ImprimirPagoRequestDto();
            pago.setDescripcion(paymentName);
            pago.setMonto(formatNumberToString(dPaid, 9, 2));
            pago.setOperacion(getId(ModosDePago.PAGAR));
            boolean printExtraCash = false;
            String extraCashLine = "";
            // Looks for a payment on the ticket that meets four conditions: its cleaned method
            // name equals paymentName, it has the card subtype checked here, its extrafield is
            // "extracash", and printExtraCash() is true. Only the first match counts.
            for (PaymentInfo pi : fiscalEntity.getTicketInfo().getPayments()) {
                if (Objects.equals(XPos.getTicketParser().parseValidChars(pi.getPaymentMethod().getName()), paymentName)
                        && Objects.equals(pi.getPaymentMethod().getSubtypeId(), PaymentTypesEnum.PRISMA_CARD.toString())
                        && ("extracash".equalsIgnoreCase(pi.getPaymentMethod().getExtrafield()))
                        && pi.printExtraCash()) {
                    extraCashLine = "ExtraCash " + Formats.CURRENCY.formatValue(fiscalEntity.getTicketInfo().getProperty("extracashin"));
                    printExtraCash = true;
                    break;
                }
            }
            // On a match, the description becomes an ExtraCash line with the ticket's extracashin
            // property as currency, and paymentName moves to the additional description.
            if (printExtraCash){
                pago.setDescripcion(extraCashLine);
                pago.setDescripcionAdicional(paymentName);
            }
            pago.setCodigoFormaPago(paymentCode);
            execute(() -> hasarHttpFiscalPrinter.imprimirPago(pago));
        }
    }

    @Override
    public void reprintReceipts(String type, int number) {
        // type is sent as the receipt code and number as text, with printing set to yes.
        var copiarComprobanteRequest = new CopiarComprobanteRequestDto();
        copiarComprobanteRequest.setCodigoComprobante(type);
        copiarComprobanteRequest.setNumeroComprobante(String.valueOf(number));
        copiarComprobanteRequest.setImprimir(getId(SiNo.SI));
        execute(() -> hasarHttpFiscalPrinter.copiarComprobante(copiarComprobanteRequest));
    }

    @Override
    public Map<String, String> getInformationTransactionalMemory() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String checkWarning() {
        String msg = null;
        // Returns null unless the fiscal state carries the almost-full fiscal memory flag. In that
        // case it returns two localized messages joined into one warning.
        EstadoDto status = getStatus().getData().getEstado();
        if (status != null) {
            EstructuraDeEstado estado = checkFiscalStatus(status, EstadoFiscal.MEMORIA_FISCAL_CASI_LLENA);
            if (estado == EstadoFiscal.MEMORIA_FISCAL_CASI_LLENA) {
                msg = AppLocal.getIntString("fiscal.printer.memorylow")
                        + AppLocal.getIntString("contact.fiscaltechnician");
            }
        }
        return msg;
    }

    @Override
    public void printSummaryAuditGlobalByZ(String numberZ) {
        // nothing
    }

    @Override
    public void printSummaryAuditGlobalByZRange(String startZ, String endZ) {
        // The start and end Z go as given, and the global audit is printed for that Z range.
        var request = new ReportarZetasPorNumeroZetaRequestDto();
        request.setZetaInicial(startZ);
        request.setZetaFinal(endZ);
        request.setReporte(getId(TipoReporteAuditoria.REPORTE_AUDITORIA_GLOBAL));
        execute(() -> hasarHttpFiscalPrinter.reportarZetasPorNumeroZeta(request));
    }

    @Override
    public void printSummaryAuditGlobalByDateRange(String startDate, String endDate) {
        // Same global audit report, selected by a date range instead of Z numbers.
        var request = new ReportarZetasPorFechaRequestDto();
        request.setFechaInicial(startDate);
        request.setFechaFinal(endDate);
        request.setReporte(getId(TipoReporteAuditoria.REPORTE_AUDITORIA_GLOBAL));
        execute(() -> hasarHttpFiscalPrinter.reportarZetasPorFecha(request));
    }

    @Override
    public void printDetailedAuditByZRange(String startZ, String endZ) {
        // Detailed audit printed for a Z range.
        var request = new ReportarZetasPorNumeroZetaRequestDto();
        request.setZetaInicial(startZ);
        request.setZetaFinal(endZ);
        request.setReporte(getId(TipoReporteAuditoria.REPORTE_AUDITORIA_DISCRIMINADO));
        execute(() -> hasarHttpFiscalPrinter.reportarZetasPorNumeroZeta(request));
    }

    @Override
    public void printDetailedAuditByDateRange(String startDate, String endDate) {
        // Detailed audit printed for a date range.
        var request = new ReportarZetasPorFechaRequestDto();
        request.setFechaInicial(startDate);
        request.setFechaFinal(endDate);
        request.setReporte(getId(TipoReporteAuditoria.REPORTE_AUDITORIA_DISCRIMINADO));
        execute(() -> hasarHttpFiscalPrinter.reportarZetasPorFecha(request));
    }

    @Override
    public void downloadSummaryAuditGlobalByZRange(String startZ, String endZ) {
        // Asks for uncompressed data in a single XML. downloadReport then writes the blocks as
        // text to a file named with the range and a yyMMddHHmmss timestamp.
        downloadAuditClosedCash(startZ, endZ, TipoReporteZ.REPORTE_Z_NUMERO,
                CompresionDeInformacion.NO_COMPRIME, XMLsPorBajada.XML_UNICO);
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        downloadReport(ObtenerPrimerBloqueAuditoriaDto.class, "jornada_" + startZ + "-" + endZ + "_" + date + ".xml");
    }

    @Override
    public void downloadSummaryAuditGlobalByDateRange(String startDate, String endDate) {
        // Same as the Z-range download, but selected by dates, with the dates in the file name.
        downloadAuditClosedCash(startDate, endDate, TipoReporteZ.REPORTE_Z_FECHA,
                CompresionDeInformacion.NO_COMPRIME, XMLsPorBajada.XML_UNICO);
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        downloadReport(ObtenerPrimerBloqueAuditoriaDto.class, "AuditResumen_" + startDate + "-" + endDate + "_" + date + ".xml");
    }

    @Override
    public void downloadDetailedAuditByZRange(String startZ, String endZ) {
        // Asks for compressed data in several XMLs. downloadReportCDTZip decodes the blocks into a
        // zip named only by timestamp, so the range does not appear in the name.
        downloadAuditClosedCash(startZ, endZ, TipoReporteZ.REPORTE_Z_NUMERO,
                CompresionDeInformacion.COMPRIME, XMLsPorBajada.VARIOS_XML);
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        downloadReportCDTZip(ObtenerPrimerBloqueAuditoriaDto.class, "jornada_" + date + ".zip");
    }

    @Override
    public void downloadDetailedAuditByDateRange(String startDate, String endDate) {
        // Detailed audit by dates, decoded into a zip named only by timestamp.
        downloadAuditClosedCash(startDate, endDate, TipoReporteZ.REPORTE_Z_FECHA,
                CompresionDeInformacion.COMPRIME, XMLsPorBajada.VARIOS_XML);
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        downloadReportCDTZip(ObtenerPrimerBloqueAuditoriaDto.class, "jornada_" + date + ".zip");
    }

    @Override
    public void downloadZipSummaryAuditGlobalByZRange(String startZ, String endZ) {
        // Compressed single XML, saved as a zip.
        downloadAuditClosedCash(startZ, endZ, TipoReporteZ.REPORTE_Z_NUMERO,
                CompresionDeInformacion.COMPRIME, XMLsPorBajada.XML_UNICO);
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        downloadReportCDTZip(ObtenerPrimerBloqueAuditoriaDto.class, "jornada_" + date + ".zip");
    }

    @Override
    public void downloadZipSummaryAuditGlobalByDateRange(String startDate, String endDate) {
        // Compressed single XML selected by dates, saved as a zip.
        downloadAuditClosedCash(startDate, endDate, TipoReporteZ.REPORTE_Z_FECHA,
                CompresionDeInformacion.COMPRIME, XMLsPorBajada.XML_UNICO);
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        downloadReportCDTZip(ObtenerPrimerBloqueAuditoriaDto.class, "jornada_" + date + ".zip");
    }

    @Override
    public void getConfigMailServer() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setConfigMailServer(String ipServer, String port, String mailResponse) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Map<String, String> getRangeDateByZ(String startZ, String endZ) {
        var obtenerFPZRequest = new ObtenerRangoFechasPorZetasRequestDto();
        obtenerFPZRequest.setZetaInicial(startZ);
        obtenerFPZRequest.setZetaFinal(endZ);
        // Returns a map with the keys "start" and "end", holding the dates exactly as the printer
        // returns them.
        var obtenerFPZResponse = executeOnly(() -> hasarHttpFiscalPrinter.obtenerRangoFechasPorZetas(obtenerFPZRequest)).getData();
        Map<String, String> map = new HashMap<>();
        map.put("start", obtenerFPZResponse.getFechaInicial());
        map.put("end", obtenerFPZResponse.getFechaFinal());
        return map;
    }

    @Override
    public Map<String, String> getRangeZByDate(String startDate, String endDate) {
        var obtenerZPFRequest = new ObtenerRangoZetasPorFechasRequestDto();
        obtenerZPFRequest.setFechaInicial(startDate);
        obtenerZPFRequest.setFechaFinal(endDate);
        // Calls the client directly rather than through execute or executeOnly, and returns the Z
        // numbers under "start" and "end".
        var obtenerZPFResponse = hasarHttpFiscalPrinter.obtenerRangoZetasPorFechas(obtenerZPFRequest).getData();
        Map<String, String> map = new HashMap<>();
        map.put("start", obtenerZPFResponse.getZetaInicial());
        map.put("end", obtenerZPFResponse.getZetaFinal());
        return map;
    }

    @Override
    public void getConfNetwork() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void configDeleteUntilFiscalJournal(String nro) {
        // A non-numeric nro is rejected with IllegalStateException carrying the localized message,
        // before anything is sent.
        Preconditions.checkState(DataUtils.isNumeric(nro), AppLocal.getIntString("message.value.mustbe.numeric"), nro);
        execute(() -> hasarHttpFiscalPrinter.configurarZetaBorrable(nro));
    }

    @Override
    public void beginDNFH() {
        // A non-fiscal homologated document opens through the same path as a receipt, so the same
        // letter and govt id branches apply.
        beginReceipt();
    }

    @Override
    public void printLineDNFH(String sProduct, double dPrice, double dUnits, double taxInfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit) {
        // Forces bottle to false and govtIdIva to "07" before forwarding.
        printLineDNFH(sProduct, dPrice, dUnits, taxInfo, fixedTax, isOffer, false, code_unit, "07");
    }
    
    @Override
    public void printLineDNFH(String sProduct, double dPrice, double dUnits, double taxInfo, double fixedTax, boolean isOffer, boolean bottle, String code_unit, String govtIdIva){
        // Goes through the full printLine, so govt id 902 lines are collected here as well.
        printLine(sProduct, dPrice, dUnits, taxInfo, fixedTax, isOffer, bottle, code_unit, govtIdIva);
    }

    @Override
    public void printTextDNFH(String sLine, Integer style) {
        printFiscalLine(sLine, style);
    }

    @Override
    public void endDNFH() {
        // Closes with the same copy count and ticket update as endReceipt.
        endReceipt();
    }

    @Override
    public void setHeaderTrailerDNFH(int line, String data, int style) {
        if (line == 11 && fiscalEntity.getTicketInfo().getReceiptTypeInfo().getGovtId().equals("902")) {
            printLineReciboDNFH(receiptAmount);
            if (receiptConcepts != null) {
                for (String concept : receiptConcepts) {
                    execute(() -> hasarHttpFiscalPrinter.imprimirConceptoRecibo(concept));
                }
                receiptConcepts = null;
            }
        }
        setHeaderTrailer(line, data, style);
    }

    public void printLineReciboDNFH(double dPrice) {
        // Builds one item of quantity 1 with dPrice as its unit price. All other fields are fixed
        // literal codes rather than enum identifiers.
        var item = new ImprimirItemRequestDto();
        item.setDescripcion(" ");
        item.setCantidad(formatNumberToString(1., 9, 9));
        item.setPrecioUnitario(formatNumberToString(dPrice, 9, 4));
        item.setCondicionIVA("2");
        item.setAlicuotaIVA("00.00");
        item.setOperacionMonto("M");
        item.setTipoImpuestoInterno("$");
        item.setMagnitudImpuestoInterno("0.00000000");
        item.setModoDisplay("0");
        item.setModoBaseTotal("T");
        item.setUnidadReferencia("1");
        item.setCodigoProducto("7790001001054");
        item.setCodigoInterno("");
        item.setUnidadMedida("00");
        execute(() -> hasarHttpFiscalPrinter.imprimirItem(item));
        // Zeroing here ends the sum that printLine builds for 902 documents.
        receiptAmount = 0.;
    }

    @Override
    public void printReceiptConcept(String receiptConcept) {
        // For letter R, the concept is printed at once as fiscal text. Other letters queue it,
        // creating the list on first use, until setHeaderTrailerDNFH prints it.
        if (fiscalEntity.getTicketInfo().getReceiptTypeInfo().getLetter().equals("R")) {
            printFiscalLine(receiptConcept);
        } else {
            if (receiptConcepts == null) {
                receiptConcepts = new ArrayList<>();
            }
            receiptConcepts.add(receiptConcept);
        }
    }

    @Override
    public void cancelDownloadReport() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean resolveException(Exception e) {
        // A SocketException cause becomes a localized communication error.
        if (e.getCause() instanceof SocketException) {
            throw new FiscalGeneralException(AppLocal.getIntString("message.communicationerrorfiscalprinter"));
        } else if (response != null && response.getEstado() != null) {
            // Otherwise the inherited response of the last command is inspected, but only for an
            // execution error.
            EstructuraDeEstado estado = checkFiscalStatus(response.getEstado(), EstadoFiscal.ERROR_EJECUCION);
            if (estado == EstadoFiscal.ERROR_EJECUCION) {
                // With a document open, the user is told. If the cancel-document function is
                // permitted, the document is cancelled and true is returned; if not, false is
                // returned.
                EstructuraDeEstado checkOpenDocument = checkFiscalStatus(response.getEstado(), EstadoFiscal.DOCUMENTO_FISCAL_ABIERTO, EstadoFiscal.DOCUMENTO_ABIERTO);
                if (checkOpenDocument != null) {
                    XPos.messageError(AppLocal.getIntString("message.fiscalprinters.cancelopenreceipt"));
                    if (XPos.getFunctionManager().checkFunction(null, PosFunctionsEnum.CANCEL_DOCUMENT_OPEN_IN_FISCAL_PRINTER)) {
                        cancelDocument();
                        return true;
                    }
                    return false;
                }
                // A FiscalGeneralException with no Hasar error is rethrown as it is. With one, the
                // last error is rethrown wrapped in a new exception carrying its context.
                if (e instanceof FiscalGeneralException) {
                    if (((FiscalGeneralException) e).getLastHasarHttpError() == null) {
                        throw (FiscalGeneralException) e;
                    }
                    var error = getLastError();
                    if (error != null) {
                        throw new FiscalGeneralException(error.getContexto(), error);
                    }
                }
            }
        }
        // Every other path ends here with a FiscalGeneralException carrying e's message.
        throw new FiscalGeneralException(e.getMessage());
    }

    protected void printLineAdvanceBottleDiscountRecharge(String sProduct, double dPrice,
            double dUnits, double taxInfo, double fixedTax, boolean openTaxes, boolean bottle, String govtIdIva) {
        // Nothing is sent when the price rounds to 0.00.
        if (RoundUtils.round(dPrice, 2) != 0.0) {
            ImprimirAnticipoBonificacionEnvasesRequestDto imprimirAnticipoBonificacionEnvasesDto = new ImprimirAnticipoBonificacionEnvasesRequestDto();
            imprimirAnticipoBonificacionEnvasesDto.setDescripcion(sProduct);
            // The amount is the absolute value of price times units at two decimals. For example,
            // price 2.5 and units -3 send "7.5".
            imprimirAnticipoBonificacionEnvasesDto.setMonto(formatNumberToString(Math.abs(dPrice * dUnits), 9, 2));
            String ivaCondition;
            if (!Strings.isNullOrEmpty(govtIdIva)){
                // Two-digit codes map to one-digit conditions: "01" to "1", "02" to "2", "00" to
                // "0", and anything else to "7". Without a code, the choice between "2" and "7"
                // depends on taxInfo, as in printLine.
                switch(govtIdIva){
                    case "01":
                        ivaCondition = "1";
                        break;
                    case "02":
                        ivaCondition = "2";
                        break;
                    case "00":
                        ivaCondition = "0";
                        break;
                    default:
                        ivaCondition = "7";
                }
            } else {
                ivaCondition = taxInfo == 0.0 ? "2" : "7";
            }
            imprimirAnticipoBonificacionEnvasesDto.setCondicionIVA(ivaCondition);
            imprimirAnticipoBonificacionEnvasesDto.setAlicuotaIVA(formatNumberToString(taxInfo * 100.0, 2, 2));
            // The internal tax type is "%" when fixedTax is zero and "$" otherwise, and its
            // magnitude goes as an absolute value.
            imprimirAnticipoBonificacionEnvasesDto.setTipoImpuestoInterno(fixedTax == 0.0 ? "%" : "$");
            imprimirAnticipoBonificacionEnvasesDto.setMagnitudImpuestoInterno(formatNumberToString(Math.abs(fixedTax), 9, 8));
            imprimirAnticipoBonificacionEnvasesDto.setModoDisplay("0");
            imprimirAnticipoBonificacionEnvasesDto.setModoBaseTotal(openTaxes ? "B" : "T");
            imprimirAnticipoBonificacionEnvasesDto.setCodigoProducto("7790001001030");
            // bottle takes precedence and gives "E". Otherwise negative units give "B" and all
            // other lines "R".
            imprimirAnticipoBonificacionEnvasesDto.setOperacion(bottle ? "E" : dUnits < 0 ? "B" : "R");
            execute(() -> hasarHttpFiscalPrinter.imprimirAnticipoBonificacionEnvasesDto(imprimirAnticipoBonificacionEnvasesDto));
        }
    }

    @Override
    public void downloadReportElectronicByDateRange(String startDate, String endDate, String printerId) {
        // Asks for the first block of the complete report for the date range. The remaining blocks
        // are collected into a zip whose path depends on printerId, and the helper then unzips it
        // by that range.
        var request = new ObtenerPrimerBloqueReporteElectronicoRequestDto();
        request.setFechaInicial(startDate);
        request.setFechaFinal(endDate);
        request.setTipoReporte(getId(TiposReporteAFIP.REPORTE_AFIP_COMPLETO));
        execute(() -> hasarHttpFiscalPrinter.obtenerPrimerBloqueReporteElectronico(request));
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        String zipFileName = "ReporteElectrónico_" + startDate + "-" + endDate + "_" + date + ".zip";
        var downloadedReportFile = downloadReportCDTZip(ObtenerPrimerBloqueReporteElectronicoRequestDto.class,
                zipFileName,
                printerId);

        getFiscalPrinterExt().unZipFiscalReportDownloadedFile(downloadedReportFile, startDate, endDate);
    }

    protected String downloadReportCDTZip(Object clazz, String name) {
        return downloadReportCDTZip(clazz, name, null);
    }

    protected String downloadReportCDTZip(Object clazz, String name, String printerId) {
        String pathAndName;
        // A non-empty printerId goes into the path the helper builds. Otherwise the path is built
        // from the name alone.
        if (!Strings.isNullOrEmpty(printerId)) {
            pathAndName = getFiscalPrinterExt().getPathAndName(name, printerId);
        } else {
            pathAndName = getFiscalPrinterExt().getPathAndName(name);
        }
        // All blocks are gathered as Ascii85 text in memory and decoded in one go, because the
        // file written is binary.
        StringBuilder data = new StringBuilder();
        try (var writer = new FileOutputStream(pathAndName)) {

            // The first block is already in response, from the command the caller sent. Continue
            // commands then run until the block register is null or equals the final-block id.
            data.append(getBlockInformation(response));
            do {
                sendContinueReportCommand(clazz);
                data.append(getBlockInformation(response));
            } while (getBlockRegister(response) != null && !getBlockRegister(response).equals(getId(IdentificadorBloque.BLOQUE_FINAL)));
            writer.write(Ascii85.decode(data.toString()));
        } catch (FileNotFoundException fnfe) {
            // checkState(false, ...) always throws IllegalStateException, so the path is returned
            // only when writing succeeds.
            Preconditions.checkState(false, AppLocal.getIntString("message.error.filenotfoundexception"));
        } catch (IOException ex) {
            Preconditions.checkState(false, ex.getMessage());
        }

        return pathAndName;
    }

    private String getBlockInformation(FiscalPrinterResponseDto response) {
        return toBlockResponse(response).getInformacion();
    }

    private String getBlockRegister(FiscalPrinterResponseDto response) {
        return toBlockResponse(response).getRegistro();
    }

    private ObtenerBloqueResponseDto toBlockResponse(FiscalPrinterResponseDto response) {
        // Casts through Object so a FiscalPrinterResponseDto can be read as a block response. If
        // the last response holds another DTO, this throws ClassCastException.
        return (ObtenerBloqueResponseDto) (Object) response;
    }

    protected void downloadReport(Object clazz, String name) {
        downloadReport(clazz, name, null);
    }

    protected void downloadReport(Object clazz, String name, String printerId) {
        String pathAndName;
        if (!Strings.isNullOrEmpty(printerId)) {
            pathAndName = getFiscalPrinterExt().getPathAndName(name, printerId);
        } else {
            pathAndName = getFiscalPrinterExt().getPathAndName(name);
        }
        // Unlike downloadReportCDTZip, blocks are written as text in ISO-8859-1 with no decoding.
        Charset charset = Charset.forName(charsetName);
        Path outputFilePath = Paths.get(pathAndName);
        try (BufferedWriter writer = Files.newBufferedWriter(outputFilePath, charset)) {
            String data;
            // Each pass appends the current block and asks for the next one. The loop goes on
            // while the new register says an information block follows. The block that ends the
            // loop is appended afterwards if it is not empty.
            do {
                // append
                writer.append(getBlockInformation(response));

                // continue
                sendContinueReportCommand(clazz);
            } while (getBlockRegister(response).equals(getId(IdentificadorBloque.BLOQUE_INFORMACION)));

            data = getBlockInformation(response);
            if (!Strings.isNullOrEmpty(data)) {
                writer.append(data);
            }
        } catch (IOException ex) {
            // Any write failure becomes an IllegalStateException that names the path to check.
            Preconditions.checkState(false, "Revisar permisos en " + pathAndName);
        }

    }

    protected void sendContinueReportCommand(Object clazz) {
        // The class token chooses the next-block command: log, electronic report or audit. Any
        // other class sends nothing.
        if (clazz.equals(ObtenerPrimerBloqueLogDto.class)) {
            execute(hasarHttpFiscalPrinter::obtenerSiguienteBloqueLog);
        } else if (clazz.equals(ObtenerPrimerBloqueReporteElectronicoRequestDto.class)) {
            execute(hasarHttpFiscalPrinter::obtenerSiguienteBloqueReporteElectronico);
        } else if (clazz.equals(ObtenerPrimerBloqueAuditoriaDto.class)) {
            execute(hasarHttpFiscalPrinter::obtenerSiguienteBloqueAuditoria);
        }
    }

    @Override
    protected void getInfoLog() {
        // Asks for the first log block. downloadReport then writes all blocks to a .log file named
        // with a timestamp.
        execute(hasarHttpFiscalPrinter::obtenerPrimerBloqueLog);
        String date = DataUtils.getDateFormats("yyMMddHHmmss");
        downloadReport(ObtenerPrimerBloqueLogDto.class, "fiscal.internal" + date + ".log");
    }

    @Override
    public String getVersion() {
        String version = null;
        var response = executeOnly(hasarHttpFiscalPrinter::consultarVersion)
                .getData();
        // Builds HTML table cells by invoking every no-argument method declared on the response
        // class. getDeclaredMethods returns them in no fixed order, so the row order can vary.
        if (response != null) {
            Class<?> responseClass = response.getClass();
            Method[] methods = responseClass.getDeclaredMethods();
            StringBuilder resultString = new StringBuilder();
            for (Method method : methods) {
                if (method.getParameterCount() == 0) {
                    String methodName = formatMethodName(method.getName());
                    try {
                        Object methodResult = method.invoke(response);
                        // Each method adds a label cell and a value cell, then opens one more
                        // cell. A method whose invocation throws is left out.
                        resultString.append("<tr><td>")
                                .append(methodName)
                                .append(":</td><td>")
                                .append(methodResult)
                                .append("</td><td>");
                    } catch (Exception e) {
                        // se ignoran los métodos que fallan al invocarse
                    }
                }
            }
            version = resultString.toString();
        }
        return version;
    }

    /**
     * Drops a leading "get" and puts a space before each capital letter. For example, getNumeroPos
     * becomes "Numero Pos", isReady becomes "is Ready" and getURL becomes "U R L".
     */
    public static String formatMethodName(String methodName) {
        if (methodName.startsWith("get")) {
            methodName = methodName.substring(3);
        }
        StringBuilder formattedName = new StringBuilder();
        for (int i = 0; i < methodName.length(); i++) {
            char currentChar = methodName.charAt(i);
            if (Character.isUpperCase(currentChar)) {
                formattedName.append(" ");
            }
            formattedName.append(currentChar);
        }
        return formattedName.toString().trim();
    }

    public String getModel() {
        String model = null;
        // Returns the version field of the version query, or null when the query returns no data.
        var response = executeOnly(hasarHttpFiscalPrinter::consultarVersion).getData();
        if (response != null) {
            model = response.getVersion();
        }
        return model;
    }

    protected void continueGetInfoLog() {
        // Nothing
    }

    protected void downloadAuditClosedCash(String start, String end, TipoReporteZ dateOrZ,
            CompresionDeInformacion zip, XMLsPorBajada xmlOnly) {
        // Sends only the first-block request, so callers must read the blocks from response and
        // keep asking for more. A null or empty end is sent as an empty string.
        var bloque = new ObtenerPrimerBloqueAuditoriaRequestDto();
        bloque.setZetaFechaInicial(start);
        bloque.setZetaFechaFinal(!Strings.isNullOrEmpty(end) ? end : "");
        bloque.setTipoReporte(getId(dateOrZ));
        bloque.setZipea(getId(zip));
        bloque.setXmlUnico(getId(xmlOnly));
        execute(() -> hasarHttpFiscalPrinter.obtenerPrimerBloqueAuditoria(bloque));
    }

    @Override
    public List<FiscalReportFileDownloaded> getFiscalReportFilesDownloaded() {
        // Returns the helper's own list, not a copy, so callers see later additions to it.
        return getFiscalPrinterExt().fiscalReportFilesDownloaded;
    }

    @Override
    public String getFontType() {
        // Always reports "FONT_B", and setFontType below ignores its argument.
        return "FONT_B";
    }

    @Override
    public void setFontType(String value) {
        // nothing
    }

    @Override
    public void getFiscalizationData() {
        // Sends the initialization query; this method does not read the response.
        execute(hasarHttpFiscalPrinter::consultarDatosInicializacion);
    }

    @Override
    public void getCertificateInfo() {
        // nothing
    }

    @Override
    public String getEmitterCondition() {
        return emitterCondition;
    }

    public String getHardwareParameters(String parameter) {
        var consultarParametroHardware = new ConsultarParametroHardwareRequestDto();
        consultarParametroHardware.setParametro(parameter);
        // Builds an HTML fragment with the accumulated, current, units and reference values,
        // separated by <br/>.
        var consultarParametroHardwareResponse = execute(() -> hasarHttpFiscalPrinter.consultarParametroHardware(consultarParametroHardware)).getData();
        return "<html>Acumulado: " + consultarParametroHardwareResponse.getAcumulado()
                + "<br/>Actual: " + consultarParametroHardwareResponse.getActual()
                + "<br/>Unidades: " + consultarParametroHardwareResponse.getUnidades()
                + "<br/>Referencia: " + consultarParametroHardwareResponse.getReferencia();
    }
}
