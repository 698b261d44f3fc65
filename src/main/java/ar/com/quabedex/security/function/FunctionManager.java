/*
 * Decides whether the logged-in user may run a POS function, using function definitions cached
 * from DataLogicSales and the permission properties on AppUser. checkFunction records the function
 * and the user in lastFunctionName and lastSupervisorName, then grants, denies or opens a
 * supervisor authorization panel. checkUser, checkUserCode and userIsGranted go through
 * isFunctionEnabledFor, which reads lastFunctionName and overwrites lastSupervisorName and
 * functionGranted. These fields live in one injected singleton, so later calls see the previous
 * call's function and supervisor.
 */
package ar.com.quabedex.security.function;

import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Singleton
public class FunctionManager {
    
    @Inject
    private AppView appView;
    @Inject
    private DataLogicSales dataLogicSales;
    @Inject
    private DataLogicSystem dataLogicSystem;
    
    /**
     * Result of the latest checkFunction; isFunctionEnabledFor also sets it true when a user is
     * enabled.
     */
    private boolean functionGranted = false;
    private String lastFunctionName = "none";
    private String lastSupervisorName = "none";
    /**
     * Null until the first load; loadFunctionList(false) keeps the cached list, and only true
     * forces a reload.
     */
    private List<FunctionInfo> functionList = null;

    public boolean checkFunction(final String ticketId, final PosFunctionsEnum function, final Object... messageParameters) {
        return checkFunction(ticketId, function.toString(), messageParameters);
    }

    public void loadFunctionList(final boolean bReload) {
        try {
            if (functionList == null || bReload) {
                functionList = dataLogicSales.getFunctions();
            }
        } catch (BasicException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public boolean checkFunction(final String ticketId, final String function, final Object... messageParameters) {
        try {
            final AppUser user =  appView.getAppUserView().getUser();
            this.lastSupervisorName = user.getId();
            this.lastFunctionName = function;
            functionGranted = false;
            FunctionInfo functionInfo = null;
            // Works from the cache, so definitions changed since the first load are not seen here.
            loadFunctionList(false);
            
            for (final FunctionInfo info : functionList) {
                if (info.getId().equals(lastFunctionName)) {
                    functionInfo = info;
                    break;
                }
            }
            // A function with no cached definition is allowed without logging or supervision.
            if (functionInfo == null) {
                return true;
            }

            String message;
            if (functionInfo.getMessage() != null) {
                message = functionInfo.getMessage();
            } else {
                // The fallback key is derived from the id; id ABC gives message.approval.abc.
                message = AppLocal.getIntString("message.approval." + functionInfo.getId().toLowerCase());
            }
            // The message is a format pattern filled from messageParameters; "Void %s" with "item
            // 2" gives "Void item 2".
            message = String.format(message, messageParameters);
            if (functionInfo.isActive()) {
                if (functionInfo.isSupervise()) {
                    // Verifico el permiso del usuario logueado                    
                    final String functionEnabledStr = user.getFunctions().getProperty(functionInfo.getId());
                    // A missing property counts as disabled, and the value is compared ignoring
                    // case, so TRUE also enables.
                    final boolean  functionEnabled = functionEnabledStr != null ? functionEnabledStr.equalsIgnoreCase("true") : false;
                    // For a supervised crossover function, the panel opens even when the user
                    // holds the permission.
                    if (functionEnabled && !functionInfo.isCrossover()) {
                        functionGranted = true;
                        dataLogicSales.logFunction(functionInfo, message, lastSupervisorName, ticketId);                    
                    } else {
                        final JPanelSupervisorAutorization dialog = InjectorHolder.getInjector().getInstance(JPanelSupervisorAutorization.class);
                        // After init, lastSupervisorName still equals the user's id unless
                        // isFunctionEnabledFor ran (checkUser and checkUserCode reach it). If it
                        // still matches, the request is denied. Otherwise the entry is logged
                        // under the new name and the result is whatever functionGranted holds.
                        dialog.init(functionInfo.getName(), message, user.getName() + " - " + user.getDescription(), functionInfo.isAllowsRemoteSupervise());
                        // esta vez me contesta con OK el supervisor por la funcion pedida, pero es el mismo que esta logueado.
                        if (user.getId().equals(lastSupervisorName)) {
                            functionGranted = false;
                        }else{
                           dataLogicSales.logFunction(functionInfo, message, lastSupervisorName, ticketId);    
                        }
                    }
                } else {
                    // Active functions without supervision are granted with no permission check
                    // and no log entry.
                    functionGranted = true;
                }
            } else {
                functionGranted = false;
            }
            return functionGranted;
        } catch (BasicException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Loads the user's permissions before they are checked against lastFunctionName.
     */
    boolean checkUser(final AppUser user) {
        user.fillPermissions(dataLogicSystem);
        return isFunctionEnabledFor(user);
    }

    /**
     * Looks up a user by card code; an unknown code returns false without changing any state.
     */
    boolean checkUserCode(final String userCode) {
        try {
            final AppUser user =  dataLogicSystem.findPeopleByCard(userCode);
            if (user == null) {
                return false;
            } else {
                user.fillPermissions(dataLogicSystem);
                return isFunctionEnabledFor(user);
            }
        } catch (final BasicException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public AppUser getLastSupervisor() {
        AppUser au;
        try {
            // Resolves the id held in lastSupervisorName, and any exception gives null.
            au = dataLogicSystem.findPeopleById(lastSupervisorName);
        } catch (final Exception e) {
            au = null;
        }
        return au;
    }
    
    private boolean isFunctionEnabledFor(final AppUser user) {
        // This is set before the expiry check, so even a user with an expired password becomes the
        // last supervisor, and a refusal never resets functionGranted to false.
        this.lastSupervisorName = user.getId();        
        final String functionEnabled = user.getFunctions().getProperty(lastFunctionName);
        if (user.passwordExpired()) {
            return false;
        }
        if (functionEnabled != null && "true".equalsIgnoreCase(functionEnabled)) {
            this.functionGranted = true;
            return true;
        }
        return false;
    }

    public String getLastFunctionName() { return this.lastFunctionName; }
    public String getLastSupervisorName() { return this.lastSupervisorName; }
    
    public String getDescription(PosFunctionsEnum function) {
        return getDescription(function.toString());
    }
    
    public String getDescription(String function) {
        String result;
        try {            
            // A null function falls back to lastFunctionName; a lookup error or a null result
            // yields the text function.not.found!.
            result = dataLogicSales.findFunctionInfo(function == null ? lastFunctionName : function).getName();
        } catch (Exception ex) {
            Logger.getLogger(FunctionManager.class.getName()).log(Level.SEVERE, null, ex);
            result = "function.not.found!";
        }
        return result;
    }

    public Boolean functionIsActive(final PosFunctionsEnum function) {
        Boolean ret;
        try {
            final FunctionInfo functionInfo = getFunctionInfo(function);
            // An undefined function counts as inactive, and any failure also returns false.
            ret = functionInfo == null ? false : functionInfo.isActive();
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public Boolean functionIsPresent(final PosFunctionsEnum function) {
        Boolean ret;
        try {
            final FunctionInfo functionInfo = getFunctionInfo(function);
            ret = functionInfo != null;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }
    
    public FunctionInfo getFunctionInfo(final PosFunctionsEnum function) {
        FunctionInfo ret;
        try {
           // Queries DataLogicSales each time instead of the cached list, and any exception
           // becomes null.
           ret = dataLogicSales.findFunctionInfo(function.toString());
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    // Verifica si el usuario posee permisos para ejecutar la función, y si la misma está activa.
    public Boolean userIsGranted(final AppUser user, final PosFunctionsEnum function) {
        // Sets lastFunctionName for isFunctionEnabledFor; unlike checkFunction, this reads the
        // definition fresh, shows no panel and writes no log.
        lastFunctionName = function.toString();
        try {
            final FunctionInfo functionInfo = dataLogicSales.findFunctionInfo(lastFunctionName);
            if (functionInfo == null) {
                return true; // si no está definida en la base la deja grabar.
            }
            if (!functionInfo.isActive()) {
                return false;
            }
            return isFunctionEnabledFor(user);
        } catch (Exception ex) {
            Logger.getLogger(FunctionManager.class.getName()).log(Level.SEVERE, null, ex);
            return false; // si falla algo, no lo deja pasar.
        }
    }
}
