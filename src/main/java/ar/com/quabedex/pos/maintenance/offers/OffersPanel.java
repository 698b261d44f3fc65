/*
 * Builds the maintenance screen for offers on top of the shared table panel, with a list of offers
 * and OffersMainEditor for the selected record in a horizontal split. init must run first, because
 * it creates the data access object, the editor, the save provider with its constraints, the list
 * provider and the active-only checkbox that every other method uses. activate wires that checkbox
 * so each toggle rebuilds the list query and refreshes the navigator's data. getPanelFilter
 * supplies name, type and product filters, and the chosen offer type decides whether the product
 * filter can be edited.
 */
package ar.com.quabedex.pos.maintenance.offers;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.filter.ComboFilterItem;
import ar.com.quabedex.filter.JPanelFilter;
import ar.com.quabedex.filter.ProductFilterItem;
import ar.com.quabedex.filter.TextFilterItem;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.license.LicenseManager;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.user.Constraint;
import com.telvozo.data.user.DeletionConstraints;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.InsertConstraints;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.data.user.UpdateConstraints;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

public class OffersPanel extends JPanelTableExt {


    /**
     * Created in init with the base class's dirty flag; the deletion check reads its id field.
     */
    private OffersMainEditor        editor;
    private DataLogicSales          dlsales         = null;
    /**
     * Checkbox placed in the list toolbar; when it is selected, the list is limited to active
     * offers.
     */
    private JCheckBox               active          = null;
    private SaveProvider            spr;
    private ListProviderCreatorComplementary lpc;

    @Override
    protected void init() {
        try {
            // Fetched first because the editor and every constraint and provider built below
            // depend on it.
            dlsales = InjectorHolder.getInstance(DataLogicSales.class);
            editor = new OffersMainEditor(dlsales, dirty);

            InjectorHolder.getInstance(LicenseManager.class).enforceLicense();

            // Before a delete, shows a warning and returns null instead of a sentence when
            // offerHasConstraint reports a constraint for the editor's id; otherwise it returns
            // its own sentence.
            DeletionConstraints m_dconstraints = new DeletionConstraints() {
                @Override
                public SentenceExec sentence() {
                    return dlsales.getHora();
                }

                @Override
                public SentenceExec validate() {
                    if (dlsales.offerHasConstraint(editor.id)) {
                        XPos.messageWarning(AppLocal.getIntString("message.offer.cannotdelete"));
                        return null;
                    }
                    return sentence();
                }
            };

            // The update and insert checks accept every record and simply return their sentences.
            UpdateConstraints m_sconstraints = new UpdateConstraints() {
                @Override
                public SentenceExec sentence() {
                    return dlsales.getOffersUpdate();
                }

                @Override
                public SentenceExec validate() {
                    return sentence();
                }
            };

            InsertConstraints m_iconstraints = new InsertConstraints() {
                @Override
                public SentenceExec sentence() {
                    return dlsales.getHora();
                }

                @Override
                public SentenceExec validate() {
                    return sentence();
                }
            };
            // The update, insert and delete sentences are passed together with the three
            // constraints, listed in the order update, delete, insert.
            spr = new SaveProvider(dlsales.getOffersUpdate(), dlsales.getOffersInsert(), dlsales.getOffersDelete(),
                    new LinkedList(Arrays.asList(new Constraint[]{m_sconstraints, m_dconstraints, m_iconstraints})));
            lpc = new ListProviderCreatorComplementary<>(dlsales.getOffersCatQBF());

            // Without the offer resource the editor is both disabled and hidden, so only the list
            // can be used.
            if (!XPos.existResourse("offer")) {
                editor.setEnabled(false);
                editor.setVisible(false);

            }
            active = new JCheckBox();
            active.setText(AppLocal.getIntString("only.active.offers"));

        } catch (Exception ex) {
            // Any failure while building the panel, including the license check, is rethrown as
            // BeanFactoryException.
            throw new BeanFactoryException(ex);
        }
    }

    @Override
    public Component[] getListToolbarExtras(Component... components) {
        // The components passed in are ignored; the toolbar receives only the checkbox.
        return new Component[]{active};
    }


    @Override
    public void activate() throws BasicException {
        editor.activate();
        super.activate(-1);
        // The listener count prevents a second listener from being added when the panel is
        // activated again, which would otherwise reload the list twice per click.
        if (active.getActionListeners().length == 0) {
            active.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    try {
                        Boolean value = ((JCheckBox) evt.getSource()).isSelected();
                        // A selected box passes TRUE and a cleared box passes null, never FALSE;
                        // the navigator's data is refreshed only after the provider has the new
                        // query.
                        lpc.refreshData(dlsales.getOffersCatQBF(value ? value : null));
                        getNavigator().getBrowsableEditableData().refreshData();

                    } catch (Exception ex) {
                        throw new BeanFactoryException(ex);
                    }
                }
            });
            // Clearing the box and then clicking it flips it to selected and fires the listener,
            // so the first activation lists only active offers and loads the data.
            active.setSelected(false);
            active.doClick();
        }
    }

    @Override
    public boolean deactivate() {
        // Reports whatever the base class returns.
        return super.deactivate();
    }

    @Override
    public JPanelFilter getPanelFilter() {
        final JPanelFilter filter = new JPanelFilter();
        filter.addFormFilter(new TextFilterItem(new ColumnDefinition("name", AppLocal.getIntString("offer.name"), Formats.STRING, true)));

        // If the type list cannot be loaded, the error is logged at debug level and the combo gets
        // a null list; otherwise a null entry is inserted first as the blank choice.
        List l = null;
        try {
            l = dlsales.getOffersTypeList().list();
        } catch (BasicException ex) {
            XPos.addLoggerDebug(0, ex.getMessage());
        }
        if (l != null) {
            l.add(0, null);

        }
        final ComboFilterItem comboFilterItem = new ComboFilterItem(new ColumnDefinition("TYPE_ID", AppLocal.getIntString("label.type"), Formats.STRING, false), l);

        filter.addFilter(comboFilterItem);

        final ProductFilterItem pfi = new ProductFilterItem(new ColumnDefinition("PRODUCT", AppLocal.getIntString("label.product"), Formats.STRING, true));
        pfi.onFilterChange(new Runnable() {
            @Override
            public void run() {
                actionReloadFilter();
            }
        });
        filter.addFilter(pfi);

        // Before product editing is allowed, the combo's value is read as an array and its second
        // element is checked. Editing stays enabled when the value is null, when that element is
        // null or empty, or when it equals productos ignoring case, so a value whose second
        // element is payments disables editing.
        pfi.addActionListenerEnableEditing(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boolean enable = true;
                if (comboFilterItem.getValue() != null) {
                Object[] obj = (Object[]) comboFilterItem.getValue();
                if (!Strings.isNullOrEmpty((String) obj[1]) && !"productos".equalsIgnoreCase((String) obj[1])) {
                    enable = false;
                }}
                ((ProductFilterItem) evt.getSource()).setEnableEditing(enable);
            }
        });

        // Choosing a type enables the product filter only when the type's name is productos,
        // ignoring case. The blank null entry also enables it, while any other type disables it
        // and clears the selected product.
        comboFilterItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                boolean activateProductFilter = true;
                if (((javax.swing.JComboBox) evt.getSource()).getSelectedItem() != null) {
                    OffersTypeInfo oti = (OffersTypeInfo) ((javax.swing.JComboBox) evt.getSource()).getSelectedItem();
                    activateProductFilter = oti.getName().equalsIgnoreCase("productos");
                }

                pfi.setEnableEditing(activateProductFilter);
                if (!activateProductFilter) {
                    pfi.clearFilter();
                }

            }
        });
        return filter;
    }

    @Override
    public EditorRecord getEditor() {
        return editor;
    }

    @Override
    public String getTitle() {
        return (AppLocal.getIntString("Menu.Offers"));

    }

    @Override
    public ColumnDefinition[] getColumnDefinition() {
        // Two left-aligned columns, id at width 100 and name at width 196, which display columns 0
        // and 1 below refer to.
        return new ColumnDefinition[]{new ColumnDefinition.Builder(AppLocal.getIntString("offer.id"), Formats.STRING).Width(100).horizontalAlignment(SwingConstants.LEFT).build(),
                    new ColumnDefinition.Builder(AppLocal.getIntString("offer.name"), Formats.STRING).Width(196).horizontalAlignment(SwingConstants.LEFT).build()
                };
    }

    @Override
    public int[] getDisplayColumn() {
        return new int[]{0,1};
    }

    @Override
    public ListProviderCreatorComplementary getListProvider() {
        return lpc;
    }

    @Override
    public SaveProvider getSaveProvider() {
        return spr;
    }

    @Override
    public Map<String, String> getConfigDefault() {
         // Default layout for the panel: a horizontal split with resize weight 300.
         Map<String, String> map = new HashMap<>();
        map.put("resize_weight", "300");
        map.put("split", "horizontal");
        return map;
    }

    @Override
    protected Component getKeyJAppHelper() {
        return this;
    }


}
