/** A party member, filled from /bin/general.bin by LogoScreen.loadGameData. */
public class GameObject {
    public short kind;
    public short x;
    public short y;
    public short hp;
    public short atk;
    public short def;
    public short spd;
    public short agi;
    /**
     * Only level, hp, mp, atk and def are written by StatsScreen.saveSlot and read back by
     * selectSlot, so a save keeps none of the other fields.
     */
    public byte level;
    public int exp;
    public int expTotal;
    public short maxMp;
    public short mp;
    public short str;
    public short intel;
    public short wis;
    public short vit;
    public short lck;
    public short agility;
    public byte slot;
    public byte elem;
    public byte rank;
    public byte kindB;
    public short baseX;
    public short baseY;
    public short baseW;
    public short baseH;
    public short rectX;
    public short rectY;
    public short rectW;
    public short rectH;
    public byte row;
    public short[][] skills;
    public int turn;
    public int cooldown;
    public boolean active;
    public boolean ready;

    /**
     * setRect writes only the rect fields; NewGameTest expects each rect field that loads as
     * negative to hold the matching base field instead.
     */
    public void setRect(short x, short y, short w, short h) {
        rectX = x;
        rectY = y;
        rectW = w;
        rectH = h;
    }
}
