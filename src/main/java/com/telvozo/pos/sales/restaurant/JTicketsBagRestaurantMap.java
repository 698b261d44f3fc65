/*
 * Keeps one shared ticket per restaurant place, stored under the place's id through
 * DataLogicReceipts, and moves between places with a modal map dialog. currentPlace is the shared
 * state: selectPlace sets it and loads or creates that place's ticket, while activate, deactivate,
 * newTicket and deleteTicket clear it. Before a place is left, saveCurrent writes back a ticket
 * that has lines and deletes an empty one, so the place shows as free again. Line saves and ticket
 * updates go straight to the current place's shared ticket and are skipped while no place is
 * picked.
 */
package com.telvozo.pos.sales.restaurant;

import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.sales.DataLogicReceipts;
import com.telvozo.pos.sales.JTicketsBag;
import com.telvozo.pos.sales.TicketsEditor;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Bag of the restaurant: one ticket per place, kept in the shared tickets under the place's id.
 * The map of the floors shows the places, busy ones marked; picking one opens its ticket.
 */
public class JTicketsBagRestaurantMap extends JTicketsBag {

    private final DataLogicReceipts dlReceipts;
    private final DataLogicSales dlSales;
    private final JLabel placeLabel = new JLabel();
    /**
     * Place whose ticket is in the editor; null while none is picked, and every save is skipped
     * then.
     */
    private Place currentPlace;
    /**
     * These two flags are set on each pick by selectPlace and kept until the next pick.
     */
    private boolean placeHasPeople;
    private boolean placeWaiter;

    public JTicketsBagRestaurantMap(AppView app, TicketsEditor panelticket) {
        super(app, panelticket);
        dlReceipts = XPos.getDataLogicReceipts();
        dlSales = XPos.getDataLogicSales();
        setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));
        JButton map = new JButton(AppLocal.getIntString("button.places"));
        map.setFocusable(false);
        map.addActionListener(e -> showMap());
        add(map);
        add(placeLabel);
    }

    @Override
    public void activate() {
        currentPlace = null;
        m_panelticket.setActiveTicket(null, null);
        // Defers the map to a later event, so activate returns before the modal dialog starts
        // blocking.
        SwingUtilities.invokeLater(this::showMap);
    }

    @Override
    public boolean deactivate() {
        // saveCurrent needs the place id, so it must run before currentPlace is cleared.
        saveCurrent();
        currentPlace = null;
        m_panelticket.setActiveTicket(null, null);
        return true;
    }

    /** The ticket of the place was closed: the place is free again and the map shows. */
    @Override
    public void deleteTicket() {
        if (currentPlace != null) {
            try {
                // Deleting the shared ticket frees the place: the next map does not mark it busy,
                // and a later pick creates a new ticket. If the delete fails, the error is shown
                // and the bag still leaves the place.
                dlReceipts.deleteSharedTicket(currentPlace.getId());
            } catch (BasicException e) {
                XPos.messageError(e.getMessage(), e);
            }
        }
        currentPlace = null;
        m_panelticket.setActiveTicket(null, null);
        placeLabel.setText(null);
        showMap();
    }

    /** Leaving the place: its ticket stays, and the map shows. */
    @Override
    public void newTicket() {
        saveCurrent();
        currentPlace = null;
        m_panelticket.setActiveTicket(null, null);
        showMap();
    }

    @Override
    public void closedPlace(boolean printed) {
        // Printed or not, closing the place acts like leaving it: the ticket is saved, or deleted
        // when empty, and the map shows.
        newTicket();
    }

    @Override
    public void saveTicketLine(TicketLineInfo oLine) throws BasicException {
        // Writes the whole active ticket, not only the line passed in, under the place id.
        if (currentPlace != null && m_panelticket.getActiveTicket() != null) {
            dlReceipts.updateSharedTicket(currentPlace.getId(), m_panelticket.getActiveTicket());
        }
    }

    @Override
    public void updateSharedTicket(TicketInfo ticket) throws BasicException {
        if (currentPlace != null) {
            dlReceipts.updateSharedTicket(currentPlace.getId(), ticket);
        }
    }

    private void saveCurrent() {
        if (currentPlace != null && m_panelticket.getActiveTicket() != null) {
            try {
                // Example: a place picked and left without adding lines has zero lines, so the
                // ticket inserted on the pick is deleted and the place is free again.
                if (m_panelticket.getActiveTicket().getLinesCount() > 0) {
                    dlReceipts.updateSharedTicket(currentPlace.getId(), m_panelticket.getActiveTicket());
                } else {
                    dlReceipts.deleteSharedTicket(currentPlace.getId());
                }
            } catch (BasicException e) {
                XPos.messageError(e.getMessage(), e);
            }
        }
    }

    /** Whether the place picked already had a ticket (people sitting). */
    public boolean getPlaceHasPeople() {
        return placeHasPeople;
    }

    /** Whether the logged user is the waiter of the place picked. */
    public boolean getIsPlaceWaiter() {
        return placeWaiter;
    }

    /** Opens the ticket of the place (a new one when free). */
    public void selectPlace(Place place) {
        // Stores the ticket of the place being left before switching, so picking another place
        // does not drop its lines.
        saveCurrent();
        try {
            TicketInfo ticket = dlReceipts.getSharedTicket(place.getId());
            placeHasPeople = ticket != null;
            // Compares the logged user's id with the waiter id from the place row; a place with no
            // waiter gives false.
            placeWaiter = m_App.getAppUserView().getUser().getId().equals(place.getWaiter());
            if (ticket == null) {
                ticket = new TicketInfo();
                ticket.setProperty("placeId", place.getId());
                ticket.setProperty("placeName", place.getName());
                // The new ticket is inserted at once, so the place shows as busy on the next map
                // even before it has lines, until saveCurrent deletes it as empty.
                dlReceipts.insertSharedTicket(place.getId(), ticket);
            }
            // Changes only after the read and insert succeed. On an error the previous place stays
            // current, although its ticket has already been saved.
            currentPlace = place;
            placeLabel.setText(place.getName());
            m_panelticket.setActiveTicket(ticket, place.getName());
        } catch (BasicException e) {
            XPos.messageError(e.getMessage(), e);
        }
    }

    /** The floors with their places; busy places are shown in another color. */
    public void showMap() {
        Frame owner = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
        final JDialog dialog = new JDialog(owner, AppLocal.getIntString("label.places"), true);
        JTabbedPane floors = new JTabbedPane();
        // A place counts as busy when any shared ticket exists under its id.
        List<String> busy = new ArrayList<>();
        try {
            for (Object o : dlReceipts.getSharedTicketList()) {
                busy.add(((com.telvozo.pos.sales.SharedTicketInfo) o).getId());
            }
            for (Object of : dlSales.getFloors().list()) {
                Floor f = (Floor) of;
                JPanel container = f.getContainer();
                SentenceList places = dlSales.getPlacesByFloor(f.getID());
                for (Object op : places.list()) {
                    final Place p = (Place) op;
                    JButton b = p.getButton();
                    if (busy.contains(p.getId())) {
                        b.setBackground(Color.ORANGE);
                    }
                    b.addActionListener(e -> {
                        // Hiding the dialog ends the modal wait in showMap, which then disposes
                        // the dialog.
                        dialog.setVisible(false);
                        selectPlace(p);
                    });
                    container.add(b);
                    // The floor container has no layout manager, so a button only appears at the
                    // place's x, y, width and height once its bounds are set.
                    p.setButtonBounds();
                }
                floors.addTab(f.getName(), new JScrollPane(container));
            }
        } catch (BasicException e) {
            XPos.messageError(e.getMessage(), e);
            // On a read error no map is shown and the current place is left untouched.
            return;
        }
        dialog.getContentPane().add(floors, BorderLayout.CENTER);
        dialog.setSize(820, 640);
        dialog.setLocationRelativeTo(owner);
        // Blocks until a place is picked or the dialog is closed. Closing without a pick leaves
        // currentPlace as it was.
        dialog.setVisible(true);
        dialog.dispose();
    }

    @Override
    protected JComponent getBagComponent() {
        return this;
    }

    @Override
    protected JComponent getNullComponent() {
        return new JPanel();
    }
}
