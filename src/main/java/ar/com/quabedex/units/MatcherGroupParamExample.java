/*
 * Checks "SW 12" against an anchored pattern of SW, a space and one to three digits. Both
 * lookingAt and find succeed, so it prints true and the matched text.
 */
package ar.com.quabedex.units;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatcherGroupParamExample{

	public static void main(String[] args) {
                String regex = "My name. Bond";
		Pattern p = Pattern.compile(regex);
		regex = "^SW [0-9]{1,3}$";
		p = Pattern.compile(regex);
		regex ="SW 12";
		boolean found = p.matcher(regex).lookingAt();
		Matcher m = p.matcher("SW 12");
                m.find();
		System.out.println("Resultado:"+found+ " - "+m.group());

	}

}
