/*
 * Defines the three payment-method columns (name, unit count and total) before the parent's init
 * runs. JTablePaymentMethodsAssociatedCM inherits this layout and adds its own data source and
 * model.
 */
package ar.com.quabedex.pos.cashcontrol;

import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;

import javax.swing.SwingConstants;

public class JTablePaymentMethods extends JTableCashControl {


    @Override
    public void init() {

        setColumnDefinitions(
             new ColumnDefinition.Builder(AppLocal.getIntString("Menu.PaymentMethods"), Formats.STRING).dataType(String.class).Width(180).horizontalAlignment(SwingConstants.LEFT).build(),
             new ColumnDefinition.Builder(AppLocal.getIntString("label.units"), Formats.INT).dataType(Integer.class).Width(30).horizontalAlignment(SwingConstants.CENTER).build(),
             new ColumnDefinition.Builder(AppLocal.getIntString("label.total"), Formats.CURRENCY).dataType(String.class).Width(80).horizontalAlignment(SwingConstants.RIGHT).build()
        );

        super.init();
    }

}
