/*
 * Reports the loader platform this build targets by always returning the fixed string "fabric".
 */
package architectury_inject_PokemonFlyTransitions_common_d5c0601c59af4e369d55e5d3d6b3242c_e6fe5aa388080e0d5b1c079249d02aa9f58915c343fea677aab763bfb51a4122common151devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
