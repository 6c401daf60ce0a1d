/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.privavik.eclipse.webdesigner3.design;

public class UnsupportedEditAction extends RuntimeException {
    private static final long serialVersionUID = -6931765577115552968L;

    public UnsupportedEditAction(String theMessage) {
        super(theMessage);
    }
}
