/*
 * Request body with four write-only strings, Codigo, Descripcion, BaseImponible and Importe, each
 * sent under the key in its annotation. Nothing here checks Importe against BaseImponible.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirOtrosTributosRequestDto {

	@SerializedName("Codigo")
	private String Codigo;
	
	@SerializedName("Descripcion")
	private String Descripcion;
	
	@SerializedName("BaseImponible")
	private String BaseImponible;
	
	@SerializedName("Importe")
	private String Importe;

	public void setCodigo(String codigo) {
		Codigo = codigo;
	}

	public void setDescripcion(String descripcion) {
		Descripcion = descripcion;
	}

	public void setBaseImponible(String baseImponible) {
		BaseImponible = baseImponible;
	}

	public void setImporte(String importe) {
		Importe = importe;
	}

}
