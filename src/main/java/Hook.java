/*
 * A player's hook, built by the constructor in one of two modes. Mode 0 is a net that wanders or
 * is steered and then drops into a cast. Mode 1 is a sight that fires a shot along an arc.
 * GameScreen calls updateSwing or advanceCast each frame for nets, and updateLower or advanceLower
 * for sights, while launch sets active to start a cast or throw. Each cast or throw runs on phase
 * and is tested against the shared GameAssets.fishes or toys arrays, replacing a caught fish or
 * marking a hit toy.
 */
import javax.microedition.lcdui.Graphics;

public final class Hook extends Actor {
  public byte step;
  public int depth;
  public boolean active;
  public byte phase;
  public int frameOffsetX;
  public byte hookFrame;
  public byte shadowFrame;
  public int catchCount;
  public int targetY;
  public int velocity;
  public int rate;
  public int rateStep;
  public boolean hitFlag;
  public byte caughtKind;
  public int caughtX;
  public int caughtY;
  public boolean hasCaught;
  public byte kind;

  /**
   * Mode 0 gives a 6 by 6 net resting at depth 6, and mode 1 gives a 2 by 2 sight with a shot
   * speed of 30. Any other mode sets only kind.
   */
  public Hook(int startX, int startY, byte mode, byte kind) {
      this.kind = kind;
      switch(mode) {
      case 0:
          this.x = startX;
          this.y = startY;
          this.depth = 6;
          this.frameOffsetX = 4;
          this.width = 6;
          this.height = 6;
          this.phase = 0;
          this.shadowFrame = 0;
          this.hookFrame = 0;
          this.catchCount = 0;
          this.hasCaught = false;
          break;
      case 1:
          this.x = startX;
          this.y = startY;
          this.width = 2;
          this.height = 2;
          this.catchCount = 0;
          this.velocity = 30;
          this.hitFlag = false;
      }

  }

  /**
   * steer runs even while casting, but the hook moves by its direction only while idle, so a
   * casting net stays in place.
   */
  public final void updateSwing() {
      this.steer();
      if (this.active) {
          this.castCycle();
      } else {
          this.moveByTable();
      }

  }

  public final void advanceCast() {
      if (this.active) {
          this.castCycle();
      }

  }

  private void steer() {
      // Leaving buttonRects[0] turns direction back inside. x is tested first, so at a corner the
      // horizontal turn wins.
      if (this.x < GameAssets.buttonRects[0][0]) {
          this.direction = 2;
      } else if (this.x > GameAssets.buttonRects[0][1]) {
          this.direction = 6;
      } else if (this.y < GameAssets.buttonRects[0][2]) {
          this.direction = 4;
      } else if (this.y > GameAssets.buttonRects[0][3]) {
          this.direction = 0;
      } else if (GameAssets.frameCounter % 4 == 0) {
          // Every fourth tick the direction turns randomly by one step, wrapping around 0..7.
          this.step = (byte)GameAssets.randomInt(-1, 1);
          // Example: direction 0 with step -1 gives 7, and 7 with step +1 gives 0.
          if (this.direction + this.step < 0) {
              this.direction = 7;
          } else if (this.direction + this.step > 7) {
              this.direction = 0;
          } else {
              this.direction += this.step;
          }
      }

  }

  /**
   * Phase 1 raises depth to 3, and phase 2 drops it to 0 and tries the catch. Phases 3 to 8 each
   * add 1, bringing depth back to 6, and phase 9 restores the idle frames. A cast thus lasts nine
   * calls, and catchFish runs once per cast.
   */
  private void castCycle() {
      if (++this.phase > 8) {
          this.depth = 6;
          this.shadowFrame = 0;
          this.hookFrame = 0;
          this.active = false;
          this.hasCaught = false;
          this.phase = 0;
      } else {
          switch(this.phase) {
          case 1:
              this.shadowFrame = 1;
              this.hookFrame = 1;
              this.frameOffsetX = 1;
              this.depth = 3;
              break;
          case 2:
              this.shadowFrame = 2;
              this.hookFrame = 2;
              this.frameOffsetX = 2;
              this.depth = 0;
              break;
          default:
              this.shadowFrame = 2;
              this.hookFrame = 3;
              this.frameOffsetX = 4;
              this.depth++;
          }
      }

      if (this.phase == 2) {
          this.catchFish();
      }

  }

  public final void paintHook(Graphics graphics) {
      GameAssets.nets[this.kind].drawRow(this.hookFrame, graphics, this.x, this.y - this.depth);
      // The caught fish is drawn from phase 2 on, offset by the same depth, so it moves with the
      // net.
      if (this.phase >= 2 && this.hasCaught) {
          GameAssets.fishTail.drawScrolledRow(this.caughtKind, graphics, this.caughtX, this.caughtY - this.depth, 1);
          GameAssets.fishBody.drawRow(this.caughtKind, graphics, this.caughtX, this.caughtY - this.depth);
      }

  }

  public final void paintShadow(Graphics graphics) {
      GameAssets.netShadows[this.kind].drawRow(this.shadowFrame, graphics, this.x + this.frameOffsetX, this.y);
  }

  /**
   * Each fish tested is told to flee, and the loop stops at the first overlap, so later fish are
   * left as they were. The caught fish's slot gets a new Wanderer(true). Its direction is kept as
   * the sprite row used to draw it in the net.
   */
  private void catchFish() {
      for(byte i = 0; i < GameAssets.fishes.length; ++i) {
          GameAssets.fishes[i].fleeing = true;
          if (this.overlaps(GameAssets.fishes[i])) {
              GameAssets.fishes[i].active = false;
              this.caughtKind = GameAssets.fishes[i].direction;
              this.caughtX = GameAssets.fishes[i].x;
              this.caughtY = GameAssets.fishes[i].y;
              this.hasCaught = true;
              GameAssets.fishes[i] = new Wanderer(true);
              ++this.catchCount;
              break;
          }
      }

  }

  public final void updateLower() {
      this.steerDepth();
      if (this.active) {
          this.lowerStep();
      } else {
          this.moveByTable();
      }

  }

  public final void advanceLower() {
      if (this.active) {
          this.lowerStep();
      }

  }

  /**
   * Sets direction 4 at y 12 or less and direction 0 at 108 or more, the same pair steer uses at
   * the top and bottom bounds.
   */
  private void steerDepth() {
      if (this.y <= 12) {
          this.direction = 4;
      } else if (this.y >= 108) {
          this.direction = 0;
      }

  }

  public final void paintLowered(Graphics graphics) {
      if (this.active) {
          GameAssets.bullet.drawRow(this.phase / 2, graphics, this.x, this.targetY);
          if (this.hitFlag) {
              GameAssets.hitFlash.drawCycled(graphics, this.x, this.targetY, 3);
          }
      } else {
          GameAssets.sights[this.kind].drawCycled(graphics, this.x, this.y, 1);
      }

  }

  /**
   * launch sets targetY 120 below y with speed 30. Phases 0 to 9 cut the speed by 3 each time (27
   * down to 0) and subtract it, 135 in all, which leaves targetY at y - 15. Phases 10 to 14 add 1
   * to 5, 15 in all, so the shot lands on y. The hit is tested at phase 16, and the call that
   * enters with phase 21 clears active.
   */
  private void lowerStep() {
      if (this.phase > 20) {
          this.active = false;
      } else if (this.phase < 10) {
          this.velocity -= 3;
          this.targetY -= this.velocity;
      } else if (this.phase < 15) {
          ++this.velocity;
          this.targetY += this.velocity;
      }

      if (this.phase == 16) {
          this.checkCatch();
      }

      ++this.phase;
  }

  public final void launch() {
      this.targetY = this.y + 120;
      this.velocity = 30;
      this.phase = 0;
      this.hitFlag = false;
      this.active = true;
  }

  private void checkCatch() {
      for(byte i = 0; i < GameAssets.toys.length; ++i) {
          // Only the first unexploded overlapping toy counts, once per throw. In the story it
          // is counted as a good or a bad hit instead of scored.
          if (this.overlaps(GameAssets.toys[i]) && !GameAssets.toys[i].exploding) {
              GameAssets.toys[i].exploding = true;
              this.hitFlag = true;
              if (!GameAssets.storyMode) {
                  // The score never drops below zero.
                  if (this.catchCount + GameAssets.toys[i].points >= 0) {
                      this.catchCount += GameAssets.toys[i].points;
                  }
                  break;
              }
              if (GameAssets.toys[i].points > 0) {
                  ++GameAssets.playerIndex;
                  GameAssets.keyHeld[GameAssets.toys[i].kind] = true;
              } else {
                  ++GameAssets.roundIndex;
              }
              break;
          }
      }

  }

  /**
   * directionOffsets[direction] gives the x and y step, so direction has to stay within that
   * table's rows.
   */
  private void moveByTable() {
      this.x += GameAssets.directionOffsets[this.direction][0];
      this.y += GameAssets.directionOffsets[this.direction][1];
  }
}
