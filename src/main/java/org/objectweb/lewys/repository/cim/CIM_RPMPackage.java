/*
 * Represents an RPM package of the local unitary computer system and mirrors a list of such
 * packages into the relational CIM store. synchro reads the stored packages linked to the system
 * and matches each row to a fresh element by name plus version. It updates the changed columns of
 * a match and deletes rows that match nothing. A per-element marker array records which fresh
 * elements were matched, and every element left unmarked is then inserted across four tables that
 * share one generated Id. Every statement is built as SQL text through escape and run through
 * DatabaseConnection on the caller's connection.
 */
package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/**
 * Adds the RPM columns kept in CIM_C_PackageRPM to the Name, Version and Release inherited from
 * the software-element parent; the fields are public and synchro reads them directly from each
 * array entry.
 */
public class CIM_RPMPackage extends CIM_SoftwareElement {

	private static Logger logger = Logger.getLogger(CIM_RPMPackage.class);
	/**
	 * Group
	 */
	public String Groups;
	/**
	 * SizeKB
	 */
	public int SizeKB;
	/**
	 * Packager
	 */
	public String Packager;
	/**
	 * InstallDate
	 */
	public String InstallDate;
	/**
	 * BuildDate
	 */
	public String BuildDate;
	/**
	 * BuildHost
	 */
	public String BuildHost;
	/**
	 * SourceRPM
	 */
	public String SourceRPM;
	/**
	 * License
	 */
	public String License;
	/**
	 * Vendor
	 */
	public String Vendor;
	/**
	 * Signature
	 */
	public String Signature;
	/**
	 * Caption
	 */
	public String Caption;
	/**
	 * Description
	 */
	public String Description;

	/**
	 * Appends one "Label: value" line per RPM field to the parent's text, so a null field prints
	 * as the word null and SizeKB as its decimal value.
	 */
	public String toString() {
		String temp = super.toString();

		temp += "Group: " + this.Groups + "\n";
		temp += "SizeKB: " + this.SizeKB + "\n";
		temp += "Packager: " + this.Packager + "\n";
		temp += "InstallDate: " + this.InstallDate + "\n";
		temp += "BuildDate: " + this.BuildDate + "\n";
		temp += "BuildHost: " + this.BuildHost + "\n";
		temp += "SourceRPM: " + this.SourceRPM + "\n";
		temp += "License: " + this.License + "\n";
		temp += "Vendor: " + this.Vendor + "\n";
		temp += "Signature: " + this.Signature + "\n";
		temp += "Caption: " + this.Caption + "\n";
		temp += "Description: " + this.Description + "\n";

		return temp;
	}

	/**
	 * Synchronize database with the managedElements list gave in parameter
	 * 
	 * @param connexion
	 *            Connection to the database
	 * @param managedElements
	 *            Up to date managed elements list
	 */
	public static void synchro(Connection connexion,
			CIM_RPMPackage[] managedElements) {
		/* SQL Request */
		String requete = null;

		/* Result list */
		ResultSet rset = null;

		/* Table of found element */
		String[] markeur = new String[managedElements.length];

		/* Tuple key */
		String key = null;

		/* Elements found */
		boolean find = false;

		// The system id scopes every query and link row below; when it is 0 the read, update and
		// delete phase is skipped, so every element falls through to the insert phase and is
		// linked with PartComponent 0.
		int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
		if (IdUnitaryComputerSystem != 0) {
			/***************************************************************************
			 * SELECT packages installed on the unitary computer system
			 * ************************************************************************
			 */
			requete = "SELECT CIM_C_SoftwareElement.*, CIM_C_PackageRPM.* FROM "
					+ "CIM_C_PackageRPM, CIM_C_SoftwareElement, CIM_AG_InstalledOn WHERE ";
			// Joins the RPM table to the software-element table on Id and to the InstalledOn link,
			// so only packages linked to this system come back. Since CIM_C_SoftwareElement.* is
			// listed first, columns 1 to 5 are Id, Class, Name, Version and Release, in the order
			// the insert below writes them.
			requete += "CIM_C_PackageRPM.Id = CIM_AG_InstalledOn.GroupComponentId AND "
					+ "CIM_C_PackageRPM.Id = CIM_C_SoftwareElement.Id AND ";
			requete += "CIM_C_SoftwareElement.Class = 'CIM_RPMPackage' AND "
					+ "CIM_AG_InstalledOn.GroupComponentClass = 'CIM_RPMPackage'";
			requete += " AND CIM_AG_InstalledOn.PartComponent = "
					+ IdUnitaryComputerSystem;

			/* Execution */
			rset = DatabaseConnection.requestResultSet(connexion, requete);

			try {
				// Each stored row is keyed as Name followed by Version and compared with the same
				// concatenation for every fresh element; for example, name bash and version 5.1
				// give bash5.1. An empty array leaves every stored row unmatched, so all are
				// deleted.
				while (rset.next()) {
					/* Key is name + version */
					key = rset.getString(3) + rset.getString(4);

					find = false;

					for (int i = 0; i < managedElements.length; i++) {
						/* Tuple has been found */
						if (key
								.equals(managedElements[i].Name
										+ managedElements[i].Version)) {

							// A fresh element already marked by an earlier row is skipped, so when
							// two stored rows share a key the second finds no unmarked partner,
							// keeps find false and is deleted below.
							if (markeur[i] == null) {

								/***************************************************************************
								 * UPDATE TABLE CIM_C_PackageRPM
								 * ************************************************************************
								 */
								requete = "UPDATE CIM_C_PackageRPM SET ";

								// Each column is compared with the fresh value and, only when they
								// differ, appended as col = 'value' with a trailing comma; SizeKB
								// is compared as an int but written quoted.
								if (!rset.getString("Groups").equals(
										managedElements[i].Groups))
									requete += "Groups = '"
											+ escape(managedElements[i].Groups) + "',";

								if (managedElements[i].SizeKB != rset
										.getInt("SizeKB"))
									requete += "SizeKB = '"
											+ managedElements[i].SizeKB + "',";

								if (!rset.getString("Packager").equals(
										managedElements[i].Packager))
									requete += "Packager = '"
											+ escape(managedElements[i].Packager)
											+ "',";

								if (!rset.getString("InstallDate").equals(
										managedElements[i].InstallDate))
									requete += "InstallDate = '"
											+ escape(managedElements[i].InstallDate)
											+ "',";

								if (!rset.getString("BuildDate").equals(
										managedElements[i].BuildDate))
									requete += "BuildDate = '"
											+ escape(managedElements[i].BuildDate)
											+ "',";

								if (!rset.getString("BuildHost").equals(
										managedElements[i].BuildHost))
									requete += "BuildHost = '"
											+ escape(managedElements[i].BuildHost)
											+ "',";

								if (!rset.getString("SourceRPM").equals(
										managedElements[i].SourceRPM))
									requete += "SourceRPM = '"
											+ escape(managedElements[i].SourceRPM)
											+ "',";

								if (!rset.getString("License").equals(
										managedElements[i].License))
									requete += "License = '"
											+ escape(managedElements[i].License) + "',";

								if (!rset.getString("Vendor").equals(
										managedElements[i].Vendor))
									requete += "Vendor = '"
											+ escape(managedElements[i].Vendor) + "',";

								if (!rset.getString("Signature").equals(
										managedElements[i].Signature))
									requete += "Signature = '"
											+ escape(managedElements[i].Signature)
											+ "',";

								if (!rset.getString("Caption").equals(
										managedElements[i].Caption))
									requete += "Caption = '"
											+ escape(managedElements[i].Caption) + "',";

								if (!rset.getString("Description").equals(
										managedElements[i].Description))
									requete += "Description = '"
											+ escape(managedElements[i].Description)
											+ "',";

								// If no column differed, the text still equals the bare prefix and
								// no UPDATE is sent. Otherwise the last comma is cut off and the
								// row Id appended, so Packager = 'a',Vendor = 'b', becomes
								// Packager = 'a',Vendor = 'b' WHERE Id = 42.
								if (!requete
										.equals("UPDATE CIM_C_PackageRPM SET ")) {

									requete = requete.substring(0, requete
											.length() - 1)
											+ " WHERE Id = " + rset.getInt(1);

									/* Execution */
									DatabaseConnection.request(connexion,
											requete);
								}

								/* CIM_C_SoftwareElement */
								if (!rset.getString("Release").equals(
										managedElements[i].Release)) {
									// Release lives in the software-element table, so it gets its
									// own UPDATE; the backticks quote the column name in MySQL
									// syntax.
									requete = "UPDATE CIM_C_SoftwareElement SET `Release` = '"
											+ escape(managedElements[i].Release) + "' ";
									requete += "WHERE Id = " + rset.getInt(1)
											+ " AND Class = 'CIM_RPMPackage'";

									/* Execution */
									DatabaseConnection.request(connexion,
											requete);
								}

								/*******************************************************
								 * CIM ManagedSystemElement (Date modification)
								 ******************************************************/
								requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() "
										+ "WHERE Id = "
										+ rset.getInt(1)
										+ " AND Class = 'CIM_RPMPackage'";

								/* Execution */
								DatabaseConnection.request(connexion, requete);

								// Reached for every match, after the Date refresh above, whether
								// or not any column changed; the marker keeps this element out of
								// later matches and out of the insert phase.
								markeur[i] = "marqued";
								find = true;

								// Stops at the first unmarked match, so one stored row updates at
								// most one fresh element.
								break;
							}
						}
					}

					// A row whose key matches no unmarked element is removed. Its InstalledOn link
					// for this system goes first, then its rows in the RPM, software-element and
					// managed-system tables, all by the same Id.
					if (!find) {
						/*******************************************************************************
						 * DELETE TABLE CIM_AG_InstalledOn
						 ******************************************************************************/
						requete = "DELETE FROM CIM_AG_InstalledOn WHERE GroupComponentId = "
								+ rset.getInt(1);
						requete += " AND GroupComponentClass = 'CIM_RPMPackage'"
								+ " AND PartComponent = "
								+ IdUnitaryComputerSystem;

						/* Execution */
						DatabaseConnection.request(connexion, requete);

						/*******************************************************************************
						 * DELETE TABLE CIM_C_PackageRPM
						 ******************************************************************************/
						requete = "DELETE FROM CIM_C_PackageRPM WHERE Id = "
								+ rset.getInt(1);

						/* Execution */
						DatabaseConnection.request(connexion, requete);

						/*******************************************************************************
						 * DELETE TABLE CIM_C_SoftwareElement
						 ******************************************************************************/
						requete = "DELETE FROM CIM_C_SoftwareElement WHERE Id = "
								+ rset.getInt(1)
								+ " AND Class = 'CIM_RPMPackage'";

						/* Execution */
						DatabaseConnection.request(connexion, requete);

						/*******************************************************************************
						 * DELETE TABLE CIM_C_ManagedSystemElement
						 ******************************************************************************/
						requete = "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = "
								+ rset.getInt(1)
								+ " AND Class = 'CIM_RPMPackage'";

						/* Execution */
						DatabaseConnection.request(connexion, requete);
					}
				}
			} catch (SQLException e) {
				// A SQL failure prints the stack and ends the synchronisation, since the elements not
				// yet marked may already exist.
				e.printStackTrace();
				return;
			} finally {
				// Closes the result set on every path, including the early return after an
				// SQLException.
				DatabaseConnection.close(rset);
			}
		}
		/*******************************************************************************
		 * INSERT INTO CIM_PackageRPM
		 ******************************************************************************/
		for (int i = 0; i < managedElements.length; i++) {
			// Only elements that no stored row claimed reach here; each gets four inserts that
			// must run in this order on the same connection.
			if (markeur[i] == null) {
				/***************************************************************************
				 * INSERT INTO TABLE CIM_C_PackageRPM
				 * ************************************************************************
				 */
				requete = "INSERT INTO CIM_C_PackageRPM VALUES (0,'";
				// The RPM row is written first with Id 0, and the three inserts after it take
				// LAST_INSERT_ID(), the Id MySQL generated for this connection's latest
				// auto-increment insert, so all four rows share one Id. The values follow the
				// table's column order, as no column list is given.
				requete += escape(managedElements[i].Groups) + "','";
				requete += managedElements[i].SizeKB + "','";
				requete += escape(managedElements[i].Packager) + "','";
				requete += escape(managedElements[i].InstallDate) + "','";
				requete += escape(managedElements[i].BuildDate) + "','";
				requete += escape(managedElements[i].BuildHost) + "','";
				requete += escape(managedElements[i].SourceRPM) + "','";
				requete += escape(managedElements[i].License) + "','";
				requete += escape(managedElements[i].Vendor) + "','";
				requete += escape(managedElements[i].Signature) + "','";
				requete += escape(managedElements[i].Caption) + "','";
				requete += escape(managedElements[i].Description) + "')";

				/* Execution */
				DatabaseConnection.request(connexion, requete);

				/*******************************************************************************
				 * INSERT INTO TABLE CIM_C_SoftwareElement
				 ******************************************************************************/
				requete = "INSERT INTO CIM_C_SoftwareElement VALUES (LAST_INSERT_ID(),'CIM_RPMPackage','";
				// Name, Version and Release go to the software-element row, which also carries the
				// class name that the SELECT filters on.
				requete += escape(managedElements[i].Name) + "','";
				requete += escape(managedElements[i].Version) + "','";
				requete += escape(managedElements[i].Release) + "')";

				/* Execution */
				DatabaseConnection.request(connexion, requete);
				/*******************************************************************************
				 * INSERT INTO TABLE CIM_C_ManagedSystemElement
				 ******************************************************************************/
				requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_RPMPackage')";
				/* Execution */
				DatabaseConnection.request(connexion, requete);
				/*******************************************************************************
				 * INSERT INTO TABLE CIM_AG_InstalledOn
				 ******************************************************************************/
				requete = "INSERT INTO CIM_AG_InstalledOn VALUES (LAST_INSERT_ID(),'CIM_RPMPackage',"
						+ IdUnitaryComputerSystem + ")";
				/* Execution */
				DatabaseConnection.request(connexion, requete);
			}
		}
	}

	/**
	 * Escapes a value for use inside a quoted SQL string literal.
	 */
	private static String escape(String value) {
		// A null value stays null, and string concatenation then stores the four letters null
		// inside the quotes.
		if (value == null)
			return null;
		// Backslashes are doubled and each single quote becomes two, so it's becomes it''s and a\b
		// becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
}
