/*
 * Connects the CAEA workflow of the base class to the WSFE manager. It requests and consults CAEA
 * codes for a period and order, sends grouped receipts in batches and writes each result back
 * through the data logic. It also reports points of sale without movement and refreshes the stored
 * point-of-sale list. The public entry points call initWebServices before any remote call. The
 * protected request, consult and inform methods use wsfeManager and webServicesCAEALogger
 * directly, so both must already be set when they run. Receipt inform errors are gathered by code
 * and raised together as one ErrorInformReceipts at the end of a run.
 */
package ar.com.quabedex.afip.webservices.wsfe;

import ar.com.quabedex.afip.webservices.AbstractWebServicesCAEA;
import ar.com.quabedex.afip.webservices.CancelProcessInform;
import ar.com.quabedex.afip.webservices.ErrorInformReceipts;
import ar.com.quabedex.afip.webservices.ExceptionCaeaAlreadyGranted;
import ar.com.quabedex.afip.webservices.data.Caea;
import ar.com.quabedex.afip.webservices.data.CaeaNoMovement;
import ar.com.quabedex.afip.webservices.data.TicketCaea;
import ar.com.quabedex.afip.webservices.data.WsPos;
import ar.com.quabedex.afip.wsfe.business.api.WsfeManager;
import ar.com.quabedex.afip.wsfe.business.impl.WsfeException;
import ar.com.quabedex.afip.wsfe.service.api.Err;
import ar.com.quabedex.afip.wsfe.service.api.FECAEADetRequest;
import ar.com.quabedex.afip.wsfe.service.api.FECAEADetResponse;
import ar.com.quabedex.afip.wsfe.service.api.FECAEAGet;
import ar.com.quabedex.afip.wsfe.service.api.FECAEARequest;
import ar.com.quabedex.afip.wsfe.service.api.FECAEAResponse;
import ar.com.quabedex.afip.wsfe.service.api.FECAEASinMovResponse;
import ar.com.quabedex.afip.wsfe.service.api.Obs;
import ar.com.quabedex.afip.wsfe.service.api.PtoVenta;
import ar.com.quabedex.afip.wsfe.service.api.WsfeError;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.logger.LoggerFactory;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonStreamParser;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.ProvisionException;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebServicesCAEAwsfe extends AbstractWebServicesCAEA {

    /**
     * get() may throw ProvisionException, which initWebServicesManager declares to its callers.
     */
    @Inject
    private Provider<WsfeManager> wsfeManagerProvider; // Se usa un provider para que el manager del wsfe se obtenga recién al iniciarse

    /**
     * Null until initWebServicesManager runs; every remote call in this class goes through this
     * field.
     */
    private WsfeManager wsfeManager;

    // Si no se obtiene por el servicio feCompTotXRequest se fija este valor por default
    private int defaultReceiptsPerRequest = 200;
    
    /**
     * Installs the WSFE data logic used for every read and write of receipts, CAEAs and points of
     * sale.
     */
    public WebServicesCAEAwsfe() {
    	dataLogicWebServices=new DataLogicWsfe();
    }

    @Override
    protected void initWebServicesManager() throws ProvisionException {
        // Only the first call asks the provider; later calls keep the same manager instance.
        if (wsfeManager == null) {
            wsfeManager = wsfeManagerProvider.get();
        }
    }

    @Override
    protected void initWebServicesLogger() {
        // Created once under the "WSFE_CAEA" name and kept for the life of this object.
        if (webServicesCAEALogger == null) {
            webServicesCAEALogger = LoggerFactory.getWebServicesCAEALogger("WSFE_CAEA");
        }
    }

    @Override
    protected boolean useWebServices() {
        return XPos.AppView().useWsfe();
    }

    /**
     * Copies the FECAEAGet fields one to one into a new Caea, and stores observations as JSON only
     * when present. On a WsfeException every error message is logged and null is returned, unless
     * an error has code 15008. That code becomes ExceptionCaeaAlreadyGranted, so callers see it as
     * an exception rather than null. Other runtime errors are logged and rethrown.
     */
    @Override
    protected Caea requestCaea(int period, short order) {
        Caea caea = null;
        try {
            webServicesCAEALogger.logHost(LogMessage.REQUEST_CAEA.getMessage(), String.valueOf(period), String.valueOf(order));
            FECAEAGet feCAEAGet = wsfeManager.fecaeaSolicitar(period, order);
            webServicesCAEALogger.logWebServices(LogMessage.REQUEST_CAEA.getMessage(), toJson(feCAEAGet));
            caea = new Caea();
            caea.setCaea(feCAEAGet.getCAEA());
            caea.setPeriod(feCAEAGet.getPeriodo());
            caea.setOrder(feCAEAGet.getOrden());
            caea.setDateProcessed(feCAEAGet.getFchProceso());
            caea.setDateActivateTo(feCAEAGet.getFchVigHasta());
            caea.setDateActivateFrom(feCAEAGet.getFchVigDesde());
            caea.setDateMaxInform(feCAEAGet.getFchTopeInf());
            if(feCAEAGet.getObservaciones()!=null)
                caea.setObservations(toJson(feCAEAGet.getObservaciones()));
        } catch (WsfeException e) {// Por el momento no manejo una excepción propia, atrapo y muestro el error
            for (WsfeError error: e.getErrors()) {
                webServicesCAEALogger.logWebServices(LogMessage.REQUEST_CAEA.getMessage(), error.getMsg());
                // The check runs inside the logging loop, so errors listed after the 15008 entry
                // are not logged.
                if(error.getCode() == 15008){//Ya existe caea solicitado
                    throw new ExceptionCaeaAlreadyGranted();
                }
            }
        } catch (RuntimeException e) {
            webServicesCAEALogger.logWebServices(LogMessage.REQUEST_CAEA.getMessage(), e.getMessage());
            throw e;
        }
        return caea;
    }

    /**
     * Uses the same field mapping as requestCaea, but every failure, runtime errors included, is
     * logged and swallowed, so null means the lookup did not succeed.
     */
    @Override
    protected Caea consultCaea(int period, short order) {
        Caea caea = null;
        try {
            webServicesCAEALogger.logHost(LogMessage.CONSULT_CAEA.getMessage(), String.valueOf(period), String.valueOf(order));
            FECAEAGet feCAEAGet = wsfeManager.fecaeaConsultar(period, order);
            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_CAEA.getMessage(), toJson(feCAEAGet));
            caea = new Caea();
            caea.setCaea(feCAEAGet.getCAEA());
            caea.setPeriod(feCAEAGet.getPeriodo());
            caea.setOrder(feCAEAGet.getOrden());
            caea.setDateProcessed(feCAEAGet.getFchProceso());
            caea.setDateActivateFrom(feCAEAGet.getFchVigDesde());
            caea.setDateActivateTo(feCAEAGet.getFchVigHasta());
            caea.setDateMaxInform(feCAEAGet.getFchTopeInf());
            if(feCAEAGet.getObservaciones()!=null)
                caea.setObservations(toJson(feCAEAGet.getObservaciones()));            
        } catch (WsfeException e) {// Por el momento no manejo una excepción propia, atrapo y muestro el error
            for (WsfeError error: e.getErrors()) {
                webServicesCAEALogger.logWebServices(LogMessage.CONSULT_CAEA.getMessage(), error.getMsg());
            }
        } catch (RuntimeException e) {
            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_CAEA.getMessage(), e.getMessage());
        }
        return caea;
    }

    /**
     * Gives the batch size passed to getReceipts: the service's feCompTotXRequest value minus one,
     * so 250 gives 249. If the call throws or returns null, the failure is logged and
     * defaultReceiptsPerRequest (200) is used as is, without the minus one.
     */
    private int currentPeriodOrder() {
    	Integer aux = null;
    	try {
		aux = wsfeManager.feCompTotXRequest();
    	}catch(Exception e) {
    		webServicesCAEALogger.logHost(LogMessage.ERROR.getMessage(), e.getMessage());

    	}
		return aux!=null?aux-1:defaultReceiptsPerRequest;
	}
    
	/**
	 * For each CAEA group loaded into the static ReceiptTypeGroupByCaea.caeaGroups, fetches
	 * batches of requests from the data logic and sends each one to fecaeaRegInformativo. Each
	 * ticket matched to a detail response is then updated with its state, processing date,
	 * observations and errors. Errors from this run, or stored ticket errors when this run had
	 * none, end the method with ErrorInformReceipts.
	 */
	@Override
    protected void informReceipts(List<TicketCaea> list) {
		
		LinkedList<Map<FECAEARequest, Map<FECAEADetRequest, String>>> listFeCaeaRequest = new LinkedList<>();
		// Fetched once per run and reused for every group and batch.
		int aux = currentPeriodOrder();
		Map<Integer, List<String>> errorMap = new HashMap<>();
		
		// The map is static and shared, so it is cleared before loading and again after sending;
		// the loop below reads whatever getCaeaByReceiptType leaves in it.
		ReceiptTypeGroupByCaea.caeaGroups.clear();
		
		try {
			// If loading fails, the error is logged and the map stays empty, so sending is skipped
			// and only stored errors are checked.
			dataLogicWebServices.getCaeaByReceiptType();
		} catch (BasicException ex) {
			webServicesCAEALogger.logHost(ex.getMessage());
			Logger.getLogger(WebServicesCAEAwsfe.class.getName()).log(Level.SEVERE, null, ex);
		}
		
		if (!ReceiptTypeGroupByCaea.caeaGroups.isEmpty()) {

			for (Map.Entry<String, List<CaeaByReceiptType>> entry : ReceiptTypeGroupByCaea.caeaGroups.entrySet()) {

				List<CaeaByReceiptType> caeaByReceiptTypeList = entry.getValue();

				for (CaeaByReceiptType crt : caeaByReceiptTypeList) {

					// The loop ends when the amount reaches zero, getReceipts returns no requests or
					// the run is cancelled.
					while(crt.getAmount()>0 && !cancelProcessInform)//Hasta recorrer todos los elementos
					{
						try {
							// Each returned map pairs a FECAEARequest with its detail requests and
							// the ticket id of each. A database error stops this receipt type and
							// moves on to the next one.
							listFeCaeaRequest = dataLogicWebServices.getReceipts(crt, aux);
						} catch (BasicException ex) {
							webServicesCAEALogger.logHost(ex.getMessage());
							Logger.getLogger(WebServicesCAEAwsfe.class.getName()).log(Level.SEVERE, null, ex);
							break;
						}
						// An empty batch ends this receipt type even if its amount is still above
						// zero.
						if (listFeCaeaRequest.isEmpty()) {
							System.out.println(" Fin información para CAEA: " + entry.getKey());
							break;
						}
						// Each map has its own try, so a failure in one request ends that map, but
						// the later maps in the batch still run.
						listFeCaeaRequest.forEach(mapfeCAEARegInfReq -> {
							try {
								mapfeCAEARegInfReq.forEach((feCAEARegInfReq,assoc) -> {
									// Throwing leaves the inner forEach at once. The catch below
									// logs it, and the while condition then stops because
									// cancelProcessInform is true.
									if (cancelProcessInform) {
										throw new CancelProcessInform();
									}
									// Requests without detail entries are skipped and never sent.
									if (feCAEARegInfReq.getFeDetReq() != null && feCAEARegInfReq.getFeDetReq().getFECAEADetRequest() != null && !feCAEARegInfReq.getFeDetReq().getFECAEADetRequest().isEmpty()) {
										FECAEAResponse feCAEAResponse = null;
										TicketCaea ticketCaea = null;
										try {
											webServicesCAEALogger.logHost(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(), toJson(feCAEARegInfReq));
											feCAEAResponse = wsfeManager.fecaeaRegInformativo(feCAEARegInfReq);
											webServicesCAEALogger.logWebServices(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(), toJson(feCAEAResponse));
											if (feCAEAResponse != null) {
												if (feCAEAResponse.getFeDetResp() != null) {
													// For each detail response, assoc is scanned for the
													// request with the same CAEA and CbteDesde. That
													// pair tells which ticket id the response belongs
													// to, and only the first match is used.
													for (FECAEADetResponse feCAEADetResponse : feCAEAResponse.getFeDetResp().getFECAEADetResponse()) {
														
														/*
														 * Asocia datos a actualizar al ticket y lo actualiza
														 * con dataLogicWebServices.updateTicketsCaea(ticketCaea)
														 */
														for(Map.Entry<FECAEADetRequest, String> entry1 : assoc.entrySet()){
															FECAEADetRequest feCAEADetRequest = entry1.getKey();
															if (feCAEADetRequest.getCAEA().equals(feCAEADetResponse.getCAEA()) && 
																feCAEADetRequest.getCbteDesde() == feCAEADetResponse.getCbteDesde()) {
																ticketCaea = new TicketCaea();
																ticketCaea.setId(entry1.getValue());
																// Uses the header processing date; when the service
																// sends none, the current time is stored instead.
																ticketCaea.setDateProcessed(feCAEAResponse.getFeCabResp().getFchProceso());
																if(ticketCaea.getDateProcessed()==null)
																	ticketCaea.setDateProcessed(new Date());
					
																// The service result code becomes the ticket state.
																ticketCaea.setIdState(feCAEADetResponse.getResultado());
																// Guardo las observaciones si las hay
																if (feCAEADetResponse.getObservaciones() != null) {
																	StringBuilder stringBuilder = new StringBuilder();
																	// Observations are appended as JSON objects with no
																	// separator, and those with code 1516 are left out.
																	// This is the format JsonStreamParser reads back
																	// further down.
																	feCAEADetResponse.getObservaciones().getObs().forEach(obs -> { if(obs.getCode()!=1516)stringBuilder.append(toJson(obs));});
																	ticketCaea.setObservations(stringBuilder.toString());																	
																}
																// Header-level errors are attached to each ticket
																// matched within this response.
																if (feCAEAResponse.getErrors() != null) {
																	StringBuilder stringBuilder = new StringBuilder();
																	feCAEAResponse.getErrors().getErr().forEach(err -> {stringBuilder.append(toJson(err));});
																	webServicesCAEALogger.logWebServices(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(), toJson(stringBuilder));
																	ticketCaea.setError(stringBuilder.toString());
																}
																break;
															}
														}
														
														// Reset after each update so that a detail response
														// with no matching request cannot update the
														// previous ticket again.
														if (ticketCaea != null) {
															dataLogicWebServices.updateTicketsCaea(ticketCaea);
															ticketCaea = null;
														}
													}
												} else if (feCAEAResponse.getErrors() != null) {

													// Logueo error recibido del servicio
													for (Err err : feCAEAResponse.getErrors().getErr()) {
														webServicesCAEALogger.logWebServices(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(), toJson(err));
													}
												}
											}
										} catch (WsfeException e) {
											//en caso de error
											Iterator<Map.Entry<FECAEADetRequest, String>> i = assoc.entrySet().iterator();
											// Only the first ticket in assoc is marked "R" with
											// the error JSON; the other tickets of the request
											// keep their state.
											if (i.hasNext()) {
												Map.Entry<FECAEADetRequest, String> entry2 = i.next();
												ticketCaea = new TicketCaea();
												ticketCaea.setId(entry2.getValue());
												ticketCaea.setIdState("R");
												if (e.getErrors() != null) {
													StringBuilder stringBuilder = new StringBuilder();
													e.getErrors().forEach(err -> {stringBuilder.append(toJson(err));});
													ticketCaea.setError(stringBuilder.toString());
												}
												dataLogicWebServices.updateTicketsCaea(ticketCaea);
											}													
											
											
											// Errors are grouped by code with all their messages:
											// two errors with the same code give one key holding
											// two messages.
											for (WsfeError error: e.getErrors()) {
												if (errorMap.containsKey(error.getCode())) {
													errorMap.get(error.getCode()).add(error.getMsg());
												} else {
													List<String> msg = new ArrayList<>();
													msg.add(error.getMsg());
													errorMap.put(error.getCode(), msg);
												}
												webServicesCAEALogger.logWebServices(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(), error.getMsg());
											}
											// Rethrown so the outer catch ends this map; that
											// catch does not log WsfeException again, since its
											// errors were logged here.
											throw e;
										} catch (RuntimeException e) {
											webServicesCAEALogger.logHost(LogMessage.IMFORM_CAEA_RECEIPT.getMessage(), e.getMessage());
											throw e;
										}
									}
								});
								
							} catch (RuntimeException e) {
								// Cancellation goes to the host log. Other runtime errors, except
								// WsfeException, go to the web services log.
								if (e instanceof CancelProcessInform) {
									webServicesCAEALogger.logHost(e.getMessage());
								} else if (!(e instanceof WsfeException)) {
									webServicesCAEALogger.logWebServices(LogMessage.ERROR.getMessage(), e.getMessage());
								}
							}
						});
					}
				}
			}
			ReceiptTypeGroupByCaea.caeaGroups.clear();
		}
		
		// Stored errors are read only when this run collected none. Each stored observation and
		// error text holds one or more JSON objects one after another, as saved above.
		if (errorMap.isEmpty()) {
			// A read failure is only logged and leaves this list empty, so no stored errors are
			// added.
			List<TicketCaea> listWithErrors = new ArrayList<>();
			try {
				listWithErrors = dataLogicWebServices.getListReceiptsWithError();
			} catch (BasicException ex) {
				Logger.getLogger(WebServicesCAEAwsfe.class.getName()).log(Level.SEVERE, null, ex);
			}
			
			for (TicketCaea tc : listWithErrors) {
				
				if (!Strings.isNullOrEmpty(tc.getObservations())) {
					// Observations are parsed as Obs and errors as Err. Both feed errorMap under
					// their code, like the errors of a live run.
					for (JsonStreamParser observations = new JsonStreamParser(tc.getObservations()); observations.hasNext();) {
						Obs we = new Gson().fromJson(observations.next(), Obs.class);
						if (errorMap.containsKey(we.getCode())) {
							errorMap.get(we.getCode()).add(we.getMsg());
						} else {
							List<String> msg = new ArrayList<>();
							msg.add(we.getMsg());
							errorMap.put(we.getCode(), msg);
						}
					}
				}
				
				if (!Strings.isNullOrEmpty(tc.getError())) {
					for (JsonStreamParser errors = new JsonStreamParser(tc.getError()); errors.hasNext();) {
						Err we = new Gson().fromJson(errors.next(), Err.class);
						if (errorMap.containsKey(we.getCode())) {
							errorMap.get(we.getCode()).add(we.getMsg());
						} else {
							List<String> msg = new ArrayList<>();
							msg.add(we.getMsg());
							errorMap.put(we.getCode(), msg);
						}					
					}
				}
			}
		}

		// Any collected error, from this run or from storage, ends the method with the
		// code-to-messages map.
		if (!errorMap.isEmpty()) {
			throw new ErrorInformReceipts(errorMap);
		}
    }
    
    @Override
    protected void informCAEANoMovement(List<Caea> listCaea) throws RuntimeException {

    }

    /**
     * Informs each point of sale and CAEA pair without movement in turn, records date, result and
     * errors on the item, then saves it. On a WsfeException the errors are stored on the item and
     * it is still saved. Any other runtime error is logged and rethrown, which ends the forEach
     * before that item is saved. A save failure is logged, and the next item goes on.
     */
    @Override
    protected void informCAEANoMovementByPos(List listCaeaPosNoMovement) throws RuntimeException {
        webServicesCAEALogger.logHost(LogMessage.INFORM_CAEA_NO_MOVEMENT.getMessage(), "CAEAs a informar : " + listCaeaPosNoMovement.size());
        listCaeaPosNoMovement.forEach((caeaNoMovement) -> {
            try {
                webServicesCAEALogger.logHost(LogMessage.INFORM_CAEA_NO_MOVEMENT.getMessage(), ((CaeaNoMovement)caeaNoMovement).getPoscaea(), ((CaeaNoMovement)caeaNoMovement).getCaea());
                // The point-of-sale value is a string turned into a number with Integer.valueOf; a
                // non-numeric value throws NumberFormatException, which is logged and rethrown
                // below.
                FECAEASinMovResponse feCAEASinMovResponse = wsfeManager.fecaeaSinMovimientoInformar(Integer.valueOf(((CaeaNoMovement)caeaNoMovement).getPoscaea()), ((CaeaNoMovement)caeaNoMovement).getCaea());
                webServicesCAEALogger.logWebServices(LogMessage.INFORM_CAEA_NO_MOVEMENT.getMessage(), toJson(feCAEASinMovResponse));
                ((CaeaNoMovement)caeaNoMovement).setDateProcessed(feCAEASinMovResponse.getFchProceso());
                ((CaeaNoMovement)caeaNoMovement).setResult(feCAEASinMovResponse.getResultado());
                // Error JSON is stored only when the error list has entries.
                if (feCAEASinMovResponse.getErrors() != null && !feCAEASinMovResponse.getErrors().getErr().isEmpty()) {
                    ((CaeaNoMovement)caeaNoMovement).setError(toJson(feCAEASinMovResponse.getErrors()));
                }
            } catch (WsfeException e) {
                for (WsfeError error: e.getErrors()) {
                    webServicesCAEALogger.logWebServices(LogMessage.INFORM_CAEA_NO_MOVEMENT.getMessage(), error.getMsg());
                }
                ((CaeaNoMovement)caeaNoMovement).setError(toJson(e.getErrors()));
            } catch (RuntimeException e) {
                webServicesCAEALogger.logHost(LogMessage.INFORM_CAEA_NO_MOVEMENT.getMessage(), e.getMessage());
                throw e;
            }
            try {
                dataLogicWebServices.saveCaeaPosWithoutMovement((CaeaNoMovement)caeaNoMovement);
            } catch (BasicException ex) {
                Logger.getLogger(WebServicesCAEAwsfe.class.getName()).log(Level.SEVERE, null, ex);
                webServicesCAEALogger.logHost(LogMessage.ERROR.getMessage(), ex.getMessage());
            }
        });
    }

    /**
     * Fetches every point of sale, logs the list (or a notice when empty), turns each one into a
     * WsPos and saves them all. Runtime errors are logged and rethrown, checked ones are only
     * logged, and a save failure is logged without stopping.
     */
    @Override
    public void processConsultCAEAPos() {
        // 1. Inicia los manager de los web services
        try {
            initWebServices();
            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage());
            List<PtoVenta> ptoVentaList = wsfeManager.feParamGetPtosVenta();
            String messageLog = "";
            if (ptoVentaList.isEmpty()) {
                messageLog = AppLocal.getIntString("message.webservices.noregisteredpos");
            } else {
                messageLog = toJson(ptoVentaList);
            }
            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage(), messageLog);
            List<WsPos> listPos = new ArrayList<>();
            ptoVentaList.forEach(pos -> {
                WsPos wp = new WsPos();
                wp.setId(String.valueOf(pos.getNro()));
                wp.setIdType(pos.getEmisionTipo());
                // Active only when Bloqueado is "N" in any case: "n" gives true, while "S" or an
                // empty value gives false. The end date is copied as text.
                wp.setActive(!Strings.isNullOrEmpty(pos.getBloqueado())&&"N".equalsIgnoreCase(pos.getBloqueado()));
                wp.setEndDate(pos.getFchBaja());
                listPos.add(wp);
            });
            try {            	
				dataLogicWebServices.saveOrUpdateWsPOS(listPos);
			} catch (BasicException ex) {
				webServicesCAEALogger.logHost(LogMessage.ERROR.getMessage(), ex.getMessage());				
			}
        } catch (RuntimeException e) {
            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage(), e.getMessage());
            throw e;
        } catch (Exception ex) {
            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage(), ex.getMessage());
        }

    }
    
    /**
     * En WSFE no se consultan puntos de venta CAEA no informados;
     * siempre devuelve una lista vacía
     * @param caea
     * @return 
     */
    @Override
    public List<WsPos> consultCAEAPosNotInformed(String caea){
    	return new ArrayList<WsPos>();
    }
    
    @Override
    public void processConsultPos() {
        // Uses the same full WSFE query as processConsultCAEAPos.
        processConsultCAEAPos();
    }
    
    @Override
    public void processConsultAllPos() {
        // Uses the same full WSFE query as processConsultCAEAPos.
        processConsultCAEAPos();
    }
    
    /**
     * proceso consultar ultimo autorizado
     * @param pos
     * @param receiptType
     * @return 
     */
    @Override
    public Integer getLastAuthorized(int pos, int receiptType) {
    	// Stays null when a checked exception is caught; runtime errors are logged and rethrown.
    	Integer numberId = null;
    	try {            	
            // 1. Inicia los manager de los web services
            initWebServices();
            // 2. Consulta servicio FECompUltimoAutorizado (Recuperar el último número de comprobante autorizado.)
            webServicesCAEALogger.logWebServices("Consulta último autorizado: ", String.valueOf(pos), String.valueOf(receiptType));
            numberId=wsfeManager.feCompUltimoAutorizado(pos, receiptType);

            webServicesCAEALogger.logWebServices("Último comprobante autorizado: ", String.valueOf(numberId));
		} catch (RuntimeException e) {
            webServicesCAEALogger.logWebServices("Último comprobante autorizado", e.getMessage());
            throw e;
        } catch (Exception ex) {
            webServicesCAEALogger.logWebServices("Último comprobante autorizado", ex.getMessage());
        }
		return numberId;
    }
    
    /**
     * Convierte objetos JSON concatenados en una lista de códigos
     * @param data
     * @return 
     */
    @Override
    public List createCodeDesc(String data) {
    	 List<WsfeCodeDesc> list = new ArrayList<WsfeCodeDesc>();
    	 if(!Strings.isNullOrEmpty(data)) 	    			 			
		        for (String s : data.split("}")) {	 
		        	s = s + "}"; 
		        	list.add(new Gson().fromJson(s, WsfeCodeDesc.class));
		        }	
    	 return list;
    }

	/**
	 * Checks each point of sale, stores its end date and active flag through updatePosCaea, and
	 * returns true when an active one has an emission type containing "CAEA". Runtime errors are
	 * rethrown; checked ones are logged and give false.
	 */
	@Override
	protected boolean existsPosCAEA() throws RuntimeException {
		boolean existsPosCAEA = false;
		try {
			initWebServices();
			webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage());
            List<PtoVenta> ptoVentaList  = wsfeManager.feParamGetPtosVenta();
            List<PtoVenta> finalPOSList = new ArrayList<>();
            for(PtoVenta pos : ptoVentaList) {
            	Date endDate = null;
	            // The literal text "NULL" means no end date. A date that does not parse as
	            // yyyy-MM-dd is treated the same way.
	            if(!pos.getFchBaja().equalsIgnoreCase("NULL")) {
	            	String formatoFecha = "yyyy-MM-dd";
	            	SimpleDateFormat sdf = new SimpleDateFormat(formatoFecha);
	            	try {
	            		endDate = sdf.parse(pos.getFchBaja());
					} catch (ParseException e) {
					}
	            }
	            // Active when Bloqueado is "N" and either there is no end date or it lies after
	            // now: "N" with tomorrow's date gives true, and "N" with yesterday's date gives
	            // false.
	            boolean active = ((endDate!=null&&endDate.after(new Date()))&&pos.getBloqueado().equalsIgnoreCase("N")||(endDate==null&&pos.getBloqueado().equalsIgnoreCase("N")));
	            // Every point of sale is stored, active or not; only the active ones go on to the
	            // CAEA check.
	            dataLogicWebServices.updatePosCaea(String.valueOf(pos.getNro()), endDate, active);
	            if(active)
	            	finalPOSList.add(pos);
            }
            // Only active points of sale count here; an inactive one with a CAEA emission type
            // gives false.
            existsPosCAEA = finalPOSList.stream().anyMatch(t -> t.getEmisionTipo().contains("CAEA"));
            String messageLog;
            if (!existsPosCAEA) {
                messageLog = AppLocal.getIntString("message.webservices.noregisteredpos");
            } else {
                messageLog = toJson(finalPOSList);
            }
            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage(), messageLog);
		} catch (RuntimeException e) {
			webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage(), e.getMessage());
            throw e;
		} catch (Exception ex) {
            webServicesCAEALogger.logWebServices(LogMessage.CONSULT_POS.getMessage(), ex.getMessage());
		}
		return existsPosCAEA;
	}
}
