/*
 * Shows the stage and, while loaded is true, each party member's level, hp, mp, atk and def, with
 * save and back labels in the bottom corners. Keys -6 and -5 save into the slot that
 * BaseScreen.selectedIndex names, and -7 returns to the menu screen in state 1. The record written
 * here is the one selectSlot reads and clearData peeks at for a slot's stage.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/** The screen that a new game and a loaded save open: the stage and the party's values. */
public class StatsScreen extends BaseScreen {
    public boolean loaded;
    public short stage;

    public void setStage(short stage) {
        this.stage = stage;
    }

    public void paint() {
        fillRect(0, 0, 0, 320, GameConfig.screenHeight, 0);
        drawText("第" + stage + "关", 0xffffff, GameConfig.font, 160, 10, 1, 0, 0);
        // Rows start one rowHeight below the stage title and are not drawn until loaded is true.
        for (int i = 0; loaded && i < objects.length; i++) {
            drawText("等级" + objects[i].level + " 生命" + objects[i].hp + " 魔法" + objects[i].mp + " 攻击" + objects[i].atk + " 防御" + objects[i].def, 0xffffff, GameConfig.font, 10, 10 + (i + 1) * GameConfig.rowHeight, 0, 0, 0);
        }
        drawText("保存", 0xffffff, GameConfig.font, 0, GameConfig.screenHeight - 5 - GameConfig.fontHeight, 0, 0, 0);
        drawText("返回", 0xffffff, GameConfig.font, 320 - GameConfig.margin * 2, GameConfig.screenHeight - 5 - GameConfig.fontHeight, 0, 0, 0);
    }

    public void onKeyPressed(int key) {
        switch (key) {
            case -6:
            case -5:
                saveSlot();
                break;
            case -7:
                controller.screenManager.changeScreen(this, controller.menuScreen, (byte) 1);
                break;
        }
    }

    /** Saves the stage and each member's level, hp, mp, atk and def into slot selectedIndex. */
    void saveSlot() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Record layout: a 2-byte stage, then 9 bytes for each member, 29 bytes for three.
            // clearData reads the first two bytes as the slot's stage, so the stage must stay
            // first.
            out.writeShort(stage);
            for (int i = 0; i < objects.length; i++) {
                out.writeByte(objects[i].level);
                out.writeShort(objects[i].hp);
                out.writeShort(objects[i].mp);
                out.writeShort(objects[i].atk);
                out.writeShort(objects[i].def);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("save" + selectedIndex, true);
            // A new store has no record yet, so the first save adds record 1, the id readSlot
            // fetches, and later saves overwrite it.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
