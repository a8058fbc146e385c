package org.objectweb.lewys.cartography.linux.helpers.file.proc;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

/**
 * Processors from /proc/cpuinfo.
 * facility: one row per processor
 * used files: /proc/cpuinfo
 */


public class CpuInfo {

	// fields of a processor block, in the order of the columns
	private static final String[] FIELDS={"vendor_id","cpu family","model name","cpu MHz","cache size"};

	/**
	 * Read the processors.
	 *
	 * @return one row per processor: vendor_id, cpu family, model name, cpu MHz and cache size;
	 * "" for a field that the processor lacks
	 */
	public static String[][] fetch() {

		String content=Tools.openSystemFile("proc","cpuinfo");
		if (content==null)
			return new String[0][];
		// blocks are separated by an empty line
		String[] blocks=content.split("\n\\s*\n");
		// String.split drops trailing empty strings, so a blank line at the end of the file adds
		// no processor.
		String[][] res=new String[blocks.length][FIELDS.length];

		for (int i=0;i<blocks.length;i++) {
			String[] lines=Tools.listOfTokens(blocks[i],"\n");
			for (int j=0;j<FIELDS.length;j++) {
				// "" rather than null for a missing field, so a processor lacking the x86 fields
				// still gives comparable values.
				res[i][j]="";
				for (int k=0;k<lines.length;k++) {
					int colon=lines[k].indexOf(':');
					// The key is trimmed because cpuinfo pads it with tabs, as in "vendor_id\t:
					// GenuineIntel". When a key repeats in one block, the last line wins.
					if (colon>0 && lines[k].substring(0,colon).trim().equals(FIELDS[j]))
						res[i][j]=lines[k].substring(colon+1).trim();
				}
			}
		}
		return res;
	}
}
