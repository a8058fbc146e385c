package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

public class CIM_UnitaryComputerSystem extends CIM_ComputerSystem
{
	/**
	 * String identifying the host name. It is the final name 
	 * of the path that identify the node in the network.
	 */
	public String HostName;	
	/**
	 * DomainName a "label that identifies the domain in which the 
	 * UnitaryComputerSystem resides. The path name (the full name 
	 * leading from a root server to the file or directory) describes 
	 * a hierarchy of DNS domains, separated by dots (.)
	 */
	public String DomainName;	
	
	/**
	 * Binds each entry of parametres as a string in placeholder order. SQL errors are printed and
	 * swallowed. The statement is always closed.
	 */
	private static void executeWithParameters(Connection connexion, String requete, String[] parametres)
	{
		PreparedStatement stmt = null;
		try {
			stmt = connexion.prepareStatement(requete);
			for (int i = 0; i < parametres.length; i++)
				stmt.setString(i + 1, parametres[i]);
			stmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (stmt != null) {
				try { stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
			}
		}
	}
	
	/**
	 * Null fields print as "null".
	 */
	public String toString()
	{
		String temp = null;
		
		temp = "HostName: " +HostName + "\n";
		temp += "DomainName: " + DomainName + "\n";
		
		return temp;	
	}

	/**
	 * 
	 * @param connexion current connexion to the database.
	 * @param managedElements all the unitary computer systems present on the system.
	 * Only the first element of managedElements is taken into account.
	 */
	public static void synchro(Connection connexion,CIM_UnitaryComputerSystem[] managedElements) {
		// Only managedElements[0] is read. An empty array throws ArrayIndexOutOfBoundsException in
		// either branch.
		int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
		String requete = null;

		// This runs before the branch, so a system inserted below gets no Date from this call.
		requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = ";
		requete += IdUnitaryComputerSystem + " AND Class = 'CIM_UnitaryComputerSystem'";
		DatabaseConnection.request(connexion,requete);

		// A non-zero id means the system is already stored. Status and DomainName are rewritten,
		// but HostName is left as stored.
		if (IdUnitaryComputerSystem != 0) {
			requete = "UPDATE CIM_C_UnitaryComputerSystem SET Status = 'UP', DomainName = ?";
			requete += " WHERE Id = " + IdUnitaryComputerSystem;
			executeWithParameters(connexion, requete, new String[] { managedElements[0].DomainName });
		} else {
			// 0 lets the database assign the Id. The next two inserts reuse it through
			// LAST_INSERT_ID(), so no other id-generating insert may come between them.
			requete = "INSERT INTO CIM_C_UnitaryComputerSystem VALUES (0,";
			requete += "?,?)";
			executeWithParameters(connexion, requete, new String[] { managedElements[0].HostName, managedElements[0].DomainName });
			requete = "INSERT INTO CIM_C_ComputerSystem VALUES (LAST_INSERT_ID(),'CIM_UnitaryComputerSystem')";
			DatabaseConnection.request(connexion,requete);
			requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_UnitaryComputerSystem')";
			DatabaseConnection.request(connexion,requete);
		}
	}
}
