/*
 * Packet variant whose setStringExt methods uppercase text and rewrite reserved words before
 * storing it, with or without the inherited ESC style prefix.
 */
package ar.com.quabedex.fiscal.device;

public class BasicFiscalPacketGenesis extends BasicFiscalPacketExtendedProtocol {

    public BasicFiscalPacketGenesis(String encoding, int baseRolloverYear) {
        super(encoding, baseRolloverYear);
    }

    /**
     * Each constant pairs a regex to find with its replacement text.
     */
    private enum ReservedWords {

        TOTAL("TOTAL", "Tot.."),;

        private final String text;
        private final String replace;

        public static ReservedWords[] copyAll() {
            return ReservedWords.values().clone();
        }

        public static ReservedWords fromName(String name) {
            return Enum.valueOf(ReservedWords.class, name);
        }

        private ReservedWords(String text, String replace) {
            this.text = text;
            this.replace = replace;
        }

        public String getText() {
            return text;
        }

        public String getReplace() {
            return replace;
        }
    };

    /**
     * The line is uppercased before matching, so "Total 10" becomes "TOTAL 10" and then "Tot..
     * 10"; text without a reserved word still comes back uppercased. replaceAll treats getText()
     * as a regex.
     */
    private String replaceReservedWords(String line) {
        String aux = line;
        
        for (ReservedWords rw : ReservedWords.copyAll()) {
            
            line = line.toUpperCase();
            aux = line.replaceAll(rw.getText(), rw.getReplace());
               }
        return aux;
    }

    /**
     * Stores the rewritten text as plain encoded bytes, with no style prefix.
     */
    public void setStringExt(int field, String value) {
        byte[] f = getBytes(replaceReservedWords(value));
        set(field, f);
    }

    public void setStringExt(int field, String value, int style) {
        super.setString(field, replaceReservedWords(value), style);
    }
}
