package com.privavik.eclipse.webdesigner3;

/**
 * Abstract edit system 
 */
public abstract class AbstractEditSystem {
	//was this editor synchronized at least once
    private boolean synchronizedOnce = false;
	//is this editor synchronized at the moment
    private boolean systemSynchronized = false;
	//should this editor propagate its changes to other editors
    private boolean eventPropogationEnabled = true;
	//Web Designer reference
    private WebDesigner3 webDesigner;

    /**
     * Constructor
     * @param theWebDesigner - reference to WebDesigner
     */
    public AbstractEditSystem(WebDesigner3 theWebDesigner) {
        webDesigner = theWebDesigner;
    }

    
    /**
     * Determines whether this editor is synchronized with other editors
     * @return true if this editor is synchronized
     */
    public boolean isSynchronized() {
        return systemSynchronized;
    }

    
    /**
     * Synchronizes this editor with another editor
     * @param shouldBeSynchronized - specifies whether this editor should be synchronized
     */
    public void setSynchronized(boolean shouldBeSynchronized) {
        // Stays false when the requested state equals the current one or when synchronize() or
        // unsynchronize() fails, so nothing below changes in those cases.
        boolean completed = false;
        if (!isSynchronized() && shouldBeSynchronized) {
            completed = synchronize();
        } else if (isSynchronized() && !shouldBeSynchronized) {
            completed = unsynchronize();
        }
        if (completed) {
            if (shouldBeSynchronized) {
                // Never cleared by unsynchronizing, so it records that a synchronization succeeded
                // at least once.
                synchronizedOnce = true;
            }
            systemSynchronized = shouldBeSynchronized;
            // Propagation follows the new state: unsynchronizing also stops this editor from
            // propagating changes, and synchronizing turns it back on.
            setEventPropogationEnabled(systemSynchronized);
        }
    }

    /**
     * Synchronizes this editor with another editor
     * @return true if editors were synchronized successfully
     */
    protected abstract boolean synchronize();

    /**
     * Unsynchronizes this editor with another editor
     * @return true if editors were successfully unsynchronized
     */
    protected abstract boolean unsynchronize();

    /**
     * Sets focus to this editor
     */
    public abstract void setFocus();

    /**
     * Disposes this editor
     */
    public abstract void dispose();

    
    /**
     * Returns the reference to Web Designer
     * @return web designer
     */
    public WebDesigner3 getWebDesigner() {
        return webDesigner;
    }

    /**
     * Checks whether this editor is listening for source change events
     * @return true if this editor is listening for changes in other editors
     */
    public boolean isEventPropogationEnabled() {
        return eventPropogationEnabled;
    }

    /**
     * Specifies whether the editor whether listening for source change events
     * @param theEventPropogationEnabled - true if this editor should listen 
     * for source change events 
     */
    public void setEventPropogationEnabled(boolean theEventPropogationEnabled) {
        eventPropogationEnabled = theEventPropogationEnabled;
    }

    /**
     * Checks whether this editor was synchronized at least once
     * @return true if this editor was synchronized
     */
    public boolean isSynchronizedOnce() {
        return synchronizedOnce;
    }

}
