/*
 * Sends item lines and document cancellation to an Epson fiscal printer, choosing the request by
 * ticket type. Consumer-final tickets use request 0x42, and every other type uses 0x62, which
 * takes up to four description lines. The list overload stores multi-line descriptions with
 * setFiscalLines, then calls the string overload with character 127 as a marker so that overload
 * reads them back through getFiscalLines.
 */
package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.factory.FiscalProviders;

import com.telvozo.pos.ticket.type.TicketTypeInfo;

import java.util.List;

public class EpsonFiscalPrinter2002 extends EpsonFiscalPrinterAdapter {

	public EpsonFiscalPrinter2002(
			FiscalProviders.FiscalModelsEnum fiscalModel, String port, int timeout, String URL) {
		super(fiscalModel, port, timeout, URL);

	}

	public EpsonFiscalPrinter2002(
			FiscalProviders.FiscalModelsEnum fiscalModel, String port, int timeout
	) {
		super(fiscalModel, port, timeout);
	}

	@Override
	public void printLine(String sproduct, double dprice,
			double dunits, double taxinfo, double fixedTax, boolean isOffer) {

		FiscalPacket fp;
		TicketTypeInfo tti = fiscalEntity.getTicketType();

		// Character 127 serves both as the marker meaning "use the stored fiscal lines" and as the
		// filler written to unused description fields.
		String del_line = String.valueOf((char)127);

		List<String> lines = sproduct.equals(del_line)
				? getFiscalLines()
				: null;

		/*
		 * Si la cuenta NO es consumidor final, el precio al que se envia a la impresora
		 * es el precio sin impuestos. El precio utilizado para los calculos incluye
		 * los impuesto, para calcular correctamente se quitan ANTES de llamar la rutina.
		 *
		 * Las lineas que siguen hacen esto posible
		 */
		dprice = tti.openTaxes() ? ((dprice - fixedTax) / (1 + taxinfo)) : dprice;

		if (tti.equals(TicketTypeInfo.TICKET_CF)) {
			fp = fiscalDevice.genRequest(0x42);
			fp.setString(1, sproduct);
			// The sign is dropped here and carried by field 5 instead; for example dunits -2 is
			// sent as 000002.000.
			fp.setString(2, dunits < 0 ? -dunits : dunits, "000000.000", ".");
			fp.setString(3, dprice < 0 ? -dprice : dprice, "000000000.00", ".");
			// The tax rate goes in hundredths of a percent, so 0.21 becomes 2100.
			fp.setString(4, taxinfo * 10000, "0000");
			/*Descuento*/
			fp.setString(6, 0, "0");
			fp.setString(7, 0, "0");
			fp.setString(8, fixedTax, "00000.00000000", ".");

		} else {
			/*
			 * Tique o A
			 */
			fp = fiscalDevice.genRequest(0x62);

			if (null != lines) {

				lines = getFiscalLines(true);

				/* Blanqueamos las lineas */
				fp.setString(8, del_line);
				fp.setString(9, del_line);
				fp.setString(10, del_line);

				// Stored lines go to field 1, then 10, 9 and 8 in that order; a fifth or later
				// line is dropped, and fields not reached keep the marker set above.
				for (int i = 0; i < lines.size(); i++) {
					switch (i) {

						case 0:
							fp.setString(1, lines.get(i));
							break;

						case 1:
							fp.setString(10, lines.get(i));
							break;

						case 2:
							fp.setString(9, lines.get(i));
							break;

						case 3:
							fp.setString(8, lines.get(i));
							break;

						default:
							break;
					}
				}
			} else {
				fp.setString(1, sproduct);

				/* Blanqueamos las lineas */
				fp.setString(8, del_line);
				fp.setString(9, del_line);
				fp.setString(10, del_line);
			}

			fp.setString(2, dunits < 0 ? -dunits : dunits, "000000.000", ".");
			fp.setString(3, dprice < 0 ? -dprice : dprice, "000000000.00", ".");
			fp.setString(4, taxinfo * 10000, "0000");
			/*Descuento*/
			fp.setString(6, 0, "0");
			fp.setString(7, 0, "0");

			fp.setString(11, "0000");
			fp.setString(12, fixedTax, "00000.00000000", ".");
		}

		// Field 5 is M for a positive line; a negative quantity or price gives R for an offer and
		// m otherwise.
		if (isOffer) {
			fp.setString(5, dunits < 0 || dprice < 0 ? "R" : "M");
		} else {
			fp.setString(5, dunits < 0 || dprice < 0 ? "m" : "M");
		}

		execute(fp);
    }

	@Override
    public void printLine(List<String> lines, double dprice, double dunits,
            double taxinfo, double fixedTax, boolean isOffer) {
		
		TicketTypeInfo tti = fiscalEntity.getTicketType();

		if (tti.equals(TicketTypeInfo.TICKET_CF)) {
			// The list needs at least one entry, because the last one is read without a check; all
			// but the last print as free lines and the last becomes the item description.
			for (int i = 0; i < lines.size() - 1; i++) {
				printFiscalLine(lines.get(i));
			}

			printLine(lines.get(lines.size() - 1), dprice, dunits, taxinfo, fixedTax, isOffer);
		} else {
			/*
			 * Para facturas utilizamos el comando 0x62
			 * que acepta 4 lineas
			 * como descripcion
			 */
			setFiscalLines(lines);

			printLine(String.valueOf((char)127), dprice, dunits, taxinfo, fixedTax, isOffer);

		}
	}

	@Override
	public void cancelDocument() {

		FiscalPacket fp = fiscalDevice.genRequest(0x2A, "D");
		executeOnly(fp);

		// Field 3 of the reply gives the open document kind. O closes a non-fiscal document, and K
		// pays a consumer-final ticket. T or M pay with the letter from field 4, each using -1 as
		// the amount, and any other value sends nothing further.
		if (response.getString(3).equals("O")) {

			endNonFiscal();
		} else 

			switch (response.getString(3)) {
				case "K":
					printTotal(TicketTypeInfo.TICKET_CF.getTypeLetter(), -1);
					break;
				case "T":
				case "M":
					printTotal(response.getString(4), -1);
					break;
			}
	}
}
