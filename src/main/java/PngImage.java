/*
 * Edits the palette of an in-memory PNG and rebuilds an Image from the edited bytes. create runs
 * parseChunks to find the PLTE chunk, recording where its RGB triples start, how many there are
 * and where its CRC sits. The pixel methods then read and write those three-byte palette entries
 * directly in data and mark the object dirty. getImage checks that flag and, if set, reloadImage
 * rewrites the PLTE CRC through Crc32 before decoding the array again, so edits show only from the
 * next getImage call on.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Light-weight wrapper around MIDP Image objects that
 * supports modifying the palette (PLTE chunk) of a PNG image
 * by writing directly to the image stream.
 *
 * After a change the chunk CRC is recomputed and the image
 * is rebuilt from the modified data on the next request.
 */
public final class PngImage {
    /**
     * The caller's array is stored as given and edited in place.
     */
    private byte[] data;
    private Image image;
    /**
     * pixelOffset is the index of the first palette byte, pixelCount the number of RGB entries,
     * crcOffset the index of the chunk's four CRC bytes.
     */
    private int pixelOffset, crcOffset, pixelCount;
    private boolean dirty;

    private PngImage() {
    }

    public static PngImage create(byte[] data) {
        if (data == null) {
            throw new NullPointerException();
        }
        PngImage png = new PngImage();
        png.data = data;
        // Precondition: data must hold a PLTE chunk, since parseChunks scans until it finds one.
        png.parseChunks(); // must parse header
        // to initialize pixelOffset
        // and pixelCount
        png.image = Image.createImage(png.data, 0,
                png.data.length);
        return png;
    }

    public static PngImage loadResource(String requestedResource)
            throws IOException {
        byte[] data;
        if (requestedResource == null) {
            throw new NullPointerException();
        }
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = requestedResource.getClass()
                    .getResourceAsStream(requestedResource);
            if (in == null) {
                // A missing resource is reported as IllegalArgumentException, not IOException.
                throw new IllegalArgumentException();
            }
            out = new ByteArrayOutputStream();
            int r;
            while ((r = in.read()) != -1) {
                out.write(r);
            }
        } catch (IOException ioex) {
            throw ioex;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioex) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioex) {
                }
            }
        }
        data = out.toByteArray();
        return create(data);
    }

    public Image getImage() {
        if (dirty) {
            reloadImage();
        }
        return image;
    }

    /**
     * Replaces every palette entry in order; each int is 0xRRGGBB and its top byte is ignored, so
     * 0x12345678 writes 0x34, 0x56, 0x78.
     */
    public void setPixels(int[] pixels) {
        int i, offset;
        if (pixels == null) {
            throw new NullPointerException();
        }
        if (pixels.length != pixelCount) {
            throw new IllegalArgumentException();
        }
        for (i = 0, offset = pixelOffset;
             i < pixels.length;
             i++, offset += 3) {
            data[offset]
                    = (byte) ((pixels[i] >> 16) & 0xff);
            data[offset + 1]
                    = (byte) ((pixels[i] >> 8) & 0xff);
            data[offset + 2]
                    = (byte) (pixels[i] & 0xff);
        }
        dirty = true;
    }

    public int getPixelCount() {
        return pixelCount;
    }

    public void setPixel(int index, int pixel) {
        int offset;
        if (index < 0 || index >= pixelCount) {
            throw new IllegalArgumentException();
        }
        // Example: index 2 with pixelOffset 41 writes bytes 47 to 49.
        offset = pixelOffset + (index * 3);
        data[offset] = (byte) ((pixel >> 16) & 0xff);
        data[offset + 1] = (byte) ((pixel >> 8) & 0xff);
        data[offset + 2] = (byte) (pixel & 0xff);
        dirty = true;
    }

    public void replaceColor(int from, int to) {
        byte red, green, blue;
        int pixelDone;
        int i;
        red = (byte) (from >> 16 & 0xff);
        green = (byte) (from >> 8 & 0xff);
        blue = (byte) (from & 0xff);
        for (i = 0, pixelDone = pixelOffset;
             i < pixelCount;
             i++, pixelDone += 3) {
            // The break below means only the first entry equal to from is changed; with no match,
            // dirty is left as it was.
            if (red != data[pixelDone] ||
                    green != data[pixelDone + 1] ||
                    blue != data[pixelDone + 2]) {
                continue;
            }
            data[pixelDone] = (byte) (to >> 16 & 0xff);
            data[pixelDone + 1] = (byte) (to >> 8 & 0xff);
            data[pixelDone + 2] = (byte) (to & 0xff);
            dirty = true;
            break;
        }
    }

    public int getPixel(int index) {
        if (index < 0 || index >= pixelCount) {
            throw new IllegalArgumentException();
        }
        int offset = pixelOffset + (index * 3);
        // Masking with 0xff undoes byte sign extension, so a red byte of 0xFF yields 0xFF0000
        // rather than a negative value.
        return (data[offset] & 0xff) << 16
                | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff);
    }

    private void reloadImage() {
        // The CRC is rewritten first so the bytes handed to the decoder carry a CRC matching the
        // edited palette.
        updateCrc();
        image = Image.createImage(data, 0, data.length);
        dirty = false;
        System.gc();
    }

    private void parseChunks() {
        // Starts at 8, just past the PNG signature, and hops chunk by chunk until bytes 4 to 7 of
        // a chunk, its type field, read PLTE.
        int offset = 8, length = 0;
        for (; data[4 + offset] != 'P'
                || data[5 + offset] != 'L'
                || data[6 + offset] != 'T'
                || data[7 + offset] != 'E'; ) {
            length = readInt(offset);
            // Example: an IHDR chunk of length 13 advances offset from 8 to 8 + 4 + 4 + 13 + 4 =
            // 33.
            offset += 4       // length      
                    + 4       // type        
                    + length  // data        
                    + 4;      // crc         
        }
        length = readInt(offset);
        // Counts whole RGB triples: a PLTE length of 48 gives 16 entries.
        pixelCount = length / 3;
        pixelOffset = offset + 4 + 4;
        crcOffset = offset + 4 + 4 + length;
    }

    private int readInt(int offset) {
        // Big-endian, the byte order PNG uses for chunk lengths.
        return (data[offset] & 0xff) << 24
                | (data[offset + 1] & 0xff) << 16
                | (data[offset + 2] & 0xff) << 8
                | (data[offset + 3] & 0xff);
    }

    private void updateCrc() {
        // A PNG chunk CRC covers the type and data but not the length, so the range starts at the
        // type field, 4 bytes before pixelOffset, and spans 4 + pixelCount * 3 bytes.
        int crc = Crc32.compute(data, pixelOffset - 4,
                pixelCount * 3 + 4);
        // Stored most significant byte first, as PNG expects.
        data[crcOffset] = (byte) ((crc >> 24) & 0xff);
        data[crcOffset + 1] = (byte) ((crc >> 16) & 0xff);
        data[crcOffset + 2] = (byte) ((crc >> 8) & 0xff);
        data[crcOffset + 3] = (byte) (crc & 0xff);
    }
}
