package org.objectweb.lewys.repository.cim;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.objectweb.lewys.cartography.linux.helpers.DatabaseConnection;

/**
 * <p>Description de l'element CIM / Description of the CIM Element:
 * CIM_MediaAccessDevice</p>
 */

public class CIM_MediaAccessDevice extends CIM_LogicalDevice{

  /** Nom de l'element en cours / Element Name */
  public String Name;
  /** Model de l'element en cours / Element Model */
  public String Model;
  /** Version de l'element en cours / Element Version */
  public String Version;
  /** Type de l'element en cours / Element Type */
  public String Type;

  /** Affichage du CIM_MediaAccessDevice / DisplayName of CIM_MediaAccessDevice
   * @return String : description de l'element / element description
   */
  public String toString() {
    String temp = null;
    temp = "Name: " + Name + "\n";
    temp += "Model: " + Model + "\n";
    temp += "Version: " + Version + "\n";
    temp += "Type: " + Type + "\n";
    return temp;
  }

  /**
   * Echappe une valeur pour un litteral SQL / Escapes a value for an SQL literal
   * @param value Object
   * @return String
   */
  private static String escapeSql(Object value) {
    // Backslashes are doubled before quotes so that an escaped quote cannot be undone by a
    // preceding backslash. A null value becomes the text "null".
    return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Metode de synchronisation pour des elements ne permettant pas d'identification directe
   * Non native element synchronisation when no key/id is available
   * @param connexion Connection
   * @param managedElements CIM_MediaAccessDevice[]
   */
  public static void synchro(Connection connexion,CIM_MediaAccessDevice[] managedElements) {
    String requete = null;
    ResultSet rset = null;
    // Holds one entry per element, which stays null until a stored row has matched that element.
    // Entries still null after the database pass are inserted as new rows.
    String markeur[] = new String[managedElements.length];
    String key = null;
    boolean find = false;
    int IdUnitaryComputerSystem = getIdUnitaryComputerSystem(connexion);
    // An id of 0 skips the matching and deletion pass, so every element is inserted as new.
    if(IdUnitaryComputerSystem!=0)
    {
      //Synchronisation du deja existant / synchronisation of elements already inserted
      requete =
          "SELECT CIM_C_MediaAccessDevice.* FROM CIM_C_MediaAccessDevice, CIM_AG_ComputerSystemMediaAccessDevice WHERE ";
      requete +=
          "CIM_C_MediaAccessDevice.Id = CIM_AG_ComputerSystemMediaAccessDevice.GroupComponentId AND ";
      requete +=
          "CIM_AG_ComputerSystemMediaAccessDevice.GroupComponentClass = 'CIM_MediaAccessDevice' AND CIM_C_MediaAccessDevice.Class = 'CIM_MediaAccessDevice' ";
      requete +=
          "AND CIM_AG_ComputerSystemMediaAccessDevice.PartComponent = " +
          IdUnitaryComputerSystem;
      rset = DatabaseConnection.requestResultSet(connexion, requete);
      try {
        while (rset.next()) {
          // Column 3 is compared with Name, so rows are matched by name only. When two elements
          // share a name, each stored row claims the first element that has not yet been marked.
          key = rset.getString(3);
          find = false;
          for (int i = 0; i < managedElements.length; i++) {
            if (key.equals(managedElements[i].Name) && markeur[i] == null) {
              requete = "UPDATE CIM_C_MediaAccessDevice SET ";
              // The stored Model is compared against the new one. A NULL Model in the database
              // makes this line throw a NullPointerException.
              if (!rset.getString("Model").equals(managedElements[i].Model)) {
                requete += "Model = '" + escapeSql(managedElements[i].Model) + "',";
              }
              if (!rset.getString("Version").equals(managedElements[i].Version)) {
                requete += "Version = '" + escapeSql(managedElements[i].Version) + "',";
              }
              if (!rset.getString("Type").equals(managedElements[i].Type)) {
                requete += "Type = '" + escapeSql(managedElements[i].Type) + "',";
              }
              //Update si au moins une modification / Update only if at least one change
              if (!requete.equals("UPDATE CIM_C_MediaAccessDevice SET ")) {
                // Removes the last trailing comma, e.g. "SET Model = 'x'," becomes "SET Model =
                // 'x'".
                requete = requete.substring(0, requete.length() - 1);
                requete += " WHERE Id = " + rset.getInt(1) +
                    " AND Class = 'CIM_MediaAccessDevice'";
                DatabaseConnection.request(connexion, requete);
              }
              // The Date timestamp is refreshed for every matched row, even when no column
              // changed.
              requete =
                  "UPDATE CIM_C_ManagedSystemElement SET Date = NOW() WHERE Id = " +
                  rset.getInt(1) + " AND Class = 'CIM_MediaAccessDevice'";
              DatabaseConnection.request(connexion, requete);
              markeur[i] = "marqued";
              find = true;
              break;
            }
          }
          // A stored row that matched no element is removed. The link rows go first, then the
          // class tables from the most derived table up to CIM_C_ManagedSystemElement.
          if (!find) {
            //suppression / deletion
            System.out.println(rset.getInt(1));
            requete =
                "DELETE FROM CIM_AG_ComputerSystemMediaAccessDevice WHERE GroupComponentId = " +
                rset.getInt(1);
            requete += " AND GroupComponentClass = 'CIM_MediaAccessDevice' AND PartComponent = " +
                IdUnitaryComputerSystem;
            DatabaseConnection.request(connexion, requete);
            requete =
                "DELETE FROM CIM_AG_ComputerSystemLogicalDevice WHERE GroupComponentId = ? AND GroupComponentClass = 'CIM_MediaAccessDevice' AND PartComponent = ?";
            DatabaseConnection.request(connexion, requete, rset.getInt(1), IdUnitaryComputerSystem);
            requete = "DELETE FROM CIM_C_MediaAccessDevice WHERE Id = " +
                rset.getInt(1) + " AND Class = 'CIM_MediaAccessDevice'";
            DatabaseConnection.request(connexion, requete);
            requete = "DELETE FROM CIM_C_LogicalDevice WHERE Id = " +
                rset.getInt(1) + " AND Class = 'CIM_MediaAccessDevice'";
            DatabaseConnection.request(connexion, requete);
            requete =
                "DELETE FROM CIM_C_ManagedSystemElement WHERE Id = " +
                rset.getInt(1) + " AND Class = 'CIM_MediaAccessDevice'";
            DatabaseConnection.request(connexion, requete);
          }
        }
      }
      catch (SQLException e) {
        //gestion de l'exception
        //TreatmentException of the exception
        // The synchronisation ends here: unmarked elements may be stored already.
        e.printStackTrace();
        return;
      }
      finally {
        DatabaseConnection.close(rset);
      }
    }
    //Insertion des non encore presents / insertion of news
    for (int i = 0; i < managedElements.length; i++) {
      if (markeur[i] == null) {
        // Id 0 lets the database assign a new id, which LAST_INSERT_ID() then reads in the
        // statements that follow. These statements must stay in this order on the same connection.
        requete = "INSERT INTO CIM_C_MediaAccessDevice VALUES (0,'CIM_MediaAccessDevice','";
        requete += escapeSql(managedElements[i].Name) + "','" + escapeSql(managedElements[i].Model) +
            "','" + escapeSql(managedElements[i].Version) + "','" + escapeSql(managedElements[i].Type) +
            "')";
        DatabaseConnection.request(connexion, requete);
        // Insertions that name an explicit id do not change LAST_INSERT_ID(), so the same new id
        // is reused by every later statement for this element.
        requete =
            "INSERT INTO CIM_C_LogicalDevice VALUES (LAST_INSERT_ID(),'CIM_MediaAccessDevice')";
        DatabaseConnection.request(connexion, requete);
        requete =
            "INSERT INTO CIM_C_ManagedSystemElement(Id,Class) VALUES (LAST_INSERT_ID(),'CIM_MediaAccessDevice')";
        DatabaseConnection.request(connexion, requete);
        requete =
            "INSERT INTO CIM_AG_ComputerSystemMediaAccessDevice VALUES (LAST_INSERT_ID(),'CIM_MediaAccessDevice',";
        requete += IdUnitaryComputerSystem + ")";
        DatabaseConnection.request(connexion, requete);
        requete =
            "INSERT INTO CIM_AG_ComputerSystemLogicalDevice VALUES (LAST_INSERT_ID(),'CIM_MediaAccessDevice',";
        requete += IdUnitaryComputerSystem + ",'CIM_UnitaryComputerSystem')";
        DatabaseConnection.request(connexion, requete);

      }
    }

  }

}
