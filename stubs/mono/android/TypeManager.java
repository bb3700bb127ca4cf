// Stand-in for the Mono runtime's TypeManager. The game engine (C#) is not here, so there is no
// managed peer to activate.
package mono.android;

public class TypeManager {
    public static void Activate(String typeName, String signature, Object instance, Object[] parameters) {
    }
}
