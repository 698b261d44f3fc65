/*
 * Declares the operations of a wsmtxca client: a dummy call, authorizing and reporting
 * comprobantes, requesting and querying CAEA, and lookup lists of types, IVA rates, currencies,
 * units and points of sale.
 */
package ar.com.quabedex.afip.wsmtxca.business.api;

import ar.com.quabedex.afip.wsmtxca.service.api.AutorizarComprobanteResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.CAEAResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.CodigoDescripcionStringType;
import ar.com.quabedex.afip.wsmtxca.service.api.CodigoDescripcionType;
import ar.com.quabedex.afip.wsmtxca.service.api.ComprobanteType;
import ar.com.quabedex.afip.wsmtxca.service.api.ConsultarComprobanteResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.DummyResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.InformarCAEANoUtilizadoPtoVtaResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.InformarCAEANoUtilizadoResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.InformarComprobanteCAEAResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.PuntoVentaType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface MtxcaManager {
	
	// Dummy
	DummyResponseType dummy();
	
	AutorizarComprobanteResponseType autorizarComprobante(ComprobanteType factura);
	
	/**
	 * Takes the period as an int and the order as a short, while the later CAEA methods take the
	 * caea as a long.
	 */
	CAEAResponseType solicitarCAEA(int period, short order);
	InformarComprobanteCAEAResponseType informarComprobanteCAEA(ComprobanteType factura);
	
	/**
	 * Returns a primitive int, so it can never return null.
	 */
	int consultarUltimoComprobanteAutorizado(short puntoVenta, short tipoComprobante);
	/**
	 * Takes the same puntoVenta and tipoComprobante pair as above, so that int result fits
	 * numeroComprobante here.
	 */
	ConsultarComprobanteResponseType consultarComprobante(short puntoVenta, short tipoComprobante, int numeroComprobante);
	
	List<CodigoDescripcionType> consultarTiposComprobante();
	List<CodigoDescripcionType> consultarTiposDocumento();
	List<CodigoDescripcionType> consultarAlicuotasIVA();
	List<CodigoDescripcionType> consultarCondicionesIVA();
	/**
	 * Returns CodigoDescripcionStringType, unlike the other lookup lists, which return
	 * CodigoDescripcionType.
	 */
	List<CodigoDescripcionStringType> consultarMonedas();

	/**
	 * Takes monId as a String and returns the value as a BigDecimal.
	 */
	BigDecimal consultarCotizacionMoneda(String monId);	
	List<CodigoDescripcionType> consultarUnidadesMedida();
	List<PuntoVentaType> consultarPuntosVenta();
	List<PuntoVentaType> consultarPuntosVentaCAE();
	List<PuntoVentaType> consultarPuntosVentaCAEA();
	
	InformarCAEANoUtilizadoResponseType informarCAEANoUtilizado(long caea);
	
	List<CodigoDescripcionType> consultarTiposTributo();
	
	/**
	 * Same caea as informarCAEANoUtilizado, narrowed to one puntoVenta.
	 */
	InformarCAEANoUtilizadoPtoVtaResponseType informarCAEANoUtilizadoPtoVta(long caea, short puntoVenta);
	
	CAEAResponseType consultarCAEA(long caea);
	
	List<PuntoVentaType> consultarPtosVtaCAEANoInformados(long caea);
	
	/**
	 * Returns a list of the CAEAResponseType that solicitarCAEA and consultarCAEA return singly.
	 */
	List<CAEAResponseType> consultarCAEAEntreFechas(Date desde, Date hasta);

}
