/*
 * Shows a titled list panel of the receipt types allowed for the ticket's customer and writes the
 * chosen type back into the ticket. buildList supplies the entries from the customer's tax
 * category, getSelectedItemIndex finds the ticket's current type among them, getItemText gives
 * each entry's name, and onSelect stores the pick on the ticket model.
 */
package com.telvozo.pos.ticket.type;

import ar.com.quabedex.gui.AbstractJListPanel;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.List;

public class JTicketTypeList
    extends AbstractJListPanel<TicketInfo, ReceiptTypeInfo> {

  public JTicketTypeList(final AppView app, final TicketInfo model) {
    super(app, model);
  }

  @Override
  protected String buildTitle() {
    return "Comprobantes";
  }

  @Override
  protected List<ReceiptTypeInfo> buildList() {
    return new ReceiptTypeSelector(getApp()).getAvailableTypes(getModel()
        .getCustomer());
  }

  @Override
  protected int getSelectedItemIndex() {
    // This queries the selector again rather than reading the built list; indexOf relies on
    // ReceiptTypeInfo.equals, which compares ids only, and yields -1 if the ticket's type is not
    // offered.
    return new ReceiptTypeSelector(getApp()).getAvailableTypes(getModel()
        .getCustomer()).indexOf(getModel().getReceiptTypeInfo());
  }

  @Override
  protected void onSelect(final ReceiptTypeInfo listItem) {
    getModel().setReceiptTypeInfo(listItem);
  }

  @Override
  protected String getItemText(final ReceiptTypeInfo listItem) {
    return listItem.getName();
  }
  
  private void setupKeyboardManager() {

    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.setMinimumSize(new Dimension(115, 73));
    this.setResizable(false);

    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    final int w = 340;
    final int h = 272;
    this.setBounds((screenSize.width - w) / 2, (screenSize.height - h) / 2, w,
        h);

  }
  

}
