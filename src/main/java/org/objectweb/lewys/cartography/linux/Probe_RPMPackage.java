/*
 * Lists RPM packages by name through Rpm.getListOfRPMPackage, then fills each package's details by
 * running rpm -qi on its name and parsing the output line by line. get owns the array and calls
 * infoPackageRPM once per element, which overwrites that element's fields in place.
 */
package org.objectweb.lewys.cartography.linux;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.Tools;
import org.objectweb.lewys.cartography.linux.helpers.command.Rpm;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_RPMPackage;

public class Probe_RPMPackage extends Probe_SoftwareElement {
	/**
	 * Logger for this class
	 */
    private static Logger logger = Logger.getLogger(Probe_RPMPackage.class);
	
	
	/**
	* Get the RPM packages values from linux system.
	*   
	* @return an array of RPM package elements 
	*/
	public CIM_ManagedSystemElement [] get() {
		String [] listRPM = Rpm.getListOfRPMPackage();
		CIM_RPMPackage []  rpms= new CIM_RPMPackage[listRPM.length];

		for (int i=0; i< listRPM.length; i++) {
			rpms[i] = new CIM_RPMPackage();
			rpms[i].Name = listRPM[i];
			infoPackageRPM(rpms[i]);
		}		
	
	
		for (int i=0; i< rpms.length; i++) 
			logger.debug("RPM Package "+i+": \n"+rpms[i].toString());
		return rpms;
	} //end get  
	
	
	/**
	* Get the RPM information of a RPM package from linux system.
	*   
	* @param  rpm the RPM package
	*/
	protected void infoPackageRPM(CIM_RPMPackage rpm) { 
		String [] ligne = null;
		String temp = null;
		Process proc = null;
		boolean inDescription=false;

		try{ 			
			// One process runs per package, and its standard output is read until end of stream.
			// An IOException is only printed, leaving whatever fields were already set.
			proc = Runtime.getRuntime().exec("rpm -qi "+rpm.Name);
			BufferedReader resultat = new BufferedReader(new InputStreamReader (proc.getInputStream()));			
						
			for (temp=resultat.readLine() ; temp!=null ;temp=resultat.readLine() ){
				// Each line is tokenized with ": " and scanned token by token for field labels.
				// Branches ending in break take the rest of the line as one value, while the
				// others keep scanning so that a second label on the same line is also found.
				ligne =Tools.listOfTokens(temp, ": ");
				for (int i=0; i<ligne.length;i++) {
					// every line after "Description" belongs to the description
					if (inDescription) {
						rpm.Description = rpm.Description +Tools.clean(temp)+"\n";
						break; 
						}
					if (ligne[i].equals("Name")) 
							rpm.Name = ligne[i+1];				
					else if (ligne[i].equals("Version")) 							
						rpm.Version = ligne[i+1];
					else if (ligne[i].equals("Vendor")) {
						rpm.Vendor = "";
						for (int j=i+1; j<ligne.length; j++){ 
							// Joins the remaining tokens with single spaces plus a trailing space,
							// e.g. tokens Vendor, Foo, Bar give "Foo Bar ".
							rpm.Vendor = rpm.Vendor + ligne[j]+" ";
						}
						break; 
					} 
					else if (ligne[i].equals("Release"))
						rpm.Release = ligne[i+1];
					else if ((ligne[i].equals("Build")) && (ligne[i+1].equals("Date"))) {						
						rpm.BuildDate = "";
						for (int j=i+2; j<ligne.length; j++) 
							rpm.BuildDate = rpm.BuildDate + ligne[j]+" ";						
						break; 
					} else if  ((ligne[i].equals("Install")) && (ligne[i+1].equals("Date"))){
						rpm.InstallDate = "";
						// Stops at the Build token without a break, so the scan goes on to reach
						// Build Host on the same line and sets BuildHost too.
						for (int j=i+2; ( (j<ligne.length) && (!ligne[j].equals("Build")) ); j++) 
							rpm.InstallDate = rpm.InstallDate + ligne[j]+" ";	
					} else if (ligne[i].equals("Group"))	{
						rpm.Groups = "";
						// Likewise stops at Source, so a following Source RPM label on the same
						// line fills SourceRPM.
						for (int j=i+1; ( (j<ligne.length) && (!ligne[j].equals("Source")) ); j++) 
							rpm.Groups = rpm.Groups + ligne[j]+" ";
					} else if ((ligne[i].equals("Build")) && (ligne[i+1].equals("Host"))) {
						rpm.BuildHost = "";
						for (int j=i+2; j<ligne.length; j++) 
							rpm.BuildHost = rpm.BuildHost + ligne[j]+" ";
						break; 
					} 	else if ((ligne[i].equals("Source")) && (ligne[i+1].equals("RPM")))							
							 rpm.SourceRPM = ligne[i+2];
					else if (ligne[i].equals("Size") ) 
						rpm.SizeKB = Integer.parseInt(ligne[i+1]);
					else if (ligne[i].equals("License")) {
						rpm.License = "";
						for (int j=i+1; j<ligne.length; j++) 
							rpm.License = rpm.License + ligne[j]+" ";
						break; 
					} else if (ligne[i].equals("Signature")) {
						rpm.Signature = "";
						for (int j=i+1; j<ligne.length; j++) 
							rpm.Signature = rpm.Signature + ligne[j]+" ";
						break; 
					} else if (ligne[i].equals("Packager")) {
						rpm.Packager = "";
						for (int j=i+1; j<ligne.length; j++) 
							rpm.Packager = rpm.Packager + ligne[j]+" ";
						break; 
					}  else if (ligne[i].equals("Summary")) {
						rpm.Caption = "";
						for (int j=i+1; j<ligne.length; j++) 
							rpm.Caption = rpm.Caption + Tools.clean(ligne[j])+" ";
						break; 
					}  else if (ligne[i].equals("Description")) {
						// Reset to empty so the later appends start from an empty string.
						rpm.Description = "";
						inDescription = true;
						break; 
						}					
					}
				}
		} catch (IOException e) { e.printStackTrace(); } 
		// destroy closes the process streams and ends rpm if it still runs
		finally { if (proc != null) proc.destroy(); }
	} //end infoPackage
	
}
