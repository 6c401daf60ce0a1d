// Part of the plain Java stand-in for the Mozilla engine (XULRunner/JavaXPCOM is not served here):
// the service and component managers, the command manager (cmd_* commands on a window's editor),
// command parameters and the editing session.
package org.mozilla.xpcom.internal;

import org.mozilla.interfaces.nsICommandManager;
import org.mozilla.interfaces.nsICommandParams;
import org.mozilla.interfaces.nsIComponentManager;
import org.mozilla.interfaces.nsIDOMWindow;
import org.mozilla.interfaces.nsIEditingSession;
import org.mozilla.interfaces.nsIEditor;
import org.mozilla.interfaces.nsIServiceManager;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.XPCOMException;

/**
 * Serves one service, the command manager, which runs cmd_* commands on the editor that
 * makeWindowEditable attaches to a window, and one component, empty command parameters; any other
 * contract ID throws NS_ERROR_FACTORY_NOT_REGISTERED, while Mozilla registers many.
 */
public final class XServices {
  private static final long NS_ERROR_FACTORY_NOT_REGISTERED = 0x80040154L;
  public static final Manager MANAGER = new Manager();
  private static final Commands COMMANDS = new Commands();

  private XServices() {
  }

  private static XEditor editor(nsIDOMWindow theWindow) {
    return theWindow instanceof XBrowser.Window ? ((XBrowser.Window) theWindow).editor : null;
  }

  public static final class Manager extends XSupports implements nsIServiceManager, nsIComponentManager {
    public nsISupports getServiceByContractID(String theContractID, String theIID) {
      if (!"@mozilla.org/embedcomp/command-manager;1".equals(theContractID)) {
        throw new XPCOMException(NS_ERROR_FACTORY_NOT_REGISTERED, "getServiceByContractID");
      }
      return COMMANDS.queryInterface(theIID);
    }

    public nsISupports createInstanceByContractID(String theContractID, nsISupports theOuter, String theIID) {
      if (!"@mozilla.org/embedcomp/command-params;1".equals(theContractID)) {
        throw new XPCOMException(NS_ERROR_FACTORY_NOT_REGISTERED, "createInstanceByContractID");
      }
      return new Params().queryInterface(theIID);
    }
  }

  static final class Commands extends XSupports implements nsICommandManager {
    public boolean isCommandSupported(String theCommandName, nsIDOMWindow theTargetWindow) {
      return XEditor.supports(theCommandName);
    }

    public boolean isCommandEnabled(String theCommandName, nsIDOMWindow theTargetWindow) {
      return editor(theTargetWindow) != null && XEditor.supports(theCommandName);
    }

    public void getCommandState(String theCommandName, nsIDOMWindow theTargetWindow, nsICommandParams theParams) {
      // Always throws, while Mozilla's command manager fills theParams with the command's state.
      throw new UnsupportedOperationException();
    }

    public void doCommand(String theCommandName, nsICommandParams theParams, nsIDOMWindow theTargetWindow) {
      if (!isCommandEnabled(theCommandName, theTargetWindow)) {
        throw new XPCOMException(NS_ERROR_FAILURE, "doCommand");
      }
      editor(theTargetWindow).doCommand(theCommandName);
    }
  }

  /** Command parameters: the commands this engine carries out take none, and no state is read. */
  static final class Params extends XSupports implements nsICommandParams {
    /**
     * Every accessor here throws, unlike Mozilla's nsICommandParams, which stores named values.
     */
    public boolean getBooleanValue(String theName) {
      throw new UnsupportedOperationException();
    }

    public void setStringValue(String theName, String theValue) {
      throw new UnsupportedOperationException();
    }

    public String getCStringValue(String theName) {
      throw new UnsupportedOperationException();
    }

    public void setCStringValue(String theName, String theValue) {
      throw new UnsupportedOperationException();
    }
  }

  static final class Session extends XSupports implements nsIEditingSession {
    /**
     * The editor type and the three flags are ignored here, unlike Mozilla.
     */
    public void makeWindowEditable(nsIDOMWindow theWindow, String theEditorType, boolean theDoAfterUriLoad,
        boolean theMakeWholeDocumentEditable, boolean theInteractive) {
      XBrowser.Window w = (XBrowser.Window) theWindow;
      w.editor = new XEditor(w);
    }

    public nsIEditor getEditorForWindow(nsIDOMWindow theWindow) {
      return editor(theWindow);
    }

    public void tearDownEditorOnWindow(nsIDOMWindow theWindow) {
      ((XBrowser.Window) theWindow).editor = null;
    }
  }
}
