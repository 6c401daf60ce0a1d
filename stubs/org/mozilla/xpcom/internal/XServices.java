// Part of the plain Java stand-in for the Mozilla engine (XULRunner/JavaXPCOM is not served here):
// the service and component managers, the command manager (cmd_* commands on a window's editor),
// command parameters, the editing session and the spell checker object.
package org.mozilla.xpcom.internal;

import java.util.HashMap;

import org.mozilla.interfaces.nsICommandManager;
import org.mozilla.interfaces.nsICommandParams;
import org.mozilla.interfaces.nsIComponentManager;
import org.mozilla.interfaces.nsIDOMWindow;
import org.mozilla.interfaces.nsIEditingSession;
import org.mozilla.interfaces.nsIEditor;
import org.mozilla.interfaces.nsIEditorSpellCheck;
import org.mozilla.interfaces.nsIServiceManager;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.XPCOMException;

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
      XSupports made = "@mozilla.org/embedcomp/command-params;1".equals(theContractID) ? new Params()
          : "@mozilla.org/editor/editorspellchecker;1".equals(theContractID) ? new SpellCheck() : null;
      if (made == null) {
        throw new XPCOMException(NS_ERROR_FACTORY_NOT_REGISTERED, "createInstanceByContractID");
      }
      return made.queryInterface(theIID);
    }
  }

  static final class Commands extends XSupports implements nsICommandManager {
    public boolean isCommandSupported(String theCommandName, nsIDOMWindow theTargetWindow) {
      return XEditor.supports(theCommandName);
    }

    public boolean isCommandEnabled(String theCommandName, nsIDOMWindow theTargetWindow) {
      XEditor e = editor(theTargetWindow);
      return e != null && e.isEnabled(theCommandName);
    }

    public void getCommandState(String theCommandName, nsIDOMWindow theTargetWindow, nsICommandParams theParams) {
      XEditor e = editor(theTargetWindow);
      if (e == null) {
        theParams.setBooleanValue("state_enabled", false);
      } else {
        e.getCommandState(theCommandName, (Params) theParams);
      }
    }

    public void doCommand(String theCommandName, nsICommandParams theParams, nsIDOMWindow theTargetWindow) {
      XEditor e = editor(theTargetWindow);
      if (e == null || !e.isEnabled(theCommandName)) {
        throw new XPCOMException(NS_ERROR_FAILURE, "doCommand");
      }
      e.doCommand(theCommandName, (Params) theParams);
    }
  }

  static final class Params extends XSupports implements nsICommandParams {
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    private Object get(String theName, Class theType) {
      Object v = values.get(theName);
      if (!theType.isInstance(v)) {
        throw new XPCOMException(NS_ERROR_FAILURE, "get" + theType.getSimpleName() + "Value");
      }
      return v;
    }

    String string(String theName) {
      Object v = values.get(theName);
      return v instanceof String ? (String) v : "";
    }

    public boolean getBooleanValue(String theName) {
      return ((Boolean) get(theName, Boolean.class)).booleanValue();
    }

    public void setBooleanValue(String theName, boolean theValue) {
      values.put(theName, Boolean.valueOf(theValue));
    }

    public void setStringValue(String theName, String theValue) {
      values.put(theName, theValue);
    }

    public String getCStringValue(String theName) {
      return (String) get(theName, String.class);
    }

    public void setCStringValue(String theName, String theValue) {
      values.put(theName, theValue);
    }
  }

  static final class Session extends XSupports implements nsIEditingSession {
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

  static final class SpellCheck extends XSupports implements nsIEditorSpellCheck {
  }
}
