/*
 * Runs each frame of a round from paint, choosing the screen by state: loaders, menus, play,
 * pause, dialog and messages. The loader screens advance loadStep by one asset batch per frame.
 * Once loading ends, a key press makes createActors place hooks, fish or toys into the shared
 * GameAssets fields. During play, optionRow picks the net game (0) or the throwing game (1), and
 * GameAssets.pageIndex moves the round through title banner, play, result banner and end banner.
 * All game updates run inside paint, so the game's speed follows the repaint rate. clearImages is
 * called on each path that leaves play for another screen, except pause.
 */
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends GameCanvas {
  public GameScreen(GameMIDlet midlet) {
      super(midlet);
  }

  /**
   * The painter for each frame is chosen by state, and states 5 and 7 to 10 paint nothing here.
   * Any exception ends the frame quietly. The finally block clears newKeys even then, so a fresh
   * key press is seen by one frame only.
   */
  public final void paint(Graphics graphics) {
      try {
          graphics.setFont(this.font);
          // The clip is reset to the full 128 by 160 screen each frame, because some painters,
          // such as paintHud, leave it narrowed.
          graphics.setClip(0, 0, 128, 160);
          switch(this.state) {
          case 1:
              this.paintLoadStageOne(graphics);
              break;
          case 2:
              this.drawLogo(graphics);
              break;
          case 3:
              this.drawMenu(graphics);
              break;
          case 4:
              this.paintPlayStage(graphics);
              break;
          case 5:
          case 7:
          case 8:
          case 9:
          case 10:
          default:
              break;
          case 6:
              this.drawList(graphics);
              break;
          case 11:
              this.drawCover(graphics);
              break;
          case 12:
              this.drawOptions(graphics);
              break;
          case 13:
              this.paintPausedScreen(graphics);
              break;
          case 14:
              this.paintLoadStageTwo(graphics);
              break;
          case 15:
              this.drawDialog(graphics);
              break;
          case 16:
              this.drawMessage(graphics);
          }
      } catch (Exception e) {
          return;
      } finally {
          this.newKeys = 0;
      }
  }

  /**
   * Releases the per-round images. The three result faces are kept in the story, since both
   * loaders load them only outside the story.
   */
  private static void clearImages() {
      GameAssets.buttonImage = null;
      GameAssets.fishBody = null;
      GameAssets.fishTail = null;
      GameAssets.nets[0] = null;
      GameAssets.netShadows[0] = null;
      GameAssets.nets[1] = null;
      GameAssets.netShadows[1] = null;
      GameAssets.splashImage = null;
      if (!GameAssets.storyMode) {
          GameAssets.fishImage = null;
          GameAssets.bulletImage = null;
          GameAssets.numberImage = null;
      }

      GameAssets.backgroundImage = null;
      GameAssets.targets[0] = null;
      GameAssets.targets[1] = null;
      GameAssets.targets[2] = null;
      GameAssets.targets[3] = null;
      GameAssets.targets[4] = null;
      GameAssets.targets[5] = null;
      GameAssets.targets[6] = null;
      GameAssets.targets[7] = null;
      GameAssets.targets[8] = null;
      GameAssets.bullet = null;
  }

  /**
   * Runs once when loading ends. It resets the banner counters (start -76, hold 20, end banner 80
   * frames) and builds the actors: one hook in the story, otherwise two, with kinds 0 and 1.
   */
  private void createActors() {
      GameAssets.pageIndex = 0;
      GameAssets.animFrame = -76;
      GameAssets.endBannerTimer = 80;
      GameAssets.subIndex = 20;
      if (GameAssets.storyMode) {
          switch(this.optionRow) {
          case 0:
              for(byte i = 0; i < GameAssets.fishes.length; ++i) {
                  GameAssets.fishes[i] = new Wanderer();
              }

              GameAssets.hooks = new Hook[1];
              // Mode 0 builds a net hook, and the single story hook starts at the screen's center
              // x of 64.
              GameAssets.hooks[0] = new Hook(64, 70, (byte)0, (byte)0);
              break;
          case 1:
              for(byte i = 0; i < GameAssets.toys.length; ++i) {
                  // Toys 0 to 2 get lane 0 and 3 to 5 lane 1, so at least six toys are
                  // needed. The x values below spread the rows as -32, 32, 96 and 32, 96, 160.
                  GameAssets.toys[i] = new Enemy((byte)(i < 3 ? 0 : 1));
              }

              GameAssets.toys[0].x = -32;
              GameAssets.toys[5].x = 160;
              GameAssets.toys[2].x = GameAssets.toys[4].x = 96;
              GameAssets.toys[1].x = GameAssets.toys[3].x = 32;
              GameAssets.hooks = new Hook[1];
              GameAssets.hooks[0] = new Hook(64, 70, (byte)1, (byte)0);
          }
      } else {
          switch(this.optionRow) {
          case 0:
              for(byte i = 0; i < GameAssets.fishes.length; ++i) {
                  GameAssets.fishes[i] = new Wanderer();
              }

              // Two net hooks sit at x 34 and 94, 30 px either side of center. Their kinds 0 and 1
              // pick each hook's net, shadow and sight images.
              GameAssets.hooks = new Hook[2];
              GameAssets.hooks[0] = new Hook(34, 70, (byte)0, (byte)0);
              GameAssets.hooks[1] = new Hook(94, 70, (byte)0, (byte)1);
              break;
          case 1:
              for(byte i = 0; i < GameAssets.toys.length; ++i) {
                  GameAssets.toys[i] = new Enemy((byte)(i < 3 ? 0 : 1));
              }

              GameAssets.toys[0].x = -32;
              GameAssets.toys[5].x = 160;
              GameAssets.toys[2].x = GameAssets.toys[4].x = 96;
              GameAssets.toys[1].x = GameAssets.toys[3].x = 32;
              GameAssets.hooks = new Hook[2];
              // In the two-player throwing game both sights start at y 140, while the story's
              // starts at 70. For these hooks updateLower later turns them at y 12 and 108.
              GameAssets.hooks[0] = new Hook(34, 140, (byte)1, (byte)0);
              GameAssets.hooks[1] = new Hook(94, 140, (byte)1, (byte)1);
          }
      }

  }

  /**
   * One loading step per frame, chosen by loadStep. Steps 8 to 11 load nothing, which lets the
   * bar fill, and step 12 sets loaded to end loading.
   */
  private void loadStageOneAssets() {
      switch(this.loadStep) {
      // Step 0 loads nothing, so the bar's first frame is painted before any image is read.
      case 0:
          break;
      case 1:
          GameAssets.buttonImage = GameAssets.loadImage("/num_fish.png");
          break;
      case 2:
          GameAssets.fishBody = new SpriteSheet("/fish_body.png", 8, 8, 8);
          GameAssets.fishTail = new SpriteSheet("/fish_t.png", 8, 2, 13, 13);
          break;
      case 3:
          GameAssets.nets[0] = new SpriteSheet("/fishnet_blue.png", 4, 26, 13);
          GameAssets.netShadows[0] = new SpriteSheet("/fishnet_shadow0.png", 3, 26, 13);
          GameAssets.nets[1] = new SpriteSheet("/fishnet_red.png", 4, 11, 13);
          GameAssets.netShadows[1] = new SpriteSheet("/fishnet_shadow1.png", 3, 11, 13);
          break;
      case 4:
          GameAssets.splashImage = GameAssets.loadImage("/water.png");
          break;
      case 5:
          // clearImages never releases cursorImage, frameImage or iconImage, so they stay loaded
          // between rounds. The last two are reloaded by each loader anyway.
          GameAssets.cursorImage = GameAssets.loadImage("/icon_fishred.png");
          break;
      case 6:
          GameAssets.frameImage = GameAssets.loadImage("/tit_start.png");
          GameAssets.iconImage = GameAssets.loadImage("/tit_end.png");
          if (!GameAssets.storyMode) {
              GameAssets.fishImage = GameAssets.loadImage("/winface.png");
              GameAssets.bulletImage = GameAssets.loadImage("/facel.png");
              GameAssets.numberImage = GameAssets.loadImage("/facec.png");
          }
          break;
      case 7:
          GameAssets.backgroundImage = GameAssets.loadImage("/bg02.png");
          break;
      case 12:
          this.loaded = true;
      }

  }

  /**
   * Uses the same one-batch-per-frame scheme as loadStageOneAssets, here for the throwing game's
   * obstacle sprites, sights, bullet and hit flash. Step 6 loads the o and x marks only in the
   * story and the result faces only outside it. Steps 8 to 11 load nothing, and step 12 sets
   * loaded.
   */
  private void loadStageTwoAssets() {
      switch(this.loadStep) {
      case 0:
          break;
      case 1:
          GameAssets.buttonImage = GameAssets.loadImage("/num_fish.png");
          GameAssets.hitSign = new SpriteSheet("/sign.png", 2, 4, 4);
          break;
      case 2:
          GameAssets.targets[0] = new SpriteSheet("/ob00.png", 1, 16, 16);
          GameAssets.targets[1] = new SpriteSheet("/ob01.png", 1, 20, 20);
          GameAssets.targets[2] = new SpriteSheet("/ob02.png", 1, 15, 22);
          GameAssets.targets[3] = new SpriteSheet("/ob03.png", 1, 8, 8);
          GameAssets.targets[4] = new SpriteSheet("/ob04.png", 1, 13, 25);
          GameAssets.targets[5] = new SpriteSheet("/ob05.png", 1, 11, 18);
          GameAssets.targets[6] = new SpriteSheet("/ob06.png", 1, 11, 23);
          GameAssets.targets[7] = new SpriteSheet("/ob07.png", 1, 17, 18);
          GameAssets.targets[8] = new SpriteSheet("/ob08.png", 1, 18, 20);
          break;
      case 3:
          GameAssets.sights[0] = new SpriteSheet("/sight0.png", 1, 12, 12);
          GameAssets.sights[1] = new SpriteSheet("/sight1.png", 1, 12, 12);
          break;
      case 4:
          GameAssets.bullet = new SpriteSheet("/bullet.png", 8, 4, 9);
          break;
      case 5:
          GameAssets.hitFlash = new SpriteSheet("/pa.png", 2, 18, 20);
          break;
      case 6:
          GameAssets.frameImage = GameAssets.loadImage("/tit_start.png");
          GameAssets.iconImage = GameAssets.loadImage("/tit_end.png");
          if (GameAssets.storyMode) {
              GameAssets.circleMark = new SpriteSheet("/o.png", 1, 10, 10);
              GameAssets.crossMark = new SpriteSheet("/x.png", 1, 10, 10);
          }

          if (!GameAssets.storyMode) {
              GameAssets.fishImage = GameAssets.loadImage("/winface.png");
              GameAssets.bulletImage = GameAssets.loadImage("/facel.png");
              GameAssets.numberImage = GameAssets.loadImage("/facec.png");
          }
          break;
      case 7:
          GameAssets.backgroundImage = GameAssets.loadImage("/bg03.png");
          break;
      case 12:
          this.loaded = true;
      }

  }

  private void paintLoadStageOne(Graphics graphics) {
      // Once loading is done, any held or new key builds the round and enters play (state 4).
      // loadStep is reset so the next load starts at step 0.
      if (this.loaded) {
          if (this.newKeys != 0 || this.keys != 0) {
              this.loadStep = 0;
              this.createActors();
              this.loaded = false;
              this.setState((byte)4);
              return;
          }
      } else {
          this.loadStageOneAssets();
          // After step 12 sets loaded, this same frame paints the start prompt instead of the bar.
          ++this.loadStep;
      }

      this.paintProgressBar(graphics, this.loadStep);
  }

  /**
   * Follows the same flow as paintLoadStageOne for the throwing game's assets: one step per frame
   * until loaded, then any key builds the actors and starts play.
   */
  private void paintLoadStageTwo(Graphics graphics) {
      if (this.loaded) {
          if (this.newKeys != 0 || this.keys != 0) {
              this.loadStep = 0;
              this.createActors();
              this.loaded = false;
              this.setState((byte)4);
              return;
          }
      } else {
          this.loadStageTwoAssets();
          ++this.loadStep;
      }

      this.paintProgressBar(graphics, this.loadStep);
  }

  /**
   * Clears the screen and lists the instructions, then shows either the start prompt or the bar.
   * The bar grows 10 px per step and stops growing at step 10. For example, progress 5 gives
   * widths 58 and 60, and progress 11 or 12 gives 108 and 110.
   */
  private void paintProgressBar(Graphics graphics, byte progress) {
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, 128, 160);
      // The round's instructions, kept by setState, one row per line from the top.
      for (int i = 0; i < this.listItems.length; ++i) {
          GameAssets.drawOutlinedString(graphics, this.listItems[i], 64, i * this.font.getHeight(), 17, 16777215, 7566195);
      }
      if (this.loaded) {
          GameAssets.drawOutlinedString(graphics, "按任意键开始", 64, 96, 49, 16777215, 7566195);
      } else {
          graphics.setColor(7566195);
          // The two rects differ by one pixel in x and by two in width, so the thin upper strip
          // sticks out one pixel at each end.
          graphics.fillRect(10, 142, (progress > 10 ? 10 : progress) * 10 + 8, 4);
          graphics.fillRect(9, 142, (progress > 10 ? 10 : progress) * 10 + 10, 2);
          GameAssets.drawOutlinedString(graphics, "读取中", 18, 128, 20, 16777215, 7566195);
      }
  }

  private void paintPausedScreen(Graphics graphics) {
      // Here key 18 quits to the menu and 17 resumes, the reverse of the in-play keys in
      // handlePlayInput.
      if (this.wasKeyPressed((byte)18)) {
          clearImages();
          this.setState(STATE_MAIN_MENU);
      } else if (this.wasKeyPressed((byte)17)) {
          this.setState((byte)4);
      }

      this.resetKeys();
      graphics.setColor(16777215);
      graphics.fillRect(50, 60, 76, 25);
      graphics.fillRect(0, 141, 128, 1);
      graphics.setColor(12303291);
      graphics.fillRect(0, 142, 128, 18);
      graphics.setColor(0);
      // The label blinks, shown only on even frameCounter ticks.
      if (GameAssets.frameCounter % 2 == 0) {
          graphics.drawString("暂停中", 64, 66, 17);
      }

      graphics.drawString("继续", 0, 158, 36);
      graphics.drawString("退出", 128, 158, 40);
  }

  /**
   * Returns true when a key changed state this frame, so paintPlayStage skips the round's update
   * and drawing. Key 17 frees the round's images and quits to the menu, and key 18 pauses. With no
   * new keys it returns false at once.
   */
  private boolean handlePlayInput() {
      if (this.newKeys == 0) {
          return false;
      } else {
          boolean handled = false;
          if (this.consumeKey((byte)17)) {
              clearImages();
              this.setState(STATE_MAIN_MENU);
              handled = true;
          } else if (this.consumeKey((byte)18)) {
              this.setState((byte)13);
              handled = true;
          }

          return handled;
      }
  }

  /**
   * optionRow picks the game: 0 is the net game drawn by paintStageZero, and 1 is the throwing
   * game drawn by paintStageOne. Any other value draws nothing.
   */
  private void paintPlayStage(Graphics graphics) {
      if (!this.handlePlayInput()) {
          switch(this.optionRow) {
          case 0:
              this.paintStageZero(graphics);
              break;
          case 1:
              this.paintStageOne(graphics);
          }

      }
  }

  /**
   * pageIndex steps through the round. Phase 0 slides the title banner over the field, 1 updates
   * and draws play, 2 shows the end banner, 4 draws the still field under the result banner, and 3
   * draws nothing.
   */
  private void paintStageZero(Graphics graphics) {
      switch(GameAssets.pageIndex) {
      case 0:
          this.paintField(graphics);
          paintTitleBanner(graphics);
          break;
      case 1:
          this.updateStageZero();
          this.paintField(graphics);
          break;
      case 2:
          this.paintEndBanner(graphics);
          break;
      case 3:
      default:
          break;
      case 4:
          this.paintField(graphics);
          this.paintResultBanner(graphics);
      }

  }

  /**
   * Uses the same pageIndex phases as paintStageZero. paintObstacles moves the toys in every phase
   * that draws them, so they keep moving under the banners. At phase 4 the two-player sights also
   * keep drifting.
   */
  private void paintStageOne(Graphics graphics) {
      switch(GameAssets.pageIndex) {
      case 0:
          paintObstacles(graphics);
          paintTitleBanner(graphics);
          break;
      case 1:
          this.updateStageOne();
          paintObstacles(graphics);
          break;
      case 2:
          this.paintEndBanner(graphics);
          break;
      case 3:
      default:
          break;
      case 4:
          if (!GameAssets.storyMode) {
              GameAssets.hooks[0].updateLower();
              GameAssets.hooks[1].updateLower();
          }

          paintObstacles(graphics);
          this.paintResultBanner(graphics);
      }

  }

  private void updateStageZero() {
      // The story runs the single-player timed round: one hook, ended when cooldownTimer reaches 0.
      if (GameAssets.storyMode) {
          GameAssets.decrementCooldown();
          // steerLeftHook moves the hook or launches it from keys, and advanceCast then runs any
          // cast. The story hook never wanders by itself.
          this.steerLeftHook();
          GameAssets.hooks[0].advanceCast();
          if (GameAssets.cooldownTimer == 0) {
              GameAssets.pageIndex = 4;
              return;
          }
      } else {
          // Against the phone the second hook is driven by the game; otherwise both hooks wander
          // and the keypad only launches them.
          if (GameAssets.againstPhone) {
              this.steerLeftHook();
              GameAssets.hooks[0].advanceCast();
              GameAssets.hooks[1].updateSwing();
              // This runs after the right hook's updateSwing, so a hook set active here starts its
              // cast on the next frame.
              setRightHookSpeed();
          } else {
              this.handleHookInput();
              GameAssets.hooks[0].updateSwing();
              GameAssets.hooks[1].updateSwing();
          }

          // The round ends once someone reaches 20 and the scores are not tied.
          if ((GameAssets.hooks[0].catchCount >= 20 || GameAssets.hooks[1].catchCount >= 20) && GameAssets.hooks[0].catchCount != GameAssets.hooks[1].catchCount) {
              GameAssets.pageIndex = 4;
          }
      }

  }

  /**
   * The draw order sets the layers: water tiles, then shadows and fish, then hooks and the HUD on
   * top. The background image is drawn with anchor 36, bottom-left at y 160, inside a clip
   * narrowed to the bottom 18-px strip. The clip is widened again before the hooks are drawn.
   */
  private void paintField(Graphics graphics) {
      paintWater(graphics);
      GameAssets.hooks[0].paintShadow(graphics);
      graphics.setClip(0, 142, 128, 18);
      graphics.drawImage(GameAssets.backgroundImage, 0, 160, 36);
      if (!GameAssets.storyMode) {
          GameAssets.hooks[1].paintShadow(graphics);
      }

      for(byte i = 0; i < GameAssets.fishes.length; ++i) {
          GameAssets.fishes[i].render(graphics);
      }

      graphics.setClip(0, 0, 128, 160);
      GameAssets.hooks[0].paintHook(graphics);
      if (!GameAssets.storyMode) {
          GameAssets.hooks[1].paintHook(graphics);
      }

      paintHud(graphics);
  }

  /**
   * Shows the left score, then either the story's time bar or the right score. The bar is
   * cooldownTimer/10 px wide inside an 80-px frame, and its red part is 204 minus cooldownTimer/4.
   * At 400 the bar is 40 px wide with red 104, and at 0 red reaches 204. The clip is left narrowed
   * here, and paint resets it on the next frame.
   */
  private static void paintHud(Graphics graphics) {
      graphics.setClip(2, 145, 14, 13);
      graphics.drawImage(GameAssets.cursorImage, 2, 145, 20);
      GameAssets.drawNumber(graphics, GameAssets.buttonImage, 34, 149, 8, 9, GameAssets.hooks[0].catchCount, 2);
      if (GameAssets.storyMode) {
          graphics.setClip(42, 150, 80, 7);
          graphics.setColor(204 - GameAssets.cooldownTimer / 4, 251, 0);
          graphics.fillRect(42, 150, GameAssets.cooldownTimer / 10, 7);
          graphics.drawRect(42, 150, 79, 6);
      } else {
          graphics.setClip(112, 145, 14, 13);
          graphics.drawImage(GameAssets.cursorImage, 112, 145, 20);
          GameAssets.drawNumber(graphics, GameAssets.buttonImage, 110, 149, 8, 9, GameAssets.hooks[1].catchCount, 2);
      }

  }

  /**
   * Draws the water image on a 32-px grid, 4 by 4, at positions from (0,0) to (96,96).
   */
  private static void paintWater(Graphics graphics) {
      for(byte column = 0; column < 4; ++column) {
          for(byte row = 0; row < 4; ++row) {
              graphics.drawImage(GameAssets.splashImage, column * 32, row * 32, 20);
          }
      }

  }

  /**
   * Sets the right hook's rate on some frames. The tests run in order, so a frameCounter of 60, a
   * multiple of both 20 and 30, gives 3. A count of 90 gives 6 and 50 gives 9, while other counts
   * leave rate unchanged.
   */
  private static void setRightHookSpeed() {
      if (GameAssets.frameCounter % 20 == 0) {
          GameAssets.hooks[1].rate = GameAssets.hooks[1].rateStep = 3;
      } else if (GameAssets.frameCounter % 30 == 0) {
          GameAssets.hooks[1].rate = GameAssets.hooks[1].rateStep = 6;
      } else if (GameAssets.frameCounter % 50 == 0) {
          GameAssets.hooks[1].rate = GameAssets.hooks[1].rateStep = 9;
      }

      // The right hook is set casting when it touches any fish. The loop still checks the
      // remaining fish, which cannot change the result.
      for(byte i = 0; i < GameAssets.fishes.length; ++i) {
          if (GameAssets.hooks[1].touches(GameAssets.fishes[i])) {
              GameAssets.hooks[1].active = true;
          }
      }

  }

  private void updateStageOne() {
      if (GameAssets.storyMode) {
          this.steerLeftHook();
          if ((this.consumeKey((byte)5) || this.consumeKey((byte)14)) && !GameAssets.hooks[0].active) {
              GameAssets.hooks[0].launch();
          }

          GameAssets.hooks[0].advanceLower();
          // The story round ends only after the last throw has finished (the hook is inactive) and
          // no shots are left, so the final hit is still counted.
          if (GameAssets.stageIndex == 0 && !GameAssets.hooks[0].active) {
              GameAssets.pageIndex = 4;
              return;
          }
      } else {
          // Against the phone the player only throws, while the right hook throws at random.
          // Without a phone opponent, keys 1 and 3 throw for each player. In both cases the idle
          // sights keep drifting through updateLower.
          if (GameAssets.againstPhone) {
              if ((this.consumeKey((byte)5) || this.consumeKey((byte)14)) && !GameAssets.hooks[0].active) {
                  GameAssets.hooks[0].launch();
              }

              launchRightHook();
          } else {
              this.handleHookInput();
          }

          GameAssets.hooks[0].updateLower();
          GameAssets.hooks[1].updateLower();
          if ((GameAssets.hooks[0].catchCount >= 20 || GameAssets.hooks[1].catchCount >= 20) && GameAssets.hooks[0].catchCount != GameAssets.hooks[1].catchCount) {
              GameAssets.pageIndex = 4;
          }
      }

  }

  /**
   * Moves the toys before drawing. The background then covers the screen from (0,0), and the toys,
   * the sights or shots, and the scores are drawn on top.
   */
  private void paintObstacles(Graphics graphics) {
      updateObstacles();
      graphics.drawImage(GameAssets.backgroundImage, 0, 0, 20);

      for(byte i = 0; i < GameAssets.toys.length; ++i) {
          GameAssets.toys[i].draw(graphics);
      }

      GameAssets.hooks[0].paintLowered(graphics);
      if (!GameAssets.storyMode) {
          GameAssets.hooks[1].paintLowered(graphics);
      }

      paintScore(graphics);
  }

  private static void paintScore(Graphics graphics) {
      if (GameAssets.storyMode) {
          // One bullet per remaining shot, 10 px apart: stageIndex 3 draws at x 10, 20 and 30.
          for(byte i = 0; i < GameAssets.stageIndex; ++i) {
              GameAssets.bullet.drawRow(0, graphics, 10 + 10 * i, 152);
          }
      } else {
          GameAssets.drawNumber(graphics, GameAssets.buttonImage, 30, 149, 8, 9, GameAssets.hooks[0].catchCount, 3);
          GameAssets.drawNumber(graphics, GameAssets.buttonImage, 122, 149, 8, 9, GameAssets.hooks[1].catchCount, 3);
      }

  }

  private static void updateObstacles() {
      for(byte i = 0; i < GameAssets.toys.length; ++i) {
          GameAssets.toys[i].update();
      }

  }

  /**
   * Throws the right hook on frames where nextRandom is a multiple of 20, but only when it is not
   * already throwing.
   */
  private static void launchRightHook() {
      if (GameAssets.nextRandom() % 20 == 0 && !GameAssets.hooks[1].active) {
          GameAssets.hooks[1].launch();
      }

  }

  /**
   * Two players share the keypad: key 1 launches the left hook and key 3 the right. Each launch
   * happens only while that hook is idle, and it is used for casts and throws alike.
   */
  private void handleHookInput() {
      if (this.consumeKey((byte)1) && !GameAssets.hooks[0].active) {
          GameAssets.hooks[0].launch();
      }

      if (this.consumeKey((byte)3) && !GameAssets.hooks[1].active) {
          GameAssets.hooks[1].launch();
      }

  }

  private void steerLeftHook() {
      // The player hook can move or launch only while idle. In the story with optionRow 1 each
      // throw uses one stageIndex.
      if (!GameAssets.hooks[0].active) {
          if (this.consumeKey((byte)5) || this.consumeKey((byte)14)) {
              GameAssets.hooks[0].launch();
              if (GameAssets.storyMode && this.optionRow == 1) {
                  --GameAssets.stageIndex;
              }
          }

          // buttonRects[optionRow] holds the aim's x min, x max, y min and y max. Each bound is
          // checked before the 3-px step, so the hook can pass it by up to 2 px. With a y min of
          // 10, a y of 11 moves to 8 and then stops. Vertical and horizontal moves can both happen
          // in one frame.
          if (this.wasKeyPressed((byte)11) && GameAssets.hooks[0].y > GameAssets.buttonRects[this.optionRow][2]) {
              GameAssets.hooks[0].y -= 3;
          } else if (this.wasKeyPressed((byte)13) && GameAssets.hooks[0].y < GameAssets.buttonRects[this.optionRow][3]) {
              GameAssets.hooks[0].y += 3;
          }

          if (this.wasKeyPressed((byte)10) && GameAssets.hooks[0].x > GameAssets.buttonRects[this.optionRow][0]) {
              GameAssets.hooks[0].x -= 3;
          } else if (this.wasKeyPressed((byte)12) && GameAssets.hooks[0].x < GameAssets.buttonRects[this.optionRow][1]) {
              GameAssets.hooks[0].x += 3;
          }

      }
  }

  /**
   * Slides the title banner from x -76 toward center in 10-px steps, drawn centered at (animFrame,
   * 80). It reaches 64 after 14 frames and holds there while subIndex counts down from 20. The
   * first frame past 148, at 154, starts play and resets both counters. The hold works only
   * because -76 plus steps of 10 lands exactly on 64.
   */
  private static void paintTitleBanner(Graphics graphics) {
      graphics.setClip(0, 0, 128, 160);
      if (GameAssets.animFrame != 64) {
          GameAssets.animFrame += 10;
      } else if (--GameAssets.subIndex == 0) {
          GameAssets.animFrame += 10;
      }

      if (GameAssets.animFrame > 148) {
          GameAssets.pageIndex = 1;
          GameAssets.animFrame = -76;
          GameAssets.subIndex = 20;
      }

      graphics.drawImage(GameAssets.frameImage, GameAssets.animFrame, 80, 3);
  }

  private void paintResultBanner(Graphics graphics) {
      graphics.setClip(0, 0, 128, 160);
      // Uses the same slide and 20-frame hold as paintTitleBanner, but with iconImage. The exit
      // test below is first passed at 194, 13 steps after the hold ends.
      if (GameAssets.animFrame != 64) {
          GameAssets.animFrame += 10;
      } else if (--GameAssets.subIndex == 0) {
          GameAssets.animFrame += 10;
      }

      // The result banner exits further right, past 188. In the story it grades choiceSub 0 to 2
      // and opens the dialog (state 15); otherwise it shows the end banner.
      if (GameAssets.animFrame > 188) {
          if (GameAssets.storyMode) {
              ++GameAssets.levelIndex;
              // In the net game, fewer than 7 catches grade 0, 7 to 9 grade 1, and 10 or more
              // grade 2. In the throwing game, grade 2 needs all five keyHeld flags set by good
              // hits. Grade 1 needs fewer bad hits (roundIndex) than good ones (playerIndex), and
              // anything else grades 0.
              switch(this.optionRow) {
              case 0:
                  if (GameAssets.hooks[0].catchCount < 7) {
                      this.choiceSub = 0;
                  } else if (GameAssets.hooks[0].catchCount < 10) {
                      this.choiceSub = 1;
                  } else {
                      this.choiceSub = 2;
                  }
                  break;
              case 1:
                  if (GameAssets.keyHeld[0] && GameAssets.keyHeld[1] && GameAssets.keyHeld[2] && GameAssets.keyHeld[3] && GameAssets.keyHeld[4]) {
                      this.choiceSub = 2;
                  } else if (GameAssets.roundIndex < GameAssets.playerIndex) {
                      this.choiceSub = 1;
                  } else {
                      this.choiceSub = 0;
                  }
              }

              // loadDialogLine runs before the images are freed and the dialog opens, and it sees
              // the choiceSub just set.
              this.loadDialogLine();
              clearImages();
              this.setState(STATE_DIALOG);
          } else {
              GameAssets.pageIndex = 2;
          }

          GameAssets.animFrame = -76;
          GameAssets.subIndex = 20;
      }

      graphics.drawImage(GameAssets.iconImage, GameAssets.animFrame, 80, 3);
  }

  /**
   * Draws fishImage centered over the screen, then the other two faces. If the left hook leads,
   * bulletImage goes at x 30 and numberImage at x 80; otherwise they are swapped. Both play
   * updates set pageIndex 4, which leads here, only when the scores differ.
   */
  private void paintEndBanner(Graphics graphics) {
      graphics.drawImage(GameAssets.fishImage, 64, 80, 3);
      if (GameAssets.hooks[0].catchCount > GameAssets.hooks[1].catchCount) {
          graphics.drawImage(GameAssets.bulletImage, 30, 64, 20);
          graphics.drawImage(GameAssets.numberImage, 80, 64, 20);
      } else {
          graphics.drawImage(GameAssets.numberImage, 30, 64, 20);
          graphics.drawImage(GameAssets.bulletImage, 80, 64, 20);
      }

      // endBannerTimer, set to 80 in createActors, keeps the end banner up for 80 frames before
      // state 12.
      if (--GameAssets.endBannerTimer == 0) {
          clearImages();
          this.setState((byte)12);
      }

  }
}
