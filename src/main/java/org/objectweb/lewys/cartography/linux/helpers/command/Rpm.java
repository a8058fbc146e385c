package org.objectweb.lewys.cartography.linux.helpers.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Installed RPM packages from the output of "rpm -qa".
 * used commands: rpm
 */


public class Rpm {

	private static Logger logger=Logger.getLogger(Rpm.class);

	/**
	 * Run "rpm -qa" and read its output.
	 *
	 * @return one entry per installed package; an empty table when rpm cannot run
	 */
	public static String[] getListOfRPMPackage() {

		// Packages keep the order of rpm -qa output. Blank lines are dropped and the others
		// trimmed.
		List<String> packages=new ArrayList<String>();

		try {
			Process proc=Runtime.getRuntime().exec("rpm -qa");
			BufferedReader resultat=new BufferedReader(new InputStreamReader(proc.getInputStream()));

			for (String line=resultat.readLine();line!=null;line=resultat.readLine())
				if (line.trim().length()>0)
					packages.add(line.trim());
			resultat.close();
			// The process is destroyed only after its output has been read to the end.
			proc.destroy();
		}
		catch (IOException e) {
			// Any IOException yields the empty table rather than an exception to the caller.
			logger.warn("rpm cannot be run: "+e);
		}
		return packages.toArray(new String[packages.size()]);
	}
}
