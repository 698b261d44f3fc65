package com.telvozo.pos.panels;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JNavigator;
import com.telvozo.data.gui.JSaver;
import com.telvozo.data.gui.MessageInf;
import com.telvozo.data.loader.ComparatorCreator;
import com.telvozo.data.loader.Vectorer;
import com.telvozo.data.user.BrowsableEditableData;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Base of the list and editor panels. The panel holds a toolbar on top of a container; the
 * subclass builds the browsable data, the navigator and the saver in startNavigation() and puts
 * them in the toolbar. Listeners given before the navigator or the saver exist are kept and
 * handed to them when they are built.
 */
public abstract class JPanelTable extends JPanel implements JPanelView, BeanFactoryApp {

    protected BrowsableEditableData bd;
    protected DirtyManager dirty;
    protected AppView app;

    protected JPanel container;
    protected JPanel toolbar;
    protected JNavigator jnv;

    protected Map<Integer, List<ActionListener>> mapJNavigatorActions = new HashMap<>();
    protected Map<Integer, List<ActionListener>> mapSaverActions = new HashMap<>();

    public JPanelTable() {
        setLayout(new BorderLayout());
        container = new JPanel(new BorderLayout());
        toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        container.add(toolbar, BorderLayout.NORTH);
        add(container, BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        this.app = app;
        dirty = new DirtyManager();
        bd = null;
        init();
    }

    @Override
    public Object getBean() {
        return this;
    }

    protected abstract void init();

    protected abstract void startNavigation();

    public abstract ListProviderCreatorComplementary getListProvider();

    public abstract SaveProvider getSaveProvider();

    public abstract EditorRecord getEditor();

    /** Whether the panel may close, when it is shown inside a dialog. */
    public boolean conditionBeforeClosed() {
        return true;
    }

    /** The dialog's cancel: true closes it. */
    public boolean actionCancel() {
        return true;
    }

    /** The dialog's accept: true closes it. */
    public boolean actionOk() {
        return true;
    }

    public Vectorer getVectorer() {
        return null;
    }

    public ComparatorCreator getComparatorCreator() {
        return null;
    }

    public ListCellRenderer getListCellRenderer() {
        return null;
    }

    public Component getFilter() {
        return null;
    }

    public Component getToolbarExtras() {
        return null;
    }

    /**
     * Asked before a record is deleted; a panel that forbids it answers false.
     */
    public boolean checkedPermisionDelete() {
        return true;
    }

    public JNavigator getNavigator() {
        return jnv;
    }

    /**
     * The saver the subclass put in the toolbar, or null before startNavigation().
     */
    public JSaver getSaverNavigator() {
        for (Component c : toolbar.getComponents()) {
            if (c instanceof JSaver) {
                return (JSaver) c;
            }
        }
        return null;
    }

    /**
     * Runs the listener after the saver action of that key (3 new, 0 delete, 1 save).
     */
    public void addActionListenerForSaver(int key, ActionListener listener) {
        JSaver saver = getSaverNavigator();
        if (saver != null) {
            saver.addMapActionListener(Collections.singletonMap(key, Collections.singletonList(listener)));
        } else {
            mapSaverActions.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
        }
    }

    /**
     * Runs the listener after the navigator action of that key (JNavigator.RELOAD, REFRESH, FILTER).
     */
    public void addActionListenerForJNavigator(int key, ActionListener listener) {
        if (jnv != null) {
            jnv.addMapActionListener(Collections.singletonMap(key, Collections.singletonList(listener)));
        } else {
            mapJNavigatorActions.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
        }
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void activate() throws BasicException {
        activate(-1);
    }

    /**
     * Builds the panel the first time, loads the list and sorts it by the given column (none when
     * negative).
     */
    public void activate(int sortId) throws BasicException {
        startNavigation();
        bd.actionLoad();
        if (sortId >= 0 && getComparatorCreator() != null) {
            bd.sort(getComparatorCreator().createComparator(new int[]{sortId}));
        }
    }

    @Override
    public boolean deactivate() {
        try {
            return bd.actionClosingForm(this);
        } catch (BasicException eD) {
            new MessageInf(eD).show(this);
            return false;
        }
    }
}
