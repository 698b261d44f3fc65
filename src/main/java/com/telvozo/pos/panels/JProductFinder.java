/*
 * Shows a modal dialog that searches products by typed text and returns the one the user picks, or
 * null. A static showMessage call builds the dialog, sets which kind of product it lists and
 * blocks in setVisible until OK or cancel hides it. Each search sends the typed text, wrapped in
 * wildcards, and the price list to DataLogicSales.findProducts and filters the rows by
 * displayType. The OK handler stores the selected row in selected, which showMessage returns after
 * disposing the dialog.
 */
package com.telvozo.pos.panels;

import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Finds a product by code, reference or name (what is typed is looked for in the three); gives
 * the one picked, priced in the price list asked, or null.
 */
public class JProductFinder extends JDialog {

    /** What the finder lists. */
    public static final int PRODUCT_ALL = 0;
    public static final int PRODUCT_NORMAL = 1;
    public static final int PRODUCT_AUXILIAR = 2;

    private final DataLogicSales dlSales;
    private final String priceListId;
    private int displayType = PRODUCT_ALL;
    private final JTextField jText = new JTextField(24);
    private final JList<ProductInfoExt> jList = new JList<>(new DefaultListModel<>());
    private ProductInfoExt selected;

    /**
     * The list stays empty until the first search, since the constructor runs none.
     */
    private JProductFinder(Window owner, DataLogicSales dlSales, String priceListId) {
        super(owner, AppLocal.getIntString("form.prodfinder"), Dialog.ModalityType.APPLICATION_MODAL);
        this.dlSales = dlSales;
        this.priceListId = priceListId;
        getContentPane().setLayout(new BorderLayout());
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.add(jText);
        JButton find = new JButton(AppLocal.getIntString("button.executefilter"));
        find.addActionListener(e -> search());
        // Enter in the text field runs the search through this listener; the default button set
        // below answers Enter only outside the field.
        jText.addActionListener(e -> search());
        north.add(find);
        getContentPane().add(north, BorderLayout.NORTH);
        jList.setCellRenderer(new ProductRenderer());
        JScrollPane sp = new JScrollPane(jList);
        sp.setPreferredSize(new Dimension(460, 320));
        getContentPane().add(sp, BorderLayout.CENTER);
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(AppLocal.getIntString("button.OK"));
        ok.addActionListener(e -> {
            // Null when nothing is selected, so OK on an empty list gives the same result as
            // cancel.
            selected = jList.getSelectedValue();
            setVisible(false);
        });
        JButton cancel = new JButton(AppLocal.getIntString("button.cancel"));
        cancel.addActionListener(e -> setVisible(false));
        south.add(ok);
        south.add(cancel);
        getContentPane().add(south, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    private void search() {
        // The trimmed text is wrapped in wildcards, so " cola " becomes "%cola%"; empty text gives
        // "%%".
        String t = "%" + jText.getText().trim() + "%";
        try {
            List<ProductInfoExt> l = dlSales.findProducts(t, priceListId);
            DefaultListModel<ProductInfoExt> m = new DefaultListModel<>();
            for (ProductInfoExt p : l) {
                // an auxiliary product (isCom) is listed only when asked for, a normal one only when not
                if (displayType == PRODUCT_ALL || p.isCom() == (displayType == PRODUCT_AUXILIAR)) {
                    m.addElement(p);
                }
            }
            jList.setModel(m);
            if (!l.isEmpty()) {
                jList.setSelectedIndex(0);
            }
        } catch (BasicException e) {
            // On failure the error is shown and the previous list is kept.
            XPos.messageError(e.getMessage(), e);
        }
    }

    public static ProductInfoExt showMessage(Component parent, DataLogicSales dlSales) {
        return showMessage(parent, dlSales, PRODUCT_ALL, 0, null);
    }

    public static ProductInfoExt showMessage(Component parent, DataLogicSales dlSales, int displayType) {
        return showMessage(parent, dlSales, displayType, 0, null);
    }

    public static ProductInfoExt showMessage(Component parent, DataLogicSales dlSales, int displayType, int searchType) {
        return showMessage(parent, dlSales, displayType, searchType, null);
    }

    /**
     * The owner is the parent itself if it is a Window, else its window ancestor, else a new Frame
     * when there is none. setVisible(true) blocks until OK or cancel hides the modal dialog;
     * selected stays null on cancel or when the window is closed.
     */
    public static ProductInfoExt showMessage(Component parent, DataLogicSales dlSales, int displayType, int searchType, String priceListId) {
        Window w = parent instanceof Window ? (Window) parent : parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        JProductFinder f = new JProductFinder(w == null ? new Frame() : w, dlSales, priceListId);
        f.displayType = displayType;
        f.setVisible(true);
        f.dispose();
        return f.selected;
    }
}
