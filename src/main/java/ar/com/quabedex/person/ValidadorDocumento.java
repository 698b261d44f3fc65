/*
 * Declares the CUIT and RUC document-number checks, each returning a boolean.
 */
package ar.com.quabedex.person;

public interface ValidadorDocumento {

	public boolean ValidarCUIT(String docnum);
	public boolean ValidarRUC(String docnum);
}
