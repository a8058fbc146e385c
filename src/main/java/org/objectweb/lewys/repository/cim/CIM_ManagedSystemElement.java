package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.objectweb.lewys.cartography.linux.helpers.file.proc.Sys;

/**
 * Root of the CIM elements; every stored element is linked to the unitary computer system of
 * this machine.
 */
public abstract class CIM_ManagedSystemElement
{
	/**
	 * Id of the stored unitary computer system whose HostName is this machine's host name.
	 *
	 * @param connexion current connexion to the database.
	 * @return the Id, or 0 when this machine is not stored yet
	 */
	public static int getIdUnitaryComputerSystem(Connection connexion)
	{
		// Returns 0 both when no row matches and when the query fails; the failure is only
		// printed.
		int id = 0;
		try {
			PreparedStatement stmt = connexion.prepareStatement("SELECT Id FROM CIM_C_UnitaryComputerSystem WHERE HostName = ?");
			// The match uses the host name alone, so machines sharing a host name share one system
			// row.
			stmt.setString(1, Sys.getHostname());
			ResultSet rset = stmt.executeQuery();
			if (rset.next())
				id = rset.getInt(1);
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return id;
	}
}
