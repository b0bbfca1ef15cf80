import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public abstract class BaseScreen {
    /** The text groups of /bin/text.txt, one group for each "#n" header line. */
    public static String[][] labels = loadLabels("/bin/text.txt");
    /** The party: LogoScreen fills it, StatsScreen shows and saves it. */
    public static GameObject[] objects = new GameObject[3];
    /** The save slot chosen last; StatsScreen saves into it. */
    public static int selectedIndex;
    static Player player;
    public GameController controller;
    public Graphics graphics;
    public int mode;
    public byte state;
    public int frame;
    public Image[] images;
    public Image[] spriteImages = new Image[13];
    public Image[] sceneImages = new Image[4];
    public Image[] uiImages = new Image[23];
    public int sceneOffset;
    public int panelOffset;
    public int logoOffset;
    public int titleY;
    public int titleBounce;
    public int[] bobOffsets = {0, 1, 2, 1};
    /** Each save slot's stage, or -1 for an empty slot. */
    public short[] saveSlots = {-1, -1, -1};
    /** Whether sound is on. */
    public boolean soundOn;
    public long startTime;
    public int loadCount;
    public int initCount;

    public abstract void paint();

    public abstract void onKeyPressed(int key);

    public void update() {
    }

    public void onHide(int transition) {
    }

    public void setController(GameController controller) {
        this.controller = controller;
    }

    public void initSprites() {
    }

    public void changeState(byte oldState, byte newState) {
        loadImages(newState);
    }

    public void releaseImages(byte state) {
    }

    public void loadImages(byte state) {
    }

    public void switchTo(byte oldState, byte newState) {
        changeState(oldState, newState);
        state = newState;
    }

    public Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Loads /img/n.png into slot n of the array for each number n given. */
    public void loadImageSet(Image[] set, int[] numbers) {
        loadImageSet(set, numbers, "img");
    }

    public void loadImageSet(Image[] set, int[] numbers, String folder) {
        for (int i = 0; i < numbers.length; i++) {
            set[numbers[i]] = loadImage("/" + folder + "/" + numbers[i] + ".png");
        }
    }

    /** Draws the w x h part of the image that starts at srcX, srcY, at x, y. */
    public void drawImagePart(Image img, int x, int y, int w, int h, int srcX, int srcY) {
        graphics.setClip(x, y, w, h);
        graphics.drawImage(img, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
    }

    /** align 0 draws from x, 1 centres on x. A non-zero outline style rings the text in outlineColor. */
    public void drawText(String text, int color, Font font, int x, int y, int align, int outline, int outlineColor) {
        int anchor = Graphics.TOP | (align == 1 ? Graphics.HCENTER : Graphics.LEFT);
        graphics.setClip(0, 0, 320, GameConfig.screenHeight);
        graphics.setFont(font);
        if (outline != 0) {
            graphics.setColor(outlineColor);
            graphics.drawString(text, x - 1, y - 1, anchor);
            graphics.drawString(text, x + 1, y - 1, anchor);
            graphics.drawString(text, x - 1, y + 1, anchor);
            graphics.drawString(text, x + 1, y + 1, anchor);
        }
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    public void fillRect(int color, int x, int y, int w, int h, int arc) {
        graphics.setClip(0, 0, 320, GameConfig.screenHeight);
        graphics.setColor(color);
        graphics.fillRoundRect(x, y, w, h, arc, arc);
    }

    /** The 12 x 12 soft key icon: type 0 confirm (left), 1 back (right). */
    public void drawSoftKey(int x, int y, byte type) {
        drawImagePart(uiImages[1], x, y, 12, 12, type * 12, 0);
    }

    /** The card behind a help page: 176 x 160, the page's body inside it at x + 12, y + 45, 152 x 110. */
    public void drawHelpBackdrop(int x, int y) {
        drawImagePart(uiImages[21], x, y, 176, 160, 0, 0);
    }

    /** The three save slots, 40 px apart, the selected one marked on its left. */
    public void drawSlotPanel(int x, int y) {
        for (int i = 0; i < saveSlots.length; i++) {
            drawImagePart(uiImages[19], x, y + i * 40, 176, 30, 0, 0);
            if (i == selectedIndex) {
                drawImagePart(uiImages[20], x - 16, y + i * 40 + 9, 12, 12, 0, 0);
            }
            drawText("存档" + (i + 1) + " " + (saveSlots[i] < 0 ? "空" : "第" + saveSlots[i] + "关"), 0xffffff, GameConfig.font, x + 88, y + i * 40 + (30 - GameConfig.fontHeight) / 2, 1, 0, 0);
        }
    }

    /**
     * Breaks text into lines no wider than width, by the font's character widths, and draws them
     * from y down, lineGap px apart, stopping at the first line that would pass y + height.
     */
    public void drawWrappedText(String text, int color, int lineGap, int x, int y, int width, int height) {
        int start = 0;
        int lineWidth = 0;
        int top = y;
        for (int i = 0; i <= text.length(); i++) {
            int w = i < text.length() ? GameConfig.font.charWidth(text.charAt(i)) : 0;
            if (i == text.length() || lineWidth + w > width) {
                if (top + GameConfig.fontHeight > y + height) {
                    return;
                }
                drawText(text.substring(start, i), color, GameConfig.font, x, top, 0, 0, 0);
                top += GameConfig.fontHeight + lineGap;
                start = i;
                lineWidth = 0;
            }
            lineWidth += w;
        }
    }

    /** Empties the party and reads each save slot's stage from the record store. */
    public void clearData() {
        for (int i = 0; i < objects.length; i++) {
            objects[i] = new GameObject();
        }
        controller.statsScreen.loaded = false;
        for (int i = 0; i < saveSlots.length; i++) {
            byte[] data = readSlot(i);
            saveSlots[i] = data == null ? -1 : (short) ((data[0] << 8) | (data[1] & 0xff));
        }
    }

    /** Reads save slot i, written by StatsScreen.saveSlot, into the party and the stats screen. */
    public void selectSlot(int slot) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(readSlot(slot)));
            controller.statsScreen.setStage(in.readShort());
            for (int i = 0; i < objects.length; i++) {
                objects[i].level = in.readByte();
                objects[i].hp = in.readShort();
                objects[i].mp = in.readShort();
                objects[i].atk = in.readShort();
                objects[i].def = in.readShort();
            }
            controller.statsScreen.loaded = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The bytes saved in slot i, or null while the slot is empty. */
    static byte[] readSlot(int slot) {
        try {
            RecordStore store = RecordStore.openRecordStore("save" + slot, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /** Plays /sound/id.mid loopCount times, -1 for ever, in place of what plays. */
    public void playEffect(int id, int loopCount) {
        stopSound();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + id + ".mid"), "audio/midi");
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopSound() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    static String[][] loadLabels(String name) {
        Vector groups = new Vector();
        try {
            InputStreamReader in = new InputStreamReader(BaseScreen.class.getResourceAsStream(name), "UTF-8");
            StringBuffer line = new StringBuffer();
            for (int c = in.read(); c != -1; c = in.read()) {
                if (c == '\n') {
                    addLabel(groups, line.toString().trim());
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            addLabel(groups, line.toString().trim());
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String[][] labels = new String[groups.size()][];
        for (int i = 0; i < labels.length; i++) {
            Vector group = (Vector) groups.elementAt(i);
            labels[i] = new String[group.size()];
            group.copyInto(labels[i]);
        }
        return labels;
    }

    /** A "#n" line starts group n; any other line that is not blank joins the last group. */
    static void addLabel(Vector groups, String line) {
        if (line.startsWith("#")) {
            int n = Integer.parseInt(line.substring(1));
            while (groups.size() <= n) {
                groups.addElement(new Vector());
            }
        } else if (line.length() > 0) {
            ((Vector) groups.lastElement()).addElement(line);
        }
    }
}
