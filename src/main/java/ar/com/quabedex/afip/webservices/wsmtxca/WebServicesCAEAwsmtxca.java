/*
 * Connects the CAEA workflow of the base class to a remote service reached through MtxcaManager.
 * It requests and consults CAEA codes, reports receipts issued under them, reports unused codes as
 * a whole or per point of sale, and copies the service's points of sale into local storage. The
 * manager is fetched lazily from a Guice provider and the logger is created lazily. Service calls
 * log the request through logHost and the reply through logWebServices, then map the reply into
 * local data objects saved through the DataLogicWsmtxca built in the constructor. Service errors
 * arrive as MtxcaResponseException and mostly end as null or empty results; other runtime
 * exceptions are logged and rethrown.
 */
package ar.com.quabedex.afip.webservices.wsmtxca;

import ar.com.quabedex.afip.webservices.AFIPWebServiceType;
import ar.com.quabedex.afip.webservices.AbstractWebServicesCAEA;
import ar.com.quabedex.afip.webservices.CancelProcessInform;
import ar.com.quabedex.afip.webservices.ConnectionError;
import ar.com.quabedex.afip.webservices.DataLogicWebServices;
import ar.com.quabedex.afip.webservices.ErrorInformReceipts;
import ar.com.quabedex.afip.webservices.ExceptionCaeaAlreadyGranted;
import ar.com.quabedex.afip.webservices.data.Caea;
import ar.com.quabedex.afip.webservices.data.CaeaNoMovement;
import ar.com.quabedex.afip.webservices.data.TicketCaea;
import ar.com.quabedex.afip.webservices.data.WsPos;
import ar.com.quabedex.afip.wsmtxca.business.api.MtxcaManager;
import ar.com.quabedex.afip.wsmtxca.business.impl.MtxcaResponseException;
import ar.com.quabedex.afip.wsmtxca.service.api.ArrayCodigosDescripcionesType;
import ar.com.quabedex.afip.wsmtxca.service.api.CAEAResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.CodigoDescripcionType;
import ar.com.quabedex.afip.wsmtxca.service.api.ComprobanteType;
import ar.com.quabedex.afip.wsmtxca.service.api.ConsultarComprobanteResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.InformarCAEANoUtilizadoPtoVtaResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.InformarCAEANoUtilizadoResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.InformarComprobanteCAEAResponseType;
import ar.com.quabedex.afip.wsmtxca.service.api.PuntoVentaType;
import ar.com.quabedex.afip.wsmtxca.service.api.ResultadoSimpleType;
import ar.com.quabedex.afip.wsmtxca.service.api.SiNoSimpleType;
import ar.com.quabedex.afip.wsmtxca.service.api.WsmtxcaError;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.logger.LoggerFactory;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.ProvisionException;
import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.ws.WebServiceException;

/**
 * Besides its own manager field, it uses the logger, data logic and cancelProcessInform flag of
 * the base class; informReceipts reads that flag between receipts.
 */
public class WebServicesCAEAwsmtxca extends AbstractWebServicesCAEA {
	
    /**
     * Guice fills this provider, and get() is deferred to initWebServicesManager, so a
     * ProvisionException surfaces there rather than at construction.
     */
    @Inject
    private Provider<MtxcaManager> mtxcaManagerProvider;

    /**
     * Null until initWebServicesManager runs; no method here checks it for null before calling the
     * service.
     */
    private MtxcaManager mtxcaManager;

    
	public WebServicesCAEAwsmtxca() {
		super();
		// Fixed here, so getReceipts, updateTicketsCaea and the save calls below all go to a
		// DataLogicWsmtxca.
		dataLogicWebServices = new DataLogicWsmtxca();
	}
	
	@Override
	protected void initWebServicesManager() throws ProvisionException {
		// Only the first call asks the provider; later calls keep the same manager.
		if (mtxcaManager == null){
            mtxcaManager = mtxcaManagerProvider.get();
        }
	}

	@Override
	protected void initWebServicesLogger() {
		// Created once; later calls keep the existing logger.
		if (webServicesCAEALogger == null){
            webServicesCAEALogger = LoggerFactory.getWebServicesCAEALogger("MTXCA_CAEA");
        }
	}

	@Override
	protected boolean useWebServices() {
		return XPos.AppView().useMtxca();
	}

	@Override
	protected Caea requestCaea(int period, short order) {
		// Stays null when the service answers with errors other than 604, so the caller gets null
		// instead of an exception in that case.
		Caea caea = null;
		try {
		    webServicesCAEALogger.logHost(LogMessage.REQUEST_CAEA.getMessage(), String.valueOf(period), String.valueOf(order));
			CAEAResponseType caeaResponseType = mtxcaManager.solicitarCAEA(period, order);
            webServicesCAEALogger.logWebServices(LogMessage.REQUEST_CAEA.getMessage(), toJson(caeaResponseType));
            caea = new Caea();
            caea.setCaea(String.valueOf(caeaResponseType.getCAEA()));
            caea.setPeriod(caeaResponseType.getPeriodo());
            caea.setOrder(caeaResponseType.getOrden());
            caea.setDateProcessed(caeaResponseType.getFechaProceso());
            caea.setDateActivateFrom(caeaResponseType.getFechaDesde());
            caea.setDateActivateTo(caeaResponseType.getFechaHasta());
            caea.setDateMaxInform(caeaResponseType.getFechaTopeInforme());
            // Observations are stored as JSON only when the reply carries them; otherwise the Caea
            // keeps no observations.
            if (caeaResponseType.getArrayObservaciones() != null){
                caea.setObservations(toJson(caeaResponseType.getArrayObservaciones()));
            }
		} catch (MtxcaResponseException e) {
		    if (e instanceof MtxcaResponseException){
		        for (WsmtxcaError err : e.getErrors()) {
		            webServicesCAEALogger.logWebServices(LogMessage.REQUEST_CAEA.getMessage(), toJson(err));
		            // The first error with code 604 ends the loop by throwing
		            // ExceptionCaeaAlreadyGranted; errors after it are not logged.
		            if (err.getCode() == 604){
		                throw new ExceptionCaeaAlreadyGranted();
		            }
		        }
		    }
		} catch (RuntimeException e) {
		    webServicesCAEALogger.logWebServices(LogMessage.REQUEST_CAEA.getMessage(), e.getMessage());
		    throw e;
		}
		return caea;
	}

    @Override
    public Caea processConsultCaea(String caea) {
        Caea requestCaea = null;
        try {
            webServicesCAEALogger.logHost(LogMessage.CONSULT_CAEA.getMessage(), caea);
            // Long.valueOf throws NumberFormatException for a non-numeric code; being a
            // RuntimeException, it is logged and rethrown below.
            CAEAResponseType caeaResponseType = mtxcaManager.consultarCAEA(Long.valueOf(caea));
            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_CAEA.getMessage(), toJson(caeaResponseType));
            requestCaea = new Caea();
            requestCaea.setCaea(String.valueOf(caeaResponseType.getCAEA()));
            requestCaea.setPeriod(caeaResponseType.getPeriodo());
            requestCaea.setOrder(caeaResponseType.getOrden());
            requestCaea.setDateProcessed(caeaResponseType.getFechaProceso());
            requestCaea.setDateActivateTo(caeaResponseType.getFechaHasta());
            requestCaea.setDateActivateFrom(caeaResponseType.getFechaDesde());
            requestCaea.setDateMaxInform(caeaResponseType.getFechaTopeInforme());
            if (caeaResponseType.getArrayObservaciones() != null){
                requestCaea.setObservations(toJson(caeaResponseType.getArrayObservaciones()));
            }
        } catch (MtxcaResponseException e) {
            // Service errors are only logged, and the method returns null.
            for (WsmtxcaError err : e.getErrors()) {
                webServicesCAEALogger.logWebServices(LogMessage.CONSULT_CAEA.getMessage(), toJson(err));
            }
        } catch (RuntimeException e) {
            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_CAEA.getMessage(), e.getMessage());
            throw e;
        }
        return requestCaea;
    }

	@Override
	protected Caea consultCaea(int period, short order) {
		Caea requestCaea = null;
		String date = String.valueOf(period);
		// The period is read as yyyyMM and order 1 means day 1, any other order day 16; for
		// example period 202405 with order 2 gives 2024-05-16.
		LocalDate localDate = LocalDate.of(Integer.valueOf(date.substring(0, 4)), Integer.valueOf(date.substring(4, 6)), order == 1 ? 1 : 16);
		Date starDate = Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
		// The same date is passed as start and end, so only codes the service returns for that
		// single day are considered.
		List<Caea> caeaList = processConsultCaea(starDate, starDate);
		// The first returned code is taken; an empty list, also produced by service errors, leaves
		// the result null.
		if (!caeaList.isEmpty()){
			requestCaea = caeaList.get(0);
		}
		return requestCaea;
	}

	@Override
	protected void informReceipts(List<TicketCaea> list) {
				
        // Builds a parenthesised, quoted, comma-separated id list; ids A and B give ('A','B').
        StringBuilder sb = new StringBuilder();

        // Lets each receipt returned by getReceipts be paired with its TicketCaea by id.
        Map<String, TicketCaea> mapTicketCaea = new HashMap<>();

        list.forEach(tc -> {
            mapTicketCaea.put(tc.getId(), tc);
            if (Strings.isNullOrEmpty(sb.toString())){
                sb.append("(");
            } else {
                sb.append(",");
            }
            sb.append("'");
            sb.append(tc.getId());
            sb.append("'");
        });

        // An empty input list leaves the builder empty, and the method returns without contacting
        // the service.
        if (!Strings.isNullOrEmpty(sb.toString())){
            sb.append(")");
            LinkedList<Map<String, ComprobanteType>> listFeCaeaRequest = null;
			try {
				// A BasicException leaves the list null, so no receipt is sent and, with errorMap
				// empty, the method returns normally.
				listFeCaeaRequest = (LinkedList) dataLogicWebServices.getReceipts(sb.toString());
			} catch (BasicException e1) {
			}
            // Collects error messages by code across all receipts; a non-empty map is thrown as
            // ErrorInformReceipts at the end.
            Map<Integer, List<String>> errorMap = new HashMap<>();
            try {
                if (listFeCaeaRequest != null) {
                    listFeCaeaRequest.forEach(mapComprobanteType -> {
                        mapComprobanteType.forEach((ticketId, comprobanteType) -> {
                            
                            // Checked before each receipt; the exception leaves both lambdas and
                            // reaches the outer catch, which only logs it, so tickets already
                            // updated keep their state.
                            if (cancelProcessInform){
                                throw new CancelProcessInform();
                            }
                            
                            TicketCaea ticketCaea = mapTicketCaea.get(ticketId);
                            StringBuilder stringBuilder = new StringBuilder();
                            try {
                                webServicesCAEALogger.logHost(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(), toJson(comprobanteType));
                                
                                InformarComprobanteCAEAResponseType comprobanteCAEAResponseType = null;
                                // With count 3, connection failures give up to four calls:
                                // failures decrement 3 to 2, 2 to 1 and 1 to 0 after a one-second
                                // wait each, and the fourth failure finds 0 and rethrows.
                                int count = 3;
                                boolean retry;
                                boolean receiptCodeNoValid;
                                boolean errorsRecorded = false;
                                // Retries the request while connection errors occur, until the counter runs out
                                do {
                                    retry = false;
                                    // Reset on each pass so a value from an earlier connection
                                    // failure cannot carry over.
                                    receiptCodeNoValid =  true;
    								try {
    									comprobanteCAEAResponseType = mtxcaManager.informarComprobanteCAEA(comprobanteType);
    		                            webServicesCAEALogger.logWebServices(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(), toJson(comprobanteCAEAResponseType));
    								} catch (RuntimeException re) {
    									if (re instanceof MtxcaResponseException){
    										boolean reprocess = false;
    										WsmtxcaError we = null;
	    									// The scan stops at the first 703 or 700; otherwise we
	    									// ends holding the last error, which is the one
	    									// recorded below.
	    									for (WsmtxcaError we1 : ((MtxcaResponseException) re).getErrors()) {
	    										we = we1;
	    										if (we1.getCode() == 703){
	    											reprocess = true;
	    											break;
	    										} else if (we1.getCode() == 700){
	    											receiptCodeNoValid = false;
	    											break;
	    										}
	    									}
	    									if (reprocess){
	    										webServicesCAEALogger.logWebServices(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(), toJson(we));
	    										// continue jumps to the while test, where retry is
	    										// still false, so the loop ends; the response stays
	    										// null, so the block after the loop is skipped and
	    										// the ticket keeps the state written by
	    										// matchReceiptAndUpdateTicket.
	    										if (matchReceiptAndUpdateTicket(comprobanteType, ticketCaea)){
	    											continue;
	    										} else{
	    											// Rethrown from inside the handler, so it escapes
	    											// the loop and is caught by the
	    											// MtxcaResponseException catch further down, which
	    											// records it for this receipt and moves on to the
	    											// next.
	    											throw re;
	    										}
	    									} else{

	    										// With no reply from the service, a rejected reply
	    										// is built from the error, dated now and with result
	    										// R, so the ticket is still saved below with that
	    										// error.
	    										if (comprobanteCAEAResponseType == null){
	    											comprobanteCAEAResponseType = new InformarComprobanteCAEAResponseType();
	    											ArrayCodigosDescripcionesType acdt = new ArrayCodigosDescripcionesType();
	    											CodigoDescripcionType cdt = new CodigoDescripcionType();
	    											cdt.setCodigo((short) we.getCode());
	    											cdt.setDescripcion(we.getMsg());
	    											acdt.getCodigoDescripcion().add(cdt);
	    											comprobanteCAEAResponseType.setArrayErrores(acdt);
	    											try {
														comprobanteCAEAResponseType.setFechaProceso(DataUtils.getXMLGregorianCalendar(new Date()));
													} catch (BasicException ex) {
														Logger.getLogger(WebServicesCAEAwsmtxca.class.getName()).log(Level.SEVERE, null, ex);
													}
	    											comprobanteCAEAResponseType.setResultado(ResultadoSimpleType.R);
	    										} else{
	    											CodigoDescripcionType cdt = new CodigoDescripcionType();
	    											cdt.setCodigo((short) we.getCode());
	    											cdt.setDescripcion(we.getMsg());
	    											comprobanteCAEAResponseType.getArrayErrores().getCodigoDescripcion().add(cdt);
	    										}
	    										// Recording the error here sets errorsRecorded,
	    										// which stops the same error from being added again
	    										// to errorMap after the loop.
	    										addError(errorMap, we);
	    										errorsRecorded = true;
	    										// retry is false, so this also ends the loop.
	    										continue;
	    									}
    									} else if (re.getCause() instanceof UnknownHostException || re.getCause() instanceof SocketException){

    										retry = true;
    										webServicesCAEALogger.logWebServices(AppLocal.getIntString("message.error.ws.unknownhostexception"), "count retry", String.valueOf(count));
    										// The final failure propagates to the outer catch,
    										// where its cause turns it into ConnectionError and
    										// stops the whole batch.
    										if (count == 0){
    			                                throw re;
    										} else{
    			                                try {
    												Thread.sleep(1000L);
    											} catch (InterruptedException e) {}
    			                                count--;
    										}
    										
    	                                    
    									} else{
    		                                // Any other runtime error ends the batch through the
    		                                // outer catch, which logs it.
    		                                throw re;
    									}
    								}
                                } while (retry);
                                
                                if (comprobanteCAEAResponseType != null) {
                                	boolean rejected = false;
                                	// A 700 error clears receiptCodeNoValid, so a reply with
                                	// result R built for it updates the ticket without stopping
                                	// the batch; its error is still in errorMap.
                                	if (ResultadoSimpleType.R.equals(comprobanteCAEAResponseType.getResultado()) && receiptCodeNoValid){
                                		rejected = true;
                                	}
                                	ticketCaea.setDateProcessed(comprobanteCAEAResponseType.getFechaProceso());
                                	ticketCaea.setIdState(comprobanteCAEAResponseType.getResultado().value());
                                	if (comprobanteCAEAResponseType.getArrayObservaciones() != null){
                                		comprobanteCAEAResponseType.getArrayObservaciones().getCodigoDescripcion().forEach(obs -> stringBuilder.append(toJson(obs)));
                                	}
                                    ticketCaea.setObservations(stringBuilder.toString());
                                    if (comprobanteCAEAResponseType.getArrayErrores() != null){
                                    	comprobanteCAEAResponseType.getArrayErrores().getCodigoDescripcion().forEach(err -> ticketCaea.setError(toJson(err)));
                                    }
                                    // The ticket is saved before the rejection check, so a
                                    // rejected receipt keeps its state and errors even though
                                    // processing stops.
                                    dataLogicWebServices.updateTicketsCaea(ticketCaea);
                                    if (rejected){
                                    	if (comprobanteCAEAResponseType.getArrayErrores() != null){
                                    		comprobanteCAEAResponseType.getArrayErrores().getCodigoDescripcion().forEach(err -> webServicesCAEALogger.logWebServices(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(), toJson(err)));
                                    		// Only replies whose errors were not already recorded
                                    		// in the loop add them to errorMap here.
                                    		if (!errorsRecorded){
                                    			comprobanteCAEAResponseType.getArrayErrores().getCodigoDescripcion().forEach(err -> errorMap.computeIfAbsent((int) err.getCodigo(), k -> new ArrayList<>()).add(err.getDescripcion()));
                                    		}
                                    	}
                                    	// This exception has no cause, so the outer catch only
                                    	// logs it; the remaining receipts are skipped and errorMap
                                    	// is then thrown.
                                    	throw new RuntimeException();
                                    }
                                }
                            } catch (MtxcaResponseException e){
                                for (WsmtxcaError error : e.getErrors()) {
                                	webServicesCAEALogger.logWebServices(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(), toJson(error));
                                	stringBuilder.append(toJson(error));
                                    addError(errorMap, error);
                                }
                                ticketCaea.setObservations(stringBuilder.toString());
                                dataLogicWebServices.updateTicketsCaea(ticketCaea);
                            } catch (RuntimeException e) {
                                throw e;
                            }
                        });
                    });
                }
            } catch (Exception e) {
                if (e instanceof CancelProcessInform){
                    webServicesCAEALogger.logHost(e.getMessage());
                } else{
                    if (e.getCause() instanceof UnknownHostException || e.getCause() instanceof SocketException){
                        webServicesCAEALogger.logWebServices(LogMessage.ERROR.getMessage(), e.getMessage());
                        // Thrown before the errorMap check, so connection loss is reported instead
                        // of ErrorInformReceipts.
                        throw new ConnectionError();
                    }
                    webServicesCAEALogger.logWebServices(LogMessage.ERROR.getMessage(), e.getMessage());
                }
            }
            if (!errorMap.isEmpty()){
                throw new ErrorInformReceipts(errorMap);
            }
        }
	}

        
    /**
     * Groups messages by code; two errors with code 700 give {700: [first message, second
     * message]}.
     */
    private void addError(Map<Integer, List<String>> errorMap, WsmtxcaError err) {
        if (errorMap.containsKey(err.getCode())){
            errorMap.get(err.getCode()).add(err.getMsg());
        } else{
            List<String> msg = new ArrayList<>();
            msg.add(err.getMsg());
            errorMap.put(err.getCode(), msg);
        }
    }    

	// Consults the receipt at the web service and, when it matches the local one, marks the ticket as processed
	private boolean matchReceiptAndUpdateTicket(ComprobanteType comprobanteType, TicketCaea ticketCaea) {
		boolean response = false;
		
		Short receiptType = comprobanteType.getCodigoTipoComprobante();
		Short nroPos = comprobanteType.getNumeroPuntoVenta();
		int numberReceipt = comprobanteType.getNumeroComprobante();

		webServicesCAEALogger.logHost(LogMessage.CONSULT_RECEIPT.getMessage(), "Tipo de comprobante: " + String.valueOf(receiptType), "- PV: " + String.valueOf(nroPos), "- Nro. Comprobante: " + String.valueOf(numberReceipt));

        // A MtxcaResponseException from this call reaches the caller's MtxcaResponseException
        // catch in informReceipts.
        ConsultarComprobanteResponseType consCompRespType = mtxcaManager.consultarComprobante(receiptType, nroPos, numberReceipt);
        webServicesCAEALogger.logWebServices(LogMessage.CONSULT_RECEIPT.getMessage(), toJson(consCompRespType));
        
        if (consCompRespType != null){
		
	        // Any entry in the error array throws a plain RuntimeException, which informReceipts
	        // lets pass and which ends its batch.
	        if (consCompRespType.getArrayErrores() != null){
	        	boolean rejected = false;
	        	for (CodigoDescripcionType cdt : consCompRespType.getArrayErrores().getCodigoDescripcion()){
	        		rejected = true;
	        	}
	            if (rejected){
	            	throw new RuntimeException();
	            }
	        }
	        
	        // Without errors, the reply is expected to carry the receipt to compare.
	        ComprobanteType compResponse = consCompRespType.getComprobante();
	        
			// All eight fields must be equal: emission date, document type and number, and the
			// taxed, untaxed, exempt, subtotal and total amounts; any difference returns false.
			if (
					compResponse.getFechaEmision().toGregorianCalendar().getTime().compareTo(comprobanteType.getFechaEmision().toGregorianCalendar().getTime()) == 0 &&
					compResponse.getCodigoTipoDocumento().longValue() == comprobanteType.getCodigoTipoDocumento().longValue() &&
					compResponse.getNumeroDocumento().longValue() == comprobanteType.getNumeroDocumento().longValue() &&
					compResponse.getImporteGravado().compareTo(comprobanteType.getImporteGravado()) == 0 && 
					compResponse.getImporteNoGravado().compareTo(comprobanteType.getImporteNoGravado()) == 0 && 
					compResponse.getImporteExento().compareTo(comprobanteType.getImporteExento()) == 0 && 
					compResponse.getImporteSubtotal().compareTo(comprobanteType.getImporteSubtotal()) == 0 && 
					compResponse.getImporteTotal().compareTo(comprobanteType.getImporteTotal()) == 0
					){
				try {
					ticketCaea.setDateProcessed(DataUtils.getXMLGregorianCalendar(new Date()));
				} catch (BasicException ex) {
					Logger.getLogger(WebServicesCAEAwsmtxca.class.getName()).log(Level.SEVERE, null, ex);
				}
		        StringBuilder sb = new StringBuilder();
		        
		        // State O when the service lists at least one observation, otherwise A.
		        ticketCaea.setIdState((consCompRespType.getArrayObservaciones() != null && !consCompRespType.getArrayObservaciones().getCodigoDescripcion().isEmpty()) ? ResultadoSimpleType.O.value() : ResultadoSimpleType.A.value());
		        if (consCompRespType.getArrayObservaciones() != null){
		        	consCompRespType.getArrayObservaciones().getCodigoDescripcion().forEach(obs -> sb.append(toJson(obs)));
		        }
		        ticketCaea.setObservations(sb.toString());
		        
		        dataLogicWebServices.updateTicketsCaea(ticketCaea);
		        
				// The ticket is saved before returning true, so the caller needs no further
				// update.
				return true;
			}
        }
		return response;
	}

	@Override
	protected void informCAEANoMovement(List<Caea> listCaea) {
		// CAEAs are handled in list order; a rethrown RuntimeException skips the rest.
		listCaea.forEach(caea -> {
			
			try {
			    webServicesCAEALogger.logHost(LogMessage.INFORM_CAEA_NO_MOVEMENT.getMessage(), caea.getCaea());
				InformarCAEANoUtilizadoResponseType informarCAEANoUtilizadoResponseType = mtxcaManager.informarCAEANoUtilizado(Long.valueOf(caea.getCaea()));
                webServicesCAEALogger.logWebServices(LogMessage.INFORM_CAEA_NO_MOVEMENT.getMessage(), toJson(informarCAEANoUtilizadoResponseType));
				// Assumes a reply whose result is set; the result code is stored as its string
				// value.
				caea.setResult_no_movement(informarCAEANoUtilizadoResponseType.getResultado().value());
				caea.setDateprocessed_no_movement(informarCAEANoUtilizadoResponseType.getFechaProceso());
				if (informarCAEANoUtilizadoResponseType.getErrors() != null && !informarCAEANoUtilizadoResponseType.getErrors().getCodigoDescripcion().isEmpty()){
				    caea.setObservations(toJson(informarCAEANoUtilizadoResponseType.getErrors()));
				}
			} catch (MtxcaResponseException e) {
			    StringBuilder sb = new StringBuilder();
			    for (WsmtxcaError err : e.getErrors()) {
				    // Only the message text of each error is kept, not its code.
				    String errorDetail = toJson(err.getMsg());
				    webServicesCAEALogger.logWebServices(LogMessage.INFORM_CAEA_NO_MOVEMENT.getMessage(), errorDetail);
                    sb.append(errorDetail);
					if (err.getCode() == 10016) {
					}
				}
			    caea.setObservations(sb.toString());
			} catch (RuntimeException e) {
                webServicesCAEALogger.logWebServices(LogMessage.INFORM_CAEA_NO_MOVEMENT.getMessage(), e.getMessage());
			    throw e;
			}
			
            // Runs after a successful reply and after service errors, so each handled CAEA is
            // saved; a failed save is only logged.
            try {
                dataLogicWebServices.saveCaeaWithoutMovement(caea);
            } catch (BasicException ex) {
                Logger.getLogger(WebServicesCAEAwsmtxca.class.getName()).log(Level.SEVERE, null, ex);
                webServicesCAEALogger.logHost(ex.getMessage());
            }
		});
		
		
	}

	@Override
	protected void informCAEANoMovementByPos(List listCaeaPosNoMovement) throws RuntimeException {
		// The raw list's elements are cast to CaeaNoMovement, so any other element type fails with
		// ClassCastException.
		listCaeaPosNoMovement.forEach((Consumer<CaeaNoMovement>) caeaNoMovement -> {
			try {
			    webServicesCAEALogger.logHost(LogMessage.INFORM_CAEA_NO_MOVEMENT.getMessage(), caeaNoMovement.getPoscaea(), caeaNoMovement.getCaea());
			    // Short.valueOf accepts only -32768 to 32767; a point of sale outside that range
			    // throws NumberFormatException, which is logged and rethrown.
			    InformarCAEANoUtilizadoPtoVtaResponseType informarCAEANoUtilizadoPtoVtaResponseType = mtxcaManager.informarCAEANoUtilizadoPtoVta(Long.valueOf(caeaNoMovement.getCaea()), Short.valueOf(caeaNoMovement.getPoscaea()));
			    webServicesCAEALogger.logWebServices(LogMessage.INFORM_CAEA_NO_MOVEMENT.getMessage(), toJson(informarCAEANoUtilizadoPtoVtaResponseType));
                caeaNoMovement.setDateProcessed(informarCAEANoUtilizadoPtoVtaResponseType.getFechaProceso());
                caeaNoMovement.setResult(informarCAEANoUtilizadoPtoVtaResponseType.getResultado().value());
                if (informarCAEANoUtilizadoPtoVtaResponseType.getErrors() != null 
                        && !informarCAEANoUtilizadoPtoVtaResponseType.getErrors().getCodigoDescripcion().isEmpty()){
                        		caeaNoMovement.setError(toJson(informarCAEANoUtilizadoPtoVtaResponseType.getErrors()));
                }
            } catch (MtxcaResponseException e) {
                StringBuilder sb = new StringBuilder();
                for (WsmtxcaError err : e.getErrors()) {
                    String errorDetail = toJson(err.getMsg());
                    webServicesCAEALogger.logWebServices(LogMessage.INFORM_CAEA_NO_MOVEMENT.getMessage(), errorDetail);
                    sb.append(errorDetail);
                    if (err.getCode() == 10016) {
                    }
                }
                // Service error messages go to the error field, which is saved below like a normal
                // result.
                caeaNoMovement.setError(sb.toString());
            } catch (RuntimeException e) {
                webServicesCAEALogger.logWebServices(LogMessage.INFORM_CAEA_NO_MOVEMENT.getMessage(), e.getMessage());
                throw e;
            }
			
            try {
                dataLogicWebServices.saveCaeaPosWithoutMovement(caeaNoMovement);
            } catch (BasicException ex) {
                Logger.getLogger(WebServicesCAEAwsmtxca.class.getName()).log(Level.SEVERE, null, ex);   
                webServicesCAEALogger.logHost(LogMessage.ERROR.getMessage(), ex.getMessage());
            }
		});
	}

	@Override
	public List<WsPos> consultCAEAPosNotInformed(String caea) {
		// Returned empty when the service answers with errors or a checked exception occurs.
		List<WsPos> listPos = new ArrayList<>();
		try {
		    initWebServices();
		    webServicesCAEALogger.logHost(LogMessage.CONSULT_CAEA_NO_MOVEMENT.getMessage(), caea);
			List<PuntoVentaType> puntoVentaTypeList = mtxcaManager.consultarPtosVtaCAEANoInformados(Long.valueOf(caea));
			webServicesCAEALogger.logWebServices(LogMessage.CONSULT_CAEA_NO_MOVEMENT.getMessage(), toJson(puntoVentaTypeList));
			puntoVentaTypeList.forEach(pvt -> {
				WsPos wp = new WsPos();
				wp.setId(String.valueOf(pvt.getNumeroPuntoVenta()));
				wp.setIdType(AFIPWebServiceType.A.getName());
				// A point of sale counts as active only when the service reports it as not blocked
				// (N).
				wp.setActive(SiNoSimpleType.N.equals(pvt.getBloqueado()));
				wp.setEndDate(pvt.getFechaBaja());
				listPos.add(wp);
			});
		} catch (MtxcaResponseException e) {
            StringBuilder sb = new StringBuilder();
            for (WsmtxcaError err : e.getErrors()) {
                String errorDetail = toJson(err.getMsg());
                webServicesCAEALogger.logWebServices(LogMessage.CONSULT_CAEA_NO_MOVEMENT.getMessage(), errorDetail);
                sb.append(errorDetail);
            }
		} catch (RuntimeException e){
            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_CAEA_NO_MOVEMENT.getMessage(), e.getMessage());
		    throw e;
		} catch (Exception ex){
            webServicesCAEALogger.logHost(LogMessage.ERROR.getMessage(),ex.getMessage());
			Logger.getLogger(WebServicesCAEAwsmtxca.class.getName()).log(Level.SEVERE, null, ex);
		}
		return listPos;
	}

	@Override
	public void processConsultCAEAPos() {
		try {
		    initWebServices();
		    List<PuntoVentaType> puntoVentaType = mtxcaManager.consultarPuntosVentaCAEA();
		    String messageLog = "";
		    // An empty list logs a localized message instead of JSON but is still passed to
		    // saveWsPosList.
		    if (puntoVentaType.isEmpty()){
                messageLog = AppLocal.getIntString("message.webservices.noregisteredpos");
		    } else{
		        messageLog = toJson(puntoVentaType);
		    }
		    webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage(), AFIPWebServiceType.A.getName(), messageLog);
		    saveWsPosList(puntoVentaType,AFIPWebServiceType.A);
		} catch (RuntimeException e){
		    webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage(), AFIPWebServiceType.A.getName(), e.getMessage());
		    throw e;
		} catch (Exception ex){
		    webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage(), AFIPWebServiceType.A.getName(), ex.getMessage());
		}
	}
	
    /**
     * Shared by the CAE and CAEA point-of-sale queries; serviceType tags each WsPos, and a failed
     * save is only logged.
     */
    private void saveWsPosList(List<PuntoVentaType> puntoVentaType, AFIPWebServiceType serviceType){
        List<WsPos> listPos = new ArrayList<>();
        puntoVentaType.forEach(pvt -> {
            WsPos wp = new WsPos();
            wp.setId(String.valueOf(pvt.getNumeroPuntoVenta()));
            wp.setIdType(serviceType.getName());
            wp.setActive(SiNoSimpleType.N.equals(pvt.getBloqueado()));
            wp.setEndDate(pvt.getFechaBaja());
            listPos.add(wp);
        });
        try {
            dataLogicWebServices.saveOrUpdateWsPOS(listPos);
        } catch (BasicException ex) {
            webServicesCAEALogger.logHost(LogMessage.ERROR.getMessage(),ex.getMessage());
        }
    }

	@Override
	public void consultReceipt(short receiptType, short nroPos, int numberReceipt) {
		try {
		    initWebServices();
		    webServicesCAEALogger.logHost(LogMessage.CONSULT_RECEIPT.getMessage(), String.valueOf(receiptType), String.valueOf(nroPos), String.valueOf(numberReceipt));
			// The reply is only logged; nothing is stored or returned.
			ConsultarComprobanteResponseType consulartComprobanteResponseType = mtxcaManager.consultarComprobante(receiptType, nroPos, numberReceipt);
			webServicesCAEALogger.logWebServices(LogMessage.CONSULT_RECEIPT.getMessage(), toJson(consulartComprobanteResponseType));
		} catch (MtxcaResponseException e) {
            StringBuilder sb = new StringBuilder();
            for (WsmtxcaError err : e.getErrors()) {
                String errorDetail = toJson(err.getMsg());
                webServicesCAEALogger.logWebServices(LogMessage.CONSULT_RECEIPT.getMessage(), errorDetail);
                sb.append(errorDetail);
            }
		} catch (RuntimeException e){
		    webServicesCAEALogger.logWebServices(LogMessage.CONSULT_RECEIPT.getMessage(), e.getMessage());
		    throw e;
		} catch (Exception ex){
		    webServicesCAEALogger.logHost(LogMessage.ERROR.getMessage(),ex.getMessage());
			Logger.getLogger(WebServicesCAEAwsmtxca.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
    
	@Override
	public List<Caea> processConsultCaea(Date dateFrom, Date dateTo) {
		List<Caea> listCaea = new ArrayList<>();
		try {
		    webServicesCAEALogger.logHost(LogMessage.CONSULT_CAEA_BY_DATE.getMessage(), Formats.DATE.formatValue(dateFrom), Formats.DATE.formatValue(dateTo));
			List<CAEAResponseType> caeaResponseTypeList = mtxcaManager.consultarCAEAEntreFechas(dateFrom, dateTo);
            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_CAEA_BY_DATE.getMessage(), toJson(caeaResponseTypeList));
			// Each reply becomes a Caea with the same fields as in requestCaea.
			caeaResponseTypeList.forEach(caeaResponseType -> {
				Caea caea = new Caea();
				caea.setCaea(String.valueOf(caeaResponseType.getCAEA()));
				caea.setPeriod(caeaResponseType.getPeriodo());
				caea.setOrder(caeaResponseType.getOrden());
				caea.setDateProcessed(caeaResponseType.getFechaProceso());
				caea.setDateActivateTo(caeaResponseType.getFechaHasta());
				caea.setDateActivateFrom(caeaResponseType.getFechaDesde());
				caea.setDateMaxInform(caeaResponseType.getFechaTopeInforme());
                if (caeaResponseType.getArrayObservaciones() != null){
                    caea.setObservations(toJson(caeaResponseType.getArrayObservaciones()));
                }
				listCaea.add(caea);
			});
		} catch (MtxcaResponseException e) {
			// Service errors are logged and yield an empty list, which consultCaea reads as no
			// CAEA found.
			for (WsmtxcaError err : e.getErrors()) {
	            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_CAEA_BY_DATE.getMessage(), toJson(err));
			}
		} catch (RuntimeException e){
		    webServicesCAEALogger.logWebServices(LogMessage.CONSULT_CAEA_BY_DATE.getMessage(), e.getMessage());
		    throw e;
		}
		return listCaea;
	}
	
	@Override
	public void processConsultPos() {
	    try {
    		initWebServices();
    		// The CAE points of sale are tagged with type E, while processConsultCAEAPos tags the
    		// CAEA ones with type A.
    		List<PuntoVentaType> puntoVentaType = mtxcaManager.consultarPuntosVentaCAE();
		    String messageLog = "";
		    if (puntoVentaType.isEmpty()){
		        messageLog = AppLocal.getIntString("message.webservices.noregisteredpos");
		    } else{
                messageLog = toJson(puntoVentaType);
		    }
    		webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage(), AFIPWebServiceType.E.getName(), messageLog);
            saveWsPosList(puntoVentaType,AFIPWebServiceType.E);
	    } catch (RuntimeException e){
	        webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage(), AFIPWebServiceType.E.getName(), e.getMessage());
	        throw e;
	    } catch (Exception ex){
	        webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage(), AFIPWebServiceType.E.getName(), ex.getMessage());
	    }
	}
	
	@Override
	public void processConsultAllPos() {
		// CAE points are saved first; an exception from that step skips the CAEA step.
		processConsultPos();
		processConsultCAEAPos();
	}

	@Override
	public Integer getLastAuthorized(int pos, int receiptType) {
		// Stays null when the call fails for a reason other than connection loss.
		Integer numberId = null;
		try {
		    initWebServices();
		    webServicesCAEALogger.logHost("\u00daltimo comprobante autorizado", "PV: " + String.valueOf(pos), "- " + "Tipo de comprobante: " + String.valueOf(receiptType));
			numberId = mtxcaManager.consultarUltimoComprobanteAutorizado((short) pos, (short) receiptType);
            webServicesCAEALogger.logHost("\u00daltimo comprobante autorizado", "Nro. Comprobante: " + String.valueOf(numberId));
		} catch (Exception ex){
		    // Connection loss becomes a WebServiceException whose localized text advises a retry
		    // when the timeout is configured correctly, otherwise quotes the current and
		    // recommended timeouts.
		    if (ex.getCause() instanceof UnknownHostException || ex.getCause() instanceof SocketException){
		        webServicesCAEALogger.logWebServices("\u00daltimo comprobante autorizado", ex.getMessage());
		        throw new WebServiceException(AppLocal.getIntString("message.error.webservicenotavailable", (XPos.isElectronicInvoiceTimeoutCorrectlyConfigured() 
        		        ? AppLocal.getIntString("message.electronicinvoice.verifyandretry") 
        	            : AppLocal.getIntString("message.electronicinvoice.timeout", Integer.toString(XPos.getElectronicInvoiceTimeout()), Integer.toString(DataLogicWebServices.getWebServicesRecommendedTimeout())))));
		    }
		    webServicesCAEALogger.logWebServices("\u00daltimo comprobante autorizado", ex.getMessage());
		}
		return numberId;
	}

    @Override
    public List createCodeDesc(String data) {
        List<WsmtxcaCodeDesc> list = new ArrayList<>();
        if (!Strings.isNullOrEmpty(data)){
            // Splits concatenated JSON objects: data {a}{b} gives {a and {b, each completed with
            // }. Any } inside a value would split an object, so each piece must be flat.
            for (String s : data.split("}")) {
                s += "}";
                list.add(new Gson().fromJson(s, WsmtxcaCodeDesc.class));
            }
        }
        return list;
    }
    

    @Override
    protected boolean existsPosCAEA() throws RuntimeException {
        // True only when the service lists at least one CAEA point of sale; checked exceptions
        // leave it false.
        boolean existsPosCAEA = false;
        try {
            initWebServices();
            List<PuntoVentaType> puntoVentaType = mtxcaManager.consultarPuntosVentaCAEA();
            String messageLog = "";
            if (puntoVentaType.isEmpty()){
                messageLog = AppLocal.getIntString("message.webservices.noregisteredpos");
            } else{
                existsPosCAEA = true;
                messageLog = toJson(puntoVentaType);
            }
            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage(), AFIPWebServiceType.A.getName(), messageLog);
        } catch (RuntimeException e){
            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage(), AFIPWebServiceType.A.getName(), e.getMessage());
            throw e;
        } catch (Exception ex){
            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage(), AFIPWebServiceType.A.getName(), ex.getMessage());

        }
        return existsPosCAEA;
    }
}
