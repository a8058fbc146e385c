package org.objectweb.lewys.cartography.linux;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;
import org.objectweb.lewys.repository.cim.CIM_ManagedSystemElement;
import org.objectweb.lewys.repository.cim.CIM_PCIController;
import org.objectweb.lewys.repository.cim.CIM_Processor;
import org.objectweb.lewys.repository.cim.CIM_RPMPackage;
import org.objectweb.lewys.repository.cim.CIM_SCIPort;
import org.objectweb.lewys.repository.cim.CIM_SCSIController;
import org.objectweb.lewys.repository.cim.CIM_SerialController;
import org.objectweb.lewys.repository.cim.CIM_USBController;
import org.objectweb.lewys.repository.cim.CIM_UnitaryComputerSystem;

/**
 * Scans this machine with every probe and stores the result in the database.
 * usage: Cartography [settings file, default cartography.properties] [-init]
 * The settings file gives driver, url, user, password, database and schema; with -init the
 * database is first created from the schema file.
 */


public class Cartography {

	public static void main(String[] args) throws IOException, SQLException {

		// The settings file is read from the working directory unless a path is given. Arguments
		// may come in any order, and when several are not "-init" the last one wins.
		String file="cartography.properties";
		boolean init=false;
		// Any argument other than "-init" is taken as the settings file; there is no other option.
		for (int i=0;i<args.length;i++) {
			if (args[i].equals("-init"))
				init=true;
			else
				file=args[i];
		}
		Properties settings=new Properties();
		FileInputStream in=new FileInputStream(file);
		settings.load(in);
		in.close();

		// An empty password line in the settings file gives an empty string, which the tests rely
		// on for the root user.
		Connection connexion=DatabaseConnection.connectToDatabase(settings.getProperty("driver"),settings.getProperty("url"),
				settings.getProperty("user"),settings.getProperty("password"));
		// With -init the database is created from the schema before any synchro, so the first run
		// on an empty server can store rows.
		if (init)
			DatabaseConnection.initDatabase(connexion,settings.getProperty("schema"),settings.getProperty("database"));

		// the computer system first, since every other row is linked to it
		CIM_UnitaryComputerSystem.synchro(connexion,(CIM_UnitaryComputerSystem[]) new Probe_UnitaryComputerSystem().get());
		// Each synchro below links its rows through getIdUnitaryComputerSystem, which gives 0
		// until the system row above exists.
		CIM_Processor.synchro(connexion,(CIM_Processor[]) new Probe_Processor().get());
		CIM_PCIController.synchro(connexion,(CIM_PCIController[]) new Probe_PCIController().get());
		CIM_SCSIController.synchro(connexion,(CIM_SCSIController[]) new Probe_SCSIController().get());
		CIM_SerialController.synchro(connexion,(CIM_SerialController[]) new Probe_SerialController().get());
		CIM_USBController.synchro(connexion,(CIM_USBController[]) new Probe_USBController().get());
		CIM_RPMPackage.synchro(connexion,(CIM_RPMPackage[]) new Probe_RPMPackage().get());
		// This probe may return null, and its synchro is an instance method, so it needs both the
		// null check and an object.
		CIM_ManagedSystemElement[] ports=new Probe_SCIPort().get();
		if (ports!=null)
			new CIM_SCIPort().synchro(connexion,(CIM_SCIPort[]) ports);

		// logged by the probes; nothing stores them
		new Probe_VideoController().get();
		new Probe_NetworkController().get();
		new Probe_OperatingSystem().get();

		connexion.close();
	}
}
