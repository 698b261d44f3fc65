package ar.com.quabedex.license;

/**
 * Enumeracion con los tipos posibles de terminales.
 *
 */
public enum TerminalType {
    SERVER,
    HUB,
    POS
}
