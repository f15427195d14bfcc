package dev.zenlenix.api;

import dev.zenlenix.lang.Node;
import dev.zenlenix.lang.ScriptException;
import dev.zenlenix.runtime.ExecutionContext;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Stand-in for ZenleNix's addon API, ZenleNix being its maker's scripting engine, which is not
 * to be had here: addons register rules for statements and expressions, and the host runs a
 * line of script against them.
 */
public final class ZenleNixAPI {

    /** A statement an addon adds to the language. */
    public interface StatementRule {
        boolean matches(Reader line);

        Node.Statement parse(Reader line);
    }

    /** An expression an addon adds to the language. */
    public interface ExpressionRule {
        boolean matches(Reader line);

        Node.Expression parse(Reader line);
    }

    /** Each rule, in the order registered, with the addon that registered it. */
    private static final Map<StatementRule, String> STATEMENTS = new LinkedHashMap<>();
    private static final Map<ExpressionRule, String> EXPRESSIONS = new LinkedHashMap<>();

    private ZenleNixAPI() {}

    public static void registerStatement(String addon, StatementRule rule) {
        STATEMENTS.put(rule, addon);
    }

    public static void registerExpression(String addon, ExpressionRule rule) {
        EXPRESSIONS.put(rule, addon);
    }

    /** Removes every rule the addon registered. */
    public static void unregister(String addon) {
        STATEMENTS.values().removeIf(addon::equals);
        EXPRESSIONS.values().removeIf(addon::equals);
    }

    /**
     * The host's part: runs one line of script. The first statement rule that matches is run,
     * else the first matching expression's value is given back. A mistake, or a line that no
     * rule knows, is reported as {@code script:line message} and gives null.
     */
    public static Object run(ExecutionContext ctx, String text) {
        try {
            for (StatementRule rule : STATEMENTS.keySet()) {
                Reader line = new Reader(text);
                if (rule.matches(line)) {
                    rule.parse(line).eval(ctx);
                    return null;
                }
            }
            for (ExpressionRule rule : EXPRESSIONS.keySet()) {
                Reader line = new Reader(text);
                if (rule.matches(line)) {
                    return rule.parse(line).eval(ctx);
                }
            }
            throw new ScriptException("no syntax knows this line: " + text.trim());
        } catch (ScriptException e) {
            Logger.getLogger("ZenleNix")
                    .warning(ctx.script + ":" + ctx.line + " " + e.getMessage());
            return null;
        }
    }
}
