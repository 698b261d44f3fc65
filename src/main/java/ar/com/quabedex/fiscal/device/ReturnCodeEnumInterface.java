/*
 * Contract for return codes: a message, a numeric code and a match against a raw code.
 */
package ar.com.quabedex.fiscal.device;

public interface ReturnCodeEnumInterface {

    String getMessage();

    int getCode();

    boolean equalsReturnCode(int returnCode);
}
