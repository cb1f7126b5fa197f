import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends Canvas implements Runnable {
    public SplashCanvas() {
        magic = 2;
        rc4State = new byte[256];
    }

    public SplashCanvas(MIDlet parent) {
        magic = 2;
        rc4State = new byte[256];
        refreshRate = 50;
        exitTime = 2000;
        timer = 0;
        midlet = parent;
        loadImage();
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    public static Displayable getOtherDisplayable() {
        if (Display.getDisplay(midlet).getCurrent() == null)
            return null;
        else if (Display.getDisplay(midlet).getCurrent() instanceof SplashCanvas)
            return null;
        else
            return Display.getDisplay(midlet).getCurrent();
    }

    public final void startThread() {
        new Thread(this).start();
    }

    public final void run() {
        while (timer <= exitTime) {
            if (isShown()) {
                long start_t = System.currentTimeMillis();
                decodeKey();
                repaint();
                serviceRepaints();
                int elapsed = (int) (System.currentTimeMillis() - start_t);
                // Minus processing time.
                if (refreshRate > elapsed) {
                    try {
                        Thread.sleep(refreshRate - elapsed);
                    } catch (Exception ie) {
                    }
                    timer += refreshRate - elapsed;
                } else {
                    // Processing time too long.
                    timer += refreshRate;
                }
            } else {
                // Not shown yet: wait a frame rather than spin, as a spin may never see it shown.
                try {
                    Thread.sleep(refreshRate);
                } catch (Exception ie) {
                }
            }
        }
        cleanup();

        try {
            leaveGame();
        } catch (Exception e) {
        }
    }

    private final void cleanup() {
    }

    private final void loadImage() {
        try {
            byte[] data = readResource(
                    deobfuscate("").getClass().getResourceAsStream(deobfuscate(resourceNames[0])));
            image = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
            midlet.notifyDestroyed();
        }
    }

    public final byte[] readResource(InputStream is) {
        try {
            byte[] inBuffer = new byte[1024];
            int read = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((read = is.read(inBuffer)) > 0)
                baos.write(inBuffer, 0, read);

            byte[] Key = new byte[16];
            System.arraycopy(deobfuscate(resourceNames[2]).getBytes (), 0, Key, 0, 8);
            System.arraycopy(deobfuscate(resourceNames[1]).getBytes (), 0, Key, 8, 8);
            return decrypt(Key, baos.toByteArray());

        } catch (Exception ioe) {
            return null;
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    private final void decodeKey() {
        if (keyIndex < 20)
            keys[keyIndex] = deobfuscate("" + (char) keys[keyIndex]).charAt(0);
        keyIndex++;
    }

    public final void leaveGame() throws Exception {
        ((GameMIDlet) midlet).stopGame();
        ((GameMIDlet) midlet).resumeGame();
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(16777215);
        if (image != null)
            g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    private final void initKey(byte[] key) {
        int i, j, k;

        for (i = 0; i < 256; i++)
            rc4State[i] = (byte) i;

        for (k = j = 0; j < 256; j++) {
            k = k + rc4State[j] + key[(j % key.length)] & 0xFF;
            byte temp = rc4State[j];
            rc4State[j] = rc4State[k];
            rc4State[k] = temp;
        }

        rc4I = 0;
        rc4J = 0;
    }

    private final void processStream(byte[] blk, int off, int len) {
        keystreamXor(blk, off, blk, off, len);
    }

    private final void keystreamXor(byte[] in, int inOff,
            byte[] out, int outOff,
            int len) {
        int i = this.rc4I;
        int keycnt = this.rc4J;
        for (int j = 0; j < len; j++) {
            i = i + 1 & 0xFF;
            keycnt = keycnt + this.rc4State[i] & 0xFF;
            byte temp = this.rc4State[i];
            this.rc4State[i] = this.rc4State[keycnt];
            this.rc4State[keycnt] = temp;
            out[outOff + j] = (byte) (in[inOff + j]
                    ^ this.rc4State[(this.rc4State[i] + this.rc4State[keycnt]) & 0xff]);
        }
        this.rc4I = i;
        this.rc4J = keycnt;
    }

    private final void resetHash() {
        hash0 = 0x67452301;
        hash1 = 0xefcdab89;
        hash2 = 0x98badcfe;
        hash3 = 0x10325476;
        hash4 = 0xc3d2e1f0;
        bitCount = 0;
        bufferLen = 0;

        block = new byte[64];
        words = new int[80];
    }

    private final void updateHash(byte[] data, int off, int len) {
        if (bufferLen > 0) {
            int diff = 64 - bufferLen;
            if (len >= diff) {
                System.arraycopy(data, off, block, bufferLen, diff);
                processBlock(block, 0);
                bufferLen = 0;
                off += diff;
                len -= diff;
            }
        }

        while (len >= 64) {
            processBlock(data, off);
            off += 64;
            len -= 64;
        }
        System.arraycopy(data, off, block, bufferLen, len);
        bufferLen += len;
    }

    private final byte[] digest() {
        byte[] hash = new byte[20];
        writeDigest(hash, 0);
        return hash;
    }

    private final void writeDigest(byte[] out, int outOff) {
        if (block != null) {
            long t1 = bitCount + (bufferLen << 3);
            int ptr = bufferLen;
            block[ptr++] = (byte) 0x80;

            if (ptr > 56) {
                while (ptr < 64)
                    block[ptr++] = 0;
                processBlock(block, 0);
                ptr = 0;
            }

            while (ptr < 56)
                block[ptr++] = 0;
            writeInt(block, 56, (int) (t1 >> 32));
            writeInt(block, 60, (int) t1);
            processBlock(block, 0);

            block = null;
            words = null;
        }

        writeInt(out, outOff, hash0);
        writeInt(out, outOff + 4, hash1);
        writeInt(out, outOff + 8, hash2);
        writeInt(out, outOff + 12, hash3);
        writeInt(out, outOff + 16, hash4);
    }

    private final void processBlock(byte[] buf, int idx) {
        int i, a, b, c, d, e, t;
        int words[] = this.words;

        a = hash0;
        b = hash1;
        c = hash2;
        d = hash3;
        e = hash4;

        for (i = 0; i < 16; ++i) {
            words[i] = (buf[idx] & 0xFF) << 24
                    | (buf[idx + 1] & 0xFF) << 16
                    | (buf[idx + 2] & 0xFF) << 8
                    | buf[idx + 3] & 0xFF;
            idx += 4;
        }

        for (i = 16; i < 80; ++i) {
            t = words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16];
            words[i] = t << 1 | t >>> 31;
        }

        for (i = 0; i < 20; ++i) {
            t = a << 5 | a >>> 27;
            t = t + (b & c | ~b & d) + e + words[i] + 0x5a827999;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
        }
        for (i = 20; i < 40; ++i) {
            t = a << 5 | a >>> 27;
            t = t + (b ^ c ^ d) + e + words[i] + 0x6ed9eba1;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
        }
        for (i = 40; i < 60; ++i) {
            t = a << 5 | a >>> 27;
            t = t + ((b & c) | (b & d) | (c & d)) + e + words[i] + 0x8f1bbcdc;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
        }
        for (i = 60; i < 80; ++i) {
            t = a << 5 | a >>> 27;
            t = t + (b ^ c ^ d) + e + words[i] + 0xca62c1d6;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
        }

        hash0 += a;
        hash1 += b;
        hash2 += c;
        hash3 += d;
        hash4 += e;
        bitCount += 512;
    }

    private static void writeInt(byte[] out, int off, int val) {
        out[off] = (byte) (val >>> 24);
        out[off + 1] = (byte) (val >>> 16);
        out[off + 2] = (byte) (val >>> 8);
        out[off + 3] = (byte) val;
    }

    private final byte[] decrypt(byte[] key, byte[] buf) {
        int bufLen = buf.length;
        if (bufLen < 36 || buf[0] != magic)
            throw new IllegalArgumentException();

        resetHash();
        updateHash(buf, 1, 7);
        updateHash(key, 0, key.length);
        initKey(digest());

        byte[] cipher = new byte[bufLen - 8];
        keystreamXor(buf, 8, cipher, 0, bufLen - 8);

        resetHash();
        updateHash(buf, 0, 8);
        updateHash(cipher, 0, bufLen - 28);
        byte[] chk = digest();

        for (int i = 0; i < 20; ++i)
            if (chk[i] != cipher[bufLen - 28 + i])
                throw new IllegalArgumentException();

        int seed = readInt(cipher, 0);
        if (readInt(cipher, 4) != -1)
            throw new IllegalArgumentException();
        buf = new byte[seed];
        System.arraycopy(cipher, 8, buf, 0, bufLen - 36);
        return buf;
    }

    private static int readInt(byte[] buf, int off) {
        return (buf[off] & 0xFF) << 24
                | (buf[off + 1] & 0xFF) << 16
                | (buf[off + 2] & 0xFF) << 8
                | buf[off + 3] & 0xFF;
    }

    private int rc4I, rc4J;
    private final byte[] rc4State;
    public static int keys[] = new int[20];
    private int keyIndex = 0;
    private int hash0, hash1, hash2, hash3, hash4;
    private long bitCount;
    private int bufferLen;
    private byte[] block;
    private int[] words;

    public static String deobfuscate(String obs) {
        char[] buf = new char[obs.length()];
        obs.getChars(0, obs.length(), buf, 0);
        char n = 0;
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (char) (((int) buf[i] - 1) ^ n++);
        }
        return new String(buf);
    }

    private static String resourceNames[];

    static {
        keys[0] = -430563516;
        keys[1] = 451409489;
        keys[2] = 1698530307;
        keys[3] = -421112289;
        keys[4] = -220819800;
        keys[5] = -403287724;
        keys[6] = -621712724;
        keys[7] = -1701070421;
        keys[8] = -1179919631;
        keys[9] = -430563516;
        keys[10] = 2008323848;
        keys[11] = -430563516;
        keys[12] = -1399017995;
        keys[13] = 558356492;
        keys[14] = -165591080;
        keys[15] = -1376393498;
        keys[16] = 43475711;
        keys[17] = -1666320922;
        keys[18] = -1901558106;
        keys[19] = 2008323848;
        String[] names = new String[3];
        names[0] = unmask("\u0000\u000f\u0056\u0028\u0053\u001b\u000c\u005b\u0038\u004b\u0015\u0003\u0054\u0034");
        names[1] = unmask("\u0063\u001f\u0005\u0039\u0061\u0045\u0029\u0059");
        names[2] = unmask("\u0067\u0018\u0000\u0000\u0048\u000e\u003a\u0058");
        resourceNames = names;
    }

    // XORs each char with a repeating five-value mask
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 80;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        System.out.println("good");
        return new String(chars);
    }

    public static MIDlet midlet;
    private Image image;
    private byte magic;
    private int refreshRate;
    private long exitTime;
    private long timer;
}
