package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.fiscal.device.FiscalGeneralException;
import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.FiscalReturnCodesEpson;
import ar.com.quabedex.fiscal.device.ReturnCodeEnumInterface;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.pos.fiscal.sales.DataFiscalClosedCash;
import ar.com.quabedex.pos.fiscal.sales.DataFiscalClosedCashSam4sEllix40;

import com.telvozo.pos.forms.AppLocal;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Clase específica para utilizar con la fiscal Ellix 40.
 *
 */
public class Sam4sEllix40FiscalPrinter extends EpsonFiscalPrinter900_VESTA {

    public Sam4sEllix40FiscalPrinter(FiscalProviders.FiscalModelsEnum model, String port, int timeout) {
        super(model, port, timeout);

    }

    /**
     * Descarga los reportes C.T.D., duplicados tipo A y resumen de totales
     * por rango de fechas.
     *
     * @param startDate
     * @param endDate
     * @param printerId
     */
    @Override
    public void downloadReportElectronicByDateRange(String startDate, String endDate, String printerId) {
        // Downloads run in this fixed order, each with its own request; 2385 selects by date.
        int cmdExt = getCommandToReceiptExt(0);//C.T.D.
        downloadHandler(fiscalDevice.generateRequest(2385, cmdExt), EpsonFiscalPrinterAdapterExtendedProtocol.Report.DOWNLOAD_CTD, startDate, endDate, printerId);
        //
        cmdExt = getCommandToReceiptExt(2);//DOWNLOAD DUPLICADOS TIPO A
        downloadHandler(fiscalDevice.generateRequest(2385, cmdExt), EpsonFiscalPrinterAdapterExtendedProtocol.Report.DOWNLOAD_DUPLICATE_A, startDate, endDate, printerId);
        //
        cmdExt = getCommandToReceiptExt(4);//DOWNLOAD RESUMEN TOTALES
        downloadHandler(fiscalDevice.generateRequest(2385, cmdExt), EpsonFiscalPrinterAdapterExtendedProtocol.Report.DOWNLOAD_SUMMARY_TOTAL, startDate, endDate, printerId);
    }

    /**
     * Descarga los reportes C.T.D., duplicados tipo A y resumen de totales
     * por rango de Z.
     *
     * @param startZ
     * @param endZ
     * @param printerId
     */
    @Override
    public void downloadReportElectronicByZRange(String startZ, String endZ, String printerId) {
        // Same three extensions as the date-range version, with 2386 selecting by Z range.
        int cmdExt = getCommandToReceiptExt(0);
        downloadHandler(fiscalDevice.generateRequest(2386, cmdExt), EpsonFiscalPrinterAdapterExtendedProtocol.Report.DOWNLOAD_CTD, startZ, endZ, printerId);
        //
        cmdExt = getCommandToReceiptExt(2);
        downloadHandler(fiscalDevice.generateRequest(2386, cmdExt), EpsonFiscalPrinterAdapterExtendedProtocol.Report.DOWNLOAD_DUPLICATE_A, startZ, endZ, printerId);
        //
        cmdExt = getCommandToReceiptExt(4);
        downloadHandler(fiscalDevice.generateRequest(2386, cmdExt), EpsonFiscalPrinterAdapterExtendedProtocol.Report.DOWNLOAD_SUMMARY_TOTAL, startZ, endZ, printerId);
    }

    /**
     * Genera el controlador de descarga de información.
     *
     * @param fp
     * @param report
     * @param initParameter
     * @param endParameter
     * @param printerId
     */
    protected void downloadHandler(FiscalPacket fp, EpsonFiscalPrinterAdapterExtendedProtocol.Report report, String initParameter, String endParameter, String printerId) {
        fp.setString(1, initParameter);
        // A null or empty end is sent as an empty string, while the start goes as given.
        fp.setString(2, (endParameter == null || endParameter.isEmpty()) ? "" : endParameter);
        execute(fp);
        //
        downloadReport(response.getString(3), report, printerId);
    }

    /**
     * Información COMPLEMENTARIA a la propia de la fiscal.
     */
    @Override
    protected DataFiscalClosedCash providerDataFiscalClosedCash() {
        return new DataFiscalClosedCashSam4sEllix40();
    }

    @Override
    public void openDrawer() {
        execute(fiscalDevice.generateRequest(0x707, 0));
    }

    /**
     * Se obtiene información en la fiscal sobre el tipo de fuente actual para
     * el ticket.
     *
     * @return "FONT_C" si la fiscal informa 40 caracteres por línea, si no ""
     */
    @Override
    public String getFontType() {
        final int COMMAND = 0x5;
        final int FIELD = 9;
        final int FINAL_FIELD = 11;
        final int DEFAULT_CPL = 40;

        try {
            FiscalPacket fpResponse = fiscalDevice.execute(fiscalDevice.generateRequest(0x5));
            // No reply is treated as an unknown font.
            if (fpResponse == null) {
                return "";
            }

            // Only field 11 of the 0x5 reply decides the result: exactly 40 gives "FONT_C",
            // anything else gives "".
            int fontResponse = fpResponse.getInt(FINAL_FIELD);

            if (fontResponse != DEFAULT_CPL) {
                return "";
            }
            return "FONT_C";

        } catch (IOException ex) {
            Logger.getLogger(Sam4sEllix40FiscalPrinter.class.getName()).log(Level.SEVERE, null, ex);
            return "";
        } catch (NumberFormatException ex) {
            // A non-numeric field 11 is only logged at debug level and reported as no font.
            XPos.addLoggerDebug(AppLocal.getIntString("fiscal.printer.cannot.read.font"));
            return "";
        }
    }

    @Override
    public void setFontType(String value) {
    }

    /**
     * Se validan los códigos de error de respuesta.
     *
     * @param ex Excepción originada en un código de respuesta punta a punta
     */
    @Override
    protected void validateStatusReturnCode(Exception ex) {
        boolean defaultExceptionValidator = true;

        // The code comes from field 2 of the last response, not from ex.
        ReturnCodeEnumInterface returnCode = fiscalReturnCodes.getReturnCode(response.getIntCode(2));

        if (returnCode != null) {
            if (FiscalReturnCodesEpson.FiscalReturnCodesEnum.OPEN_JOURNAL_REQUIRED.equalsReturnCode(returnCode.getCode())) { //Con la Z cerrada se transforma en una excepción propia para saber que consultar.
                // The daily-close message replaces the generic handling and keeps ex as its cause.
                throw new FiscalGeneralException(AppLocal.getIntString("message.printer.requiredailyclose"), ex);
            } else if (FiscalReturnCodesEpson.FiscalReturnCodesEnum.UNKNOWN_ERROR.equalsReturnCode(returnCode.getCode()) && fiscalDevice.getLastCommand() == 2385) {
                // An unknown error right after the date-range download (2385) is ignored instead
                // of reaching the parent validation.
                defaultExceptionValidator = false;
            }
        }

        if (defaultExceptionValidator) {
            super.validateStatusReturnCode(ex);
        }
    }

    /**
     * Envía las líneas no fiscales de una por una.
     */
    @Override
    protected void multipleNonFiscalLines() {
        // The first line is removed before any check, so the queue must hold at least one line on
        // entry. The loop stops once peek finds it empty.
        do {
            execute(createFiscalPacketPrintNonFiscalLine(nonFiscalLines.remove()));
        } while (nonFiscalLines.peek() != null);
    }

    /**
     * Revisa códigos de respuesta particulares en comandos genéricos.
     *
     * @param res
     */
    @Override
    protected void validateReturnCode(FiscalPacket res) {
        ReturnCodeEnumInterface returnCode = fiscalReturnCodes.getReturnCode(res.getIntCode(2));

        boolean continueToSuper = true;

        if (returnCode != null) {
            if (FiscalReturnCodesEpson.FiscalReturnCodesEnum.NO_DATA_AUDIT_PERIOD.equalsReturnCode(returnCode.getCode())) { //Cuando trato de reimprimir un comprobante fuera de rango
                String msg = AppLocal.getIntString("message.cannot.reprint.receipt.from.another.fiscal.printer");
                throw new FiscalGeneralException(msg);
            } else if (FiscalReturnCodesEpson.FiscalReturnCodesEnum.COMMAND_INVALID_FOR_CURRENT_STATE.equalsReturnCode(returnCode.getCode()) && (fiscalDevice.getLastCommand() == 2385 || fiscalDevice.getLastCommand() == 2416 || fiscalDevice.getLastCommand() == 2417)) {
                // A wrong-state code after 2385, 2416 or 2417 is accepted silently, and the parent
                // check is skipped.
                continueToSuper = false;
            }
        }

        if (continueToSuper) {
            super.validateReturnCode(res);
        }
    }
}
