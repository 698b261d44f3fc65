/*
 * Builds the request objects for receipts authorized under a CAEA code, reading everything from
 * the database. getReceipts runs one header query over the requested tickets and aggregates each
 * ticket's tax lines into taxed, untaxed, exempt and other-tribute totals. For every header row,
 * the row mapper runs further per-ticket queries for other tributes, line items and VAT subtotals,
 * and reads the referenced receipt of a credit note from its stored XML attributes. Each ticket
 * comes back as a one-entry map from ticket id to its ComprobanteType. getListReceiptsToReport
 * lists the ticket/CAEA links that still have no state.
 */
package ar.com.quabedex.afip.webservices.wsmtxca;

import ar.com.quabedex.afip.webservices.DataLogicWebServices;
import ar.com.quabedex.afip.webservices.data.TicketCaea;
import ar.com.quabedex.afip.wsmtxca.service.api.ArrayComprobantesAsociadosType;
import ar.com.quabedex.afip.wsmtxca.service.api.ArrayItemsType;
import ar.com.quabedex.afip.wsmtxca.service.api.ArrayOtrosTributosType;
import ar.com.quabedex.afip.wsmtxca.service.api.ArraySubtotalesIVAType;
import ar.com.quabedex.afip.wsmtxca.service.api.CodigoTipoAutorizacionSimpleType;
import ar.com.quabedex.afip.wsmtxca.service.api.ComprobanteAsociadoType;
import ar.com.quabedex.afip.wsmtxca.service.api.ComprobanteType;
import ar.com.quabedex.afip.wsmtxca.service.api.ItemType;
import ar.com.quabedex.afip.wsmtxca.service.api.OtroTributoType;
import ar.com.quabedex.afip.wsmtxca.service.api.SubtotalIVAType;
import ar.com.quabedex.data.DataUtils;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.pos.ticket.TicketInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Both methods override the web-service base class and build their queries on its inherited
 * session and SQL templates.
 */
public class DataLogicWsmtxca extends DataLogicWebServices {
	
	private TicketInfo ticketInfo;
	
	/**
	 * The list argument is appended verbatim after "in", so it must already be a parenthesized SQL
	 * list of ticket ids. Because every join is inner, a ticket with no CAEA row, customer, tax
	 * line or fiscal type yields no row at all and is silently left out.
	 */
	@Override
	public List getReceipts(String list) throws BasicException {
		// Amounts are absolute values of tax-line sums grouped per ticket, so credit notes report
		// positive figures. For example, IVA bases of 100 under a rate code and 20 under '02' give
		// importeGravado 100, importeExento 20 and importeSubtotal 120. importeTotal comes from
		// the payments instead, and attributes is only non-null for credit fiscal types.
		return new PreparedSentence(s, "select "
				+ "      rft.govt_id as codigoTipoComprobante "
				+ "	, t.emitter as numeroPuntoVenta "
				+ "	, t.ticketid as numeroComprobante "
				+ "	, to_char(r.datenew, 'yyyymmdd') as fechaEmision "
				+ "	, 'A' as codigoTipoAutorizacion "
				+ "	, tc.caea as codigoAutorizacion "
				+ "	, null as fechaVencimiento "
				
				+ "	, (select it.govt_id from idtype it where it.id = c.idtype) as codigoTipoDocumento "
				
				// Se completa con ceros a la izquierda hasta 11 caracteres
				+ "	, lpad(c.taxid::text, 11, '0') as numeroDocumento "
				
				+ "	, abs(SUM(case when tax.type = 'IVA' and tax.govt_id <> '01' and tax.govt_id <> '02' then base else 0 end)) as importeGravado "
				+ "	, abs(SUM(case when tax.govt_id = '01' then base else 0 end)) as importeNoGravado "
				+ "	, abs(SUM(case when tax.govt_id = '02' then base else 0 end)) as importeExento "
				+ "	, abs(SUM(case when tax.type = 'IVA' then base else 0 end)) as importeSubtotal " 
				+ "     , abs(SUM(case when tax.type = 'PERC' or tax.type = 'PERCIIBB' or tax.type = 'ImpINT' then amount else 0 end)) as importeOtrosTributos "
				+ "	, abs((select SUM(total) from payments p where p.receipt = r.id)) as importeTotal "
				+ "	, 'PES' as codigoMoneda "
				+ "	, 1 as cotizacionMoneda "
				+ "	, null as observaciones "
				
				+ "	, '01' as codigoConcepto "
				
				+ "	, null as fechaServicioDesde "
				+ "	, null as fechaServicioHasta "
				+ "	, null as fechaVencimientoPago "
				
				+ "	, to_char(r.datenew, 'YYYY-MM-DD HH24:MI:SS') as fechaHoraGen "
				+ "     , t.id as ticketid "
				+ "     , rft.opentaxes "
				+ "     , (case when rft.iscredit then r.attributes else null end) as attributes "
				+ "     , rft.iscredit "
				+ "from receipts r "
				+ "	inner join tickets t on r.id = t.id "
				+ "     inner join tickets_caea tc on tc.id = t.id "
				+ "	inner join customers c on c.id = t.customer "
				+ "	inner join taxcustcategories taxcus on c.taxcategory = taxcus.id "
				+ "	inner join taxlines taxl on taxl.receipt = r.id "
				+ "	inner join taxes tax on tax.id = taxl.taxid "
				+ "	inner join receipttypes rt on rt.id = t.receipt_type "
				+ "	inner join receiptfiscaltypes rft on rft.id = rt.type "
				+ "where t.id in  " + list
				+ "group by t.id, r.id, rft.govt_id, r.datenew, tc.caea, t.emitter, t.receipt_type, t.ticketid, taxcus.govt_id, c.taxid, rft.opentaxes, rft.iscredit, c.idtype, r.attributes "
				+ "order by t.receipt_type, t.emitter, t.ticketid asc ", null, dr -> {
						// Most fields are copied straight from the header row; authorization type
						// is fixed to A and the date fields without data are set to null
						// explicitly.
						ComprobanteType comprobante = new ComprobanteType();
						comprobante.setCodigoTipoComprobante(dr.getShort("codigoTipoComprobante"));
						comprobante.setNumeroPuntoVenta(dr.getShort("numeroPuntoVenta"));
						comprobante.setNumeroComprobante(dr.getInt("numeroComprobante"));
						comprobante.setFechaEmision(DataUtils.getXMLGregorianCalendar(dr.getString("fechaEmision"), "yyyyMMdd"));
						comprobante.setCodigoTipoAutorizacion(CodigoTipoAutorizacionSimpleType.A);
						// The CAEA is stored as text; a null or non-numeric value makes
						// Long.valueOf throw NumberFormatException out of the mapper.
						comprobante.setCodigoAutorizacion(Long.valueOf(dr.getString("codigoAutorizacion")));
						comprobante.setFechaVencimiento(null);
						comprobante.setCodigoTipoDocumento(dr.getShort("codigoTipoDocumento"));
						comprobante.setNumeroDocumento(dr.getLong("numeroDocumento"));
						comprobante.setImporteGravado(DataUtils.getImporteTotalSimpleType(dr.getDouble("importeGravado")));
						comprobante.setImporteNoGravado(DataUtils.getImporteTotalSimpleType(dr.getDouble("importeNoGravado")));
						comprobante.setImporteExento(DataUtils.getImporteTotalSimpleType(dr.getDouble("importeExento")));
						comprobante.setImporteSubtotal(DataUtils.getImporteTotalSimpleType(dr.getDouble("importeSubtotal")));
						comprobante.setImporteTotal(DataUtils.getImporteTotalSimpleType(dr.getDouble("importeTotal")));
						comprobante.setCodigoMoneda(dr.getString("codigoMoneda"));
						comprobante.setCotizacionMoneda(dr.getBigDecimal("cotizacionMoneda"));
						comprobante.setObservaciones(dr.getString("observaciones"));
						comprobante.setCodigoConcepto(dr.getShort("codigoConcepto"));
						comprobante.setFechaServicioDesde(null);
						comprobante.setFechaServicioHasta(null);
						comprobante.setFechaVencimientoPago(null);
						comprobante.setFechaHoraGen(DataUtils.getXMLGregorianCalendar(dr.getString("fechaHoraGen"), "yyyy-MM-dd HH:mm:ss"));
						
						// These are captured as finals because the nested DataParams anonymous
						// classes and lambdas below bind them as query parameters.
						final String ticketId = dr.getString("ticketid");
						final boolean opentaxes = dr.getBoolean("opentaxes");
						final boolean isCredit = dr.getBoolean("isCredit");
						
						// When the other-tribute total is zero, both importeOtrosTributos and the
						// tribute array stay unset and the extra query is skipped.
						if (DataUtils.getImporteTotalSimpleType(dr.getDouble("importeOtrosTributos")).compareTo(BigDecimal.ZERO) > 0) {
						comprobante.setImporteOtrosTributos(DataUtils.getImporteTotalSimpleType(dr.getDouble("importeOtrosTributos")));
						
						// The inherited template is filled with "full" through String.format and
						// takes the ticket id as its only parameter; each row becomes one
						// OtroTributoType.
						List otroTributoType = new PreparedSentence(s, String.format(sqlOtrosTributos, "full"), SerializerWriteParams.INSTANCE, drTributo -> {
								OtroTributoType otroTributo = new OtroTributoType();
								otroTributo.setCodigo(drTributo.getShort("id"));
								otroTributo.setDescripcion(drTributo.getString("Desc"));
								otroTributo.setBaseImponible(DataUtils.getImporteTotalSimpleType(drTributo.getDouble("BaseImp")));
								otroTributo.setImporte(DataUtils.getImporteTotalSimpleType(drTributo.getDouble("Importe")));
								return otroTributo;
						}).list(new DataParams() {
							@Override
							public void writeValues() throws BasicException {
								setString(1, ticketId);
							}
						});
						
						ArrayOtrosTributosType arrayOtrosTributos = new ArrayOtrosTributosType();
						arrayOtrosTributos.getOtroTributo().addAll(otroTributoType);
						comprobante.setArrayOtrosTributos(arrayOtrosTributos);
						}
						
						// Only credit fiscal types carry attributes, so only credit notes get an
						// associated receipt. The XML must hold reference_ticket_type,
						// reference_ticket_number and reference_ticket_emitter; a missing key
						// yields null and the parse methods throw NumberFormatException, which
						// this catch does not handle.
						final Properties attributes = new Properties();
						try {
							final byte[] att = dr.getBytes("attributes");
							if (att != null) {
								attributes.loadFromXML(new ByteArrayInputStream(att));
								
								ComprobanteAsociadoType comprobanteAsociadoType = new ComprobanteAsociadoType();
								comprobanteAsociadoType.setCodigoTipoComprobante(Short.parseShort(attributes.getProperty("reference_ticket_type")));
								comprobanteAsociadoType.setNumeroComprobante(Integer.parseInt(attributes.getProperty("reference_ticket_number")));
								comprobanteAsociadoType.setNumeroPuntoVenta(Short.parseShort(attributes.getProperty("reference_ticket_emitter")));
								
								ArrayComprobantesAsociadosType arrayOfCbteAsoc = new ArrayComprobantesAsociadosType();
								arrayOfCbteAsoc.getComprobanteAsociado().add(comprobanteAsociadoType);
								comprobante.setArrayComprobantesAsociados(arrayOfCbteAsoc);
							}
						} catch (IOException e) {
							// Unreadable attribute XML is only logged, and the receipt continues
							// without associated receipts.
							Logger.getLogger(WebServicesCAEAwsmtxca.class.getName()).log(Level.SEVERE, null, e);
						}
						
						// The first branch takes product lines that carry an IVA tax line; the
						// second takes product-less lines without perception whose rounded total
						// is not zero. UNION drops identical rows, and the result is ordered by
						// ticket line. In the first branch, with closed taxes a non-credit line
						// with base 100, IVA 21 and 2 units gets precioUnitario (100 + 21) / 2 =
						// 60.5; zero units gives 0, and credit notes take the absolute line total
						// without dividing. In the second branch, positive units on a non-credit
						// receipt give code 7790001001054 with unit '98', negative units give
						// 7790001001030 with '99', and credit receipts swap the pairs.
						String sql2 = "select rid , unidadesMtx, codigoMtx, codigo, descripcion, cantidad, codigoUnidadMedida "
										+ "     , precioUnitario, codigoCondicionIVA, importeIVA, importeItem from ( (select  "
										+ "	r.id as rid "
										+ "	, 1 as unidadesMtx "
										+ "	, '7790001001054' as codigoMtx "
										+ "	, p.reference as codigo "
										+ "	, tl.description as descripcion "
										+ "	, abs(round(CAST(tl.units as numeric), 6)) as cantidad "
				+ "	, (case when u.type is null then '07' else u.type end) as codigoUnidadMedida  "
				+ "	, round(CAST((case when rft.opentaxes then tl.price else "
				+ "     (case when abs(round(CAST(tl.units as numeric), 6)) <> 0.0 "
				+ "     then (case when rft.iscredit then abs(taxl.amount + taxl.base) else "
				+ "     (taxl.amount + taxl.base) / abs(tl.units) end) else 0 end) "
				+ "     end) AS numeric), 6) as precioUnitario "
										+ "	, 0 as importeBonificacion "
										+ "	, (select tax.govt_id from taxes tax where tax.id = taxl.taxid) as codigoCondicionIVA "
				+ "	, round(CAST((case when rft.iscredit then abs(taxl.amount) else taxl.amount end) AS numeric), 2) as importeIVA "
				+ "	, round(CAST((case when rft.iscredit then abs(taxl.amount + taxl.base) else taxl.amount + taxl.base end) AS numeric), 2) as importeItem "
				+ "	, tl.line "
				+ " from receipts r "
				+ "	inner join tickets t on t.id = r.id "
				+ "	inner join ticketlines tl on r.id = tl.ticket  "
				+ "	inner join products p on tl.product = p.id  "
				+ "	left join units u on u.id = p.unitmeasure  "
				+ "	inner join receipttypes rt on t.receipt_type = rt.id  "
				+ "	inner join receiptfiscaltypes rft on rft.id = rt.type  "
				+ "	inner join taxlines taxl on taxl.receipt = t.id and taxl.line = tl.line "
				+ "  inner join taxes tax on tax.id = taxl.taxid and tax.type = 'IVA' "
				+ "where r.id = ? "
				+ ") union "
				+ " ( select  "
				+ "	r.id as rid "
				+ "	, 1 as unidadesMtx "
				
				+ "	, (case when rft.iscredit then (case when tl.units > 0 then '7790001001030' else '7790001001054' end) "
				+ "else (case when tl.units > 0 then '7790001001054' else '7790001001030' end) end) as codigoMtx "
				
				+ "	, null as codigo "
				+ "	, tl.description as descripcion "
				+ "	, abs(tl.units) as cantidad "
				
					+ "	, (case when rft.iscredit then (case when tl.units > 0 then '99' else '98' end) else "
				+ "(case when tl.units > 0 then '98' else '99' end) end) as codigoUnidadMedida "
				+ "	, round(CAST((case when rft.opentaxes then abs(taxl.base) else abs(taxl.amount + taxl.base) end) AS numeric), 6) as precioUnitario "
				
				// Siempre debe ser 0
				+ "	, 0 as importeBonificacion "
				
				+ "	, (select tax.govt_id from taxes tax where tax.id = taxl.taxid) as codigoCondicionIVA "
				+ "	, round(CAST((case when rft.iscredit then (taxl.amount * -1) else taxl.amount end) AS numeric), 2) as importeIVA "
				+ "	, round(CAST((case when rft.iscredit then ((taxl.amount + taxl.base) * -1) else taxl.amount + taxl.base end) AS numeric), 2) as importeItem "
				+ "	, tl.line from receipts r "
				+ "	inner join tickets t on t.id = r.id "
				+ "	inner join ticketlines tl on r.id = tl.ticket  "
				+ "	inner join receipttypes rt on t.receipt_type = rt.id  "
				+ "	inner join receiptfiscaltypes rft on rft.id = rt.type  "
				+ "	inner join taxlines taxl on taxl.receipt = t.id and taxl.line = tl.line "
				+ " where tl.product is null and taxl.perceptionid is null and round(CAST(taxl.amount + taxl.base as numeric), 2) <> 0"
				+ "	and r.id = ?) "
				+ ") as foo order by line";
				
				// Each row becomes one ItemType; codigo is null for product-less lines from the
				// second branch.
				List<ItemType> itemTypeList = new PreparedSentence(s, sql2, SerializerWriteParams.INSTANCE, drItem -> {
						ItemType itemType = new ItemType();
						
						final String getCodeFromCodigoMtx = drItem.getString("codigoMtx");
						
						// Los ítems con codigoMtx 7790001001030 no informan unidades, código Mtx, cantidad ni precio unitario
						if (!"7790001001030".equals(getCodeFromCodigoMtx)) {
							itemType.setUnidadesMtx(drItem.getInt("unidadesMtx"));
							itemType.setCodigoMtx(drItem.getString("codigoMtx"));
							itemType.setCantidad(drItem.getBigDecimal("cantidad"));
							itemType.setPrecioUnitario(drItem.getBigDecimal("precioUnitario"));
						}
						itemType.setCodigo(drItem.getString("codigo"));
						itemType.setDescripcion(drItem.getString("descripcion"));
						itemType.setCodigoUnidadMedida(drItem.getShort("codigoUnidadMedida"));
						itemType.setCodigoCondicionIVA(drItem.getShort("codigoCondicionIVA"));
						// importeIVA is sent per item only when the receipt type has open taxes;
						// otherwise it is left unset.
						if (opentaxes)
							itemType.setImporteIVA(drItem.getBigDecimal("importeIVA"));
						itemType.setImporteItem(drItem.getBigDecimal("importeItem"));
						return itemType;
				}).list(new DataParams() {
					@Override
					public void writeValues() throws BasicException {
						// The same ticket id fills both placeholders, one for each UNION branch.
						setString(1, ticketId);
						setString(2, ticketId);
					}
				});
				
				ArrayItemsType arrayItemsType = new ArrayItemsType();
				arrayItemsType.getItem().addAll(itemTypeList);
				
				comprobante.setArrayItems(arrayItemsType);
				
				// A failed VAT-subtotal query is only logged, and the receipt is returned without
				// subtotals. The parameters are bound as the credit flag twice and then the ticket
				// id, and this order has to match the placeholders of the inherited sqlIVAs.
				try {
					List subtotalIVATypes = new PreparedSentence(s, sqlIVAs, SerializerWriteParams.INSTANCE, drIva -> {
							SubtotalIVAType subtotalIVAType = new SubtotalIVAType();
							subtotalIVAType.setCodigo(drIva.getShort("id"));
							subtotalIVAType.setImporte(drIva.getBigDecimal("importe"));
							return subtotalIVAType;
					}).list(new DataParams() {
						@Override
						public void writeValues() throws BasicException {
							setBoolean(1, isCredit);
							setBoolean(2, isCredit);
							setString(3, ticketId);
						}
					});
					
					// An empty result leaves the subtotal array unset rather than setting an empty
					// one.
					if (!subtotalIVATypes.isEmpty()) {
						ArraySubtotalesIVAType arraySubtotalesIVA = new ArraySubtotalesIVAType();
						arraySubtotalesIVA.getSubtotalIVA().addAll(subtotalIVATypes);
						comprobante.setArraySubtotalesIVA(arraySubtotalesIVA);
					}
				} catch (BasicException ex) {
					Logger.getLogger(WebServicesCAEAwsmtxca.class.getName()).log(Level.SEVERE, null, ex);
				}
				
				// Each header row returns a single-entry map, which keeps the ticket id next to
				// its receipt; linkedList keeps the header query's order.
				Map<String, ComprobanteType> map = new LinkedHashMap<String, ComprobanteType>();
				map.put(ticketId, comprobante);
				
				return map;
		}).linkedList();
	}
	
	/**
	 * Returns tickets_caea rows with no id_state whose CAEA activation-from date is not today's
	 * date on the database server, read through TicketCaea's serializer.
	 */
	@Override
	public List getListReceiptsToReport()
			throws BasicException {
		return new PreparedSentence(s, "select tc.* from caea c "
				+ " inner join tickets_caea tc on tc.caea = c.caea  "
				+ " where tc.id_state is null and dateactivatefrom <> DATE(now())", null, TicketCaea.getSerializerRead()).list();
	}
}
