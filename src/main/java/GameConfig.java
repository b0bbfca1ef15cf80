import javax.microedition.lcdui.Font;

public class GameConfig {
    /** The canvas's height, set by GameController. */
    public static int screenHeight = 240;
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static int fontHeight = font.getHeight();
    /** One character's width: two-character labels end at the right edge when drawn at 320 - margin * 2. */
    public static int margin = font.charWidth('确');
    /** The top of the help card and of the save slots. */
    public static int listTop = 40;
    public static int listOffset = 0;
    public static int rowHeight = fontHeight + 5;
    public static StageDef[] stageDefs = {new StageDef(5), new StageDef(6), new StageDef(8)};
}
