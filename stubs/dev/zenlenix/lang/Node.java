package dev.zenlenix.lang;

import dev.zenlenix.runtime.ExecutionContext;

/** Stand-in for ZenleNix's parsed script: a statement is run, an expression gives a value. */
public interface Node {

    /** A parsed statement. */
    interface Statement {
        void eval(ExecutionContext ctx);
    }

    /** A parsed expression. */
    interface Expression {
        Object eval(ExecutionContext ctx);
    }
}
