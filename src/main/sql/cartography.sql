-- Schema of the cartography database, read by DatabaseConnection.initDatabase, which runs each
-- statement that ends with a semicolon. Columns are in the order of the INSERTs without column
-- lists and of the column positions that the synchro methods read.

CREATE TABLE CIM_C_ManagedSystemElement (Id INT NOT NULL, Class VARCHAR(255) NOT NULL, Date DATETIME DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY (Id, Class));
CREATE TABLE CIM_C_LogicalDevice (Id INT NOT NULL, Class VARCHAR(255) NOT NULL, PRIMARY KEY (Id, Class));
CREATE TABLE CIM_C_ComputerSystem (Id INT NOT NULL, Class VARCHAR(255) NOT NULL, PRIMARY KEY (Id, Class));

CREATE TABLE CIM_C_UnitaryComputerSystem (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, HostName VARCHAR(255), DomainName VARCHAR(255), Status VARCHAR(255) INVISIBLE);

CREATE TABLE CIM_C_Controller (Id INT NOT NULL, Class VARCHAR(255) NOT NULL, Name VARCHAR(255), Type VARCHAR(255), ControllerId INT, PRIMARY KEY (Id, Class));
CREATE TABLE CIM_C_PCIController (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY);
CREATE TABLE CIM_C_SCSIController (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY);
CREATE TABLE CIM_C_SerialController (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY);
CREATE TABLE CIM_C_USBController (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY);

CREATE TABLE CIM_C_Processor (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, ProcessorID INT, VendorID VARCHAR(255), Family VARCHAR(255), ModelName VARCHAR(255), ClockSpeedMhz VARCHAR(255), CacheSizeKB VARCHAR(255));

CREATE TABLE CIM_C_SoftwareElement (Id INT NOT NULL, Class VARCHAR(255) NOT NULL, Name VARCHAR(255), Version VARCHAR(255), `Release` VARCHAR(255), PRIMARY KEY (Id, Class));
CREATE TABLE CIM_C_PackageRPM (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, Groups VARCHAR(255), SizeKB INT, Packager VARCHAR(255), InstallDate VARCHAR(255), BuildDate VARCHAR(255), BuildHost VARCHAR(255), SourceRPM VARCHAR(255), License VARCHAR(255), Vendor VARCHAR(255), Signature VARCHAR(255), Caption VARCHAR(255), Description TEXT);

CREATE TABLE CIM_C_NetworkPort (Id INT NOT NULL, Class VARCHAR(255) NOT NULL, Status VARCHAR(255), PRIMARY KEY (Id, Class));
CREATE TABLE CIM_C_SCIPort (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, SCIXAddress VARCHAR(255), SCIYAddress VARCHAR(255), SCIZAddress VARCHAR(255));
CREATE TABLE CIM_C_MyrinetPort (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, MyrinetAddress VARCHAR(255));

CREATE TABLE CIM_C_StorageExtent (Id INT NOT NULL, Class VARCHAR(255) NOT NULL, SizeKB BIGINT, PRIMARY KEY (Id, Class));
CREATE TABLE CIM_C_Memory (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, MemoryType VARCHAR(255));
CREATE TABLE CIM_C_MediaAccessDevice (Id INT NOT NULL AUTO_INCREMENT PRIMARY KEY, Class VARCHAR(255), Name VARCHAR(255), Model VARCHAR(255), Version VARCHAR(255), Type VARCHAR(255));

CREATE TABLE CIM_AG_ComputerSystemLogicalDevice (GroupComponentId INT, GroupComponentClass VARCHAR(255), PartComponent INT, PartComponentClass VARCHAR(255));
CREATE TABLE CIM_AG_ComputerSystemController (GroupComponentId INT, GroupComponentClass VARCHAR(255), PartComponent INT);
CREATE TABLE CIM_AG_ComputerSystemNetworkPort (GroupComponentId INT, GroupComponentClass VARCHAR(255), PartComponent INT);
CREATE TABLE CIM_AG_ComputerSystemStorageExtent (GroupComponentId INT, GroupComponentClass VARCHAR(255), PartComponent INT);
CREATE TABLE CIM_AG_ComputerSystemMediaAccessDevice (GroupComponentId INT, GroupComponentClass VARCHAR(255), PartComponent INT);
CREATE TABLE CIM_AG_InstalledOn (GroupComponentId INT, GroupComponentClass VARCHAR(255), PartComponent INT);
CREATE TABLE CIM_AG_ComputerSystemProcessor (GroupComponent INT, PartComponent INT);