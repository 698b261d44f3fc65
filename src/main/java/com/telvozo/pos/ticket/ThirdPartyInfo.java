/*
 * Describes a party on a ticket: id, name, tax id, tax category, address and symbol, plus a
 * document label derived from the tax category. setTaxCategory turns the category into that label.
 * The two print methods combine symbol, name, label and tax id into one line cut at 40 characters,
 * or into several lines wrapped to a width. Equality, hash and key all rest on the id alone, and
 * getSerializerRead builds instances from six-column rows.
 */
package com.telvozo.pos.ticket;

import ar.com.quabedex.fiscal.device.factory.FiscalDocumentTypes;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThirdPartyInfo implements IKeyed, Serializable{
    
    /**
     * Only m_doc has a start value; the other fields stay null until set.
     */
    private String m_id, m_name, m_taxId, m_taxCategory, m_address, m_symbol, m_doc = "---";

    public ThirdPartyInfo() {
    }

    /**
     * Assigns the category directly rather than through setTaxCategory, so m_doc keeps "---" until
     * the setter is called.
     */
    public ThirdPartyInfo(String id, String name, String taxId, String taxCategory, String address, String symbol) {
        m_id = id;        
        m_address = address;
        m_taxCategory = taxCategory;
        m_taxId = taxId;
        m_name = name;
        m_symbol =  symbol;
    }

    public String getAddress() {
        return m_address;
    }

    public void setAddress(String adress) {
        m_address = adress;
    }


    public String getTaxId() {
        return m_taxId;
    }

    public void setTaxId(String taxId) {
        m_taxId = taxId;
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getSymbol() {
        return m_symbol;
    }

    public void setSymbol(String symbol) {
        m_symbol = symbol;
    }
    
    public String getTaxCategory() {
        return m_taxCategory;
    }

    public void setTaxCategory(String taxCategory) {
        // The category is stored before parsing, so it is kept even when it is not a number; a
        // parse failure lands in the catch and leaves m_doc unchanged.
        try{
            m_taxCategory = taxCategory;
            for (FiscalDocumentTypes.FiscalDocumentTypesEnum fdt : FiscalDocumentTypes.FiscalDocumentTypesEnum.values()) {
                // When several enum entries match, the last one in declaration order wins.
                if(fdt.getKey() == Integer.valueOf(taxCategory)){                    
                    m_doc = fdt.toString();
                }
            }
        }catch(Exception e){
        }
    }
    
    public String printForTicket(){
        // The symbol must be non-null, since trim is called on it.
        String s = "(" + getSymbol().trim() + ") " ;
        s = s + getName() ;
        s = s + " - " + m_doc + " " + getTaxId();                
        
        // The cut to 40 characters happens before XML encoding, so the returned text can exceed 40
        // if encoding adds characters.
        return StringUtils.encodeXML(s.length() > 40 
                ? s.substring(0, 40) 
                : s);
    }
    
    public List<String> printForElectronicTicket(){
        return printForElectronicTicket(null);
    }

    /**
     * Splits the party description into lines of at most cpl characters (40 by default).
     */
    public List<String> printForElectronicTicket(Object cpl){

        // When given, cpl must be an Integer, since the cast unboxes it.
        int finalCpl = 40;
        if (cpl != null){
            finalCpl = (int)cpl;
        }
        
        String s = "(" + getSymbol().trim()+ ") " ;

        s = s + getName();
        s = s + " - " + m_doc + " " + getTaxId();
        
        // A line over the limit is first split in two: symbol with name, and symbol with label and
        // tax id. Each part is then wrapped below if it is still too long.
        if (s.length() > finalCpl) {
            s="(" + getSymbol().trim()+ ") " + getName() + "\n"
                    +"(" + getSymbol().trim()+ ") " + m_doc + " " + getTaxId();         
        }
        // Encoding comes before wrapping, so entities such as "&amp;" count toward the line
        // length.
        s = StringUtils.encodeXML(s);
        List<String> lines = new ArrayList<>();
        if (!Strings.isNullOrEmpty(s)) {
            final String[] text = s.split("\n");
            for (String aux : text){
                List<String> words = new ArrayList<>();
                if(aux.length() > finalCpl){
                    // wrap long lines at spaces
                    for(String word : Splitter.on(" ").splitToList(aux)){
                        words.add(word);
                    }
                    String pending = "";
                    for(int i = 0; i<words.size(); i++){
                        // With a limit of 10, a pending piece of 8 characters and a 5-character
                        // word give 8 + 1 + 5 = 14, so the piece is emitted and the word starts
                        // the next one.
                        if((pending.length() + 1) + words.get(i).length() > finalCpl){
                            lines.add(pending );                               
                            pending = words.get(i);
                        }else{
                            pending = pending + " " + words.get(i);
                        }
                        // The piece holding the last word is emitted here, because the loop ends
                        // without another pass to flush it.
                        if(i == words.size() - 1){
                            lines.add(pending );
                        }
                    }
                }else{
                    lines.add(aux);
                }
            }
        }
        return lines;
    }
            
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ThirdPartyInfo other = (ThirdPartyInfo) obj;
        // Two parties with null ids count as equal; all other fields are ignored.
        if (this.m_id == null ? other.m_id != null : !this.m_id.equals(other.m_id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.m_id == null ? 0 : this.m_id.hashCode();
    }

    @Override
    public String toString(){
        return m_name != null && m_name.isEmpty() == false
                ? m_name
                : "";
    }    
    
    public static SerializerRead getSerializerRead(){
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns 1 to 6 map to id, name, tax id, tax category, address and symbol, in the
                // constructor's parameter order.
                return new ThirdPartyInfo(dr.getString(1),dr.getString(2),
                        dr.getString(3),dr.getString(4),dr.getString(5),dr.getString(6));
            }
        };
    }

    @Override
    public Object getKey() {
        return getId();
    }    
}
