/*
 * Shows a panel with a single print button whose click has the JPanelTableExt container print. The
 * panel registers as browse and state listener on the data. updateIndex enables the button only
 * when there are rows and the container reports it printable, and updateState disables it in state
 * 2 or 3.
 */
package com.telvozo.data.gui;

import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.data.user.BrowsableEditableData;
import com.telvozo.data.user.BrowseListener;
import com.telvozo.data.user.StateListener;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;

/**
 * Funcionalidades para imprimir.
 * 
 */
public class JPrintReceipt extends javax.swing.JPanel implements BrowseListener, StateListener {

	private final BrowsableEditableData browsable;
	private final JPanelTableExt container;
	
    /**
     * Only this first inset set is applied to the print button's margin.
     */
    private int insetTop = 4;
    private int insetLeft = 6;
    private int insetBottom = 4;
    private int insetRight = 7;	
	
    private int insetTopB = 4;
    private int insetLeftB = 6;
    private int insetBottomB = 4;
    private int insetRightB = 7;
    
    private JButton buttonPrint;
    
    
    /** Creates new form JPrintReceipt
     * @param betd 
     * @param container */
    public JPrintReceipt(BrowsableEditableData betd, JPanelTableExt container) {
        initialize();
        this.container = container;
        browsable = betd;
        browsable.addBrowseListener(this); // I listen to changes in the data
        browsable.addStateListener(this); // I listen to the input update
        
        buttonPrint = createPrintButton();
        add(buttonPrint);
        
        
    }
    
    private JButton createPrintButton() {
        // The tooltip text comes from the pos_messages bundle under key button.toprint; getString
        // throws MissingResourceException if that key is absent.
        ResourceBundle bundle = java.util.ResourceBundle.getBundle("pos_messages");
		// Buttons properties   
        JButton button = new JButton();

        button.setIcon(ResourceHelper.getIcon("fileprint.png"));
        button.setMargin(new java.awt.Insets(this.insetTop, this.insetLeft, this.insetBottom, this.insetRight));
        button.setFocusPainted(false);
        button.setFocusable(false);
        button.setRequestFocusEnabled(false);
        button.setToolTipText(bundle.getString("button.toprint"));
        
        // The click is delegated through a method reference, so printing itself is left to the
        // container.
        button.addActionListener(this::printActionPerformed);
        return button;
    }
    
    private void printActionPerformed(ActionEvent evt) {
    	container.executePrint();
    }

    /** Called from within the constructor to initialize the form; currently empty.
     */                        
    private void initialize() {
    }





	@Override
	public void updateIndex(int iIndex, int iCounter) {
		// Example: iCounter 0 disables the button even if the container is printable; with rows,
		// isPrintable decides.
		this.buttonPrint.setEnabled(iCounter > 0 && this.container.isPrintable());
	}


	@Override
	public void updateState(int iState) {
        // Unlike updateIndex, this checks neither the row count nor isPrintable, so whichever of
        // the two callbacks runs last sets the button.
        if (iState != 2 && iState != 3) {
            this.buttonPrint.setEnabled(true);
        } else {
            this.buttonPrint.setEnabled(false);
        }
	}

}
