// Stand-in for the Mono runtime's IGCUserPeer, which the game engine's Java peers implement.
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
