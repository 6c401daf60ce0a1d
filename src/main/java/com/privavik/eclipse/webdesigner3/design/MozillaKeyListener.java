/*
 * Routes key presses in the design editor. Ctrl+A/C/V/X pass through untouched, and Ctrl+B/I/U run
 * the bold, italics and underline actions built in the constructor. Any other keystroke is looked
 * up in the workbench key bindings and executed as an Eclipse command. Commands and text actions
 * run on the display thread, synchronously on Linux and queued elsewhere. Setting e.doit decides
 * whether the key still reaches the editor, and dispose clears the text actions, after which
 * Ctrl+B/I/U do nothing.
 */
package com.privavik.eclipse.webdesigner3.design;

import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.util.PlatformUtil;
import com.privavik.eclipse.webdesigner3.WebDesigner3Plugin;
import com.privavik.eclipse.webdesigner3.toolbar.TextAttributeAction;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.bindings.Binding;
import org.eclipse.jface.bindings.TriggerSequence;
import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.keys.IBindingService;
import org.eclipse.ui.services.IEvaluationService;

public class MozillaKeyListener extends KeyAdapter {

    private DesignEditSystem designSystem;
    private IAction boldAction;
    private IAction italicsAction;
    private IAction underlineAction;
    /**
     * Fetched once at construction, so the workbench must already be running when a listener is
     * created.
     */
    private final IBindingService bindingService = PlatformUI.getWorkbench().getAdapter(IBindingService.class);

    public MozillaKeyListener(DesignEditSystem theDesignSystem) {
        super();
        this.designSystem = theDesignSystem;
        boldAction = TextAttributeAction.createBoldAction(designSystem);
        italicsAction = TextAttributeAction.createItalicsAction(designSystem);
        underlineAction = TextAttributeAction.createUnderlinedAction(designSystem);
    }

    public void dispose() {
        boldAction = null;
        italicsAction = null;
        underlineAction = null;
    }

    /**
     * The stroke pairs the event's modifier mask with the uppercased typed character, or with the
     * key code when no character is produced.
     */
    public void keyPressed(final KeyEvent e) {
        int modifier = e.stateMask;
        int key;

        // Uppercasing makes 'b' and 'B' yield the same stroke.
        key = Character.toUpperCase(e.character);
        if (key == 0) {
            // map the raw End (35) and Home (36) key codes to the SWT keys
            if (e.keyCode == 35) {
                key = SWT.END;
            } else if (e.keyCode == 36) {
                key = SWT.HOME;
            } else {
                key = e.keyCode;
            }
        }

        // Built before the shortcut checks but only used for the key binding lookup further down.
        KeyStroke stroke = KeyStroke.getInstance(modifier, key);

        // Returning here leaves e.doit as it is, so the key goes on to Mozilla.
        if (isMozillaShortcut(e)) {
            // do nothing, Mozilla handles these shortcuts (e.g. Ctrl+A for Select All, etc.)
            return;
        }

        // e.doit is not changed on this path, so the key event is not cancelled here; the text
        // action simply runs alongside it.
        if (isMozillaCommand(e)) {
            try {
                Runnable runnable = new Runnable() {
                    public void run() {
                        processMozillaCommand(e);
                    }
                };

                // run synchronously on Linux, asynchronously elsewhere
                if (PlatformUtil.isLinuxPlatform()) {
                    // Runs the command immediately on the display thread.
                    SWTUtil.invokeOnDisplayThread(runnable);
                } else {
                    // Queues the command to run later on the display thread.
                    SWTUtil.postOnDisplayQueue(runnable);
                }
            } catch (Exception ex) {
                WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
            }
        } else {
            // check if performing Eclipse action is valid
            TriggerSequence sequence = KeySequence.getInstance(stroke);
            // use getPerfectMatch so that keybinding changes in
            // Eclipse apply
            final Binding binding = bindingService.getPerfectMatch(sequence);
            // A null binding means the stroke is not bound to any Eclipse command.
            if (binding != null) {
                final ParameterizedCommand parameterizedCommand = binding.getParameterizedCommand();

                // prevent "select line start/end" from overriding
                // regular home/end behavior: the key goes on to Mozilla
                if (parameterizedCommand != null
                        && ("org.eclipse.ui.edit.text.select.lineStart".equals(parameterizedCommand.getId()) || 
                        "org.eclipse.ui.edit.text.select.lineEnd".equals(parameterizedCommand.getId()))) {
                    // Leaves the key with Mozilla so Home and End keep their usual behaviour in
                    // the editor.
                    e.doit = true;
                    return;
                }

                // Smart Enter is neither run nor cancelled, so the key reaches Mozilla. Disabled
                // commands are also skipped here, leaving doit unchanged.
                if (parameterizedCommand != null
                        && !"org.eclipse.ui.edit.text.smartEnter".equals(parameterizedCommand.getId())
                        && parameterizedCommand.getCommand().isEnabled()) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            // Checked again because on non-Linux platforms the runnable runs
                            // later, and the command may have been disabled in the meantime.
                            if (parameterizedCommand.getCommand().isEnabled()) {
                                try {
                                    // No trigger event is passed. The context comes from
                                    // getApplicationContext and may be null when the evaluation
                                    // service is missing.
                                    parameterizedCommand.executeWithChecks(null, getApplicationContext());
                                } catch (NotHandledException e) {
                                    WebDesigner3Plugin.getDefault().log(e.getLocalizedMessage(), e);
                                } catch (ExecutionException e) {
                                    WebDesigner3Plugin.getDefault().log(e.getLocalizedMessage(), e);
                                } catch (NotDefinedException e) {
                                    WebDesigner3Plugin.getDefault().log(e.getLocalizedMessage(), e);
                                } catch (NotEnabledException e) {
                                    WebDesigner3Plugin.getDefault().log(e.getLocalizedMessage(), e);
                                }
                            }
                        }

                    };

                    if (PlatformUtil.isLinuxPlatform()) {
                        SWTUtil.invokeOnDisplayThread(runnable);
                    } else {
                        SWTUtil.postOnDisplayQueue(runnable);
                    }

                    // Cancels the key so Mozilla does not also act on a keystroke that Eclipse has
                    // handled.
                    e.doit = false;
                }
            } else {
                // not a command in Eclipse, check if the command
                // keystroke is not otherwise a blocked keystroke
                e.doit = !isBlockedShortcut(e);
            }
        }
    }
    
    /**
     * Returns the current workbench evaluation state, or null when no evaluation service is
     * available.
     */
    private IEvaluationContext getApplicationContext() {
        IEvaluationService es = PlatformUI.getWorkbench().getService(IEvaluationService.class);
        
        return es == null ? null : es.getCurrentState();
    }

    /**
     * Must accept the same characters that processMozillaCommand handles; otherwise a key would be
     * routed to a runnable that does nothing.
     */
    private boolean isMozillaCommand(KeyEvent e) {

        int character = e.character;

        // Ctrl shortcuts handled by the text attribute actions
        if ((e.stateMask & SWT.CTRL) == SWT.CTRL) {
            switch (character) {
            case 'b':
            case 'B':
            case 'i':
            case 'I':
            case 'u':
            case 'U':
                return true;
            default:
                break;
            }
        }
        return false;
    }

    /**
     * The null checks make calls after dispose do nothing.
     */
    private void processMozillaCommand(KeyEvent theEvent) {
        int character = theEvent.character;

        // Ctrl shortcuts handled by the text attribute actions
        if ((theEvent.stateMask & SWT.CTRL) == SWT.CTRL) {
            switch (character) {
            case 'b':
            case 'B':
                if (boldAction != null)
                    boldAction.run();
                break;
            case 'i':
            case 'I':
                if (italicsAction != null)
                    italicsAction.run();
                break;
            case 'u':
            case 'U':
                if (underlineAction != null)
                    underlineAction.run();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Always false, so keys without a binding are always passed to Mozilla.
     */
    private boolean isBlockedShortcut(KeyEvent theKeyEvent) {
        // no shortcuts are blocked
        return false;
    }

    /**
     * The following are handled natively by mozilla, so we don't need to process them:
     * <ul>
     * <li>Ctrl + A - SelectAll
     * <li>Ctrl + C - Copy
     * <li>Ctrl + V - Paste
     * <li>Ctrl + X - Cut
     * <li>Uppercase and lowercase
     * </ul>
     */
    private boolean isMozillaShortcut(KeyEvent theEvent) {
        // Tests the typed character, not the key code, and only while Ctrl is held.
        int character = theEvent.character;

        // shortcuts that Mozilla handles on its own
        if ((theEvent.stateMask & SWT.CTRL) == SWT.CTRL) {
            switch (character) {
            case 'a':
            case 'A':
            case 'c':
            case 'C':
            case 'v':
            case 'V':
            case 'x':
            case 'X':
                return true;
            default:
                break;
            }
        }
        return false;
    }
}
