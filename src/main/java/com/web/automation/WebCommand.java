/*
 * Base for commands whose arguments are CommandArgs; getArgs casts the inherited arguments field
 * to that type.
 */
package com.web.automation;

public abstract class WebCommand extends Task {
    protected CommandArgs getArgs() {
        return (CommandArgs) arguments;
    }
}
