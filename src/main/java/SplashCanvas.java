/*
 * Shows a logo on a black full-screen canvas for about two seconds, then hands control to
 * GameMidlet. The constructor loads the logo: readResource reads the stream, builds a 16-byte key
 * and passes it to decrypt. decrypt derives an RC4 key from SHA-1, decrypts, checks a SHA-1 MAC
 * and returns the payload. Meanwhile the run thread rewrites one entry of checkValues per shown
 * frame, which the guard fields of GameMidlet and SoundPlayer compare against, and then calls
 * finishSplash.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class SplashCanvas extends Canvas implements Runnable {
    /**
     * Target frame length in ms; duration and elapsed measure the splash run in ms.
     */
    private int frameDelay;
    private long duration;
    private long elapsed;

    public static MIDlet midlet;

    private Image logo;

    /**
     * Expected first byte of an encrypted resource; decrypt rejects any other value.
     */
    private byte formatVersion;

    // RC4 state
    private final byte[] rc4State;
    private int rc4I;
    private int rc4J;

    // SHA-1 state
    private int h0;
    private int h1;
    private int h2;
    private int h3;
    private int h4;
    private long bitCount;
    private int bufferLength;
    private byte[] buffer;
    private int[] words;

    private static String[] encodedStrings = new String[3];

    /**
     * Set by the static initializer and rewritten in place by updateChecks; other classes read
     * indices 8 to 16.
     */
    public static int[] checkValues = new int[20];
    private int checkIndex = 0;

    /**
     * RC4 key schedule: the state starts as the identity permutation and is shuffled by cycling
     * through the key bytes. Java bytes are signed, but masking each sum with 255 gives the same
     * index as unsigned arithmetic mod 256. This must run before rc4Crypt, which continues from
     * the i and j reset here.
     */
    private final void rc4Init(byte[] key) {
        for (int i = 0; i < 256; i++) {
            this.rc4State[i] = (byte) i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + this.rc4State[i] + key[i % key.length]) & 255;
            byte b = this.rc4State[i];
            this.rc4State[i] = this.rc4State[j];
            this.rc4State[j] = b;
        }
        this.rc4I = 0;
        this.rc4J = 0;
    }

    /**
     * XORs each input byte with one keystream byte; i and j are saved so that a later call
     * continues the same stream.
     */
    private final void rc4Crypt(byte[] in, int inOffset, byte[] out, int outOffset, int length) {
        int i = this.rc4I;
        int j = this.rc4J;
        for (int k = 0; k < length; k++) {
            i = (i + 1) & 255;
            j = (j + this.rc4State[i]) & 255;
            byte b = this.rc4State[i];
            this.rc4State[i] = this.rc4State[j];
            this.rc4State[j] = b;
            // A state byte stored as -128 means 128, so with 10 the sum -118 masks to 138, the
            // same as 128 + 10.
            out[outOffset + k] = (byte) (in[inOffset + k] ^ this.rc4State[(this.rc4State[i] + this.rc4State[j]) & 255]);
        }
        this.rc4I = i;
        this.rc4J = j;
    }

    /**
     * Loads the SHA-1 initial hash values and allocates fresh buffers; sha1Final nulls the
     * buffers, so each new hash needs a reset first.
     */
    private final void sha1Reset() {
        this.h0 = 1732584193;
        this.h1 = -271733879;
        this.h2 = -1732584194;
        this.h3 = 271733878;
        this.h4 = -1009589776;
        this.bitCount = 0L;
        this.bufferLength = 0;
        this.buffer = new byte[64];
        this.words = new int[80];
    }

    /**
     * Tops up a partial block first, then hashes whole 64-byte blocks straight from data and
     * buffers the remainder; with 7 bytes buffered and 16 more, nothing is hashed and 23 bytes
     * stay buffered. bitCount counts only hashed blocks, which is why sha1Final adds the buffered
     * bytes.
     */
    private final void sha1Update(byte[] data, int offset, int length) {
        if (this.bufferLength > 0) {
            int free = 64 - this.bufferLength;
            if (length >= free) {
                System.arraycopy(data, offset, this.buffer, this.bufferLength, free);
                sha1Block(this.buffer, 0);
                this.bufferLength = 0;
                offset += free;
                length -= free;
            }
        }
        while (length >= 64) {
            sha1Block(data, offset);
            offset += 64;
            length -= 64;
        }
        System.arraycopy(data, offset, this.buffer, this.bufferLength, length);
        this.bufferLength += length;
    }

    private final byte[] sha1Digest() {
        byte[] digest = new byte[20];
        sha1Final(digest, 0);
        return digest;
    }

    /**
     * Appends the 0x80 byte, zero padding and the 64-bit message length in bits. An extra block is
     * needed when the 0x80 lands past offset 55: 23 buffered bytes (184 bits) fit in one block,
     * while 56 need two. After this the buffer is null, so a second call only rewrites the same
     * digest.
     */
    private final void sha1Final(byte[] out, int offset) {
        byte[] block = this.buffer;
        if (block != null) {
            int pos = this.bufferLength;
            long bits = this.bitCount + (pos << 3);
            block[pos++] = -128;
            if (pos > 56) {
                while (pos < 64) {
                    block[pos++] = 0;
                }
                sha1Block(block, 0);
                pos = 0;
            }
            while (pos < 56) {
                block[pos++] = 0;
            }
            putInt(block, 56, (int) (bits >> 32));
            putInt(block, 60, (int) bits);
            sha1Block(block, 0);
            this.buffer = null;
            this.words = null;
        }
        putInt(out, offset, this.h0);
        putInt(out, offset + 4, this.h1);
        putInt(out, offset + 8, this.h2);
        putInt(out, offset + 12, this.h3);
        putInt(out, offset + 16, this.h4);
    }

    /**
     * Compresses one 64-byte block: it reads big-endian words, expands them to 80 with a 1-bit
     * rotate, then runs four 20-round stages using the SHA-1 constants written as signed ints. It
     * requires words to be allocated, that is a sha1Reset since the last sha1Final.
     */
    private final void sha1Block(byte[] data, int offset) {
        int[] w = this.words;
        for (int t = 0; t < 16; t++) {
            // The first byte needs no mask because shifting it left by 24 drops its sign-extension
            // bits.
            w[t] = data[offset] << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
            offset += 4;
        }
        for (int t = 16; t < 80; t++) {
            int x = w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16];
            w[t] = (x << 1) | (x >>> 31);
        }
        int a = this.h0;
        int b = this.h1;
        int c = this.h2;
        int d = this.h3;
        int e = this.h4;
        int t;
        for (t = 0; t < 20; t++) {
            int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (~b & d)) + e + w[t] + 1518500249;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        for (; t < 40; t++) {
            int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[t] + 1859775393;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        for (; t < 60; t++) {
            int temp = ((a << 5) | (a >>> 27)) + ((b & c) | (b & d) | (c & d)) + e + w[t] - 1894007588;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        for (; t < 80; t++) {
            int temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[t] - 899497514;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        this.h0 += a;
        this.h1 += b;
        this.h2 += c;
        this.h3 += d;
        this.h4 += e;
        this.bitCount += 512L;
    }

    /**
     * Writes value in big-endian order.
     */
    private static void putInt(byte[] out, int offset, int value) {
        out[offset] = (byte) (value >>> 24);
        out[offset + 1] = (byte) (value >>> 16);
        out[offset + 2] = (byte) (value >>> 8);
        out[offset + 3] = (byte) value;
    }

    public SplashCanvas() {
        this.formatVersion = 2;
        this.rc4State = new byte[256];
    }

    /**
     * Loads and decrypts the logo synchronously and makes this canvas current before the splash
     * thread starts.
     */
    public SplashCanvas(MIDlet midlet) {
        this.formatVersion = 2;
        this.rc4State = new byte[256];
        this.frameDelay = 50;
        this.duration = 2000L;
        this.elapsed = 0L;
        SplashCanvas.midlet = midlet;
        loadLogo();
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    public final void startLoop() {
        new Thread(this).start();
    }

    public final void run() {
        // elapsed only advances while the canvas is shown, and each frame adds at most 50 ms. So
        // at least 41 shown frames run before 2000 ms is exceeded, which is enough for
        // updateChecks to cover all 20 entries.
        while (this.elapsed <= this.duration) {
            if (isShown()) {
                long frameStart = System.currentTimeMillis();
                updateChecks();
                repaint();
                serviceRepaints();
                int frameTime = (int) (System.currentTimeMillis() - frameStart);
                // A fast frame sleeps the remainder and counts only that sleep, so a 30 ms frame
                // adds 20 ms; frames of 50 ms or more add a flat 50.
                if (frameTime < this.frameDelay) {
                    try {
                        Thread.sleep(this.frameDelay - frameTime);
                    } catch (Exception e) {
                    }
                    this.elapsed += this.frameDelay - frameTime;
                } else {
                    this.elapsed += this.frameDelay;
                }
            }
        }
        onSplashEnd();
        try {
            // Exceptions from the hand-off are swallowed, so the thread ends either way.
            finishSplash();
        } catch (Exception e) {
        }
    }

    private final void onSplashEnd() {
    }

    private final void loadLogo() {
        // readResource returns null on failure, so logoData.length throws and lands in the catch.
        // There, as for any failure, the stack trace is printed and the MIDlet asks to be
        // destroyed.
        try {
            byte[] logoData = readResource(decode("").getClass().getResourceAsStream(decode(encodedStrings[0])));
            this.logo = Image.createImage(logoData, 0, logoData.length);
        } catch (Exception e) {
            e.printStackTrace();
            midlet.notifyDestroyed();
        }
    }

    /**
     * Reads the whole stream in 1 KB chunks and then decrypts it; any exception yields null, and
     * the stream is closed in every case.
     */
    public final byte[] readResource(InputStream inputStream) {
        byte[] chunk = new byte[1024];
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            while (true) {
                int count = inputStream.read(chunk);
                if (count <= 0) {
                    break;
                }
                data.write(chunk, 0, count);
            }
            // The key is the first 8 bytes of encodedStrings[2] decoded, followed by the first 8
            // bytes of encodedStrings[1] decoded.
            byte[] key = new byte[16];
            System.arraycopy(decode(encodedStrings[2]).getBytes(), 0, key, 0, 8);
            System.arraycopy(decode(encodedStrings[1]).getBytes(), 0, key, 8, 8);
            return decrypt(key, data.toByteArray());
        } catch (Exception e) {
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
    }

    // Decodes one check value per frame so the guards elsewhere start to match
    private final void updateChecks() {
        // decode of a one-char string only subtracts 1, because its XOR key starts at 0, so the
        // entry becomes its low 16 bits minus 1, wrapped as a char. Calls after the 20th only
        // advance the index.
        if (this.checkIndex < 20) {
            checkValues[this.checkIndex] = decode(new StringBuffer().append("").append((char) checkValues[this.checkIndex]).toString()).charAt(0);
        }
        this.checkIndex++;
    }

    /**
     * Runs after the splash loop. ensureInstance sets GameMidlet.instance before showMainScreen
     * shows the game, each subject to the guards at checkValues 14 to 16.
     */
    public final void finishSplash() throws Exception {
        ((GameMidlet) midlet).ensureInstance();
        ((GameMidlet) midlet).showMainScreen();
    }

    protected final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(16777215);
        // When the logo failed to load, only the black background is drawn.
        if (this.logo != null) {
            graphics.drawImage(this.logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    // Resource layout: version byte, 7 salt bytes, RC4-encrypted (size, marker, payload, SHA-1 MAC)
    private final byte[] decrypt(byte[] key, byte[] data) {
        int length = data.length;
        // 36 is the smallest accepted length: 8 header bytes, 8 bytes of size and marker, and the
        // 20-byte MAC.
        if (length < 36 || data[0] != this.formatVersion) {
            throw new IllegalArgumentException();
        }
        // The RC4 key is the SHA-1 of the 7 salt bytes data[1..7] followed by the 16-byte key.
        sha1Reset();
        sha1Update(data, 1, 7);
        sha1Update(key, 0, key.length);
        rc4Init(sha1Digest());
        byte[] plain = new byte[length - 8];
        rc4Crypt(data, 8, plain, 0, length - 8);
        // The MAC covers the 8 header bytes plus the first length - 28 plaintext bytes. A 100-byte
        // resource gives 92 plaintext bytes, of which 72 are hashed and the last 20 compared.
        sha1Reset();
        sha1Update(data, 0, 8);
        sha1Update(plain, 0, length - 28);
        byte[] mac = sha1Digest();
        for (int i = 0; i < 20; i++) {
            if (mac[i] != plain[length - 28 + i]) {
                throw new IllegalArgumentException();
            }
        }
        int size = readInt(plain, 0);
        int marker = readInt(plain, 4);
        byte[] result = new byte[size];
        if (marker != -1) {
            throw new IllegalArgumentException();
        }
        // Copies the payload between the 8-byte size and marker prefix and the MAC: length - 36
        // bytes, which is 64 in the 100-byte example.
        System.arraycopy(plain, 8, result, 0, length - 36);
        return result;
    }

    /**
     * Big-endian read; every byte is masked so that none sign-extends.
     */
    private static int readInt(byte[] data, int offset) {
        return (data[offset] & 255) << 24 | (data[offset + 1] & 255) << 16 | (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
    }

    /**
     * Subtracts 1 from each char and XORs it with its position, so the first char only loses 1 and
     * the char at position 2 is also XORed with 2.
     */
    public static String decode(String str) {
        char key = '\0';
        char[] cArr = new char[str.length()];
        str.getChars(0, str.length(), cArr, 0);
        for (int i2 = 0; i2 < cArr.length; i2++) {
            cArr[i2] = (char) ((cArr[i2] - 1) ^ key);
            key++;
        }
        return new String(cArr);
    }

    static {
        String str = "";
        for (int i = 0; i < 3; i++) {
            char[] charArray = "".toCharArray();
            for (int i2 = 0; i2 < charArray.length; i2++) {
                charArray[i2] = (char) (charArray[i2] ^ "0i2P5".charAt(i2 % "0i2P5".length()));
            }
            str = new String(charArray);
            encodedStrings[i] = str;
        }
        checkValues[0] = -312047032;
        checkValues[1] = 1206643214;
        checkValues[2] = -114201363;
        checkValues[3] = 1694590824;
        checkValues[4] = 1793737953;
        checkValues[5] = 248468505;
        checkValues[6] = 350953208;
        checkValues[7] = -312047032;
        checkValues[8] = 2023182445;
        checkValues[9] = 1410981989;
        checkValues[10] = 1833429994;
        checkValues[11] = -612864442;
        checkValues[12] = -35121941;
        checkValues[13] = 1155658893;
        checkValues[14] = 1349339115;
        checkValues[15] = -352458732;
        checkValues[16] = 647752445;
        checkValues[17] = 262367963;
        checkValues[18] = -882799254;
        checkValues[19] = -1926352532;
    }
}
