/*
 * Runs the game's front end as a state machine keyed by the inherited state byte. The states are a
 * sound prompt (0), a three-logo animation (20), a title scroll-in (8) and a blinking prompt (7),
 * then the main menu (1) with its screens for save slots, sound, help, about and quit or visit
 * confirmation. onKeyPressed sends each key to a per-state handler that moves a cursor or calls
 * switchTo; update advances the timed states, and paint draws the current state from images
 * fetched by loadImages. changeState releases the previous state's images only when entering 1 or
 * 7, so several states draw from arrays left by earlier ones. Starting a new game reads the object
 * table from a bundled binary, resets objects and progress, and hands control to the stats screen.
 */
import java.io.DataInputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class LogoScreen extends BaseScreen {
    /**
     * Static title backdrop, cleared by initSprites and loaded only by loadImages for state 8.
     * drawTitleScene dereferences it, so states 1, 2, 3, 5, 7 and 8 depend on state 8 having
     * loaded it first. releaseImages never clears it.
     */
    public static Image backgroundImage;
    /**
     * Five [x, y] flake positions, created by drawSnow on first use and shared by all three snow
     * layers.
     */
    short[][] snowflakes;
    /**
     * Row of the 22-px drop strip shown by drawTitleScene; it counts up once per paint while the
     * drop shows and returns to 0 afterwards.
     */
    int dropOffset;
    /**
     * Top y of the band below the scene where the menu item, the sound choice and the arrows are
     * vertically centred.
     */
    int bandTop = 204;
    /**
     * Cursor shared by several states: main item 0..6, sound choice 0..1 and help page 0..5.
     * Handlers that return to the main menu set it back to the item that opened them.
     */
    public byte menuIndex;
    /**
     * Counts logo-animation steps; update increments it only once frame passes 22, so in state 20
     * it equals frame - 22 from then on, which the shake indexing in paint depends on.
     */
    int animFrame = 0;
    /**
     * Vertical offsets for the nine frames of each logo's settle shake; paint subtracts a
     * per-column start from animFrame so the index runs 0..8.
     */
    int[] shakeOffsets = {-10, -5, 0, 5, 0, -1, -2, -1, 0};
    /**
     * Pixels each logo drops per frame during frames 18..20 of the logo animation.
     */
    int stepHeight = 8;
    /**
     * Three-column grid for the logos: column k starts at originX + k * cellWidth, giving x = 82,
     * 134 and 186, so the row spans 82..238 and is centred on x = 160. Each logo is centred inside
     * its 52 x 97 cell.
     */
    int originX = 82;
    int originY = 76;
    int cellWidth = 52;
    int cellHeight = 97;
    /**
     * Height of the backdrop strip redrawn at the top of the title scene, and the lower bound
     * passed to randomInt for flake y values; while it is 0 the strip draws nothing.
     */
    int scrollOffset = 0;
    /**
     * Height of the bottom backdrop band redrawn over the snow; scene pieces rise from its top
     * edge at screenHeight - footerHeight.
     */
    int footerHeight = 57;

    public LogoScreen() {
        this.mode = 1;
    }

    /**
     * States 0 and 6 share handleConfirmKeys, and states with no case here, such as 8 and 20,
     * ignore keys.
     */
    public void onKeyPressed(int key) {
        switch (state) {
            case 0:
                handleConfirmKeys(key);
                break;
            case 1:
                handleMainKeys(key);
                break;

            case 2:
                handleHelpKeys(key);
                break;
            case 3:
                handleSlotKeys(key);
                break;
            case 4:
                handleAboutKeys(key);
                break;
            case 5:
                handleSoundKeys(key);
                break;
            case 21:
                handleQuitKeys(key);
                break;
            case 22:
                handleExitKeys(key);
                break;
            case 23:
                handleVisitKeys(key);
                break;

            case 6:
                handleConfirmKeys(key);
                break;
            case 7:
                handleIntroKeys(key);
                break;
        }
    }

    /**
     * States 1, 2, 3, 5, 7 and 8 build on drawTitleScene; 0 and 20 draw from the array filled by
     * loadImages(0), and 21 to 23 draw images[0] with centred text on black.
     */
    public void paint() {
        switch (state) {
            case 0:
                graphics.setClip(0, 0, 320, GameConfig.screenHeight);
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, 320, GameConfig.screenHeight);
                // Logo centred horizontally below the banner: y = 30 + banner height + 10, while
                // the banner itself sits at y = 30.
                drawImagePart(images[6], 160 - images[6].getWidth() / 2, 30 + images[14].getHeight() + 10, images[6].getWidth(), images[6].getHeight(), 0, 0);
                drawImagePart(images[14], (320 - images[14].getWidth()) / 2, 30, images[14].getWidth(), images[14].getHeight(), 0, 0);
                // The prompt image appears at frame 30, the same frame from which
                // handleConfirmKeys starts accepting keys.
                if (frame >= 30) {
                    drawImagePart(images[15], 0, GameConfig.screenHeight - images[15].getHeight(), images[15].getWidth(), images[15].getHeight(), 0, 0);
                }
                break;
            case 1:
                drawMainMenu();
                // Soft-key glyphs sit at y = screenHeight - 17, leaving 5 px under a 12-px row, at
                // x = 5 on the left and x = 303 on the right.
                drawSoftKey(5, GameConfig.screenHeight - 12 - 5, (byte) 0);
                drawSoftKey(303, GameConfig.screenHeight - 12 - 5, (byte) 1);
                break;
            case 2:
                drawTitleScene();
                drawHelpCard(72, GameConfig.listTop);
                break;
            case 3:
                drawSlotScene();
                break;
            case 4:
                drawAboutList(72, GameConfig.listTop);
                break;
            case 5:
                drawSoundScene();

                drawSoftKey(5, GameConfig.screenHeight - 12 - 5, (byte) 0);
                drawSoftKey(303, GameConfig.screenHeight - 12 - 5, (byte) 1);
                break;

            case 6:
                drawSoundAskScene();
                break;
            case 7:
                drawIntroScene();
                break;
            case 8:
                drawTitleScene();
                break;
            // Logo animation, with frame counting updates since handleConfirmKeys reset it. Frames
            // 0..17 show the three logos still, frames 18..20 slide them down by frame % 17 *
            // stepHeight (8, 16 and 24 px), and frame 21 shows only the backdrop.
            case 20:
                graphics.setClip(0, 0, 320, GameConfig.screenHeight);
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, 320, GameConfig.screenHeight);
                drawImagePart(images[3], (320 - images[3].getWidth()) / 2, 0, images[3].getWidth(), images[3].getHeight(), 0, 0);
                if (frame <= 17) {
                    drawImagePart(images[4], originX + cellWidth + (cellWidth - images[4].getWidth()) / 2, originY + (cellHeight - images[4].getHeight()) / 2, images[4].getWidth(), images[4].getHeight(), 0, 0);
                    drawImagePart(images[5], originX + cellWidth + cellWidth + (cellWidth - images[5].getWidth()) / 2, originY + (cellHeight - images[5].getHeight()) / 2, images[5].getWidth(), images[5].getHeight(), 0, 0);
                    drawImagePart(images[6], originX + (cellWidth - images[6].getWidth()) / 2, originY + (cellHeight - images[6].getHeight()) / 2, images[6].getWidth(), images[6].getHeight(), 0, 0);
                } else if (frame <= 20) {
                    drawImagePart(images[4], originX + cellWidth + (cellWidth - images[4].getWidth()) / 2, originY + (cellHeight - images[4].getHeight()) / 2 + frame % 17 * stepHeight, images[4].getWidth(), images[4].getHeight(), 0, 0);
                    drawImagePart(images[5], originX + cellWidth + cellWidth + (cellWidth - images[5].getWidth()) / 2, originY + (cellHeight - images[5].getHeight()) / 2 + frame % 17 * stepHeight, images[5].getWidth(), images[5].getHeight(), 0, 0);
                    drawImagePart(images[6], originX + (cellWidth - images[6].getWidth()) / 2, originY + (cellHeight - images[6].getHeight()) / 2 + frame % 17 * stepHeight, images[6].getWidth(), images[6].getHeight(), 0, 0);
                }
                // From frame 22 each column cycles images 9..11 with a blank on every fourth step,
                // then shakes its final logo for nine frames and holds it. Column 1 starts at
                // frame 22, column 2 at 27 and column 0 at 29, so the logos settle one after
                // another.
                if (frame > 21) {
                    if (animFrame % 4 < 3 && frame <= 33) {
                        drawImagePart(images[9 + animFrame % 4], originX + cellWidth + (cellWidth - images[9].getWidth()) / 2, originY + (cellHeight - images[9].getHeight()) / 2, images[9].getWidth(), images[9].getHeight(), 0, 0);
                    } else if (frame > 33) {
                        if (frame <= 42) {
                            // The shake covers frames 34..42; with animFrame = frame - 22,
                            // animFrame - 12 runs 0..8, so frame 34 gives index 0 and an offset of
                            // -10.
                            drawImagePart(images[6], originX + cellWidth + (cellWidth - images[6].getWidth()) / 2, originY + (cellHeight - images[6].getHeight()) / 2 + shakeOffsets[animFrame - 12], images[6].getWidth(), images[6].getHeight(), 0, 0);
                        } else {
                            drawImagePart(images[6], originX + cellWidth + (cellWidth - images[6].getWidth()) / 2, originY + (cellHeight - images[6].getHeight()) / 2, images[6].getWidth(), images[6].getHeight(), 0, 0);
                        }
                    }

                    if (frame > 26) {
                        // Subtracting 1 puts this column one step behind column 1; animFrame is at
                        // least 5 here, so the remainder is never negative.
                        if ((animFrame - 1) % 4 < 3 && frame <= 46) {
                            drawImagePart(images[9 + (animFrame - 1) % 4], originX + cellWidth + cellWidth + (cellWidth - images[9].getWidth()) / 2, originY + (cellHeight - images[9].getHeight()) / 2, images[9].getWidth(), images[9].getHeight(), 0, 0);
                        } else if (frame > 46) {
                            if (frame <= 55) {
                                // Frames 47..55: animFrame - 25 runs 0..8.
                                drawImagePart(images[8], originX + cellWidth + cellWidth + (cellWidth - images[8].getWidth()) / 2, originY + (cellHeight - images[8].getHeight()) / 2 + shakeOffsets[animFrame - 25], images[8].getWidth(), images[8].getHeight(), 0, 0);
                            } else {
                                drawImagePart(images[8], originX + cellWidth + cellWidth + (cellWidth - images[8].getWidth()) / 2, originY + (cellHeight - images[8].getHeight()) / 2, images[8].getWidth(), images[8].getHeight(), 0, 0);
                            }
                        }
                    }
                    if (frame > 28) {
                        // Cycle shifted three steps back, running for frames 29..38.
                        if ((animFrame - 3) % 4 < 3 && frame <= 38) {
                            drawImagePart(images[9 + (animFrame - 3) % 4], originX + (cellWidth - images[9].getWidth()) / 2, originY + (cellHeight - images[9].getHeight()) / 2, images[9].getWidth(), images[9].getHeight(), 0, 0);
                        } else if (frame > 38) {
                            if (frame <= 47) {
                                // Frames 39..47: animFrame - 17 runs 0..8.
                                drawImagePart(images[7], originX + (cellWidth - images[7].getWidth()) / 2, originY + (cellHeight - images[7].getHeight()) / 2 + shakeOffsets[animFrame - 17], images[7].getWidth(), images[7].getHeight(), 0, 0);
                            } else {
                                drawImagePart(images[7], originX + (cellWidth - images[7].getWidth()) / 2, originY + (cellHeight - images[7].getHeight()) / 2, images[7].getWidth(), images[7].getHeight(), 0, 0);
                            }
                        }
                    }
                }
                break;
            // States 21, 22 and 23 share one layout: images[0] at top centre, centred text and two
            // labels on the bottom row. State 22 has no loadImages case and is reached only from
            // 21, so it keeps 21's image, since entering 22 releases nothing.
            case 21:
                graphics.setClip(0, 0, 320, GameConfig.screenHeight);
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, 320, GameConfig.screenHeight);
                drawImagePart(images[0], (320 - images[0].getWidth()) / 2, 0, images[0].getWidth(), images[0].getHeight(), 0, 0);
                // Top at (screenHeight - fontHeight) / 2 vertically centres a single line on x =
                // 160.
                drawText("确定退出吗？", 0xffffff, GameConfig.font, 160, (GameConfig.screenHeight - GameConfig.fontHeight) / 2, 1, 0, 0);
                drawText("确定", 0xffffff, GameConfig.font, 0, GameConfig.screenHeight - 5 - GameConfig.fontHeight, 0, 0, 0);
                drawText("返回", 0xffffff, GameConfig.font, 320 - GameConfig.margin * 2, GameConfig.screenHeight - 5 - GameConfig.fontHeight, 0, 0, 0);
                break;
            case 22:
                graphics.setClip(0, 0, 320, GameConfig.screenHeight);
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, 320, GameConfig.screenHeight);
                drawImagePart(images[0], (320 - images[0].getWidth()) / 2, 0, images[0].getWidth(), images[0].getHeight(), 0, 0);
                drawText("更多精彩游戏", 0xffffff, GameConfig.font, 160, (GameConfig.screenHeight - GameConfig.fontHeight) / 2 - 5 - GameConfig.fontHeight, 1, 0, 0);
                drawText("尽在游戏频道", 0xffffff, GameConfig.font, 160, (GameConfig.screenHeight - GameConfig.fontHeight) / 2, 1, 0, 0);
                drawText("wap.gameportal.example", 0xffffff, GameConfig.font, 160, (GameConfig.screenHeight - GameConfig.fontHeight) / 2 + 5 + GameConfig.fontHeight, 1, 0, 0);
                drawText("确定", 0xffffff, GameConfig.font, 0, GameConfig.screenHeight - 5 - GameConfig.fontHeight, 0, 0, 0);
                drawText("退出", 0xffffff, GameConfig.font, 320 - GameConfig.margin * 2, GameConfig.screenHeight - 5 - GameConfig.fontHeight, 0, 0, 0);
                break;
            case 23:
                graphics.setClip(0, 0, 320, GameConfig.screenHeight);
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, 320, GameConfig.screenHeight);
                drawImagePart(images[0], (320 - images[0].getWidth()) / 2, 0, images[0].getWidth(), images[0].getHeight(), 0, 0);
                drawText("你确定要访问游戏", 0xffffff, GameConfig.font, 160, GameConfig.screenHeight / 2 - GameConfig.fontHeight, 1, 0, 0);
                drawText("频道并退出游戏吗？", 0xffffff, GameConfig.font, 160, GameConfig.screenHeight / 2 + 5, 1, 0, 0);
                drawText("确定", 0xffffff, GameConfig.font, 0, GameConfig.screenHeight - 5 - GameConfig.fontHeight, 0, 0, 0);
                drawText("返回", 0xffffff, GameConfig.font, 320 - GameConfig.margin * 2, GameConfig.screenHeight - 5 - GameConfig.fontHeight, 0, 0, 0);
                break;
        }
    }

    /**
     * Only the timed states 0, 8 and 20 advance here; the other states change only on key input.
     */
    public void update() {
        switch (state) {
            case 0:
                frame++;
                break;
            case 8:
                // The scroll-in is a chain of staggered reveals at 15 px per update: the first
                // scene piece rises, the panel starts once that piece is fully up, then the logo,
                // then the title. Each stage waits for the previous offset to pass its image
                // height.
                sceneOffset += 15;
                if (sceneOffset > sceneImages[0].getHeight()) {
                    panelOffset += 15;
                }
                if (panelOffset > sceneImages[1].getHeight() - 15) {
                    logoOffset += 15;
                }
                if (logoOffset > sceneImages[2].getHeight()) {
                    titleY += 15;
                }
                // Once titleY is 15 px past the title's resting threshold, titleBounce drops by 15
                // per update, and from 45 px past it is pinned at -15. drawTitleScene places the
                // title at 17 + titleBounce, so it ends at 17 - 15 = 2.
                if (titleY >= spriteImages[8].getHeight() + 17 + 15) {
                    titleBounce -= 15;
                }
                if (titleY >= spriteImages[8].getHeight() + 17 + 45) {
                    titleBounce = -15;
                }
                // titleY keeps growing after the title settles; past 310 the scene hands over to
                // the blinking prompt of state 7.
                if (titleY > 310) {
                    switchTo(this.state, (byte) 7);
                }
                break;
            case 20:
                frame++;
                if (frame > 22) {
                    animFrame++;
                }
                // The animation ends at frame 71; frame is reset before the hand-over so it starts
                // from 0 again.
                if (frame > 70) {
                    frame = 0;
                    controller.screenManager.changeScreen(this, this.controller.menuScreen, (byte) 8);
                }
                break;
            default:
                break;
        }
    }

    public void onHide(int transition) {
    }

    public void setController(GameController controller) {
        this.controller = controller;
    }

    /**
     * Clears the static backdrop so that state 8 loads it again, then fills spriteImages,
     * sceneImages and uiImages from the listed index sets through loadImageSet.
     */
    public void initSprites() {
        backgroundImage = null;
        int[] imageArray = {0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        loadImageSet(this.spriteImages, imageArray);
        int[] menuImage = {0, 1, 2, 3};
        loadImageSet(this.sceneImages, menuImage);
        int[] uiImage = {1, 7, 11, 19, 20, 21, 22};
        loadImageSet(this.uiImages, uiImage);
    }


    /**
     * Releases the old state's images only when entering 1 or 7, so moving between other states
     * keeps whatever arrays are loaded.
     */
    public void changeState(byte oldState, byte newState) {
        switch (newState) {
            case 1:
            case 7:
                this.releaseImages(oldState);
                break;
        }
        // Loading runs after any release and for every new state, including states that loadImages
        // has no case for.
        this.loadImages(newState);
    }

    /**
     * Sets images to null for states 7, 20, 21 and 23; for 3 and 6 it calls loadImageSet with
     * index lists instead, and it leaves other states untouched.
     */
    public void releaseImages(byte state) {
        switch (state) {
            case 20:
                images = null;
                break;
            case 3:
                int[] uiImage = {1, 7, 11, 19, 20, 21, 22};
                loadImageSet(this.uiImages, uiImage);
                break;
            case 6:
                int[] imageArray = {0};
                loadImageSet(this.images, imageArray);
                break;
            case 7:
                images = null;
                break;
            case 21:
            case 23:
                images = null;
                break;
        }
    }

    /**
     * Case 0 fills slots 3 to 11, 14 and 15 of a 16-entry array that both the sound prompt and the
     * logo animation draw from; slots 0 to 2, 12 and 13 stay null and neither state reads them.
     */
    public void loadImages(byte state) {
        switch (state) {
            case 0:
                images = new Image[16];
                images[3] = loadImage("/logo/bg.png");
                images[4] = loadImage("/logo/logo0.png");
                images[5] = loadImage("/logo/logo1.png");
                images[6] = loadImage("/logo/logo2.png");
                images[7] = loadImage("/logo/logo3.png");
                images[8] = loadImage("/logo/logo4.png");
                images[9] = loadImage("/logo/logo51.png");
                images[10] = loadImage("/logo/logo5.png");
                images[11] = loadImage("/logo/logo52.png");
                images[14] = loadImage("/logo/bgs.png");
                images[15] = loadImage("/logo/soundAsk.png");
                int[] imageArray = {3, 8};
                loadImageSet(this.uiImages, imageArray, "normalUI");
                break;
            case 8:
                backgroundImage = loadImage("/logo/title.png");
                break;
            case 3:
                int[] uiImage = {1, 7, 11, 19, 20, 21, 22};
                loadImageSet(this.uiImages, uiImage, "normalUI");
                break;
            case 21:
            case 23:
                // One-entry array that paint reads as images[0] for states 21, 22 and 23.
                images = new Image[1];
                images[0] = loadImage("/logo/last.png");
                break;
        }
    }

    /**
     * Seven main items wrap 0..6 under -4 and -3, and -6 or -5 acts on the current item.
     */
    private void handleMainKeys(int key) {
        switch (key) {
            case -6:
            case -5:
                switch (menuIndex) {
                    case 0:
                        // New game: rebuild the object table, zero startTime, mark the stats
                        // screen loaded at stage 1 and switch to it.
                        loadGameData();
                        this.startTime = 0L;
                        controller.statsScreen.loaded=true;
                        controller.statsScreen.setStage((short) 1);
                        controller.screenManager.changeScreen(this, controller.statsScreen, (byte) 0);
                        break;
                    case 1:
                        // Opens the slot list on slot 0 after clearing data.
                        clearData();
                        selectedIndex = 0;
                        switchTo(this.state, (byte) 3);
                        break;
                    case 2:
                        switchTo(this.state, (byte) 23);
                        break;
                    case 3:
                        // Sub-screens reuse menuIndex as their own cursor, so it is zeroed before
                        // entering, and their handlers restore the item number on the way back.
                        menuIndex = 0;
                        switchTo(this.state, (byte) 5);
                        break;
                    case 4:
                        menuIndex = 0;
                        switchTo(this.state, (byte) 2);
                        break;
                    case 5:
                        switchTo(this.state, (byte) 4);
                        break;

                    case 6:
                        switchTo(this.state, (byte) 21);
                        break;
                }
                break;
            case -4:
                // For example, item 6 steps to 7 and wraps to 0; below, item 0 steps to -1 and
                // wraps to 6.
                menuIndex++;
                if (menuIndex >= 7) {
                    menuIndex = 0;
                }
                break;
            case -3:
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = 6;
                }
                break;
        }
    }

    /**
     * Slots wrap 0..2 under -2 and -1; -7 returns to the main menu on item 1, the item that opened
     * this list.
     */
    private void handleSlotKeys(int key) {
        switch (key) {
            case -7:
                menuIndex = 1;
                switchTo(this.state, (byte) 1);
                break;
            case -6:
            case -5:
                // A slot value of -1 or below blocks loading, so selecting that slot does nothing.
                if (this.saveSlots[this.selectedIndex] > -1) {
                    menuIndex = 0;
                    this.selectSlot(this.selectedIndex);
                    this.controller.screenManager.changeScreen(this, this.controller.statsScreen, (byte) 0);
                }
                break;
            case -2:
                this.selectedIndex++;
                if (this.selectedIndex > 2) {
                    this.selectedIndex = 0;
                }
                break;
            case -1:
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 2;
                }
                break;
        }
    }

    /**
     * Both -3 and -4 toggle the choice, because with two options +1 mod 2 moves either way. Choice
     * 0 turns sound on and plays effect 0 only if it was off, so a playing effect is not
     * restarted; choice 1 turns sound off and stops playback. Either way control returns to main
     * item 3.
     */
    private void handleSoundKeys(int key) {
        switch (key) {
            case -7:
                menuIndex = 3;
                switchTo(this.state, (byte) 1);
                break;
            case -6:
            case -5:
                if (menuIndex == 0) {
                    if (!this.soundOn) {
                        this.soundOn = true;
                        this.playEffect(0, -1);
                    }
                } else {
                    this.soundOn = false;
                    this.stopSound();
                }
                menuIndex = 3;
                switchTo(this.state, (byte) 1);
                break;
            case -3:
            case -4:
                menuIndex++;
                menuIndex %= 2;
                break;
        }
    }

    private void handleHelpKeys(int key) {
        switch (key) {
            case -7:
            case -6:
            case -5:
                // Any of -7, -6 or -5 leaves help and reopens the main menu on item 4.
                menuIndex = 4;
                switchTo(this.state, (byte) 1);
                break;
            case -4:
                // Six help pages wrap 0..5. Adding 5 steps back without ever going negative.
                this.menuIndex = (byte) (++this.menuIndex % 6);
                break;
            case -3:
                this.menuIndex = (byte) ((this.menuIndex + 5) % 6);
                break;
        }
    }

    /**
     * About has no cursor and leaves menuIndex at 5, so the menu reopens on the same item.
     */
    private void handleAboutKeys(int key) {
        switch (key) {
            case -7:
            case -6:
            case -5:
                switchTo(this.state, (byte) 1);
                break;
        }
    }

    /**
     * Keys are ignored until frame reaches 30, when paint shows the prompt. -7 turns sound off,
     * while -6 or -5 turn it on and play effect 14 only if it was off. Both reset frame to 0,
     * because state 20 times its animation from that counter.
     */
    private void handleConfirmKeys(int key) {
        if (frame >= 30) {
            switch (key) {
                case -7:
                    soundOn = false;
                    stopSound();
                    frame=0;
                    switchTo(this.state, (byte) 20);
                    break;
                case -6:
                case -5:
                    if (!soundOn) {
                        soundOn = true;
                        playEffect(14, 1);
                    }
                    frame=0;
                    switchTo(this.state, (byte) 20);
                    break;
            }
        }
    }

    /**
     * On -6 or -5 it asks the platform to open the fixed web address and then sets exitFlag; if no
     * handler exists, the exception is printed and the exit still goes ahead. -7 returns to the
     * main menu.
     */
    private void handleVisitKeys(int key) {
        switch (key) {
            case -6:
            case -5:
                try {
                    controller.midlet.platformRequest("http://games.portal.example/gamecms/go/jpgd");
                } catch (ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
                controller.exitFlag = true;
                break;
            case -7:

                switchTo(this.state, (byte) 1);
                break;
        }
    }

    /**
     * Confirming does not exit directly; it moves to state 22, where both keys end by setting
     * exitFlag.
     */
    private void handleQuitKeys(int key) {
        switch (key) {
            case -6:
            case -5:
                switchTo(this.state, (byte) 22);
                break;
            case -7:

                switchTo(this.state, (byte) 1);
                break;
        }
    }

    /**
     * -7 exits at once; -6 or -5 first ask the platform to open the fixed web address, then exit.
     */
    private void handleExitKeys(int key) {
        switch (key) {

            case -7:

                controller.exitFlag = true;
                break;
            case -6:
            case -5:
                try {
                    controller.midlet.platformRequest("http://games.portal.example/gamecms/go/jpgd");
                } catch (ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
                controller.exitFlag = true;
                break;
        }
    }

    /**
     * Any key leaves the intro prompt for the main menu.
     */
    private void handleIntroKeys(int key) {
        switchTo(this.state, (byte) 1);
    }

    private void drawMenuEntry(int x, int y) {
        // The source strip has one 15-px row per main item, so menuIndex 3 reads rows 45..59.
        drawImagePart(spriteImages[4], x, y, 96, 15, 0, 15 * menuIndex);
    }

    private void drawSoundChoice(int x, int y) {
        // This is a 15-px row strip like the menu entry. Only rows 0 and 1 are used, since the
        // option cursor toggles between 0 and 1.
        drawImagePart(spriteImages[3], x, y, 94, 15, 0, 15 * menuIndex);
    }


    /**
     * Facing 0 draws spriteImages[11], used for the arrow on the left of a choice, and any other
     * value draws spriteImages[12]; both are 21 x 22.
     */
    private void drawArrow(int x, int y, int facing) {
        if (facing == 0) {
            drawImagePart(spriteImages[11], x, y, 21, 22, 0, 0);
        } else {
            drawImagePart(spriteImages[12], x, y, 21, 22, 0, 0);
        }
    }

    /**
     * Draws back to front: backdrop, three snow layers, backdrop strips over the top and footer,
     * the scene pieces clipped to the area above the footer, the title, and a short drop
     * animation. Positions come from the offsets that update advances in state 8, and no other
     * state changes them here.
     */
    private void drawTitleScene() {
        drawImagePart(backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), 0, 0);
        // All three layers share one snowflakes array, so each paint moves every flake three
        // times; the layers differ only in image and in the translation around each call.
        this.drawSnow(this.spriteImages[5]);
        graphics.translate(106, 20);
        this.drawSnow(this.spriteImages[6]);
        graphics.translate(-106, -20);
        graphics.translate(80, 40);
        this.drawSnow(this.spriteImages[7]);
        graphics.translate(-80, -40);
        // Redraws the top scrollOffset rows and the bottom footerHeight rows of the backdrop over
        // the snow.
        drawImagePart(backgroundImage, 0, 0, backgroundImage.getWidth(), scrollOffset, 0, 0);
        drawImagePart(backgroundImage, 0, GameConfig.screenHeight - footerHeight, backgroundImage.getWidth(), footerHeight, 0, GameConfig.screenHeight - footerHeight);
        // Each piece rises from the footer edge to y = footerTop - min(offset, height of
        // sceneImages[1]), stopping once fully shown. This mirrored piece also slides left from x
        // = 280 - logoOffset to a floor of 160, and the clip hides anything left of 160.
        if (panelOffset > sceneImages[1].getHeight() - 15) {
            graphics.setClip(160, GameConfig.screenHeight - footerHeight - sceneImages[2].getHeight(), 320, sceneImages[2].getHeight());
            graphics.drawRegion(sceneImages[2], 0, 0, sceneImages[2].getWidth(), sceneImages[2].getHeight(), Sprite.TRANS_MIRROR, 280 - logoOffset > 160 ? 280 - logoOffset : 160, (panelOffset < sceneImages[1].getHeight() ? GameConfig.screenHeight - footerHeight - panelOffset : GameConfig.screenHeight - footerHeight - sceneImages[1].getHeight()), 0);
        }
        if (this.sceneOffset > this.sceneImages[0].getHeight()) {
            graphics.setClip(0, GameConfig.screenHeight - footerHeight - sceneImages[3].getHeight(), 320, sceneImages[3].getHeight());
            // Slides left from 246 - panelOffset to a floor of 126, while sceneImages[1] below
            // slides right from -94 + panelOffset to a cap of 36; panelOffset 60, for example,
            // gives x = 186 and x = -34.
            graphics.drawRegion(sceneImages[3], 0, 0, sceneImages[3].getWidth(), sceneImages[3].getHeight(), Sprite.TRANS_MIRROR, 246 - panelOffset > 126 ? 246 - panelOffset : 126, panelOffset < sceneImages[1].getHeight() ? GameConfig.screenHeight - footerHeight - panelOffset : GameConfig.screenHeight - footerHeight - sceneImages[1].getHeight(), 0);
            graphics.setClip(-60, GameConfig.screenHeight - footerHeight - sceneImages[1].getHeight(), 320, sceneImages[1].getHeight());
            graphics.drawImage(sceneImages[1], -94 + panelOffset < 36 ? -94 + panelOffset : 36, panelOffset < sceneImages[1].getHeight() ? GameConfig.screenHeight - footerHeight - panelOffset : GameConfig.screenHeight - footerHeight - sceneImages[1].getHeight(), 0);
        }
        graphics.setClip(86, GameConfig.screenHeight - footerHeight - sceneImages[0].getHeight(), sceneImages[1].getWidth(), sceneImages[0].getHeight());
        // The first piece stays at x = 86 and rises by sceneOffset until its full height shows.
        graphics.drawImage(sceneImages[0], 86, sceneOffset < sceneImages[0].getHeight() ? GameConfig.screenHeight - footerHeight - sceneOffset : GameConfig.screenHeight - footerHeight - sceneImages[0].getHeight(), 0);
        if (logoOffset > sceneImages[2].getHeight()) {
            graphics.setClip(0, 0, 320, GameConfig.screenHeight);
            // Until titleY passes the sprite height + 17, the title slides down with its top at
            // titleY - height; after that it rests at 17 + titleBounce.
            graphics.drawImage(spriteImages[8], 160 - spriteImages[8].getWidth() / 2, titleY <= spriteImages[8].getHeight() + 17 ? titleY - spriteImages[8].getHeight() : spriteImages[8].getHeight() + 17 - spriteImages[8].getHeight() + titleBounce, 0);
        }
        // Once titleY reaches 220, the drop follows a 20-tick cycle of frameCount / 2 % 10: steps
        // 0..2 draw the current 22-px strip row at (107, top of first piece + 49) and advance
        // dropOffset, steps 3..4 reset it, and steps 5..9 draw nothing.
        if (this.titleY >= 220 && controller.frameCount / 2 % 10 < 5) {
            if (controller.frameCount / 2 % 10 < 3) {
                graphics.setClip(107, GameConfig.screenHeight - footerHeight - sceneImages[0].getHeight() + 49, 43, 22);
                graphics.drawImage(spriteImages[9], 107, GameConfig.screenHeight - footerHeight - sceneImages[0].getHeight() + 49 - dropOffset * 22, 0);
                dropOffset++;
            } else {
                dropOffset = 0;
            }
        }
    }

    private void drawIntroPrompt(int x, int y) {
        drawImagePart(spriteImages[2], x, y, 120, 17, 0, 0);
    }


    private void drawIntroScene() {
        drawTitleScene();
        // Shown while frameCount % 25 is 0..12 and hidden for 13..24, so the prompt blinks on a
        // 25-count cycle.
        if (controller.frameCount % 25 / 13 == 0) {
            this.drawIntroPrompt(116, bandTop + (GameConfig.screenHeight - bandTop - spriteImages[2].getHeight()) / 2);
        }
    }


    private void drawMainMenu() {
        drawTitleScene();
        // This centres the item in the band below bandTop. For example, a 240-px screen and a
        // 15-px item give 204 + (240 - 204 - 15) / 2 = 214.
        this.drawMenuEntry(132, bandTop + (GameConfig.screenHeight - bandTop - 15) / 2);
        // Both arrows bob by the same bobOffsets entry in opposite directions; the translations
        // put the left arrow at 89 + bob and the right one at 210 - bob.
        graphics.translate(-10, 0);
        this.drawArrow(99 + bobOffsets[controller.frameCount / 3 % 4], bandTop + (GameConfig.screenHeight - bandTop - 22) / 2, 0);
        graphics.translate(10, 0);
        graphics.translate(10, 0);
        this.drawArrow(200 - bobOffsets[controller.frameCount / 3 % 4], bandTop + (GameConfig.screenHeight - bandTop - 22) / 2, 1);
        graphics.translate(-10, 0);

    }

    private void drawSlotScene() {
        drawTitleScene();
        this.drawSlotPanel(72, GameConfig.listTop);
    }

    private void drawSoundScene() {
        drawTitleScene();
        // The label at x = 86 and the choice strip at x = 193 share the band row; the paired
        // translations below place the arrows at 138 + bob and 241 - bob.
        drawImagePart(this.spriteImages[10], 86, bandTop + (GameConfig.screenHeight - bandTop - 15) / 2, 27, 15, 0, 0);
        this.drawSoundChoice(193, bandTop + (GameConfig.screenHeight - bandTop - 15) / 2);
        graphics.translate(-30, 0);
        this.drawArrow(168 + bobOffsets[controller.frameCount / 3 % 4], bandTop + (GameConfig.screenHeight - bandTop - 22) / 2, 0);
        graphics.translate(30, 0);
        graphics.translate(30, 0);
        this.drawArrow(211 - bobOffsets[controller.frameCount / 3 % 4], bandTop + (GameConfig.screenHeight - bandTop - 22) / 2, 1);
        graphics.translate(-30, 0);
    }

    /**
     * Draws a three-layer bordered box, 193 x 40 and vertically centred, on black, then the sound
     * label and choice. The label is not shifted, the choice is shifted 23 px left to x = 170, the
     * left arrow 46 px left to 122 + bob, and the right arrow stays at 213 - bob.
     */
    private void drawSoundAskScene() {
        this.fillRect(0, 0, 0, 320, GameConfig.screenHeight, 0);
        this.fillRect(0xdaac61, 66, GameConfig.screenHeight / 2 - 20, 193, 40, 0);
        this.fillRect(0x663701, 68, GameConfig.screenHeight / 2 - 16, 187, 32, 0);
        this.fillRect(0xb17c38, 73, GameConfig.screenHeight / 2 - 11, 172, 22, 0);
        this.drawImagePart(this.spriteImages[10], 86, (GameConfig.screenHeight - 15) / 2, 27, 15, 0, 0);
        graphics.translate(-23, 0);
        this.drawSoundChoice(193, (GameConfig.screenHeight - 15) / 2);
        graphics.translate(23, 0);
        graphics.translate(-23 * 2, 0);
        this.drawArrow(168 + bobOffsets[controller.frameCount / 3 % 4], (GameConfig.screenHeight - 22) / 2, 0);
        graphics.translate(23 * 2, 0);
        this.drawArrow(213 - bobOffsets[controller.frameCount / 3 % 4], (GameConfig.screenHeight - 22) / 2, 1);
    }


    /**
     * Each help page takes five consecutive entries of labels[10]: the title at menuIndex * 5,
     * then four body parts joined and wrapped into a 152 x 110 box. Page 2, for example, uses
     * entry 10 as the title and entries 11..14 as the body.
     */
    public void drawHelpCard(int x, int y) {
        this.drawHelpBackdrop(x, y);
        drawText(labels[10][menuIndex * 5], 0xfff100, GameConfig.font, x + 88, y + 12 + (27 - GameConfig.fontHeight) / 2, 1, 2, 0);
        this.drawArrow(x + 88 - 69 + bobOffsets[controller.frameCount / 3 % 4] - 5, y + 21 - 5, 0);
        this.drawArrow(x + 88 + 60 - bobOffsets[controller.frameCount / 3 % 4] - 5, y + 21 - 5, 1);
        String descText = "";
        for (int i = 1; i < 5; i++) {
            descText += labels[10][menuIndex * 5 + i];
        }
        this.drawWrappedText(descText, 0, 0, x + 12, y + 45, 152, 110);
    }

    private void drawAboutList(int x, int y) {
        fillRect(0, 0, 0, 320, GameConfig.screenHeight, 0);
        for (int index = 0; index < labels[9].length; index++) {
            // The rows are centred as a block: the first row's top is (screenHeight - count *
            // rowHeight) / 2 + listOffset, and each next row sits rowHeight lower.
            drawText(labels[9][index], 0xffffff, GameConfig.font, 160, (GameConfig.screenHeight - labels[9].length * GameConfig.rowHeight) / 2 + GameConfig.listOffset + index * GameConfig.rowHeight, 1, 0, 0);
            this.drawSoftKey(5, GameConfig.screenHeight - 12 - 5, (byte) 0);
            this.drawSoftKey(303, GameConfig.screenHeight - 12 - 5, (byte) 1);
        }
    }

    /**
     * Rebuilds every object, then reads /bin/general.bin through DataInputStream, which is
     * big-endian. The file holds a short record count and a skipped short, then per record a
     * skipped short followed by the fields below, 88 bytes in all. Any exception, including a
     * count above objects.length, ends reading in the empty catch, so unread objects keep their
     * constructor values and the steps after the try still run.
     */
    private void loadGameData() {
        for (int i = 0; i < this.objects.length; i++) {
            this.objects[i] = new GameObject();
        }
        DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream("/bin/general.bin"));
        try {
            short count = in.readShort();
            in.readShort();
            for (int i = 0; i < count; i++) {
                in.readShort();
                // kind, x and y all take the record index, so object i gets kind i.
                this.objects[i].kind = this.objects[i].x = this.objects[i].y = (byte) i;
                this.objects[i].hp = in.readShort();
                this.objects[i].atk = in.readShort();
                this.objects[i].def = in.readShort();
                this.objects[i].spd = in.readShort();
                this.objects[i].agi = in.readShort();
                this.objects[i].level = in.readByte();
                // Current and total experience start equal, as do mp and maxMp.
                objects[i].exp = objects[i].expTotal = in.readInt();
                objects[i].maxMp = objects[i].mp = in.readShort();
                this.objects[i].str = in.readShort();
                this.objects[i].intel = in.readShort();
                this.objects[i].wis = in.readShort();
                this.objects[i].vit = in.readShort();
                this.objects[i].lck = in.readShort();
                this.objects[i].agility = in.readShort();
                this.objects[i].slot = in.readByte();
                this.objects[i].elem = in.readByte();
                this.objects[i].rank = in.readByte();
                this.objects[i].kindB = in.readByte();
                this.objects[i].baseX = in.readShort();
                this.objects[i].baseY = in.readShort();
                this.objects[i].baseW = in.readShort();
                this.objects[i].baseH = in.readShort();
                this.objects[i].rectX = in.readShort();
                this.objects[i].rectY = in.readShort();
                this.objects[i].rectW = in.readShort();
                this.objects[i].rectH = in.readShort();
                // A negative rect component falls back to the matching base value.
                if (this.objects[i].rectX < 0) {
                    this.objects[i].rectX = this.objects[i].baseX;
                }
                if (this.objects[i].rectY < 0) {
                    this.objects[i].rectY = this.objects[i].baseY;
                }
                if (this.objects[i].rectW < 0) {
                    this.objects[i].rectW = this.objects[i].baseW;
                }
                if (this.objects[i].rectH < 0) {
                    this.objects[i].rectH = this.objects[i].baseH;
                }
                this.objects[i].row = in.readByte();
                // Each skill row reads three shorts and derives column 3 from them. The assignment
                // runs on every inner pass, but only the last pass, after column 2 is read,
                // sticks: a stageDefs size of 5 and a column 2 of 3 give 5 + 3 - 1 = 7. Column 0
                // must be a valid stageDefs index, or the exception ends loading.
                this.objects[i].skills = new short[6][4];
                for (int v = 0; v < this.objects[i].skills.length; v++) {
                    for (int w = 0; w < this.objects[i].skills[v].length - 1; w++) {
                        this.objects[i].skills[v][w] = in.readShort();
                        this.objects[i].skills[v][3] = (short) (GameConfig.stageDefs[this.objects[i].skills[v][0]].size + this.objects[i].skills[v][2] - 1);
                    }
                }
            }
            in.close();
        } catch (Exception e) {

        }
        this.initGameObjects();
        this.onLoadComplete();
        this.resetFlags();
    }

    /**
     * Applies each object's rect and clears turn, then sets cooldown to 50 at level 1 or below,
     * and otherwise to 100 + 20 * level for kind 0 or 110 + 20 * level for other kinds; level 3
     * gives 160 or 170. Object 0 is then made active and both counters step by one.
     */
    private void initGameObjects() {
        for (int i = 0; i < this.objects.length; i++) {
            this.objects[i].setRect(this.objects[i].rectX, this.objects[i].rectY, this.objects[i].rectW, this.objects[i].rectH);
            this.objects[i].turn = 0;
            if (this.objects[i].kind == 0) {
                this.objects[i].cooldown = this.objects[i].level > 1 ? 100 + 20 * this.objects[i].level : 50;

            } else {
                this.objects[i].cooldown = this.objects[i].level > 1 ? 110 + 20 * this.objects[i].level : 50;

            }
        }
        this.objects[0].active = true;
        this.loadCount++;
        this.initCount++;
    }

    private void onLoadComplete() {
    }

    private void resetFlags() {
        // Only object 0 is flagged ready here.
        this.objects[0].ready = true;
        // Every entry except index 0 is marked locked and not cleared, and every star value is set
        // to -2.
        for (int i = 0; i < Progress.unlocked.length; i++) {
            if (i != 0) {
                Progress.unlocked[i] = false;
            }
        }
        for (int i = 0; i < Progress.cleared.length; i++) {
            if (i != 0) {
                Progress.cleared[i] = false;
            }
        }
        for (int i = 0; i < Progress.stars.length; i++) {
            for (int j = 0; j < Progress.stars[i].length; j++) {
                Progress.stars[i][j] = -2;
            }
        }
    }

    /**
     * On first use it places five flakes above the screen, each at least 23 px up. Every call
     * draws each flake through a 28 x 23 clip from a four-cell strip, 112 / 4 = 28 px per cell.
     * The cell advances every 4 frameCount ticks and is offset by the flake index, so flakes
     * animate out of step. Each flake then moves down 1 px and, on even frameCount, left 1 px.
     */
    private void drawSnow(Image img) {
        if (this.snowflakes == null) {
            this.snowflakes = new short[5][2];
            for (int i = 0; i < 5; i++) {
                this.snowflakes[i][1] = (short) (-23 - GameController.randomInt(scrollOffset, GameConfig.screenHeight * 3 / 4));
                this.snowflakes[i][0] = (short) GameController.randomInt(0, 240);
            }
        }
        for (int i = 0; i < this.snowflakes.length; i++) {
            // Drawing is skipped while a flake lies wholly above or left of the screen.
            if (snowflakes[i][0] + 28 > 0 && snowflakes[i][1] + 23 > 0) {
                graphics.setClip(snowflakes[i][0], snowflakes[i][1], 28, 23);
                graphics.drawImage(img, snowflakes[i][0] - (controller.frameCount / 4 + i) % 4 * 112 / 4, snowflakes[i][1], 0);
            }
            if (controller.frameCount % 2 == 0) {
                this.snowflakes[i][0]--;
            }
            this.snowflakes[i][1]++;
            // A flake that leaves past the left edge or the bottom respawns: on even frameCount at
            // the top with a random x, on odd frameCount at x = 348, just past the right edge (320
            // + 28), with a random y.
            if (snowflakes[i][0] <= -28 || snowflakes[i][1] > GameConfig.screenHeight) {
                if (controller.frameCount % 2 == 0) {
                    this.snowflakes[i][0] = (short) GameController.randomInt(0, 320);
                    this.snowflakes[i][1] = -23;
                } else {
                    this.snowflakes[i][0] = 240 + 108;
                    this.snowflakes[i][1] = (short) GameController.randomInt(scrollOffset, GameConfig.screenHeight * 3 / 4);
                }

            }
        }
    }
}
