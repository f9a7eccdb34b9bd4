package example;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/** Runs the example's session in this process, as the README's start command does, and returns its transcript. */
final class SessionRun {
    private SessionRun() {
    }

    /** Runs the script, then stop, with the loader and the other mods switched on. */
    static String run(Path gameDir, String loader, String script, String... mods) throws Exception {
        // The loader name goes first in args, followed by the mods.
        String[] args = new String[mods.length + 1];
        args[0] = loader;
        System.arraycopy(mods, 0, args, 1, mods.length);
        // The appended stop ends the session once the script has been read.
        return run(gameDir, script + "\nstop\n", args);
    }

    static String run(Path gameDir, String script, String[] args) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream transcript = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(transcript, true, StandardCharsets.UTF_8));
        // Each run keeps its config and other files under the given directory.
        System.setProperty("pft.gameDir", gameDir.toString());
        try {
            Main.main(args);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return transcript.toString(StandardCharsets.UTF_8);
    }
}
