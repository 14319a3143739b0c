package com.mysurvey.rv3d.main.launch;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/** The remote face of a running viewer: other instances hand it their calls, or link it to the one that hosts the registry. */
public interface MySurveyViewerRemote extends Remote {

	/** Handles a call (its named arguments); false when it was not done. */
	boolean call(Map<String, String> args) throws RemoteException;

	/** Links this viewer to the remote that hosts the registry; calls are then passed on to it. */
	boolean link(MySurveyViewerRemote remote) throws RemoteException;
}
