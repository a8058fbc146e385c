package org.objectweb.lewys.cartography.linux.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Fonctions used to manage communications with the Database.
 * facility: manage the connection with a relationnal database
 */


public class DatabaseConnection {
    
    	// Instance of a logger for the current class (see log4j api)
    	private static Logger logger=Logger.getLogger(DatabaseConnection.class);

	/**
	 * Filling database from a file.
	 *
	 * @param connexion is an open connection with a database
	 * @param file is a filename with the schema to create the database
	 * @param databaseName is the name of the database to drop and create
	 */
	public static void initDatabase(java.sql.Connection connexion,String file,String databaseName) {

	    String contenuFichier=null;
	    String request=null;

	    // read the inputFile
	    try {
		File f = new File(file);
		InputStream fluxFichier = new FileInputStream(file);
		// The buffer is sized from the file length, filled by one read call and decoded with the
		// platform default charset.
		byte[] contenu = new byte[(int)f.length()];
		    
		fluxFichier.read(contenu);
		contenuFichier=new String(contenu);
		    
		fluxFichier.close();
	    }
	    catch (IOException e) {
	    	logger.fatal("Some problems to read the following file : "+file);
		// Without the schema text nothing below can run, so a read failure ends the JVM.
		System.exit(1);
	    }

	    // drop and create Database
	    try (Statement stmt = connexion.createStatement()) {
		    // The three statements share one try; the DROP skips a database that does not exist yet,
		    // so CREATE and USE still run on the first initialisation.
		    request="DROP database IF EXISTS "+databaseName;
			stmt.executeUpdate(request);
			request="CREATE database "+databaseName;
			stmt.executeUpdate(request);
			request="USE "+databaseName;
			stmt.executeUpdate(request);
	    }
	    catch (SQLException e) {
		    logger.info("Problems with the following request:\n"+request+"\nError:\n"+e);
	    }
	    catch (Exception ex) {
		    System.out.println(ex);
	    }

	   
	    // fill the database with the datas from file
	    try {
		    // Execute each request
		    StringTokenizer temp = new StringTokenizer(contenuFichier, ";");
		    
		    while (temp.hasMoreTokens()) { 
			    // token is the current request
			request=temp.nextToken();

				// Each statement runs on its own; a failure is logged and the next one still runs.
				try (Statement stmt = connexion.createStatement()) {
					stmt.executeUpdate(request);
				} // end of the try catch
				catch (SQLException e) {
				    logger.info("Problems with the following request:\n"+request+"\nError:\n"+e);
				}// end of the try catch
		    } // end of the loop
	    }
	    catch (Exception ex) {
			System.out.println(ex);
	    }
	}

	/**
	 * Connect to a database.
	 *
	 * @param classeDriver is the class name of the JDBC driver
	 * @param url is the JDBC url of the database
	 * @param user is the user name
	 * @param psswd is the password
	 * @return an open connection with the database
	 */
	public static java.sql.Connection connectToDatabase(String classeDriver,String url,String user,String psswd) {

		java.sql.Connection connexion=null;

	   try {
	       // Load the JDBC Driver's
		logger.info("loading JDBC driver "+classeDriver+" ...");
		// Loading the class lets the driver register itself with DriverManager before
		// getConnection is called.
		Class.forName(classeDriver).newInstance();
		logger.info("Driver loaded.");

		try {
		    // Get a connection to the database
		    logger.info("Connection to database "+url+" ...");
		    connexion = java.sql.DriverManager.getConnection(url,user,psswd);
                    logger.info("Connection established.");
	     
		} 
		catch(SQLException ex) {
			logger.error("SQLException: " + ex.getMessage());
		    logger.error("SQLState: " + ex.getSQLState());
		    logger.error("VendorError: " + ex.getErrorCode());
		    System.exit(1);
		}
	    }
	    catch (Exception e) {
	    	logger.error("Echec to load driver.");
			logger.error("Error:"+e);
		    System.exit(1);
	    }
	
	// Never null, since every failure path above exits the JVM.
	return connexion;
	}



	/**
	 * Execute a request on a relationnal database (a statement without result set)
	 *
	 * @param connexion is an open connection with a database
	 * @param req is a SQL request
	 * @param parameters are the values of its placeholders, in their order
	 */
	public static void request(java.sql.Connection connexion,String req,Object... parameters){
		try {
			logger.debug(req);
			// Errors are logged and swallowed, so the caller cannot tell a failed update from a
			// successful one.
			java.sql.PreparedStatement stmt = connexion.prepareStatement(req);
			try {
				for (int i=0;i<parameters.length;i++)
					stmt.setObject(i+1,parameters[i]);
				stmt.executeUpdate();
			} finally { stmt.close(); }
		}
		catch (SQLException e) {
			logger.warn(e);
		}
	}
	
	/**
	 * Execute a request on a relationnal database (a query)
	 *
	 * @param connexion is an open connection with a database
	 * @param req is a SQL request
	 */
	public static java.sql.ResultSet requestResultSet(java.sql.Connection connexion,String req){
		java.sql.ResultSet res = null;
		try {
			logger.debug(req);
			java.sql.PreparedStatement stmt = connexion.prepareStatement(req);
			res = stmt.executeQuery();
		}
		catch (SQLException e) {
			logger.warn(e);
		}
		// Null when the query fails; callers must check before reading, then close it.
		return res;
	}

	/**
	 * Close a result set of requestResultSet with its statement.
	 *
	 * @param res is the result set, or null
	 */
	public static void close(java.sql.ResultSet res){
		try {
			if (res != null)
				res.getStatement().close();
		}
		catch (SQLException e) {
			logger.warn(e);
		}
	}
}
