/** An entry of GameConfig.stageDefs. */
public class StageDef {
    public int size;

    public StageDef(int size) {
        this.size = size;
    }
}
