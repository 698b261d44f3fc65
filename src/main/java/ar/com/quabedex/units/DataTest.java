/*
 * Builds the text "-200084", sums its character bytes with byte wrap-around, multiplies by 255 (in
 * a byte the same as negating) and prints the result.
 */
package ar.com.quabedex.units;

public class DataTest {

    public static void main(String[] argv) {
        StringBuilder sb=new StringBuilder();
        sb.append(-20).append(0).append(0).append(0).append(84);
        
        byte control=0;
        for (byte value:sb.toString().getBytes())
        {
            control+=value;
        }
        control*=255;
        System.out.println(control);
    }
}
