package unnamed;

import com.mysurvey.rv3d.main.launch.MySurveyViewerRemote;

import java.net.BindException;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import javax.swing.JOptionPane;

public class RmiViewerServer implements MySurveyViewerRemote {
	
	/** RMI Registry port to use. */
	private static final int registryPort = 63987;

	/** Name of the singleton serviced by RMI */ 
	private static final String bindingName;
	
	private static final String[] strings;
	
	static {
		String[] encodedStrings = new String[15];
		int stringNo = 0;
		String encodedString = "";
		int encodedStringLen = encodedString.length();
		char delimiter = '\u0012';
		int key = 113;
		boolean lastBlock = false;
		int i = -1;
		while (true) {
			char[] data = encodedString.substring(++i, i + delimiter).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 16;
					break;
				case 5:
					mask = 70;
					break;
				default:
					mask = 87;
					break;
				}
				data[j] = (char) (data[j] ^ (key ^ mask));
				j++;
			} while (j < data.length);
			encodedStrings[stringNo++] = new String(data).intern();

			if ((i += delimiter) < encodedStringLen) {
				delimiter = encodedString.charAt(i);
				continue;
			}
			if (lastBlock)
				break;
			//The second block is decoded with another key
			encodedString = "";
			encodedStringLen = encodedString.length();
			delimiter = '\u009e';
			i = -1;
			key = 116;
			lastBlock = true;
		}
		strings = encodedStrings;
		bindingName = strings[0];
	}

	public RmiViewerServer() {
		
	}
	
	@Override
	public boolean call(Map<String, String> args) throws RemoteException {
		//If we are hosting the singleton, pass to the callback, otherwise forward to the linked remote
		
		if (this.linkedRemote != null && this.linkedRemote != this)
			return linkedRemote.call(args); // Pass-through if we aren't the ones hosting the registry
		else if (callback != null) {
			Log.logger.info(strings[11]);
			return callback.handleCall(args);
		} else
			return false;
	}

	private AppHost callback;
	private MySurveyViewerRemote linkedRemote;
	
	public void setCallback(AppHost callback) {
		this.callback = callback;
	}
	
	@Override
	public boolean link(MySurveyViewerRemote linkedRemote) throws RemoteException {
		this.linkedRemote = linkedRemote;
		return true;
	}
	
	/** Return true if an existing remote was found and linked; otherwise export this
	 * object in a new registry and return false.
	 */
	public boolean connectOrExport() {
		try {
			String lockFileDetails = FileUtil.readLockFile();
			
			//Look for a registry already running on the port
			Registry registry = LocateRegistry.getRegistry(strings[9], registryPort);
		
			System.out.println(strings[10]);
			
			boolean currentLockFileIsValid = false;
			boolean portIsBound = false;
			
			if (registry != null) {
						
				String[] list = new String[0];
				System.out.println(strings[2]);

				try {
					list = registry.list();
				} catch (RemoteException e) {
					//Not accessible
				}
				
				boolean noStaleLockData = (lockFileDetails != null);
				
				if (noStaleLockData) {
					for (String name : list) {
						if (name.equals(strings[0]) && lockFileDetails != null) {
							currentLockFileIsValid = true;
							break;
						}
					}
				} else {
					//The first entry is read before the length is checked
					int index = 0;
					do {
						if (list[index].equals(strings[0]))
							portIsBound = true;
						index++;
					} while (index < list.length);
				}
			}
				
			if (currentLockFileIsValid || portIsBound) {
				MySurveyViewerRemote remote = (MySurveyViewerRemote) registry.lookup(bindingName);
				if (remote != null) {
					System.out.println(strings[8] + remote);
					
					//Link this registry's host to the remote we just found
					link(remote);
				}
				return true;
			}
			
			//No remote bound: create a registry and export this object
			Registry registry2 = LocateRegistry.createRegistry(registryPort);
			MySurveyViewerRemote stub = (MySurveyViewerRemote) UnicastRemoteObject.exportObject(this, registryPort);
			registry2.bind(bindingName, stub);
			
			//This instance now hosts the registry
			linkedRemote = this;
			
			// Return initially unconnected
			return false;

		} catch (AccessException e) {
			System.err.println(strings[3]);
			System.err.println(Log.stackTrace(e));
		} catch (ExportException e) {
			if (e.getCause() instanceof BindException) {
				System.err.println(strings[1] + e.getMessage());
				DialogOwner owner = null;
				if (callback != null) 
					owner = callback.getDialogOwner();
				JOptionPane.showMessageDialog(owner, strings[13]);
				System.exit(1);
			}
			System.err.println(strings[12] + e.getMessage());
			System.err.println(Log.stackTrace(e));
		} catch (RemoteException e) {
			System.err.println(strings[6] + e.getMessage());
			System.err.println(Log.stackTrace(e));
		} catch (NotBoundException e) {
			System.err.println(strings[7]);
			System.err.println(Log.stackTrace(e));
		} catch (Exception e) {
			System.err.println(strings[5]);
			System.err.println(Log.stackTrace(e));
		} 
		
		return false;
	}

	/** Unbind server from the registry.
	 * 
	 * Conditional on this.linkedRemote being this.
	 */
	public void unbindFromRegistry() {
		if (this.linkedRemote == this) {
			try {
				LocateRegistry.getRegistry(strings[4], registryPort).unbind(strings[14]);
			} catch (RemoteException | NotBoundException e) {
				//Not a fatal issue
				Log.logger.debug(Log.stackTrace(e));
			}
		}
	}
}
