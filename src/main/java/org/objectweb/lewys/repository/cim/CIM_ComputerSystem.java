package org.objectweb.lewys.repository.cim;

/**
 * A computer system; stored in CIM_C_ComputerSystem.
 */
public abstract class CIM_ComputerSystem extends CIM_ManagedSystemElement
{

}
