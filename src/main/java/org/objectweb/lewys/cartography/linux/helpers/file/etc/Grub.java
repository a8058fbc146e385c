package org.objectweb.lewys.cartography.linux.helpers.file.etc;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

/**
 * Boot entries from /etc/grub.conf (grub legacy).
 * facility: one row per "title" entry
 * used files: /etc/grub.conf
 */


public class Grub {

	/**
	 * Read the boot entries.
	 *
	 * @return one row per entry: title without its final "(version)", that version, root
	 * argument and kernel image; null when the file cannot be read
	 */
	public static String[][] fetch() {

		String content=Tools.openSystemFile("etc","grub.conf");
		// Unlike the other readers, this one returns null for a missing file. The caller must tell
		// that apart from an empty table.
		if (content==null)
			return null;
		List<String[]> entries=new ArrayList<String[]>();
		String[] entry=null;
		String[] lines=Tools.listOfTokens(content,"\n");

		for (int i=0;i<lines.length;i++) {
			String[] words=Tools.listOfTokens(lines[i]," \t");
			// Lines with fewer than two words are skipped, so a bare "title" or "root" line never
			// creates or fills an entry.
			if (words.length<2 || lines[i].startsWith("#"))
				continue;
			if (words[0].equals("title")) {
				// "title Red Hat Linux (2.4.20-8)"
				String title=lines[i].substring(5).trim();
				entry=new String[4];
				int open=title.lastIndexOf('(');
				// "Red Hat Linux (2.4.20-8)" gives "Red Hat Linux" and "2.4.20-8". Without a final
				// "(...)" the whole title is kept and the version stays null.
				if (title.endsWith(")") && open>=0) {
					entry[0]=title.substring(0,open).trim();
					entry[1]=title.substring(open+1,title.length()-1);
				}
				else
					entry[0]=title;
				// "root" and "kernel" lines before the first title are ignored. Later ones
				// overwrite earlier ones within the same entry.
				entries.add(entry);
			}
			else if (entry!=null && words[0].equals("root"))
				entry[2]=words[1];
			else if (entry!=null && words[0].equals("kernel"))
				entry[3]=words[1];
		}
		return entries.toArray(new String[entries.size()][]);
	}
}
