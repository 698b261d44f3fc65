/*
 * Switches CAEA mode on and off for the point of sale and keeps the CAEA indicator on the main
 * window in step. activate works as a toggle. With no code held, it checks the ACTIVATE_CAEA
 * permission, the CAEA web service and its poscaea setting, then fetches the active code and turns
 * the indicator on. With a code held, it calls deactivate, which clears the code, turns the
 * indicator off and tells the service. isCaeaActive and getCaea report the held code.
 */
package ar.com.quabedex.afip.webservices.data;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.security.function.FunctionManager;

import com.google.common.base.Strings;
import com.telvozo.pos.forms.AppLocal;

import java.awt.Component;

public class EnableDisableCAEA {

    public Caea caea;
    private FunctionManager functionManager;
    private String activeFunctionName = "";

    public void activate() {
        functionManager = XPos.getFunctionManager();
        activeFunctionName = PosFunctionsEnum.ACTIVATE_CAEA.toString();
        if (caea == null) {
            // Null is passed as the first argument of the permission check. A denied permission
            // shows the function's description and turns the indicator off.
            if (functionManager.checkFunction(null, activeFunctionName)) {
                if (XPos.getWebServicesCAEA() == null) {
                    XPos.messageWarning(AppLocal.getIntString("message.caeainactive"));
                } else if (XPos.initWebServicesCAEA()) {
                    if (!Strings.isNullOrEmpty(XPos.getWebServicesCAEA().getPosCaea())) {
                        try {
                            // A null answer keeps the mode off and warns of a wrong service. An
                            // exception is written to the service's host log, shown to the user,
                            // and turns the indicator off.
                            caea = XPos.getWebServicesCAEA().getActiveCaea();
                            if (caea != null) {
                                setNotificationStatus(true);
                            } else {
                                XPos.messageWarningAttentionRequired(AppLocal.getIntString("message.requestcaea.wrongservice"));
                            }
                        } catch (Exception ex) {
                            XPos.getWebServicesCAEA().getWebServicesCAEALogger().logHost(ex.getMessage());
                            XPos.messageError(AppLocal.getIntString("message.consultcaea.failed"), ex, new String[]{});
                            setNotificationStatus(false);
                        }
                    } else {
                        XPos.messageWarningAttentionRequired(AppLocal.getIntString("message.webservices.afip.poscaeamissingconfiguration"));
                        setNotificationStatus(false);
                    }
                } else {
                    XPos.messageWarningAttentionRequired(AppLocal.getIntString("message.electronicinvoiceisnotactive"));
                }
            } else {
                XPos.messageWarningAttentionRequired(AppLocal.getIntString("message.inactivefunction", functionManager.getDescription(activeFunctionName)));
                setNotificationStatus(false);
            }
        } else {
            deactivate();
        }
    }

    public void deactivate() {
        caea = null;
        setNotificationStatus(false);
        // The code and indicator are cleared first, so they stay off even when the service cannot
        // be initialised and so is not told.
        if (XPos.initWebServicesCAEA()) {
            XPos.getWebServicesCAEA().deactivateCaeaActivo();
        }
    }

    public boolean getNotificationStatus() {
        // Reads the state from the window itself rather than from caea: the indicator counts as on
        // when its panel holds a component named labelCAEA.
        for (Component c : XPos.getRootApp().caeaIndicator.getComponents()) {
            if (c.getName() != null && c.getName().equals("labelCAEA")) {
                return true;
            }
        }
        return false;
    }

    public void setNotificationStatus(boolean b) {
        XPos.getRootApp().notificationsCaea(b);
    }

    public Caea getCaea() {
        return caea;
    }

    public boolean isCaeaActive() {
        return caea != null;
    }
}
