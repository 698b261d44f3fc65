/*
 * Plain holder for a provider's numeric id and name, defaulting to 0 and an empty string; toString
 * returns the name so a list shows it.
 */
package com.telvozo.pos.ticket;

public class ProviderInfo {
    
    private int providerID = 0;
    private String name = "";

    public ProviderInfo() {
    }

    public int getProviderID() {
        return providerID;
    }

    public void setProviderID(int iProviderID) {
        providerID = iProviderID;
    }

    public String getName() {
        return name;
    }

    public void setName(String sName) {
        name = sName;
    }

    @Override
    public String toString() {
        return name;
    }
    
}
