/*
 * Plugin activator that keeps a static handle to its instance from construction until stop, and
 * loads the public static debug flags from the platform tracing options at each start. It also
 * provides shared helpers for images, resource strings, bundle file URLs and logging. log always
 * writes to the plugin log, and when DEBUG is on it also prints to standard error, splitting
 * XPCOMException codes into severity, module and code fields. testBrowserCompatibility probes once
 * whether a Mozilla browser can be created and caches the outcome in static fields.
 */
package com.privavik.eclipse.webdesigner3;

import com.privavik.eclipse.core.util.Util;

import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.text.MessageFormat;

import org.eclipse.atf.mozilla.ide.core.MozillaHelper;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.XPCOMException;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class WebDesigner3Plugin extends AbstractUIPlugin {
	/**
	 * Set by the constructor and cleared in stop, so getDefault returns null before construction
	 * and after stop; getVersion then fails, while getResource falls back to its key.
	 */
	private static WebDesigner3Plugin plugin;
	
	/**
	 * Every debug flag starts false and is overwritten by readTracingOptions; DEBUG also gates
	 * whether the selection, DOM and events flags are read at all.
	 */
	public static boolean DEBUG = false;
	public static boolean DEBUG_SELECTION = false;
	public static boolean DEBUG_DOM = false;
	public static boolean DEBUG_EVENTS = false;
	public static boolean DEBUG_TOOLBAR = false;
	public static boolean DEBUG_CUSTOMTAGS = false;
	public static boolean DEBUG_EDITACTION = false;
	public static boolean DEBUG_FAKE_BROKEN_DESIGN_VIEW = false;

	public static final String TEMPLATE_DIRECTORY = "wd3/templates/";	
	public static final String TEMPLATE_EXTENSION = ".vm";
	
	/**
	 * The leading % marks these as keys that Platform.getResourceString resolves against the
	 * bundle's localized properties when passed through getResource.
	 */
	public static final String INTERNAL_BROWSER_ERROR_LINK_TEXT = "%internal.browser.error.link.text";
	public static final String INTERNAL_BROWSER_ERROR_LINK_TOPIC = "%internal.browser.error.link.topic";
	public static final String INTERNAL_BROWSER_ERROR = "%internal.browser.error";
	public static final String PLUGIN_ID = "com.privavik.eclipse.webdesigner3";
	  
	  /**
	   * @category DEBUG
	   */
	  public static boolean DEBUG_CONTENTFILTER = false;
	  /**
	   * @category DEBUG
	   */
	  public static boolean DEBUG_EDITACTION_DOMSYNC = false;
	  

	public WebDesigner3Plugin() {
		plugin= this;
	}

	/**
	 * Debug flags are refreshed from the tracing options on every start, after the superclass has
	 * started the bundle.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		readTracingOptions();
	}
	
	
	/**
	 * The static handle is cleared only after the superclass stop completes.
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin= null;
	}

	public static WebDesigner3Plugin getDefault() {
		return plugin;
	}
	
	public static ImageDescriptor getImageDescriptor (String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	
	/**
	 * Any exception, including one caused by a null default instance, is swallowed and the key
	 * itself is returned unchanged.
	 */
	public static String getResource(String key) {
		try {
			return Platform.getResourceString(getDefault().getBundle(), key);
		} catch (Exception e) {
			// ignore
		}
		return key;
	}

	  /**
	   * FileLocator.toFileURL turns the bundle entry URL into a file: URL, extracting the entry to
	   * disk if needed; an IOException from that conversion reaches the caller.
	   */
	  public String getLocalPluginUrlString (String bundleRelativePath) throws IOException {
		    Bundle bundle = getBundle();
		    URL urlOfResource = bundle.getEntry(bundleRelativePath);
		    URL resolvedResourceUrl = FileLocator.toFileURL(urlOfResource);
		    return resolvedResourceUrl.toString();
	  }
	  
	  /**
	   * Write output messages in debug mode, then forward to plugin log.
	   * @param message message to log
	   * @param throwable exception to log
	   */
	  public void log (String message, Throwable throwable) {
	    if (DEBUG) {
	      PrintStream err = System.err;
	      err.println("Error: " + message);
	      
	      //if this is a specially-handled exception,
	      //print out the error code information
	      if (throwable instanceof XPCOMException) {
	        XPCOMException xpcomException = (XPCOMException) throwable;
	        
	        MessageFormat errorMessageFormat = 
	          new MessageFormat(
	              "{0}: {1} (0x{2})"
	          );
	        
	        // Example: errorcode 0x80460001 gives severity 1, module (0x8046 - 69) & 0x1fff = 1
	        // and code 1.
	        int errorSeverity = getErrorSeverity(xpcomException);
	        int errorModule = getErrorModule(xpcomException);
	        int errorCode = getErrorCode(xpcomException);
	        
	        err.println(errorMessageFormat.format(new Object[] {"Severity", new Integer(errorSeverity), Integer.toHexString(errorSeverity)}));
	        err.println(errorMessageFormat.format(new Object[] {"Module", new Integer(errorModule), Integer.toHexString(errorModule)}));
	        err.println(errorMessageFormat.format(new Object[] {"Code", new Integer(errorCode), Integer.toHexString(errorCode)}));
	      }
	      
	      // The stack trace goes to standard error only in debug mode; the plugin log below gets
	      // the throwable either way.
	      if (throwable != null) {
	        throwable.printStackTrace();
	      }
	    }
	    
	    // Always logged at ERROR severity; a null message is replaced by an empty string because
	    // Status is built with a string message here.
	    getLog().log(new Status(Status.ERROR, getBundle().getSymbolicName(), 0, message == null ? "" : message, throwable));
	  }
	  
	  /**
	   * Bit 31 of the error code, so 1 for codes with the high bit set and 0 otherwise.
	   */
	  private static final int getErrorSeverity(XPCOMException ex) {
	    return (int)((ex.errorcode >> 31) & 0x1);
	  }
	  
	  private static final int getErrorModule(XPCOMException ex) {
	    // 69 is the XPCOM error module base offset
	    return (int)(((ex.errorcode >> 16) - 69L) & 0x1fff);
	  }
	  
	  /**
	   * The low 16 bits, e.g. 0x80460001 gives 1.
	   */
	  private static final int getErrorCode(XPCOMException ex) {
	    return (int)((ex.errorcode) & 0xffff);
	  }
	  
	protected void initializeImageRegistry(ImageRegistry reg) {
		WebDesignerImages.init(reg);
	}
	
	/**
	 * Reads the Bundle-Version manifest header, so it needs a started plugin.
	 */
	public static String getVersion() {
		return getDefault().getBundle().getHeaders().get(Constants.BUNDLE_VERSION);
	}
	
	/**
	 * A flag is true only when its option value equals "true" ignoring case; a missing option
	 * gives false. The selection, DOM and events options are read only when DEBUG is on, otherwise
	 * those flags keep their current value; the remaining options are read unconditionally.
	 */
	private void readTracingOptions() {
		String pluginId = PLUGIN_ID;
		
		String optionKey = pluginId + "/debug";
		String optionValue = Platform.getDebugOption(optionKey);
		DEBUG = optionValue == null? false : optionValue.equalsIgnoreCase("true");
		if(DEBUG) {
			optionKey = pluginId + "/debug.selection";
			optionValue = Platform.getDebugOption(optionKey);
			DEBUG_SELECTION = optionValue == null? false : optionValue.equalsIgnoreCase("true");
		}
		if(DEBUG) {
			optionKey = pluginId + "/debug.dom";
			optionValue = Platform.getDebugOption(optionKey);
			DEBUG_DOM = optionValue == null? false : optionValue.equalsIgnoreCase("true");
		}
		if(DEBUG) {
			optionKey = pluginId + "/debug.events";
			optionValue = Platform.getDebugOption(optionKey);
			DEBUG_EVENTS = optionValue == null? false : optionValue.equalsIgnoreCase("true");
		}
		optionKey = pluginId + "/debug.toolbar";
		optionValue = Platform.getDebugOption(optionKey);
		DEBUG_TOOLBAR = optionValue == null? false : optionValue.equalsIgnoreCase("true");
		optionKey = pluginId + "/debug.customtags";
		optionValue = Platform.getDebugOption(optionKey);
		DEBUG_CUSTOMTAGS = optionValue == null? false : optionValue.equalsIgnoreCase("true");
		optionKey = pluginId + "/debug.editaction";
		optionValue = Platform.getDebugOption(optionKey);
		DEBUG_EDITACTION = optionValue == null? false : optionValue.equalsIgnoreCase("true");
	    optionKey = pluginId + "/debug.editactiondomsync";
	    optionValue = Platform.getDebugOption(optionKey);
	    DEBUG_EDITACTION_DOMSYNC = optionValue == null? false : optionValue.equalsIgnoreCase("true");
	    optionKey = pluginId + "/debug.contentfilter";
	    optionValue = Platform.getDebugOption(optionKey);
	    DEBUG_CONTENTFILTER = optionValue == null? false : optionValue.equalsIgnoreCase("true");

	    
		optionKey = PLUGIN_ID + "/debug.fakeBrokenDesignView";
		optionValue = Platform.getDebugOption(optionKey);
		DEBUG_FAKE_BROKEN_DESIGN_VIEW = optionValue == null? false : optionValue.equalsIgnoreCase("true");
		
	}
	
	/**
	 * Unlike log(String, Throwable), the caller picks the severity and nothing is printed to
	 * standard error.
	 */
	public void log(int severity, String message, Throwable throwable) {
		getLog().log(new Status(severity, getBundle().getSymbolicName(), 0, message != null? message : "", throwable));
	}

	/**
	 * Returns the plugin's workspace state location.
	 */
	public IPath getTempPath() {
		return getStateLocation();
	}

	
	/**
	 * Static, so the check and its message are shared by all callers for as long as the class is
	 * loaded.
	 */
	private static boolean performedBrowserCompatibilityCheck = false;
	protected static String browserCompatibilityMessage = null;
	/**
	 * Returns null when a Mozilla browser and its XPCOM service manager could be created,
	 * otherwise the browser-check message; later calls return the cached result without probing
	 * again. If there is no default display, the check is still marked done and null is returned.
	 */
	public static String testBrowserCompatibility() {
		final Display display;

		Util.isLinuxPlatform();
		MozillaHelper.definedContributedXulRunner();
		
		// check once whether a Mozilla browser can be created
		if (!performedBrowserCompatibilityCheck) {
			display = Display.getDefault();
			if (display != null) {
				// syncExec runs the probe on the UI thread and blocks until it finishes, so the
				// message is set before it is returned below.
				display.syncExec(new Runnable() {
					public void run() {
						Shell shell = null;
						try {
							shell = new Shell(PlatformUI.getWorkbench().getDisplay());
							new Browser(shell, SWT.MOZILLA);
							// Both creating the browser and reaching the service manager must
							// succeed; any Throwable from either sets the message.
							Mozilla.getInstance().getServiceManager();
						} catch(Throwable e) {
							// SWTError, which Browser throws when no engine can be created, is an Error
							browserCompatibilityMessage = Messages.WebDesigner3Plugin_dialog_browserCheck_message;	
						} finally {
							// Disposing the shell in both outcomes also disposes the probe
							// Browser, which is its child.
							if (shell != null) {
								shell.dispose();
							}
						}
					}
				});
			}
			performedBrowserCompatibilityCheck = true;
		}

		return browserCompatibilityMessage;
	}
}
