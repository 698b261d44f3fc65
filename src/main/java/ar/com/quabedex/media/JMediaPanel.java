/*
 * Adapts MediaPlayer as a POS panel. The framework receives this panel as both its bean and its
 * component. Each activation rereads the media configuration and starts playback only when the
 * configuration marks it active.
 */
package ar.com.quabedex.media;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;

import javax.swing.JComponent;

public class JMediaPanel extends MediaPlayer implements BeanFactoryApp, JPanelView {

    public JMediaPanel() {
        super();
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public String getTitle() {
        return AppLocal.getIntString("Media.Player");
    }

    @Override
    public void activate() throws BasicException {
        // Rereading the configuration here means a change to the active flag takes effect each
        // time the panel is shown.
        init("Config.MediaPlayer");
        if (isActive()) {
            start();
        }
    }

    @Override
    public boolean deactivate() {
        // Always returns true, so leaving the panel is never blocked; the player is stopped and
        // its list cleared only when it is active.
        if (isActive()) {
            stop();
            deInit();
        }
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

}
