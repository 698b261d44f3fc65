/*
 * Contract for types that expose an integer code and a message text.
 */
package ar.com.quabedex.afip.webservices;

public interface CodeDescriptionType {

    public int getCode();

    public String getMsg();

}
