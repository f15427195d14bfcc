package dev.zenlenix.runtime;

/** Stand-in for ZenleNix's execution context: who runs which line of which script. */
public final class ExecutionContext {

    /** The running player. */
    public final Object player;
    public final String script;
    public final int line;

    public ExecutionContext(Object player, String script, int line) {
        this.player = player;
        this.script = script;
        this.line = line;
    }
}
