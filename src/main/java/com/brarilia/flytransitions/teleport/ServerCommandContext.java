/*
 * Keeps, per thread, a stack of root command names so that code running inside a command can ask
 * which command is executing; with nested commands the innermost one is reported. Every
 * pushCommand needs a matching popCommand.
 */
package com.brarilia.flytransitions.teleport;

import java.util.ArrayDeque;
import java.util.Locale;

public final class ServerCommandContext {
    private static final ThreadLocal<ArrayDeque<String>> COMMAND_STACK = ThreadLocal.withInitial(ArrayDeque::new);

    private ServerCommandContext() {
    }

    public static void pushCommand(String rawCommand) {
        COMMAND_STACK.get().push(rootCommand(rawCommand));
    }

    public static void popCommand() {
        ArrayDeque<String> stack = COMMAND_STACK.get();
        if (!stack.isEmpty()) {
            stack.pop();
        }
        // Removing the ThreadLocal once the stack empties leaves idle threads holding no deque.
        if (stack.isEmpty()) {
            COMMAND_STACK.remove();
        }
    }

    public static String currentRootCommand() {
        ArrayDeque<String> stack = COMMAND_STACK.get();
        // An empty string means no command is being executed on this thread.
        return stack.isEmpty() ? "" : stack.peek();
    }

    private static String rootCommand(String rawCommand) {
        if (rawCommand == null) {
            return "";
        }
        String command = rawCommand.trim();
        while (command.startsWith("/")) {
            command = command.substring(1).trim();
        }
        int space = command.indexOf(' ');
        String root = space >= 0 ? command.substring(0, space) : command;
        return root.toLowerCase(Locale.ROOT);
    }
}
