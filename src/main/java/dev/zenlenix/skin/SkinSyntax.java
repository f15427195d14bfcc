package dev.zenlenix.skin;

import dev.zenlenix.api.ZenleNixAPI;
import dev.zenlenix.api.Reader;
import dev.zenlenix.lang.Node;
import dev.zenlenix.lang.ScriptException;
import dev.zenlenix.lang.Values;
import dev.zenlenix.runtime.ExecutionContext;

/**
 * The skin statements and expressions, written against an interface so that this class has no
 * import of {@code org.bukkit} at all.
 */
final class SkinSyntax {

    /** How this meets the server. */
    interface Skins {
        /**
         * Changes, or removes when {@code skin} is {@code null}, the skin worn by
         * {@code audience}. The skin is a player's name or a skin's address. Returns straight
         * away and reports by itself when it could not happen.
         */
        void wear(ExecutionContext ctx, String audience, String skin);

        /**
         * The name or address of the skin worn by {@code audience}, or {@code null} when
         * there is none, or when there is nobody online to ask.
         */
        Object worn(ExecutionContext ctx, String audience);

        /** Gives {@code to} the same skin that {@code from} wears. */
        default void copy(ExecutionContext ctx, String from, String to) {
            // Does nothing by default.
        }

        /** The texture worn by {@code audience}, {@code null} when there is none. */
        default Object texture(ExecutionContext ctx, String audience) {
            // Implementations that do not override this make 'skin texture of X' evaluate to null.
            return null;
        }
    }

    private SkinSyntax() {}

    /**
     * onDisable unregisters by this same name, so both must stay equal.
     */
    static final String ADDON = "HyperSkin";

    /** An audience as a name, or {@code null} when none is named. */
    private static String name(Object audience) {
        return audience == null ? null : String.valueOf(audience);
    }

    static void register(Skins skins) {
        ZenleNixAPI.registerStatement(ADDON, new ZenleNixAPI.StatementRule() {
            @Override
            public boolean matches(Reader line) {
                // Only words are peeked here; nothing is consumed. 'set/reset/copy skin of npc
                // ...' is left to other syntax.
                return (line.peekWord("set") || line.peekWord("reset") || line.peekWord("copy"))
                        && line.peekWordAt(1, "skin") && line.peekWordAt(2, "of")
                        && !line.peekWordAt(3, "npc");
            }

            @Override
            public Node.Statement parse(Reader line) {
                // 'copy skin of X to Y' gives Y the skin X wears.
                if (line.matchWord("copy")) {
                    line.expectWord("skin");
                    line.expectWord("of");
                    Node.Expression from = line.audience();
                    line.expectWord("to");
                    Node.Expression to = line.audience();
                    // Both audiences are evaluated each time the statement runs, not when it is
                    // parsed.
                    return ctx -> skins.copy(ctx, name(from.eval(ctx)), name(to.eval(ctx)));
                }
                boolean reset = line.matchWord("reset");
                if (!reset) {
                    line.expectWord("set");
                }
                line.expectWord("skin");
                line.expectWord("of");
                Node.Expression who = line.audience();
                if (reset) {
                    // A null skin makes wear remove the skin.
                    return ctx -> skins.wear(ctx, name(who.eval(ctx)), null);
                }
                line.expectWord("to");
                // The value is the name of a player or the address of a skin.
                Node.Expression skin = line.value();
                return ctx -> {
                    // The skin is evaluated and checked before the audience. A blank value such as
                    // "  " stops the script with a ScriptException before wear is called.
                    String wanted = Values.text(skin.eval(ctx)).trim();
                    if (wanted.isEmpty()) {
                        throw new ScriptException("A skin is the name of a player"
                                + " or the address of a skin, and this is empty");
                    }
                    skins.wear(ctx, name(who.eval(ctx)), wanted);
                };
            }
        });

        // 'skin of X' reads back the skin X wears; 'skin texture of X' gives X's texture.
        ZenleNixAPI.registerExpression(ADDON, new ZenleNixAPI.ExpressionRule() {
            @Override
            public boolean matches(Reader line) {
                // 'skin of npc ...' is left to other syntax.
                return (line.peekWord("skin") && line.peekWordAt(1, "of")
                        && !line.peekWordAt(2, "npc"))
                        || (line.peekWord("skin") && line.peekWordAt(1, "texture")
                                && line.peekWordAt(2, "of"));
            }

            @Override
            public Node.Expression parse(Reader line) {
                line.expectWord("skin");
                // matchWord consumes 'texture' only when present, so the plain 'skin of' form
                // continues below.
                if (line.matchWord("texture")) {
                    line.expectWord("of");
                    Node.Expression wearer = line.audience();
                    return ctx -> skins.texture(ctx, name(wearer.eval(ctx)));
                }
                line.expectWord("of");
                Node.Expression who = line.audience();
                return ctx -> skins.worn(ctx, name(who.eval(ctx)));
            }
        });
    }
}
