/*
 * Lays out a detail area with a scroll pane in the center and a column of add, delete and find
 * icon buttons on the east. The detail table is created only by loadDetail, so getTable returns
 * null until loadDetail has run. The buttons are public, so the owning screen attaches their
 * actions.
 */
package ar.com.quabedex.pos.maintenance.offers;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

public class OfferDetailPanel extends javax.swing.JPanel {
        
    TableOfferComposition tableDetail;
    
    public javax.swing.JButton button_add;

    public javax.swing.JButton button_del;

    public javax.swing.JButton button_find;

    private javax.swing.JPanel panel_detail;
    private javax.swing.JPanel panel_table_commands;
    private javax.swing.JScrollPane scroll_detail;
    
    public OfferDetailPanel() {
        initComponents();
    }
    
    /**
     * Each call builds a new TableOfferComposition for the given offer and type, calls init on it,
     * and makes it the scroll pane's view, replacing any earlier table.
     */
    public void loadDetail(String offerId,OffersTypeEnum offerType) {       
        tableDetail = new TableOfferComposition(XPos.getDataLogicSales() ,offerId, offerType ); 
        tableDetail.init();
        scroll_detail.setViewportView(tableDetail);       
    }
    
    public TableOfferComposition getTable() {
    	return tableDetail;        
    }

    private void initComponents() {

        panel_detail = new javax.swing.JPanel();
        scroll_detail = new javax.swing.JScrollPane();
        panel_table_commands = new javax.swing.JPanel();
        button_add = new javax.swing.JButton();
        button_del = new javax.swing.JButton();
        button_find = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        panel_detail.setLayout(new java.awt.BorderLayout());

        scroll_detail.setBorder(null);
        scroll_detail.setMaximumSize(null);
        panel_detail.add(scroll_detail, java.awt.BorderLayout.CENTER);

        add(panel_detail, java.awt.BorderLayout.CENTER);

        panel_table_commands.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 2, 1, 2));
        // Three rows and one column with a 2 pixel vertical gap stack the three buttons at equal
        // size.
        panel_table_commands.setLayout(new java.awt.GridLayout(3, 1, 0, 2));

        button_add.setIcon(ResourceHelper.getIcon("editnew.png"));
        button_add.setIconTextGap(0);
        button_add.setMargin(new java.awt.Insets(2, 2, 2, 2));
        button_add.setPreferredSize(new java.awt.Dimension(35, 30));
        panel_table_commands.add(button_add);

        button_del.setIcon(ResourceHelper.getIcon("editdelete.png"));
        button_del.setMaximumSize(new java.awt.Dimension(25, 25));
        button_del.setMinimumSize(new java.awt.Dimension(25, 25));
        button_del.setPreferredSize(new java.awt.Dimension(35, 30));
        panel_table_commands.add(button_del);

        button_find.setIcon(ResourceHelper.getIcon("filefind.png"));
        button_find.setMaximumSize(new java.awt.Dimension(25, 25));
        button_find.setMinimumSize(new java.awt.Dimension(25, 25));
        button_find.setPreferredSize(new java.awt.Dimension(35, 30));
        panel_table_commands.add(button_find);

        add(panel_table_commands, java.awt.BorderLayout.EAST);
    }
}
