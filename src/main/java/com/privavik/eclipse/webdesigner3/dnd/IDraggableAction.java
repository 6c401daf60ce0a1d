package com.privavik.eclipse.webdesigner3.dnd;

/**
 * A palette item that can be dragged onto the design view, where its markup is inserted.
 */
public interface IDraggableAction {

	/**
	 * @return whether the item can be dragged now
	 */
	boolean canDrag();

	/**
	 * @return the markup inserted where the item is dropped
	 */
	String getHtmlString();
}
