package com.privavik.javascript.debug.mozilla;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsISelection;
import org.mozilla.interfaces.nsIWebBrowser;
import org.mozilla.xpcom.internal.XBrowser;

/**
 * An SWT control embedding a Mozilla web browser. It gives access to the browser, its document and
 * selection, loads URLs (telling its progress listeners when a load completes) and shows the pop-up
 * menu of {@link #getMenu()} on a right-click.
 */
public class MozBrowser extends Composite {

  private final XBrowser browser;

  private final ArrayList progressListeners = new ArrayList();

  /**
   * Creates the control and its browser.
   * @param theParent the parent composite
   * @param theStyle the SWT style (an embedding style is left to the browser)
   */
  public MozBrowser(Composite theParent, int theStyle) {
    super(theParent, theStyle & ~SWT.EMBEDDED);
    setLayout(new FillLayout());
    browser = new XBrowser(this);
    browser.getView().addListener(SWT.MenuDetect, new Listener() {
      public void handleEvent(Event theEvent) {
        Menu menu = getMenu();
        if (menu != null) {
          menu.setLocation(theEvent.x, theEvent.y);
          menu.setVisible(true);
        }
      }
    });
    addListener(SWT.Dispose, new Listener() {
      public void handleEvent(Event theEvent) {
        onDispose();
      }
    });
  }

  /**
   * @return the embedded web browser
   */
  public nsIWebBrowser getWebBrowser() {
    return browser;
  }

  /**
   * @return the document shown
   */
  public nsIDOMDocument getDOMDocument() {
    return browser.getDocument();
  }

  /**
   * @return the document shown
   */
  public nsIDOMDocument getDocument() {
    return browser.getDocument();
  }

  /**
   * @return the selection of the document shown
   */
  public nsISelection getSelection() {
    return browser.getSelection();
  }

  /**
   * Loads a URL; the progress listeners are told on the display thread when it has loaded.
   * @param theURL the URL to show
   * @return true
   */
  public boolean setUrl(String theURL) {
    browser.load(theURL);
    getDisplay().asyncExec(new Runnable() {
      public void run() {
        if (isDisposed()) {
          return;
        }
        ProgressListener[] listeners =
          (ProgressListener[]) progressListeners.toArray(new ProgressListener[progressListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
          ProgressEvent event = new ProgressEvent(MozBrowser.this);
          event.current = 100;
          event.total = 100;
          listeners[i].completed(event);
        }
      }
    });
    return true;
  }

  /**
   * @param theListener a listener to tell of loads
   */
  public void addProgressListener(ProgressListener theListener) {
    if (!progressListeners.contains(theListener)) {
      progressListeners.add(theListener);
    }
  }

  /**
   * @param theListener a listener not to tell of loads any more
   */
  public void removeProgressListener(ProgressListener theListener) {
    progressListeners.remove(theListener);
  }

  /**
   * Called once when the control is being disposed.
   */
  public void onDispose() {
    progressListeners.clear();
  }

  /**
   * @return whether the browser's view has the keyboard focus
   */
  public boolean isFocusControl() {
    return !isDisposed() && browser.getView().isFocusControl();
  }
}
