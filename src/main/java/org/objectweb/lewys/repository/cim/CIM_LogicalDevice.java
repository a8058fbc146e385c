package org.objectweb.lewys.repository.cim;

/**
 * A device of the computer system; stored in CIM_C_LogicalDevice and linked through
 * CIM_AG_ComputerSystemLogicalDevice.
 */
public abstract class CIM_LogicalDevice extends CIM_ManagedSystemElement
{

}
