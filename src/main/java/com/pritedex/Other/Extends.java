/*
 * Keeps a list of active screen effects: a fixed image with an optional ripple overlay, an image
 * scrolled through a window, rain with periodic flashes, and falling snow. Each effect is a Param
 * whose ten-int parm array means something different per type. start builds an entry from script
 * arguments and appends it, end removes one by id or all, update advances scroll timing and spawns
 * flakes, and paint draws the entries in list order. The public m_parm field is a cursor shared by
 * all these methods, and lock makes update and paint skip while end edits the list. save and load
 * persist only the entry whose id is RAIN_ID, as a flag int followed by its ten ints.
 */
package com.pritedex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class Extends {

    public static final int NOTHING = 0;
    public static final int SHOWIMG = 1;
    public static final int SCROLLIMG = 2;
    public static final int RAIN = 3;
    public static final int SNOW = 4;
    public static final int SCROLL_UP = 0;
    public static final int SCROLL_DOWN = 1;
    public static final int SCROLL_LEFT = 2;
    public static final int SCROLL_RIGHT = 3;
    public static final int SCROLL_NOTHINE = 255;
    /**
     * One effect entry: id selects it for end and getParm, m_nFrame counts frames for the scroll
     * delay or the rain flash timing, and im holds the image for the two image effects.
     */
    class Param {

        public int parm[];
        public String cmd[];
        public int type;
        public int id;
        public int m_nFrame;
        public BaseImage im;

        public Param() {
            parm = new int[10];
            for (int i = 0; i < parm.length; i++) {
                parm[i] = 0;
            }
            cmd = null;
            type = 0;
            // An id of -1 is what end treats as remove-everything, so an entry left at this
            // default cannot be removed on its own.
            id = -1;
            m_nFrame = 0;
            im = null;
        }
    }

    public Extends(Manager manager) {
        this.manager = manager;
    }

    /**
     * Builds one entry of in_type and appends it; an image effect whose image fails to load adds
     * nothing. cmd holds the script arguments, with cmd[4] giving the image number, and the
     * meaning of x, y and id changes per type.
     */
    public void start(int in_type, int x, int y, int id, String cmd[]) {
        int drawX;
        int drawY;
        switch (in_type) {
            case SHOWIMG: {
                // The path is built from the number Tool.parseInt reads from cmd[4], so a value of
                // 3 gives /s3.png.
                BaseImage im = Resource.getImage("/s" + Tool.parseInt(cmd[4]) + ".png");
                if (im == null) {
                    return;
                }
                drawX = x;
                drawY = y;
                // -1 centres on that axis: a 100-pixel-wide image on a 240-pixel screen starts at
                // (240-100)/2 = 70.
                if (drawX == -1) {
                    drawX = (Info.SCREEN_WIDTH - im.getWidth()) / 2;
                }
                if (drawY == -1) {
                    drawY = (Info.SCREEN_HEIGHT - im.getHeight()) / 2;
                }
                m_parm = null;
                m_parm = new Param();
                m_parm.parm[0] = drawX;
                m_parm.parm[1] = drawY;
                // parm[2] of -1 turns the ripple overlay off; with more than five arguments cmd[5]
                // to cmd[10] become the WaveRender source x, y, width, height and destination x,
                // y, so cmd must then hold at least eleven entries.
                m_parm.parm[2] = -1;
                if (cmd.length > 5) {
                    m_parm.parm[2] = Tool.parseInt(cmd[5]);
                    m_parm.parm[3] = Tool.parseInt(cmd[6]);
                    m_parm.parm[4] = Tool.parseInt(cmd[7]);
                    m_parm.parm[5] = Tool.parseInt(cmd[8]);
                    m_parm.parm[6] = Tool.parseInt(cmd[9]);
                    m_parm.parm[7] = Tool.parseInt(cmd[10]);
                }
                m_parm.type = SHOWIMG;
                m_parm.im = im;
                m_parm.id = id;
                break;
            }
            // Shows a window of the image and slides it along one axis from one end to the other;
            // cmd[5] is the direction, cmd[6] and cmd[7] the window size, and the optional cmd[8]
            // to cmd[10] the delay, the step and the skip flag.
            case SCROLLIMG: {
                BaseImage im = Resource.getImage("/s" + Tool.parseInt(cmd[4]) + ".png");
                if (im == null) {
                    return;
                }
                int delay = 0;
                int step = 1;
                int width = Tool.parseInt(cmd[6]);
                int height = Tool.parseInt(cmd[7]);
                if (cmd.length >= 9) {
                    delay = Tool.parseInt(cmd[8]);
                }
                if (cmd.length >= 10) {
                    step = Tool.parseInt(cmd[9]);
                }
                if (cmd.length >= 11) {
                    skip = Tool.parseInt(cmd[10]) == 1;
                }
                // -1 for width, height, delay or step falls back to the full image size, a delay
                // of 1 or a step of 1.
                if (width == -1) {
                    width = im.getWidth();
                }
                if (height == -1) {
                    height = im.getHeight();
                }
                if (delay == -1) {
                    delay = 1;
                }
                if (step == -1) {
                    step = 1;
                }
                m_parm = null;
                m_parm = new Param();
                m_parm.parm[0] = x;
                m_parm.parm[1] = y;
                m_parm.parm[2] = Tool.parseInt(cmd[5]);
                // Slot 9 keeps the direction for paint() once slot 2 is frozen.
                m_parm.parm[9] = m_parm.parm[2];
                // The window is capped at the screen size, so a 400-pixel-wide request on a
                // 240-pixel screen becomes 240.
                m_parm.parm[3] = width > Info.SCREEN_WIDTH ? Info.SCREEN_WIDTH : width;
                m_parm.parm[4] = height > Info.SCREEN_HEIGHT ? Info.SCREEN_HEIGHT : height;
                // parm[5] is the offset into the image and parm[7] the image length along the
                // axis; up and left start at 0 and grow, while down and right start at image
                // length minus window (300-100 = 200 for a 300-pixel image) and shrink to 0.
                switch (m_parm.parm[2]) {
                    case SCROLL_UP: {
                        m_parm.parm[5] = 0;
                        m_parm.parm[7] = im.getHeight();
                        break;
                    }
                    case SCROLL_DOWN: {
                        m_parm.parm[5] = im.getHeight() - m_parm.parm[4];
                        m_parm.parm[7] = im.getHeight();
                        break;
                    }
                    case SCROLL_LEFT: {
                        m_parm.parm[5] = 0;
                        m_parm.parm[7] = im.getWidth();
                        break;
                    }
                    case SCROLL_RIGHT: {
                        m_parm.parm[5] = im.getWidth() - m_parm.parm[3];
                        m_parm.parm[7] = im.getWidth();
                        break;
                    }
                }
                // parm[6] is the number of frames to wait between moves and parm[8] the pixels
                // moved per move.
                m_parm.parm[6] = delay;
                m_parm.parm[8] = step;
                m_parm.type = SCROLLIMG;
                m_parm.im = im;
                m_parm.id = id;
                // Centring uses the clamped window size, not the image size.
                if (x == -1) {
                    m_parm.parm[0] = (Info.SCREEN_WIDTH - m_parm.parm[3]) / 2;
                }
                if (y == -1) {
                    m_parm.parm[1] = (Info.SCREEN_HEIGHT - m_parm.parm[4]) / 2;
                }
                // Both stage manager counters rise while the scroll runs; updateSCROLLIMG lowers
                // them again when the scroll reaches its end.
                Instance.m_instance.smanager.waitcount++;
                Instance.m_instance.smanager.stopcount++;
                break;
            }
            // For rain, x becomes the entry id, y the streak count per frame in parm[2], and id
            // the flash range in parm[4]; parm[0] is the wait before the first flash,
            // Tool.getRandom(parm[4]) plus 20 frames.
            case RAIN:
                m_parm = null;
                m_parm = new Param();
                m_parm.type = RAIN;
                m_parm.id = x;
                m_parm.parm[2] = y;
                m_parm.parm[4] = id;
                m_parm.parm[0] = Tool.getRandom(m_parm.parm[4]) + 20;
                break;
            // For snow, y is the flake cap in parm[0] and x the spawn chance per thousand in
            // parm[1]; the flake sheet is loaded once and shared, and a load failure only prints
            // the trace, leaving snow null.
            case SNOW:
                m_parm = null;
                m_parm = new Param();
                m_parm.type = SNOW;
                m_parm.parm[0] = y;
                m_parm.parm[1] = x;
                try {
                    if (snow == null) {
                        snow = Image.createImage("/system/16.png");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
        // Entries are appended, so later effects are painted over earlier ones.
        if (m_parm != null) {
            m_vector.addElement(m_parm);
            m_parm = null;
        }
    }
    public boolean running;

    /**
     * Removes the first entry whose id matches, or every entry when id is -1; an id that matches
     * nothing leaves the list as it was. Flakes already in m_snow are not touched.
     */
    public void end(int id) {
        lock = true;
        int i;
        if (id != -1) {
            for (i = 0; i < m_vector.size(); i++) {
                m_parm = (Param) m_vector.elementAt(i);
                if (m_parm.id == id) {
                    m_vector.removeElementAt(i);
                    i--;
                    break;
                }
            }
            m_parm = null;
        } else {
            m_vector.removeAllElements();
            m_parm = null;
        }
        lock = false;
    }

    /**
     * A scroll moves only when its frame counter, compared before the increment, has reached
     * parm[6]: a delay of 0 moves on every call, a delay of 1 on every second call.
     */
    public void update() {
        if (!lock) {
            for (int i = 0; i < m_vector.size(); i++) {
                m_parm = (Param) m_vector.elementAt(i);
                switch (m_parm.type) {
                    case SCROLLIMG:
                        if (m_parm.m_nFrame++ >= m_parm.parm[6]) {
                            updateSCROLLIMG();
                        }
                        break;
                    case SNOW:
                        // A flake is added when Tool.Rand(1000) falls below the spawn chance and
                        // the list holds at most parm[0] flakes, so it can reach parm[0]+1; flakes
                        // start 5 pixels above the top edge.
                        if ((Tool.Rand(1000) < m_parm.parm[1]) && (m_snow.size() <= m_parm.parm[0])) {
                            Snow snow = new Snow(Tool.Rand(Info.SCREEN_WIDTH), -5, Tool.Rand(1, 4), Tool.Rand(3));
                            m_snow.addElement(snow);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Moves the current scroll one step and resets its frame counter; once the offset hits its
     * end, parm[2] becomes SCROLL_NOTHINE so later calls do nothing.
     */
    private void updateSCROLLIMG() {
        m_parm.m_nFrame = 0;
        if (m_parm.parm[2] != SCROLL_NOTHINE) {
            int tmp;
            switch (m_parm.parm[2]) {
                case SCROLL_UP:
                case SCROLL_LEFT:
                    if (m_parm.parm[2] == SCROLL_UP) {
                        tmp = m_parm.parm[4];
                    } else {
                        tmp = m_parm.parm[3];
                    }
                    // tmp is the window length along the axis, and the offset may not pass image
                    // length minus window: with a 300-pixel image, a 100-pixel window and step 7,
                    // the offset goes 0, 7, up to 196, then 196+7+100 = 303 exceeds 300, so it is
                    // pinned at 200 and the scroll ends.
                    if (m_parm.parm[5] + m_parm.parm[8] + tmp <= m_parm.parm[7]) {
                        m_parm.parm[5] += m_parm.parm[8];
                    } else {
                        m_parm.parm[5] = m_parm.parm[7] - tmp;
                        m_parm.parm[2] = SCROLL_NOTHINE;
                    }
                    break;
                case SCROLL_DOWN:
                case SCROLL_RIGHT:
                    // A step that would reach or pass 0 pins the offset at 0 and ends the scroll.
                    if (m_parm.parm[5] - m_parm.parm[8] > 0) {
                        m_parm.parm[5] -= m_parm.parm[8];
                    } else {
                        m_parm.parm[5] = 0;
                        m_parm.parm[2] = SCROLL_NOTHINE;
                    }
                    break;
            }
            // Runs only on the call that set SCROLL_NOTHINE, since the outer check skips finished
            // entries.
            if (m_parm.parm[2] == SCROLL_NOTHINE) {
                Instance.m_instance.smanager.waitcount--;
                Instance.m_instance.smanager.stopcount--;
            }
        }
    }

    /**
     * Rain flash timing and snow movement advance here rather than in update, so they follow the
     * paint rate. Any exception stops the rest of this frame's drawing and is reported through
     * Tool.Error.
     */
    public void paint(Graphics g) {
        if (!lock) {
            try {
                int sx = 0, sy = 0;
                for (int i = 0; i < m_vector.size(); i++) {
                    m_parm = (Param) m_vector.elementAt(i);
                    switch (m_parm.type) {
                        case SHOWIMG:
                            if (m_parm.im != null) {
                                m_parm.im.paint(g, m_parm.parm[0],
                                        m_parm.parm[1]);
                                if (m_parm.parm[2] != -1) {
                                    // The ripple overlay redraws a region of the same image at
                                    // strength 3 on top of the plain image.
                                    m_WaveRander.drawImage(g, m_parm.im.getImage(),
                                            false, 3,
                                            m_parm.parm[2],
                                            m_parm.parm[3],
                                            m_parm.parm[4],
                                            m_parm.parm[5],
                                            m_parm.parm[6],
                                            m_parm.parm[7],
                                            Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            break;
                        case SCROLLIMG:
                            if (m_parm.im != null) {
                                sx = 0;
                                sy = 0;
                                // parm[9] chooses the axis because parm[2] is overwritten with
                                // SCROLL_NOTHINE at the end, and the final frame must keep its
                                // offset.
                                switch (m_parm.parm[9]) {
                                    case SCROLL_UP:
                                    case SCROLL_DOWN:
                                        sy = m_parm.parm[5];
                                        break;
                                    default:
                                        sx = m_parm.parm[5];
                                        break;
                                }
                                ImageTools.drawImage(g, m_parm.im.getImage(),
                                        m_parm.parm[0],
                                        m_parm.parm[1],
                                        sx,
                                        sy,
                                        m_parm.parm[3],
                                        m_parm.parm[4],
                                        0);
                            }
                            break;
                        case RAIN:
                            // parm[4] of 0 turns flashes off; otherwise, once m_nFrame reaches
                            // parm[0], parm[1] counts five flash frames, of which 0, 3 and 4 lay a
                            // translucent full-screen rectangle, giving the pattern on, off, off,
                            // on, on.
                            if (m_parm.parm[4] != 0) {
                                if ((m_parm.m_nFrame) >= m_parm.parm[0] && m_parm.parm[1] < 5) {
                                    g.setColor(255, 255, 255);
                                    if ((m_parm.parm[1] >= 0 && m_parm.parm[1] < 1)
                                            || (m_parm.parm[1] >= 3 && m_parm.parm[1] <= 4)) {
                                        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                                        ImageTools.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, 12);
                                    }
                                    m_parm.parm[1]++;
                                }
                                m_parm.m_nFrame++;
                                // After the fifth flash frame the counters reset and a new wait is
                                // drawn.
                                if (m_parm.parm[1] >= 5) {
                                    m_parm.m_nFrame = 0;
                                    m_parm.parm[1] = 0;
                                    m_parm.parm[0] = Tool.getRandom(m_parm.parm[4]) + 20;
                                }
                            }
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                            g.setColor(255, 255, 255);
                            sx = sy = 0;
                            // Streaks are not tracked: each frame draws parm[2] lines at fresh
                            // random points, each running 5 pixels left and 15 down.
                            for (int j = 0; j < m_parm.parm[2]; j++) {
                                sx = Tool.getRandom(Info.SCREEN_WIDTH);
                                sy = Tool.getRandom(Info.SCREEN_HEIGHT);
                                g.drawLine(sx, sy, sx - 5, sy + 15);
                            }
                            break;
                        case SNOW:
                            g.setColor(0xffffff);
                            Sprite ss = Instance.m_instance.mainstage.getSprite(0);
                            for (int j = 0; j < m_snow.size(); j++) {
                                // Flakes are moved against sprite 0's tx and ty only while the
                                // camera lies strictly inside the map on that axis, so they stay
                                // put when the view is pinned at a map edge.
                                if (Instance.m_instance.mainstage.screenx > 0 && Instance.m_instance.mainstage.screenx < (Instance.m_instance.mainstage.mapwidth * Info.TILED_SIZE - Info.SCREEN_WIDTH)) {
                                    ((Snow) m_snow.elementAt(j)).x -= ss.tx;
                                }
                                if (Instance.m_instance.mainstage.screeny > 0 && Instance.m_instance.mainstage.screeny < (Instance.m_instance.mainstage.mapheight * Info.TILED_SIZE - Info.SCREEN_HEIGHT)) {
                                    ((Snow) m_snow.elementAt(j)).y -= ss.ty;
                                }
                                ((Snow) m_snow.elementAt(j)).y += ((Snow) m_snow.elementAt(j)).speed;
                                // When Tool.Rand(100) is below 10, the flake drifts right by
                                // Tool.getRandom(3).
                                if (Tool.Rand(100) < 10) {
                                    ((Snow) m_snow.elementAt(j)).x = ((Snow) m_snow.elementAt(j)).x + Tool.getRandom(3);
                                }
                                // The 8 by 8 clip shows one frame of the flake sheet; drawing the
                                // sheet snowtype*8 pixels to the left picks frame snowtype.
                                g.setClip(((Snow) m_snow.elementAt(j)).x, ((Snow) m_snow.elementAt(j)).y, 8, 8);
                                g.drawImage(snow, ((Snow) m_snow.elementAt(j)).x - ((Snow) m_snow.elementAt(j)).snowtype * 8, ((Snow) m_snow.elementAt(j)).y, Graphics.TOP | Graphics.LEFT);
                                // j steps back after a removal so the flake that shifts into slot
                                // j is not skipped.
                                if (((Snow) m_snow.elementAt(j)).y > Info.SCREEN_HEIGHT) {
                                    m_snow.removeElementAt(j);
                                    j--;
                                }
                            }
                            g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                            break;
                    }
                }
            } catch (Exception e) {
                Tool.Error("Extends:" + e);
            }
        }
    }

    /**
     * Leaves m_parm on the first entry whose id matches, or null if none does; save reads the
     * result from the cursor.
     */
    private void getParm(int id) {
        m_parm = null;
        for (int i = 0; i < m_vector.size(); i++) {
            m_parm = (Param) m_vector.elementAt(i);
            if (m_parm.id == id) {
                return;
            }
            m_parm = null;

        }
    }
    private static final int H1 = 0;
    private static final int H2 = 1;
    private static final int H3 = 2;
    private static final int H4 = 3;
    private static final int H5 = 4;
    private static final int H6 = 5;
    private static final int H7 = 6;
    private static final int H8 = 7;
    private static final int H9 = 8;
    private static final int H10 = 9;
    /**
     * save looks for this id, so a rain entry is saved only if start was given this value as x.
     */
    public static final int RAIN_ID = Integer.MAX_VALUE - 1;

    /**
     * Clears every effect, then reads the flag int written by save; when it is nonzero, ten ints
     * go into a fresh Param whose array is returned without being added to the list. A zero flag
     * or any read error returns null.
     */
    public int[] load(DataInputStream din) {
        try {
            m_vector.removeAllElements();
            if (din.readInt() != 0) {
                m_parm = new Param();
                for (int i = 0; i < m_parm.parm.length; i++) {
                    m_parm.parm[i] = din.readInt();
                }
                return m_parm.parm;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes 1 and the ten parm ints of the RAIN_ID entry, or just 0 if there is none, matching
     * what load reads; write errors are swallowed.
     */
    public void save(DataOutputStream dout) {
        try {
            getParm(RAIN_ID);
            if (m_parm != null) {
                dout.writeInt(1);
                for (int i = 0; i < m_parm.parm.length; i++) {
                    dout.writeInt(m_parm.parm[i]);
                }
            } else {
                dout.writeInt(0);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Active effects in start order; start, end and load change it, and update and paint walk it.
     */
    private Vector m_vector = new Vector();
    /**
     * Cursor overwritten by start, end, update, paint and getParm, so its value only holds until
     * the next of these calls.
     */
    public Param m_parm;
    /**
     * Set only for the duration of end.
     */
    private boolean lock;
    private boolean skip;
    public Manager manager;

    /**
     * Draws an image region one row at a time, shifting each row vertically by a sine-driven
     * amount so the region ripples; the phase moves on with each call.
     */
    class WaveRender {

        private long time;
        // quarter-wave sine values scaled by 1024, one entry per 9 degrees
        private final int[] SIN_TABLE;

        WaveRender() {
            SIN_TABLE = new int[10];
            SIN_TABLE[1] = 178;
            SIN_TABLE[2] = 350;
            SIN_TABLE[3] = 512;
            SIN_TABLE[4] = 658;
            SIN_TABLE[5] = 784;
            SIN_TABLE[6] = 887;
            SIN_TABLE[7] = 962;
            SIN_TABLE[8] = 1008;
            SIN_TABLE[9] = 1024;
        }

        /**
         * k is the 9-degree sector from 0 to 39, and the four quarters reuse the table rising,
         * mirrored, negated, and negated mirrored: 100 degrees gives k 11 and SIN_TABLE[8] = 1008,
         * and 200 degrees gives k 22 and -SIN_TABLE[2] = -350.
         */
        private int sin(long degrees) {
            int k = (int) ((degrees % 360L) / 9L);

            // A negative angle gives a negative sector, which is wrapped by adding 39.
            if (k < 0) {
                k += 39;
            }

            return k < 10 ? SIN_TABLE[k] : k < 20 ? SIN_TABLE[19 - k] : k < 30 ? -(SIN_TABLE[k - 20]) : -(SIN_TABLE[39 - k]);
        }

        public void drawImage(Graphics g, Image img, boolean inverted, int power, int x_src, int y_src,
                int width, int height, int x_dest, int y_dest, int anchor) throws IllegalArgumentException {
            // anchor must be one of the nine listed values, power must be 0 to 10, and the source
            // rectangle must lie inside img; anything else throws IllegalArgumentException before
            // anything is drawn.
            switch (anchor) {
                case 9:
                case 10:
                case 12:
                case 17:
                case 18:
                case 20:
                case 33:
                case 34:
                case 36:
                    break;

                default:
                    throw new IllegalArgumentException();
            }

            if (power < 0 || power > 10) {
                throw new IllegalArgumentException();
            }

            if (x_src < 0 || y_src < 0 || width < 0 || height < 0 || x_src + width > img.getWidth()
                    || y_src + height > img.getHeight()) {
                throw new IllegalArgumentException();
            }

            // Amplitude scales with region height: swing is height/8, e.g. 8 for 64 rows; the
            // anchor bits then move the region left or up by its full or half size.
            int swing = height >> 3;
            int offsetX = -((anchor & Graphics.RIGHT) != 0 ? width : ((anchor & Graphics.HCENTER) != 0 ? width >> 1 : 0));
            int offsetY = -((anchor & Graphics.BOTTOM) != 0 ? height : ((anchor & Graphics.VCENTER) != 0 ? height >> 1 : 0));

            // Advancing time on every call is what animates the wave.
            ++time;

            for (int n = 0; n < height; ++n) {
                // With height 64, swing 8, power 3, row 40 and a sine of 1024, this is
                // (60*8192)/64*3 >> 13 = 2 pixels.
                int offset = ((20 + n) * (swing * sin(((height - n) * swing / (n + 1) + time) << 6))) / height * power >> 13;

                // Clamped so the sampled row n+offset stays within rows 0 to height-1 of the
                // region.
                if (n + offset < 0) {
                    offset = -n;
                } else if (n + offset >= height) {
                    offset = height - n - 1;
                }

                // A one-row clip lets the whole image be drawn while only row n shows.
                g.setClip(x_dest + offsetX, y_dest + offsetY + n, width, 1);

                // Non-inverted, screen row n shows source row y_src+n+offset; inverted, it shows
                // y_src+height-1-n-offset, which mirrors the region vertically.
                if (inverted) {
                    g.drawImage(img, x_dest + offsetX - x_src, y_dest + offsetY - y_src - height + 1 + (n << 1) + offset, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(img, x_dest + offsetX - x_src, y_dest + offsetY - y_src - offset, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
    /**
     * Flake sheet shared by every snow entry, loaded lazily in start.
     */
    Image snow = null;

    /**
     * One flake in screen coordinates; paint adds speed to y each frame, and snowtype picks an
     * 8-pixel frame of the sheet.
     */
    class Snow {

        int x, y, speed, snowtype;

        public Snow(int x, int y, int speed, int type) {
            this.x = x;
            this.y = y;
            this.speed = speed;
            this.snowtype = type;
        }
    }
    WaveRender m_WaveRander = new WaveRender();
    /**
     * Live flakes, added in update and moved, drawn and culled in paint.
     */
    private Vector m_snow = new Vector();
}
