/*
 * Small helpers for command-line entry points: a shared logger, printing to standard output, and
 * parsing arguments into properties.
 */
package lorvario.util.lang;

import java.util.Properties;

import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class GenericMain {
	public static transient Log log = LogFactory.getLog(GenericMain.class);

	public static void out(String s) {
		System.out.println(s);
	}

	public static Properties getProperties(String[] args) {
		return StringHelper.parseCommandLineArgs(args);
	}
}
