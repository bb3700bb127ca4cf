// Stand-in for the Mono runtime that hosts the game engine. register binds a peer's n_* natives
// (runtime.c beside this file) so that each calls the base class's method of the same name, which
// is what the engine's own overrides do first. The library's path is the system property
// mono.runtime.lib; each class loader loads a copy of its own.
package mono.android;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Runtime {
    static {
        try {
            File copy = File.createTempFile("monostub", ".so");
            copy.deleteOnExit();
            Files.copy(new File(System.getProperty("mono.runtime.lib")).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.load(copy.getPath());
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * methods holds a line a native: "name:signature:handler".
     */
    public static void register(String typeName, Class<?> type, String methods) {
        int slot = 0;
        for (String line : methods.split("\n")) {
            String[] parts = line.split(":");
            // typeName and each line's handler field are ignored; the slot is the line's
            // zero-based position.
            bind(slot++, type, parts[0], parts[1]);
        }
    }

    private static native void bind(int slot, Class<?> type, String name, String signature);
}
