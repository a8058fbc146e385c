package org.objectweb.lewys.cartography.linux.helpers.file.proc;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

/**
 * Name of the running system from /proc/version.
 * used files: /proc/version
 */


public class Version {

	/**
	 * @return the text before " version ", e.g. "Linux"
	 */
	public static String getOsName() {
		String content=Tools.openSystemFile("proc","version");
		if (content==null)
			return null;
		// "Linux version 2.4.20-8 ..." gives "Linux". Without " version " the whole content is
		// returned.
		int end=content.indexOf(" version ");
		return end<0 ? content : content.substring(0,end);
	}
}
