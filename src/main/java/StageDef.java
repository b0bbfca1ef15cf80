public class StageDef {
    public short size;

    public StageDef(int size) {
        this.size = (short) size;
    }
}
