/*
 * Lists the toolbar buttons as enum constants, each pairing an image base name and a description
 * key with an ActionModes value. The two-argument constructor sets NAVIGATE as the mode. Only
 * SAVE, NEW, EDIT and DELETE pass EDIT. Icons are loaded from the classpath path given by
 * ResourceHelper.pathImages(), followed by the image name and ".png".
 */
package ar.com.quabedex.table.core;

import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import java.awt.Image;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Interpreta cada boton con su nombre, descripcion,
 * icono y modo al que pertenecen ({@link ActionModes}
 * 
 *
 */
public enum ActionButtons implements ActionButton {

	// Navegacion
	FIRST("2leftarrow", "Button.First"),
	PREVIOUS("1leftarrow", "Button.Previous"),
	NEXT("1rightarrow", "Button.Next"),
	LAST("2rightarrow", "Button.Last"),
	RELOAD("reload", "Button.Reload"),
	SEARCH("search", "Button.Find"),
	FILTER("filter", "Button.Filter"),

	// No navegacion
	SAVE("filesave", "Button.Save", ActionModes.EDIT),
	NEW("editnew", "Button.New", ActionModes.EDIT),
	EDIT("edit", "button.edit", ActionModes.EDIT),
	DELETE("editdelete", "Button.Delete", ActionModes.EDIT),

	// Separados tmb pero posiblemente navegacion
	NAVIGATE("launch", "label.prices.treatment"),
	/**
	 * Several constants share an image or a description key, so neither value identifies a button;
	 * use the constant itself.
	 */
	FOOT("configureprice", "label.GlobalUpdate"),
	REFRESH("outbox", "Button.Refresh"),
	CHANGE_LIST("changeList", "label.prices.treatment"),
	EXPORT_CSV("exportCsv", "Button.Export"),
	REPORT("yast_printer", "button.print"),
	ELECTRONIC("electronicpayment", "label.generaterequest"),
	MERCADO_PAGO("mercadopago", "label.generaterequest"),
          PLUS_PAGOS("pluspagos", "label.generaterequest"),

	// Fiscal printers
	GETCAEA("configureprice", "label.caea.getcaea"),
	REPORTCAEA("configureprice", "label.caea.reportcaea"),
	REPORT_Z("configureprice", "label.fiscalprinters.z"),
	DOWNLOAD_REPORT("down", "button.download"),
	CHANGE_LIST_FISCALPRINTERS("changeListFiscalPrinters", "label.printerid"),
	OPEN_REPORT_FOLDER("folderinventory", "Button.OpenFolder"),
	REPRINT_Z("configureprice", "label.fiscalprinters.reprintz"),
	UPLOAD_REPORT("up", "Button.Presentation"),
	REVERT("redo16", "button.revert")
	;

	private String image;
	private String description;
	private ActionModes mode;

	/**
	 * Used only by the four editing buttons; every other constant goes through the two-argument
	 * constructor below.
	 */
	private ActionButtons(String image, String description, ActionModes mode) {
		this.image = image;
		this.description = description;
		this.mode = mode;
	}

	private ActionButtons(String image, String description) {
		this.image = image;
		this.description = description;
		this.mode = ActionModes.NAVIGATE;
	}

    @Override
	public Icon getIcon() {
		// Builds a new ImageIcon on each call rather than caching one.
		return new ImageIcon(getClass().getResource(ResourceHelper.pathImages() + image + ".png"));
	}

	@Override
	public String getName() {
		// toString is not overridden, so this is the constant name in lower case; for example,
		// MERCADO_PAGO gives "mercado_pago".
		return this.toString().toLowerCase();
	}

	public String getDescription() {
		return description;
	}

	@Override
	public List<ActionButton> getList() {
		// Returns a new mutable list holding all constants in declaration order on every call, so
		// callers can change it without affecting other callers.
		List<ActionButton> l = new LinkedList<ActionButton>();
		l.addAll(Arrays.asList(values()));
		return l;
	}

	@Override
	public ActionModes getMode() {
		return mode;
	}

	public Icon getScaledIcon() {
		// Loads the same image as getIcon and scales it to 25 by 25 pixels with smooth scaling.
		return new ImageIcon(new ImageIcon(getClass().getResource(ResourceHelper.pathImages() + image + ".png")).getImage().getScaledInstance(25, 25, Image.SCALE_SMOOTH));
	}

}
