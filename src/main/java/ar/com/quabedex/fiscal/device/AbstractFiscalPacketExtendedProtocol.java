/*
 * Base for extended-protocol packets: fields are appended in call order, the first two fields fold
 * into an int command code, and toString shows short leading fields as hex and the rest as text.
 */
package ar.com.quabedex.fiscal.device;

import ar.com.quabedex.fiscal.util.ByteFormatter;

public abstract class AbstractFiscalPacketExtendedProtocol extends BasicFiscalPacket {
   
    public AbstractFiscalPacketExtendedProtocol(String encoding, int baseRolloverYear) {
        super(encoding, baseRolloverYear);
    }

    // packs the bytes of the first two fields into a single command code
    protected int getCommand() {
        int aux = 0;
        
       for (int i = 0; i < 2; i++) {            
            byte[] v = get(i);
            for (int j = 0; j < v.length; j++) {
                // Each byte shifts the running total left four bits before being OR-ed in; for
                // fields {0x08} and {0x01} this gives 0x08, then 0x81.
                aux = aux << 4 | v[j] & 0xff;
            }
        }
       
        return aux;
    }
    
    @Override
    public void set(int index, byte[] field) {

        if (field == null) {
            throw new NullPointerException();
        }

        // The index argument is ignored, so fields land in the order set is called.
        fields.add(field);
    }
    
    @Override
    public String toString() {
        
        StringBuffer b = new StringBuffer();
        
        b.append('{');
        
        int s = getSize();
        
        for (int i = 0; i < s; i++) {     
            b.append(' ');
            byte[] f = get(i);
            // Of the first three fields, those under three bytes print as hex; later or longer
            // fields print as text after an extra space.
            if (i < 3 && f.length < 3) {
                for (int j = 0; j < f.length; j++) {
                    ByteFormatter.toHex16(b, f[j]);
                }
            } else {                
                b.append(' ');
                ByteFormatter.toASCIIString(b, get(i));
            }
        }
        
        b.append(' ');
        b.append('}');
        
        return b.toString();
    }
}
