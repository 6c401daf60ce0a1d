package com.privavik.eclipse.webdesigner3.preview.struts;

import com.privavik.eclipse.webdesigner3.preview.WebDesignerJSPInfo;

import java.util.Iterator;
import java.util.Map;

/**
 * Helpers shared by the Struts preview converters.
 */
public class StrutsConverterUtils {

	/**
	 * Builds the HTML opening tag for a Struts tag: styleClass becomes class, styleId id and
	 * property name; an xKey attribute becomes x with the key translated through the page's
	 * message resources (left out when the key translates to nothing) and wins over a literal x.
	 * The bean name, bundle and indexed attributes have no HTML counterpart and are left out.
	 * 
	 * @return the tag, for example &lt;select name="color" class="big"&gt;
	 */
	public static String convertOpeningStrutsTag(String theTagName, Map theAttributes,
			WebDesignerJSPInfo theInfo) {
		StringBuffer sb = new StringBuffer("<").append(theTagName); //$NON-NLS-1$
		for (Iterator iter = theAttributes.keySet().iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			String value = (String) theAttributes.get(name);
			if (name.equals("bundle") || name.equals("indexed") //$NON-NLS-1$ //$NON-NLS-2$
					|| (name.equals("name") && theAttributes.containsKey("property")) //$NON-NLS-1$ //$NON-NLS-2$
					|| theAttributes.containsKey(name + "Key")) { //$NON-NLS-1$
				continue;
			}
			if (name.length() > 3 && name.endsWith("Key")) { //$NON-NLS-1$
				name = name.substring(0, name.length() - 3);
				value = theInfo.strutsTranslate(value);
				if (value == null) {
					continue;
				}
			} else if (name.equals("styleClass")) { //$NON-NLS-1$
				name = "class"; //$NON-NLS-1$
			} else if (name.equals("styleId")) { //$NON-NLS-1$
				name = "id"; //$NON-NLS-1$
			} else if (name.equals("property")) { //$NON-NLS-1$
				name = "name"; //$NON-NLS-1$
			}
			sb.append(' ').append(name).append("=\"").append(value).append('"'); //$NON-NLS-1$
		}
		return sb.append('>').toString();
	}
}
