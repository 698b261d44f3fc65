/*
 * Represents one machine identity as a set of named items. The constructor sorts the items by
 * name, joins their values in that order and keeps the SHA-512 digest of the result. equals
 * compares the item sets by membership, while hashCode mixes both the items and the digest.
 */
package ar.com.quabedex.license;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Lista de identificadores que permite contener una serie de identificadores criptograficos
 * de una computadora.
 *
 */
public class ID implements Serializable {
    private static final long serialVersionUID = 6529772120082658449L;

    /**
     * Arrays.sort reorders this array in place, so a caller that passed its own array sees that
     * array sorted too.
     */
    private final Item[] items;
    
    private final byte[] hash;

    public ID(Item... items) {
        try{
            this.items = NullChecks.requireNonNull(items);

            // We must sort here to make the order canonical
            Arrays.sort(this.items, new Comparator<Item>() {
                @Override
                public int compare(Item o1, Item o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });

            // Only values enter the digest, and they are joined without a separator. For example,
            // items B=2 and A=1 are sorted to A,B, so the text hashed is "12".
            StringBuilder hashBuilder = new StringBuilder();
            for (Item item : items) {
                // The sort has already called getName, so with two or more items a null name
                // usually fails there first. A null value is rejected here before it could be
                // appended as the text "null".
                NullChecks.requireNonNull(item.getName());
                NullChecks.requireNonNull(item.getValue());

                hashBuilder.append(item.getValue());
            }

            // getBytes uses the platform default charset, so a digest of non-ASCII values depends
            // on that setting.
            hash = MessageDigest.getInstance("SHA-512").digest(hashBuilder.toString().getBytes());
        }catch(NoSuchAlgorithmException ex){
            Logger.getLogger(ID.class.getName()).log(Level.SEVERE, null, ex);
            // Turns a missing digest algorithm into an unchecked exception, so constructing an ID
            // never returns a half-built object.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Contenido del identificador.
     * 
     * @return
     */
    public Item[] getItems() {
        return items;
    }

    /**
     * Devuelve el hash calculado del identificador.
     * 
     * @return
     */
    public byte[] getHash() {
        return hash;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 37 * hash + Arrays.deepHashCode(this.items);
        hash = 37 * hash + Arrays.hashCode(this.hash);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        final ID other = (ID) obj;

        // If one of our items isn't in the other object, then fail
        for (Item item : items) {
            boolean found = false;
            for (Item otherItem : other.items) {
                if (item.equals(otherItem)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                return false;
            }
        }

        return true;
    }

    /**
     * Representacion en string del identificador.
     * 
     * @return
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Emits one "- name: value" line per item, in the sorted name order.
        for (Item item : items) {
            sb.append("- ");
            sb.append(item.getName());
            sb.append(": ");
            sb.append(item.getValue());
            sb.append('\n');
        }

        return sb.toString();
    }
}
