package org.objectweb.lewys.cartography.linux.helpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * List of some useful functions.
 */


public class Tools	{

	    // Instance of a logger for the current class (see log4j api)
	    private static Logger logger=Logger.getLogger(Tools.class);
	    
	    /**
	     * Create a table with the tokens of a string.
	     *
	     * @param strg is a string with several tokens
	     * @param separators are the tokens separator
	     * @return a table with all the tokens
	     */
	    public static String [] listOfTokens(String strg, String separators)
	    {
        	// Holds at most 5000 tokens. More tokens, or a null strg, end in the catch below, and
        	// null is returned.
        	int LONGUEUR_MAX=5000;
        	String[] tmp=new String[LONGUEUR_MAX];
        	String[] res=null;

        	try {
          		StringTokenizer temp = new StringTokenizer(strg, separators);
	     		String token;

	 		int i=0;
	 		while (temp.hasMoreTokens()) {
	     			token=temp.nextToken();
	     			tmp[i]=token.trim();
	  			i++;
	 		} // end of the loop

	 		res=new String[i];
	 		for (int j=0;j<i;j++) {
	     			res[j]=tmp[j].trim();
			}
        	}
        	catch(Exception ex) {
        	        logger.warn("Problems with the following string : '"+strg+"' \nThe java exception is: "+ex);
        	}

	 	return res;
    	    }


		
	/**
	 * Open the file named file in the given directory,
	 * read it, and return its content.
	 *
	 * @param directory is the directory of the file
	 * @param file is a filename collected.
	 * @return content of the collected file.
	 */
	public static String openFile(String directory,String file) {

		String fileContent=null;
		int MAX_SIZE_FILE=5000;
		// to store the current collected file
		try {
		    File f = new File(directory,file);
		    FileReader in=new FileReader(f);
		    BufferedReader fluxFichier=new BufferedReader(in);
		    // Only the first 5000 characters are read; longer files are cut.
		    char[] contenu = new char[MAX_SIZE_FILE];
		    fluxFichier.read(contenu);

		    // blank the character before each NUL, dropping the last character read
		    for (int i=0;i<MAX_SIZE_FILE;i++) {
			// Unread slots stay 0, so the last character read is blanked too: a file "abc" yields
			// "ab". A file of 5000 or more characters keeps its last one.
			if (contenu[i]==0 && i>0)
			    contenu[i-1]=0;
		    }
		    // trim strips leading and trailing characters up to ' ', NULs included; NULs inside
		    // the text stay.
		    fileContent=String.copyValueOf(contenu).trim();
		    fluxFichier.close();
		}
		catch (IOException e) {
			logger.warn("The following file "+file+" cannot be opened.");
		}
		return fileContent;
    	}

	/**
	 * Open a system file, such as proc/pci, under the directory named by the system property
	 * cartography.root (unset: "/", this machine), read at each call.
	 *
	 * @param directory is the directory of the file under that root
	 * @param file is a filename collected.
	 * @return content of the collected file.
	 */
	public static String openSystemFile(String directory,String file) {
		return openFile(new File(System.getProperty("cartography.root","/"),directory).getPath(),file);
	}

	/**
	 * Convert a string number (hexadecimal number) in number.
	 *
	 * @param number is an hexadecimal number
	 * @return the conversion of the number
	 */
	public static long convertHexaTolong(String number) {
	    
	    long res=0;
	    char[] list=number.toCharArray();
	    for (int i=0;i<list.length;i++) 
		res=res*16+Integer.parseInt(String.valueOf(list[i]),16);
	    return res;
	}

	/**
	 * clean a string by replacing single quotes with spaces
	 *
	 * @param strg is a string
	 * @return the string cleaned
	 */
	public static String clean(String strg){
		String res=null;
		// A null strg throws NullPointerException.
		char [] tmp = strg.toCharArray();

		for (int i = 0; i < tmp.length; i++) {
   			if (String.valueOf(tmp[i]).equals("\'")) {
				tmp[i] = ' '; 
			}
  		}
		// Example: "'abc' " becomes " abc  " before trim, "abc" after.
		res=(String.copyValueOf(tmp)).trim();

		return res;
	}
}
