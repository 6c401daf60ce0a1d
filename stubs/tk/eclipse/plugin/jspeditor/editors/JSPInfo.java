/*
 * Stand-in for tk.eclipse.plugin.jspeditor.editors.JSPInfo of a JSP editor (not served):
 * the page information handed to the preview converters.
 */
package tk.eclipse.plugin.jspeditor.editors;

public class JSPInfo {
}
