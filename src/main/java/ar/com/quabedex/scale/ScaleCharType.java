/*
 * Lists scale character types, each carrying a fixed display name returned by getName.
 */
package ar.com.quabedex.scale;

public enum ScaleCharType {

    C("NX"),
    H("AURA"),
    C_LCD("NX_LCD"),
    C_LED("NX_LED"),
    AUTO_REPORT("AUTO REPORT");

    private final String name;

    ScaleCharType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
