package dev.zenlenix.api;

import dev.zenlenix.lang.Node;
import dev.zenlenix.lang.ScriptException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for ZenleNix's reader: one line of script, read word by word. Words compare ignoring
 * case, and a quoted text is one word.
 */
public final class Reader {

    private static final Pattern WORD = Pattern.compile("\"[^\"]*\"|\\S+");

    private final List<String> words = new ArrayList<>();
    private int at;

    public Reader(String line) {
        Matcher m = WORD.matcher(line);
        while (m.find()) {
            words.add(m.group());
        }
    }

    public boolean peekWord(String word) {
        return peekWordAt(0, word);
    }

    /** Whether the word {@code index} words ahead is this one. */
    public boolean peekWordAt(int index, String word) {
        return at + index < words.size() && words.get(at + index).equalsIgnoreCase(word);
    }

    /** Reads the word when it is this one. */
    public boolean matchWord(String word) {
        if (!peekWord(word)) {
            return false;
        }
        at++;
        return true;
    }

    public void expectWord(String word) {
        if (!matchWord(word)) {
            throw new ScriptException("'" + word + "' is missing");
        }
    }

    /** Who: the word {@code player} is the running player and gives null, else a name. */
    public Node.Expression audience() {
        boolean running = peekWord("player");
        Node.Expression name = value();
        return running ? ctx -> null : name;
    }

    /** A quoted text, or a word. */
    public Node.Expression value() {
        if (at == words.size()) {
            throw new ScriptException("a value is missing at the end of the line");
        }
        String word = words.get(at++);
        String text = word.length() > 1 && word.startsWith("\"") && word.endsWith("\"")
                ? word.substring(1, word.length() - 1) : word;
        return ctx -> text;
    }
}
