/*
 * Prints how double arithmetic behaves: new BigDecimal(double) shows the exact binary value of
 * 0.10 rather than 0.1, and the last line compares the sum against a tolerance instead of using
 * ==.
 */
package ar.com.quabedex.fiscal.test;

import java.math.BigDecimal;

public class FiscalTest
{

	public static void main(String[] args) throws Exception
	{
		try
		{
		System.out.println(new BigDecimal(0.10));	
		System.out.println(new BigDecimal(0.1 + 0.5 - 0.5 - 0.1 + 0.1));
		System.out.println(0.1 + 0.5 - 0.5 - 0.1 + 0.1);
		System.out.println(0.1 + 0.5 - 0.5 - 0.1 + 0.1 -0.1);
		System.out.println(0.1 + 0.5 - 0.5 - 0.1 + 0.1 == 0.1);
		System.out.println(Math.abs(0.1 + 0.5 - 0.5 - 0.1 + 0.1 - 0.1) < .0001);

		}
		catch(Exception ex)
		{
			System.out.println(ex.getMessage());
		}
	}

}
