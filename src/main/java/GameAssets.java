/*
 * Holds the game's shared static state and resources: entity arrays, images and sprite sheets,
 * level and script tables, dialog, menu and help text, plus helpers for random numbers, image
 * loading, text splitting, outlined text and drawing numbers from a digit strip. The four help
 * texts are read from resources while the class initializes, before any other member can be used.
 * The script table and dialog strings share their first two dimensions, and getDialogText picks
 * one string of a multi-string entry by its line index.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameAssets {
	public static byte frameCounter = 0;
	public static final int[][] buttonRects = new int[][] { { 25, 108, 20, 134 }, { 25, 108, 15, 170 } };

	public static int cooldownTimer;
	public static byte endBannerTimer;
	public static byte subIndex;
	public static byte pageIndex;
	public static boolean againstPhone;
	public static boolean storyMode;
	/**
	 * Eight (dx, dy) steps, one per compass direction, going clockwise from straight up in screen
	 * coordinates where y grows downward; diagonal steps use 2 on each axis.
	 */
	public static final byte[][] directionOffsets = new byte[][] { { 0, -3 }, { 2, -2 }, { 3, 0 }, { 2, 2 }, { 0, 3 },
			{ -2, 2 }, { -3, 0 }, { -2, -2 } };
	public static final short[] levelIds = new short[] { 0, 1, 6, 7 };
	public static final int MAX_FISHES = 10;
	public static final int MAX_TOYS = 6;
	public static boolean[] keyHeld = new boolean[5];

	public static Wanderer[] fishes = new Wanderer[MAX_FISHES];
	public static Hook[] hooks;
	public static Enemy[] toys = new Enemy[MAX_TOYS];
	public static int animFrame = 0;
	public static Image backgroundImage;
	public static Image buttonImage;
	public static Image cursorImage;
	public static Image fishImage;
	public static Image bulletImage;
	public static Image numberImage;
	public static Image frameImage;
	public static Image iconImage;
	public static Image splashImage;

	public static SpriteSheet hitSign;
	public static SpriteSheet fishBody;
	public static SpriteSheet fishTail;
	public static SpriteSheet[] nets = new SpriteSheet[2];
	public static SpriteSheet[] netShadows = new SpriteSheet[2];
	public static SpriteSheet[] targets = new SpriteSheet[9];
	public static SpriteSheet bullet;
	public static SpriteSheet hitFlash;
	public static SpriteSheet[] sights = new SpriteSheet[2];

	public static SpriteSheet circleMark;
	public static SpriteSheet crossMark;
	public static byte levelIndex;
	public static byte stageIndex;
	public static byte roundIndex;
	public static final byte[][] spawnTables = new byte[][] {
			{ 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 2, 0, 0, 0, 0, 0, 0, 9 }, { 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 9 },
			{ 2, 2, 2, 2, 2, 2, 1, 9 } };

	public static byte playerIndex;
	/**
	 * Has the same number of types and dialog entries as dialogTexts, so both can be indexed with
	 * one [type][dialogId] pair.
	 */
	public static byte[][][] scriptData = new byte[][][] {

			{ { 5 }, { 5 }, { 5 }, { 5 }, { 5 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0, 3 }, { 0, 1 }, { 0 }, { 0 }, { 0 },
					{ 0 }, { 0 }, { 0 } },

			{ { 1, 0, 0 }, { 1, 0, 0 }, { 1, 0, 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 },
					{ 0 }, { 0, 0, 0 } },

			{ { 2, 0, 0 }, { 2, 0, 0 }, { 2, 0, 0 }, { 5, 0, 0 }, { 5, 0, 0 }, { 5, 5, 0 }, { 5, 5, 0 } } };

	/**
	 * Indexed [type][dialogId][line]; entries with more than one string hold alternatives that
	 * getDialogText selects by line.
	 */
	public static String[][][] dialogTexts = new String[][][] {

			{ { "（今天是庙会的日子，我约了小美一起来玩）" }, { "（这里是冰川神社，每年夏天都会举行庙会）" }, { "（庙会很热闹，有很多游戏可以玩）" },
					{ "（小美还没有来啊。）" }, { "喂----" }, { "让你久等了。" },
					{ "（小美和我青梅竹马，是我最喜欢的女孩子）" }, { "怎么了，呆呆的。" }, {
							"（我怎样回答）",
							"你今天的浴衣很漂亮。",
							"你为什么这么久才来？"
				}, {
							"真的，好高兴啊！",
							"真是的，人家特意去准备了嘛！"
				}, { "（太好了，她看上去很开心。）",
							"（她似乎有些不高兴。。。）"
				}, { "那边真热闹，咱们过去吧。你想去哪边玩？" }, { "我想去，捞金鱼！你答应过我的。" }, { "是啊是啊" },
					{ "我想要10条金鱼。" }, { "好的，看我的厉害吧。" },
					{ "恩！加油！" }, },

			{ { "（我只捞了这么几条）",
					"（差那么一点就十条了）",
					"（太好了，我捞了这么多）"
			}, { "真是的，让人家白期待了",
							"有点遗憾，不过还是很厉害！",
							"真厉害！！哇！金鱼好可爱！"
					}, { "（唉。。。让她失望了）",
							"（有点遗憾。。。）",
							"（哼哼，小美很开心）"
					}, { "啊，你看你看，那边有射气枪的摊子。" }, { "哇，好多可爱的玩具啊。" },
					{ "不过似乎也有些玩具比较怪异。。。" }, { "小美不是我夸耀，我也是射气枪的高手呢。" }, { "真的吗！" },
					{ "小美你想要哪个玩具呀？" }, { "那个。。。我想要。。。" }, { "两种布娃娃，招财猫，蚊香猪，还有棒棒糖" },
					{ "哇，胃口不小啊。好！看我的吧。" }, { "加油加油！" },
					{ "（这次一定要挽回颜面！）",
							"（这次一定要成功！）",
							"（好的，上吧！）"
					} },

			{ { "这么多奇怪的娃娃啊。。。好讨厌",
							"好高兴啊，虽然少了我最想要的",
							"太棒了！这些送给我么？太高兴了！"
					}, { "（竟然把她弄哭了）",
							"（还是差一点点）",
							"小美你太兴奋了，别人都在看咱们啦。"
					}, { "对不起，让你丢脸了，我先失陪了。",
							"今天玩得很开心，我要先回家了。",
							"没关系啦！"
					}, { "小美！（跑掉了）",
							"不去看花火表演了么？",
							"花火大会开始了，我们过去吧"
					}, { "（今天真是糟糕啊）",
							"妈妈还等我回去，下回见了，拜拜。",
							"恩！"
					}, { "（真希望时间能够倒转）",
							"（真可惜啊。）",
							"（我和小美手牵手去观看焰火，美妙的夏天）"
					}, { "是否重新挑战？",
							"重新挑战",
							"退出游戏"
					}, }, };

	/**
	 * Cuts the string into fixed-width chunks plus a final remainder, e.g. "abcdefg" with width 3
	 * gives "abc", "def", "g"; a string no longer than width, including an empty one, comes back
	 * as a single element.
	 */
	public static String[] split(String string, int width) {
		int j = 0;
		Vector vector = new Vector();
		int i = 0;
		for (i = 0, j = width; j < string.length() && j != -1; j += width) {
			vector.addElement(string.substring(i, j));
			i = j;
		}
		vector.addElement(string.substring(i));
		String[] strings = new String[vector.size()];
		for (i = 0; i < vector.size(); i++) {
			strings[i] = (String) vector.elementAt(i);
		}
		return strings;
	}

	/**
	 * Initialized in textual order with the other static fields, so every help file is read the
	 * first time the class is used.
	 */
	public static String[][] helpTexts = new String[][] { readHelpFile("/help0.txt"), readHelpFile("/help1.txt"),
			readHelpFile("/help2.txt"), readHelpFile("/help3.txt") };

	// Reads a UTF-16 text resource (skipping the leading BOM), one line per CR/LF pair.
	// Reading stops at end of stream or when a line exceeds the buffer.
	private static String[] readHelpFile(String path) {
		byte w = 40;
		int row = 0;
		int col = 0;
		// Fixed buffer of 30 lines of 40 chars; an overlong line or more than 30 lines throws an
		// index exception, which ends reading like end of stream.
		char[][] chars = new char[30][w];
		int[] lineWidth = new int[30];
		// Any Class object works here because the paths are absolute, starting with '/'.
		Class obj = new Object().getClass();
		InputStream is = obj.getResourceAsStream(path);
		DataInputStream dis = new DataInputStream(is);
		try {
			// Discards the first char, the byte-order mark; an IOException at this point is
			// ignored.
			dis.readChar();
		} catch (IOException e) {
		}
		try {
			char temp;
			do {
				temp = dis.readChar();
				// A CR closes the current line, and the extra readChar consumes the LF that
				// follows it.
				if (temp == '\r') {
					lineWidth[row] = col;
					++row;
					col = 0;
					dis.readChar();
				} else {
					chars[row][col] = temp;
					++col;
				}
			} while (true);
		} catch (Exception e) {
			// End of stream surfaces as an exception, so this is the normal exit; only lines
			// already closed by CR are returned, and text after the last CR is dropped.
			String[] arr = new String[row];
			for (int i = 0; i < row; ++i) {
				arr[i] = String.valueOf(chars[i], 0, lineWidth[i]);
			}
			return arr;
		} finally {
			try {
				dis.close();
			} catch (Exception e) {
			}
		}
	}

	public static final String getMenuText(int index) {
		return menuTexts[index];
	}

	public static final String getDialogText(int type, int dialogId, int line) {
		return dialogTexts[type][dialogId][line];
	}

	/**
	 * getMenuText looks entries up by position, so inserting or removing one shifts every later
	 * index.
	 */
	private static String[] menuTexts = new String[] { "新游戏", "继续游戏", "调出记录", "排行榜", "游戏设置", "帮助说明", "帮助说明", "退出", "",
			"游戏简介", "使用规则", "操作方法", "客服信息", "......1游戏简介具体内容", "......2使用规则具体内容", "......3操作方法具体内容",
			"......4客服信息具体内容", "声音", "请稍候...", "确定", "返回", "请输入姓名：", "选择", "后退", "", "开", "关", "",
			"",
			"", "２上８下４左６右控制抄网移动５键捞金鱼，在规定时间内捞到１０条金鱼获得完胜。", "２上８下４左６右控制抄网移动５键捞金鱼，最先捞到２０条金鱼的一方获胜。",
			"玩家１和玩家２的抄网随机移动，玩家１按１键捞金鱼玩家２按３键捞起金鱼。最先捞到２０条的玩家获胜。",
			"２上８下４左６右控制准心移动５键开枪。一共有十发子弹，全部命中目标玩具获得完胜。",
			"准心上下自动移动，玩具左右自动移动，根据弹道判断按５键开枪的时机，最先赢得２０分的一方获胜。",
			"准心上下自动移动，玩具左右自动移动，根据弹道判断按开枪的时机，玩家１按１键开枪玩家２按３键开枪，最先赢得２０分的玩家获胜。" };

	private static Random random = new Random();

	/**
	 * Prints the stack trace and returns null when the image cannot be created, so callers must
	 * handle null.
	 */
	public static final Image loadImage(String resourcePath)
    {
        Image img = null;
        try
        {
            img = Image.createImage(resourcePath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return img;
    }

    public static int nextRandom()
    {
        // Shifting left then unsigned right clears the sign bit, giving a value from 0 to
        // Integer.MAX_VALUE.
        return random.nextInt() << 1 >>> 1;
    }

    public static int randomInt(int minVal, int maxVal)
    {
        // Inclusive range: for randomInt(3, 5) the modulus is 3, so the result is 3, 4 or 5;
        // maxVal must be at least minVal.
        return nextRandom() % (maxVal - minVal + 1) + minVal;
    }

    public static void decrementCooldown()
    {
        // Counts down by one per call and stops at zero.
        if (cooldownTimer > 0) {
            cooldownTimer--;
        }
    }

    public static void drawOutlinedString(Graphics g, String text, int x, int y, int anchor, int fillColor, int outlineColor)
    {
        // Eight copies offset by one pixel in each direction form the outline.
        g.setColor(outlineColor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        // The fill is drawn last so it sits on top of the outline copies.
        g.setColor(fillColor);
        g.drawString(text, x, y, anchor);
    }

    // Draws the number right-aligned at destX from a strip of digit glyphs; digitCount 0 means as many digits as needed.
    public static void drawNumber(Graphics g, Image img, int destX, int destY, int digitW, int digitH, int value, int digitCount)
    {
        // A nonzero digitCount pads with leading zeros, e.g. value 7 with digitCount 3 draws 007;
        // zero picks the natural width, e.g. 305 draws three digits.
        int numDigits = digitCount;
        if (digitCount == 0)
        {
            if (value >= 1000000)
            {
                numDigits = 7;
            }
            else if (value >= 100000)
            {
                numDigits = 6;
            }
            else if (value >= 10000)
            {
                numDigits = 5;
            }
            else if (value >= 1000)
            {
                numDigits = 4;
            }
            else if (value >= 100)
            {
                numDigits = 3;
            }
            else if (value >= 10)
            {
                numDigits = 2;
            }
            else
            {
                numDigits = 1;
            }
        }
        // Digit k is the 10^k place, drawn k cells left of the rightmost cell; for 305, k=0 draws
        // 5, k=1 draws 0, k=2 draws 3.
        for (int k = 0; k < numDigits; k++)
        {
            // Clips to one digit-wide cell that ends at destX - digitW*k; the clip is left in
            // place after drawing.
            g.setClip(destX - digitW - digitW * k, destY, digitW, digitH);
            // Anchor 24 is TOP|RIGHT, so the strip's right edge is shifted right by d*digitW,
            // which shows through the cell the glyph d+1 widths from the strip's right end.
            g.drawImage(img, destX - digitW * k + (value / power(10, k)) % 10 * digitW, destY, 24);
        }
    }

    /**
     * Integer power by repeated multiplication; overflow wraps silently.
     */
    private static int power(int i, int j)
    {
        int result;
        switch (j)
        {
            case 0:
                result = 1;
                break;
            case 1:
                result = i;
                break;
            default:
                result = i;
                for (int k = 0; k < j - 1; k++)
                {
                    result *= i;
                }
                break;
        }
        return result;
    }
}
