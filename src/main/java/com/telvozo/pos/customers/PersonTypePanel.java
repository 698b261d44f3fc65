/*
 * Provides the table-and-editor screen for person type records, id and name, on top of
 * JPanelTableExt. init() gets the table definition from the DataLogicCustomers bean, builds a
 * PersonTypeView tied to the panel's dirty manager, and sets up one insert and one delete
 * constraint that read the id from that view. getSaveProvider passes the table's update, insert
 * and delete sentences together with both constraints. The other overrides give the column layout,
 * sorting and display columns, and the configuration tag and defaults.
 */
package com.telvozo.pos.customers;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.data.loader.ComparatorCreator;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.TableDefinition;
import com.telvozo.data.loader.Vectorer;
import com.telvozo.data.user.Constraint;
import com.telvozo.data.user.DeletionConstraints;
import com.telvozo.data.user.EditorRecord;
import com.telvozo.data.user.InsertConstraints;
import com.telvozo.data.user.ListProviderCreatorComplementary;
import com.telvozo.data.user.SaveProvider;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.SwingConstants;

/**
 * Panel for editing the person types that can be assigned to customers.
 */
public class PersonTypePanel extends JPanelTableExt {

	private TableDefinition table;
	private PersonTypeView	jeditor;

	private DeletionConstraints dconstraints;
	private InsertConstraints iconstraints;

	@SuppressWarnings("Convert2Lambda")
    @Override
	protected void init() {
	    // The bean is looked up by its fully qualified class name string, so that name must match
	    // its registration.
	    final DataLogicCustomers dlCustomers = (DataLogicCustomers) this.app
                                                                    .getBean("com.telvozo.pos.customers.DataLogicCustomers");

        this.table = dlCustomers.getTablePersonType();
        // The editor gets the inherited dirty manager so typing in its fields marks the panel as
        // changed.
        this.jeditor = new PersonTypeView(dirty);

        // The insert constraint returns getHoraCustomers() from sentence(); validate() returns
        // that sentence or null.
        this.iconstraints = new InsertConstraints() {
            @Override
            public SentenceExec sentence() {

                return dlCustomers.getHoraCustomers();
            }


            // Validaciones previas para insertar registros
            @Override
            public SentenceExec validate() {

                // A non-empty id that already exists in PERSON_TYPE.ID is refused with a warning,
                // and focus goes back to the id field.
                if ((PersonTypePanel.this.jeditor.id.getText() != null && !PersonTypePanel.this.jeditor.id.getText()
                                                                                                          .isEmpty())
                        && InjectorHolder.getInstance(DataLogicSales.class)
                                         .existKey("PERSON_TYPE", "ID", PersonTypePanel.this.jeditor.id.getText())) {
                    XPos.messageWarning(AppLocal.getIntString("message.fieldused.id"));
                    PersonTypePanel.this.jeditor.id.requestFocus();
                    return null;
                }

                // With a blank id, validate() does not check for duplicates here;
                // PersonTypeView.checkData handles empty ids.
                return sentence();
            }
        };

        // The delete constraint mirrors the insert one but uses DataLogicSales.getHora() as its
        // sentence.
        this.dconstraints = new DeletionConstraints() {
            @Override
            public SentenceExec sentence() {

                return InjectorHolder.getInstance(DataLogicSales.class)
                                     .getHora();
            }


            // Validaciones previas para eliminar registros
            @Override
            public SentenceExec validate() {

                // Blocks deletion while any CUSTOMERS row has this id in its TYPE column.
                if ((PersonTypePanel.this.jeditor.id.getText() != null && !PersonTypePanel.this.jeditor.id.getText()
                                                                                                          .isEmpty())
                    && InjectorHolder.getInstance(DataLogicSales.class)
                                     .existKey("CUSTOMERS", "TYPE", PersonTypePanel.this.jeditor.id.getText())) {
                    XPos.messageWarning(AppLocal.getIntString("message.persontype.cannotdelete"));
                    return null;
                }

                return sentence();
            }
        };
	}



	@Override
	public EditorRecord getEditor() {

		return this.jeditor;
	}


	@Override
	public ListProviderCreatorComplementary getListProvider() {

		return new ListProviderCreatorComplementary(this.table.getListSentence());
	}


	@Override
	public SaveProvider getSaveProvider() {

		// The constraints go in as a list, insert first and delete second.
		return new SaveProvider(this.table.getUpdateSentence(), this.table.getInsertSentence(),
				this.table.getDeleteSentence(),
				new LinkedList(Arrays.asList(new Constraint[]{this.iconstraints, this.dconstraints})));
	}



    @Override
	public String getTitle() {

		return AppLocal.getIntString("Menu.PersonType");
	}


	@Override
	public Vectorer getVectorer() {

        // Search and sort both use field index 1, the name, and ignore the id.
        return this.table.getVectorerBasic(new int[]{1});
	}


	@Override
	public ComparatorCreator getComparatorCreator() {

		return this.table.getComparatorCreator(new int[]{1});
	}


	@Override
	public ColumnDefinition[] getColumnDefinition() {

		return new ColumnDefinition[]{
				new ColumnDefinition.Builder(AppLocal.getIntString("label.id"), Formats.STRING)
                        .dataType(String.class)
                        .horizontalAlignment(SwingConstants.RIGHT)
                        .Width(70)
                        .build(),
                new ColumnDefinition.Builder(AppLocal.getIntString("Label.Name"), Formats.STRING)
                        .dataType(String.class)
                        .horizontalAlignment(SwingConstants.LEFT)
                        .Width(300)
                        .build()};
	}


	@Override
	public int[] getDisplayColumn() {

		// Both columns, id and name, show in the list.
		return new int[]{0, 1};
	}

	@Override
	public String getTagConfiguration(){
		return "persontype";
	}

	@Override
	public Map<String, String> getConfigDefault(){
		Map<String, String> map = new HashMap<>();
		// Values are strings, read by the base panel under this panel's "persontype" tag.
		map.put("resize_weight", "300");
		map.put("split","horizontal");
		return map;
	}


    @Override
    protected Component getKeyJAppHelper() {

        // The panel itself is the component handed to the base class's key helper.
        return PersonTypePanel.this;
    }
}
