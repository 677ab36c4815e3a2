/*
 * Remote interface with one call returning a string over RMI.
 */
package com.zenriza.engine.core.common;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IEngineRmiTest extends Remote {
	public String getString() throws RemoteException;

}
