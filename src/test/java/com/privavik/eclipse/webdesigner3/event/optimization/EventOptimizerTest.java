package com.privavik.eclipse.webdesigner3.event.optimization;

import static org.junit.Assert.assertEquals;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * A source structure change is skipped for a detached node, deferred while a tag is being typed,
 * and rebuilt at once otherwise.
 */
public class EventOptimizerTest {

	/** The event of typing theTyped at the '|' of theText, the document holding the text after it. */
	private static DocumentEvent typed(String theText, String theTyped) {
		int at = theText.indexOf('|');
		return new DocumentEvent(new Document(theText.replace("|", theTyped)), at, 0, theTyped); //$NON-NLS-1$
	}

	@Test
	public void structureChangesWhileATagIsTypedAreDeferred() throws Exception {
		org.w3c.dom.Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element div = (Element) document.appendChild(document.createElement("div")); //$NON-NLS-1$
		assertEquals(2, EventOptimizer.canSkip(div, typed("<div>a<s|</div>", "p"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(2, EventOptimizer.canSkip(div, typed("<div>a<span |", "x"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(0, EventOptimizer.canSkip(div, typed("<div>a<span>|</div>", "x"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(0, EventOptimizer.canSkip(div, typed("<div>a<s|an></div>", "p"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(0, EventOptimizer.canSkip(div, null));
		assertEquals(1, EventOptimizer.canSkip(document.createElement("b"), typed("<div>a<s|</div>", "p"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
