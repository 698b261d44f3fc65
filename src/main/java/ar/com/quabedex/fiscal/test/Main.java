/*
 * Builds a File object for a fixed path; constructing a File neither creates nor opens the file.
 */
package ar.com.quabedex.fiscal.test;

import java.io.File;

public class Main
{
	public static void main(String[] args)
	{
		new File("c:\\temp\\pepe.txt");
		String x = "pepe";
	}
}
