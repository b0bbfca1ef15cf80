/**
 * Per-stage unlock and clear flags and three star bytes, sized by GameConfig.stageDefs.
 */
public class Progress {
    public static boolean[] unlocked = new boolean[GameConfig.stageDefs.length];
    public static boolean[] cleared = new boolean[GameConfig.stageDefs.length];
    public static byte[][] stars = new byte[GameConfig.stageDefs.length][3];
}
