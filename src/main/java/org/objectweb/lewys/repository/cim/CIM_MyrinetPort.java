/*
 * Keeps the stored Myrinet ports of the unitary computer system in step with an array of port
 * objects. synchro reads the ports already linked to that system, matches each row to one
 * unmatched element by MyrinetAddress, updates Status when it differs and refreshes Date, and
 * deletes rows that match nothing. Elements left unmatched are then inserted into each class table
 * and both link tables, with the new id carried through LAST_INSERT_ID(). The markeur array,
 * parallel to managedElements, ties the matching pass to the insert pass.
 */
package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/**
 * <p>Description de l'element CIM / Description of the CIM Element:
 * CIM_MyrinetPort
 * </p>
 */

public class CIM_MyrinetPort extends CIM_NetworkPort
{

  /** MyrinetAddress de l'element en cours / Element MyrinetAddress */
  public String MyrinetAddress;

  /** Affichage du CIM_MyrinetPort / DisplayName of CIM_MyrinetPort
   * @return String : description de l'element / element description
   */
  public String toString()
  {
    // Adds the address after the fields the parent class prints.
    String temp = super.toString();
    temp += "MyrinetAddress: " + MyrinetAddress +"\n";

    return temp;
  }

  /**
   * Echappe une valeur pour un litteral SQL / Escapes a value for an SQL literal
   * @param value Object
   * @return String
   */
  private static String escapeSql(Object value)
  {
    // Backslashes are doubled, then single quotes, so a'b\c becomes a''b\\c; a null value is
    // written as the text null by String.valueOf.
    return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Metode de synchronisation pour des elements ne permettant pas d'identification directe
   * <PRE>
   * Parametres
   * connexion : Connection
   * managedElements CIM_MyrinetPort[]
   * </PRE>
   */
  public void synchro(Connection connexion, CIM_MyrinetPort[] managedElements)
  {
    String requete = null;
    ResultSet rset = null;
    // A non-null entry means element i has already been matched to a stored row, so it is neither
    // matched again nor inserted.
    String markeur[] = new String[managedElements.length];
    String key = null;
    boolean find = false;
    // When this is 0, the matching pass is skipped and every element goes to the insert loop.
    int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
    if(IdUnitaryComputerSystem!=0)
    {
      //Synchronisation du deja existant
      requete =
          "SELECT CIM_C_NetworkPort.*, CIM_C_MyrinetPort.* FROM CIM_C_MyrinetPort, CIM_C_NetworkPort, CIM_AG_ComputerSystemNetworkPort WHERE ";
      requete +=
          "CIM_C_MyrinetPort.Id = CIM_AG_ComputerSystemNetworkPort.GroupComponentId AND CIM_C_MyrinetPort.Id = CIM_C_NetworkPort.Id AND ";
      requete +=
          "CIM_AG_ComputerSystemNetworkPort.GroupComponentClass = 'CIM_MyrinetPort' AND CIM_C_NetworkPort.Class = 'CIM_MyrinetPort' ";
      requete +=
          "AND CIM_AG_ComputerSystemNetworkPort.PartComponent = " +
          IdUnitaryComputerSystem;
      rset = DatabaseConnection.requestResultSet(connexion, requete);
      try
      {
        while (rset.next())
        {
          // The stored address read from the joined row is the key that is compared with each
          // element's MyrinetAddress.
          key = rset.getString(5);
          find = false;
          for (int i = 0; i < managedElements.length; i++)
          {
            // Skipping matched elements means two stored rows with the same address pair with two
            // different elements; a third such row finds no match and is deleted.
            if (key.equals(managedElements[i].MyrinetAddress) && markeur[i] == null)
            {
              requete = "UPDATE CIM_C_NetworkPort SET ";
              // Status is the only column compared, and each SET part ends with a comma.
              if(!rset.getString("Status").equals(managedElements[i].Status)) requete += "Status = '" + escapeSql(managedElements[i].Status) + "',";
              //Update si au moins une modification
              if(!requete.equals("UPDATE CIM_C_NetworkPort SET "))
              {
                // Removes the trailing comma, so "UPDATE CIM_C_NetworkPort SET Status = 'OK',"
                // ends at 'OK' before the WHERE is appended.
                requete = requete.substring(0,requete.length()-1);
                requete += " WHERE Id = "+ rset.getInt(1) + " AND Class = 'CIM_MyrinetPort'";
                DatabaseConnection.request(connexion, requete);
              }
              // Date is refreshed for every matched row, even when no column changed.
              requete = "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = "+ rset.getInt(1) + " AND Class = 'CIM_MyrinetPort'";
              DatabaseConnection.request(connexion, requete);
              markeur[i] = "marqued";
              find = true;
              break;
            }
          }
          // Rows with no matching port are deleted. The link rows go first, then each class table
          // in turn up to CIM_C_ManagedSystemElement.
          if(!find)
          {
            //suppression
            requete =
                "DELETE FROM CIM_AG_ComputerSystemNetworkPort WHERE GroupComponentId = " +
                rset.getInt(1);
            requete += " AND GroupComponentClass = 'CIM_MyrinetPort' AND PartComponent = " + IdUnitaryComputerSystem;
            DatabaseConnection.request(connexion, requete);
            requete = "DELETE FROM CIM_AG_ComputerSystemLogicalDevice WHERE GroupComponentId = ? AND GroupComponentClass = 'CIM_MyrinetPort' AND PartComponent = ?";
            // This delete passes the row id and the system id as bound parameters, not
            // concatenated text.
            DatabaseConnection.request(connexion, requete, rset.getInt(1), IdUnitaryComputerSystem);
            requete = "DELETE FROM CIM_C_MyrinetPort WHERE Id = " + rset.getInt(1);
            DatabaseConnection.request(connexion, requete);
            requete = "DELETE FROM CIM_C_NetworkPort WHERE Id = " + rset.getInt(1) +
                " AND Class = 'CIM_MyrinetPort'";
            DatabaseConnection.request(connexion, requete);
            requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " +
                rset.getInt(1) + " AND Class = 'CIM_MyrinetPort'";
            DatabaseConnection.request(connexion, requete);
            requete =
                "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " +
                rset.getInt(1) + " AND Class = 'CIM_MyrinetPort'";
            DatabaseConnection.request(connexion, requete);
          }
        }
      }
      catch (SQLException e)
      {
        // The synchronisation ends here: unmarked elements may be stored already.
        e.printStackTrace();
        // Returning here skips the insert loop, so no element is inserted after a read failure.
        return;
      }
      finally
      {
        // Runs on both the normal path and the early return.
        DatabaseConnection.close(rset);
      }
    }
    //Insertion des non encore presents
    for (int i = 0; i < managedElements.length; i++)
    {
      if (markeur[i] == null)
      {
        // Id 0 lets MySQL assign a new auto-increment id; the following inserts write explicit
        // ids, so LAST_INSERT_ID() keeps returning this one and they must run in this order on
        // this connection.
        requete = "INSERT INTO CIM_C_MyrinetPort VALUES (0,'";
        requete += escapeSql(managedElements[i].MyrinetAddress) + "')";
        DatabaseConnection.request(connexion, requete);
        requete = "INSERT INTO CIM_C_NetworkPort VALUES (LAST_INSERT_ID(),'CIM_MyrinetPort','" + escapeSql(managedElements[i].Status) + "')";
        DatabaseConnection.request(connexion, requete);
        requete = "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_MyrinetPort')";
        DatabaseConnection.request(connexion, requete);
        requete = "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_MyrinetPort')";
        DatabaseConnection.request(connexion, requete);
        requete =
            "INSERT INTO CIM_AG_ComputerSystemNetworkPort VALUES (LAST_INSERT_ID(),'CIM_MyrinetPort',";
        // Each link row pairs the new port id with the id of the computer system.
        requete += IdUnitaryComputerSystem + ")";
        DatabaseConnection.request(connexion, requete);
        requete =
            "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_MyrinetPort',";
        requete += IdUnitaryComputerSystem + ",'CIM_UnitaryComputerSystem')";
        DatabaseConnection.request(connexion, requete);

      }
    }

  }

}
