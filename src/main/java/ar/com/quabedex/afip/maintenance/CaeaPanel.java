/*
 * Manages CAEA codes from a maintenance panel whose table lists stored CAEA details, with one
 * button to request a CAEA and another to report receipts to the web service. Both buttons chain
 * onto a single future, created once per panel, that runs XPos.initWebServicesCAEA in the
 * background; later clicks reuse its finished result. Each button flow ends by firing RELOAD,
 * which clears the CaeaView table and loads it again. activate must run before deactivate, because
 * it sets the keyboard manager that deactivate restores.
 */
package ar.com.quabedex.afip.maintenance;

import ar.com.quabedex.afip.webservices.ConnectionError;
import ar.com.quabedex.afip.webservices.DataLogicWebServices;
import ar.com.quabedex.afip.webservices.EmptyInformReceipt;
import ar.com.quabedex.afip.webservices.ErrorInformReceipts;
import ar.com.quabedex.afip.webservices.ExceptionCaeaAlreadyGranted;
import ar.com.quabedex.afip.webservices.RequestCAEAError;
import ar.com.quabedex.afip.webservices.RequestCAEAWrongService;
import ar.com.quabedex.afip.webservices.WebServicesNotActivate;
import ar.com.quabedex.afip.webservices.wsmtxca.WebServicesCAEAwsmtxca;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.exception.ExceptionUtils;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.gui.ProcessFrameExt;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.panels.AbstractPanel;
import ar.com.quabedex.table.core.ActionButtons;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.reports.JParamsDatesInterval;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.xml.ws.WebServiceException;

/**
 * General CAEA panel
 */
public class CaeaPanel extends AbstractPanel {

	private CaeaView caeaView;

	
	/**
	 * Set in activate and used by deactivate, so it stays null until the panel has been activated
	 * once.
	 */
	private KeyboardManager keyboardManager;


	@Override
	public void init(AppView app) throws BeanFactoryException {
		// The base panel is set up first, and the date filter and the table view are then added to
		// it.
		super.init(app);
		
		jparamsDatesInterval = new JParamsDatesInterval(true);
		jparamsDatesInterval.init(app);
		addFilter(jparamsDatesInterval);
		
		// The panel passes itself as the EditorCreator that the CAEA table's list provider is
		// built with.
		caeaView = new CaeaView(this);
		addPanelContainer(caeaView);
		
		setWidth(350);
		
        // The request runs in order: check the shared activation future, initialise the service
        // off the calling thread, request a current or next-period CAEA, then show the result. Any
        // exception thrown on the way skips the later steps and lands in exceptionally.
        addExtraActionButton(ActionButtons.GETCAEA, e -> checkActiveServices
        		.thenAcceptAsync(activate -> 
				{	if(activate) {
						// The wait cursor starts only when services are active. whenComplete ends
						// it after every outcome.
						XPos.AppView().waitCursorBegin();
						try {
							XPos.getWebServicesCAEA().initWebServices();
						} catch(Exception ex) {
							// call init web service caea
							throw new RequestCAEAError(ex.getMessage(), ex);
						}
					} 
					else {
						// With the service inactive, this exception goes straight to
						// exceptionally, which shows the not-active warning.
						throw new WebServicesNotActivate();
					}
				}
            	) // fin thenAcceptAsync
        		.thenAccept(t -> {
        			         			
        			boolean success = false;
        			
					// With no active CAEA, a current one is requested. If one is still missing
					// after the call, the request counts as failed.
					if (!XPos.getWebServicesCAEA().existsActiveCaea()) {
                		// request caea
						XPos.getWebServicesCAEA().processRequestCaea();
                		if (XPos.getWebServicesCAEA().existsActiveCaea()) {
		                        fireButtonAction(ActionButtons.RELOAD);
		                        success = true;
    		            }
        		        else {        		        
	        		        // CAEA wasn't request for wsmtxca
		            		throw new RequestCAEAWrongService();
    		            }
					} else 	if (XPos.getWebServicesCAEA().canRequestNextPeriod() && !XPos.getWebServicesCAEA().existsFutureCaea()
							&& XPos.messageYesNo(AppLocal.getIntString("message.request.CAEA.nextperiod")) == JUserDialog.ANSWER_YES) {
							// request for future
        	                XPos.getWebServicesCAEA().processRequestFutureCaea();
                			if (XPos.getWebServicesCAEA().existsFutureCaea()) {
                        			fireButtonAction(ActionButtons.RELOAD);
                        			success = true;
                			}
        		        	else {       		        
    	        		        // CAEA wasn't request for wsmtxca
			            		throw new RequestCAEAWrongService();
					}
		        }
                
        		// success stays false when a CAEA is already active and no next-period request
        		// went through, for example when the user answered no. That case is reported as
        		// already granted.
        		if (success) {
            		XPos.toast(AppLocal.getIntString("message.consultcaea.successfully"), "checkcolor.png", 3000, 200, 400);
        		}
        		else {
            		throw new ExceptionCaeaAlreadyGranted();
        		}
        	})// fin thenAccept
        	.exceptionally(error -> {
        		// Errors arrive wrapped by CompletableFuture, so findCause searches the whole
        		// cause chain. Checks run in order and the first match wins. Errors of any other
        		// type show an unknown-error message.
        		if (error != null) {
        			WebServicesNotActivate webServicesNotActivate = ExceptionUtils.findCause(error, WebServicesNotActivate.class);
            		if(webServicesNotActivate!= null) {
            			XPos.messageWarning(AppLocal.getIntString("message.electronicinvoiceisnotactive"));
            			return null;
            		}	         
        			
            		ExceptionCaeaAlreadyGranted ecag =  ExceptionUtils.findCause(error, ExceptionCaeaAlreadyGranted.class);
    				if (ecag != null) {
            			XPos.messageWarning(AppLocal.getIntString("message.consultcaea.exist"));
    					return null;    					
    				}

    				RequestCAEAError requestCAEAError = ExceptionUtils.findCause(error, RequestCAEAError.class);
                	if (requestCAEAError != null) {
        				XPos.messageWarning(AppLocal.getIntString("message.consultcaea.failed"), requestCAEAError);
            			return null;
            		}
                    
    				RequestCAEAWrongService requestCAEAWrongService = ExceptionUtils.findCause(error, RequestCAEAWrongService.class);
                	if (requestCAEAWrongService != null) {
            			XPos.messageWarning(AppLocal.getIntString("message.consultcaea.failed"), requestCAEAWrongService);
            			return null;
            		}    			
            	}
        		// Reached when no known cause is found in the error.
        		XPos.messageError(AppLocal.getIntString("message.errorunknown", error.getMessage()));
        		return null;
        	})
        	.whenComplete((t, u)->{
        		XPos.AppView().waitCursorEnd();
        	})
      	); // fin addExtraActionButton
		
        // thenAccept is not async here, so the callback runs on the thread that completes the
        // shared future, or on the clicking thread if it has already completed. When services are
        // inactive, nothing happens.
        addExtraActionButton(ActionButtons.REPORTCAEA, e -> checkActiveServices
        		.thenAccept(activate -> 
				{	if(activate) {
				
	            		// ProcessFrameExt calls doInBackground for the work, then onFinish with
	            		// its result or onError with the failure. cancel may be called while the
	            		// work runs.
	            		final ProcessFrameExt panel = new ProcessFrameExt();
	            		panel.show(new ProcessFrameExt.Callback() {
		            		public Boolean runReportInform() throws Exception {
		            			
		            			// The cancel flag lives on the shared service object. It is
		            			// cleared at the start of each run so that a cancel from an
		            			// earlier run does not mark this one as cancelled.
		            			XPos.getWebServicesCAEA().setCancelProcessInform(false);
			            		try {
			            			XPos.getWebServicesCAEA().initWebServices();
			            		} catch(Exception ex) {
			            			throw ex;
			            		}

		            			//  send pending to Inform.
		            			List list = XPos.getWebServicesCAEA().getReceiptsPendingToInform();
			            		// The count is shown before sending, so an empty list shows zero
			            		// and sends nothing.
			            		panel.setMessageViewer(AppLocal.getIntString("label.amountreceiptinform", list.size()));
		            			if(!list.isEmpty()) {
			            			XPos.getWebServicesCAEA().processInformReceipts(list);
			            		}

			            		panel.setMessageViewer(AppLocal.getIntString("label.informcaeanomovement"));
		            			//Caea Without movement
		            			List listCaeaNoMovement = new ArrayList<>();
			            		List listCaeaPosNoMovement;
		            			// Only the wsmtxca service also fetches the CAEA-level no-movement
		            			// list. For any other service that list stays empty, and only the
		            			// point-of-sale list is checked.
		            			if (XPos.getWebServicesCAEA() instanceof WebServicesCAEAwsmtxca) {
				            		// manejo mas estricto en wsmtxca
				            	listCaeaPosNoMovement = XPos.getWebServicesCAEA().getCaeaPosNoMovement();
				            	listCaeaNoMovement = XPos.getWebServicesCAEA().getCaeaNoMovement();
				            } else {
				            	listCaeaPosNoMovement = XPos.getWebServicesCAEA().getCaeaPosNoMovement();
				            } 

		            			if(!listCaeaPosNoMovement.isEmpty() || !listCaeaNoMovement.isEmpty() ) {
			            			XPos.getWebServicesCAEA().processInformCAEANoMovement(listCaeaPosNoMovement, listCaeaNoMovement);
			            		}

			 	            	// When there were no pending receipts and nothing to report in
			 	            	// either no-movement list, the run ends in onError with the
			 	            	// no-receipts warning instead of a success toast.
			 	            	if( list.isEmpty() && listCaeaPosNoMovement.isEmpty() && listCaeaNoMovement.isEmpty()) {
			 	            		throw new EmptyInformReceipt();
			 	            	}		            			
			              	return true;
		            	}

		            	public void showReportResult(Boolean result) {

		            		// The toast depends on the cancel flag that cancel sets on the service
		            		// during the run.
		            		if(!XPos.getWebServicesCAEA().getCancelProcessInform()) {
		   	            		XPos.getWebServicesCAEA().setCancelProcessInform(false);
			            		XPos.toast(AppLocal.getIntString("message.webservices.receiptssuccessfullyinformed"), "checkcolor.png", 3000, 200, 400);
		            		}
		            		else {
			            		XPos.toast(AppLocal.getIntString("message.webservices.reportprocesscanceled"), "stop.png", 3000, 200, 400);		            			
		            		}
		            		
		            		fireButtonAction(ActionButtons.RELOAD);

		            		XPos.notificationCaeaUploadPending();
		            	}

		            	@Override
		            	public void onError(Exception exception) {
		            		// The table is reloaded and the pending-upload notice refreshed before
		            		// the error is examined, so this happens on every failure. The causes
		            		// are then checked in order and the first match wins.
		            		fireButtonAction(ActionButtons.RELOAD);
		            		
		            		ErrorInformReceipts errorInformReceipts = ExceptionUtils.findCause(exception, ErrorInformReceipts.class);
		            	
		            		XPos.notificationCaeaUploadPending();
		            		
			            	if( errorInformReceipts != null ) {
					            XPos.messageWarning(AppLocal.getIntString("message.webservices.someerrorswheninformreceipts"), errorInformReceipts);
					            return;
			            	}

			            	EmptyInformReceipt emptyInformReceipt = ExceptionUtils.findCause(exception, EmptyInformReceipt.class);
			            	if( emptyInformReceipt != null ) {
			            		XPos.messageWarning(AppLocal.getIntString("message.noreceiptstoinform"));
					            return;
			            	}
	            		
			            	ConnectionError connectionError = ExceptionUtils.findCause(exception, ConnectionError.class);
			            	if( connectionError != null ) {
					            XPos.messageWarning(AppLocal.getIntString("message.webservices.someerrorswheninformreceipts"), connectionError);
					            return;
				            }
			            	
			            	WebServiceException webServiceException = ExceptionUtils.findCause(exception, WebServiceException.class);
			            	if( webServiceException != null ) {            
			            		// The message suggests checking and retrying when the timeout is
			            		// configured correctly. Otherwise it shows the configured timeout
			            		// next to the recommended one.
			            		XPos.messageError(AppLocal.getIntString("message.error.webservicenotavailable", (XPos.isElectronicInvoiceTimeoutCorrectlyConfigured() ?
										AppLocal.getIntString("message.electronicinvoice.verifyandretry") :
										AppLocal.getIntString("message.electronicinvoice.timeout" , Integer.toString(XPos.getElectronicInvoiceTimeout()),
												Integer.toString(DataLogicWebServices.getWebServicesRecommendedTimeout()))))
												);
			                 	return;
				            }			            	

		            		XPos.messageError(AppLocal.getIntString("message.errorunknown", exception.getMessage()), exception);
		            	}

		            	@Override
		            	public void cancel() {
		            		// Sets the flag that showReportResult reads to choose the cancelled
		            		// toast.
		            		XPos.getWebServicesCAEA().setCancelProcessInform(true);
		            		panel.setMessageViewer(AppLocal.getIntString("label.cancelcaeainformprocess"));	
		            	}

						@Override
						public void onFinish(Object o) {
							showReportResult((Boolean) o);	
						
						}

						@Override
						public Object doInBackground() throws Exception {
							return runReportInform();
						}
	            		});
					
				}
			})
		);
        		
		addLabel(AppLocal.getIntString("label.caea.showreceiptsdetails"));
		
		addActionButton(ActionButtons.RELOAD);
		
	}

	@Override
	public void fireButtonAction(ActionButtons source) {
		// Editing is stopped before the rows are replaced.
		if (null != getTable()) {
			getTable().stopEditing();
		}
		// Only RELOAD is handled here. Other buttons do nothing in this method.
		switch(source) {
			case RELOAD:
				caeaView.clearTableModelData();
				XPos.notificationCaeaUploadPending(true);
				try {
					// When loading fails, CaeaTable.loadData has already left the table empty
					// before this error message shows.
					caeaView.loadData();
				} catch (BasicException ex) {
					XPos.messageError(AppLocal.getIntString("message.error.failedcaeadetail"), ex);
				}
			break;
		}
	}
	
	
	@Override
	public boolean deactivate() {
		keyboardManager.restoreKeyboardEventDefintions();
		return caeaView.deactivate();
	}

	@Override
	public String getTitle() {
		return AppLocal.getIntString("Menu.caeadetail");
	}

	@Override
	public void activate() throws BasicException {
		
		// The current dispatcher's manager gets F5 bound to RELOAD and is then pushed. deactivate
		// restores its definitions.
		keyboardManager = KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher();
		keyboardManager.initKeyboardEventDefintion();
    	keyboardManager.addKeyboarEventHandler(KeyEvent.VK_F5, 
     			(key) -> executeButtonActions(ActionButtons.RELOAD));
    	KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
			
		// Each activation reloads the table.
		fireButtonAction(ActionButtons.RELOAD);
		
	}

	/**
	 * Built when the panel is constructed, so the activation check starts before init. It runs
	 * only once, and every button click reads this same result.
	 */
	CompletableFuture<Boolean> checkActiveServices = CompletableFuture.supplyAsync(XPos::initWebServicesCAEA);
	private JParamsDatesInterval jparamsDatesInterval;

}
