package com.privavik.eclipse.webdesigner3.design;

import com.privavik.javascript.debug.mozilla.MozBrowser;

/**
 * Listener for clicks in the browser.
 *
 */
public interface IClickListener {
    /**
     * Click happened in the browser.
     * 
     * @param theBrowser
     */
    public void mouseClicked( MozBrowser theBrowser);
}
