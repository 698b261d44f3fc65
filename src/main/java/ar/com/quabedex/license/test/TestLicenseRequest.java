/*
 * Runnable entry point whose main method does nothing.
 */
package ar.com.quabedex.license.test;

public class TestLicenseRequest {


    public static void main(String[] args) {
    }


}
