/*
 * Shared contract for any type that exposes a single integer code.
 */
package ar.com.quabedex.clisitef.api.lib;

public interface HasCode {
    int getCode();
}
