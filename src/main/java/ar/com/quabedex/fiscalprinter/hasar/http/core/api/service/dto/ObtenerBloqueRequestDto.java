/*
 * Abstract base for block requests that holds the Zipea and XMLUnico strings; every subclass
 * inherits them and serializes them under those keys.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public abstract class ObtenerBloqueRequestDto{

	@SerializedName("Zipea")
	private String zipea;
	
	@SerializedName("XMLUnico")
	private String xmlUnico;

	public void setZipea(String zipea) {
		this.zipea = zipea;
	}

	public void setXmlUnico(String xmlUnico) {
		this.xmlUnico = xmlUnico;
	}
}
