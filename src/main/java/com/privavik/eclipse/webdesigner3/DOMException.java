package com.privavik.eclipse.webdesigner3;

import org.mozilla.interfaces.nsIDOMNode;
import org.w3c.dom.Node;

/**
 * 
 * Exception class to handle exceptions during DOMCoordinator operations
 */
public class DOMException extends Exception {

    private static final long serialVersionUID = 2908465138218082203L;

    /**
     * Type codes are used by getMessage(). Any other value yields only the "DOM error: " prefix.
     */
    public static final int DESIGN_NODE_NOT_FOUND = 0;

    public static final int SOURCE_NODE_NOT_FOUND = 1;

    // source node which had a dom exception
    private Node sourceNode;

    // design node, (if there was one) that triggered a dom exception
    private nsIDOMNode designNode;

    // what type of DOMException was this, could be a source or design node exception.
    private int type = -1;

    /**
     * Constructor, with information of what triggered the exception.
     * 
     * @param theSourceNode
     * @param theDesignNode
     * @param theType
     */
    public DOMException(Node theSourceNode, nsIDOMNode theDesignNode,
            int theType) {
        this.sourceNode = theSourceNode;
        this.designNode = theDesignNode;
        this.type = theType;
    }

    /**
     * Returns a custom exception message, depending on the exception type.
     */
    @Override
    public String getMessage() {
        StringBuffer message = new StringBuffer();
        message.append("DOM error: "); //$NON-NLS-1$
        switch (type) {
            case DESIGN_NODE_NOT_FOUND: {
                // When the relevant node or its name is missing, the message is only the "DOM
                // error: " prefix.
                if (sourceNode != null && sourceNode.getNodeName() != null) {
                    message.append("Could not find design node for " //$NON-NLS-1$
                            + sourceNode.getNodeName());
                }
                break;
            }
            // The missing break has no effect because this is the last case.
            case SOURCE_NODE_NOT_FOUND: {
                if (designNode != null) {
                    message.append("Could not find source node for " //$NON-NLS-1$
                            + designNode.getNodeName());
                }
            }
        }
        return message.toString();
    }

}
