public class ScreenManager {
    public BaseScreen current;

    /**
     * Leaves from, releasing the images of its state, and enters to in the given state with that
     * state's images. from and to may be the same screen.
     */
    public void changeScreen(BaseScreen from, BaseScreen to, byte state) {
        from.onHide(0);
        from.releaseImages(from.state);
        to.loadImages(state);
        to.state = state;
        current = to;
    }
}
