package dev.zenlenix.lang;

/** Stand-in for ZenleNix's script mistake, reported against the line that made it. */
public class ScriptException extends RuntimeException {

    public ScriptException(String message) {
        super(message);
    }
}
