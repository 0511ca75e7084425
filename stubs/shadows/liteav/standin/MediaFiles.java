/*
 * Stand-in for the video SDK's native media engine (LiteAV, libliteavsdk.so), which can't load on
 * these machines: the little of a video file that its shadows need (what the MP4 boxes say about
 * duration, size and tracks), the output files they write from their inputs, the black frames that
 * stand for its pictures, and the main-thread delivery of their listeners' calls. See ShadowTXVideoEditer, ShadowTXVideoJoiner,
 * ShadowTXVideoInfoReader, ShadowTXUGCRecord, ShadowTXVodPlayer; README "Stand-ins".
 */
package liteav.standin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

public final class MediaFiles {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** What an MP4 file's boxes say: duration, the video track's size, which tracks it has. */
    public static final class Info {
        public long durationMs;
        public int width;
        public int height;
        public boolean hasVideo;
        public boolean hasAudio;
        /** The sound track's sample rate (its media timescale), 0 without sound. */
        public int audioSampleRate;
        public long fileSize;
    }

    private MediaFiles() {
    }

    /** Reads [path]'s moov box; null when it is no MP4 file. */
    public static Info read(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
            Info info = new Info();
            info.fileSize = in.length();
            boolean[] moov = new boolean[1];
            walk(in, 0, in.length(), info, new int[3], moov);
            return moov[0] ? info : null;
        } catch (IOException e) {
            return null;
        }
    }

    // Boxes: 4-byte size, 4-byte type; moov, trak and mdia hold boxes; mvhd gives the duration,
    // tkhd a track's size (16.16 fixed point at its end), mdhd its timescale, hdlr the track kind.
    private static void walk(RandomAccessFile in, long from, long to, Info info, int[] size, boolean[] moov)
            throws IOException {
        long at = from;
        while (at + 8 <= to) {
            in.seek(at);
            long length = in.readInt() & 0xffffffffL;
            String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
            int header = 8;
            if (length == 1) {
                length = in.readLong();
                header = 16;
            } else if (length == 0) {
                length = to - at;
            }
            if (length < header) {
                return;
            }
            long body = at + header;
            switch (type) {
                case "moov":
                    moov[0] = true;
                    walk(in, body, at + length, info, size, moov);
                    break;
                case "trak":
                    size[0] = size[1] = size[2] = 0;
                    walk(in, body, at + length, info, size, moov);
                    break;
                case "mdia":
                    walk(in, body, at + length, info, size, moov);
                    break;
                case "mvhd": {
                    in.seek(body);
                    int version = in.readByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    info.durationMs = timescale == 0 ? 0 : duration * 1000 / timescale;
                    break;
                }
                case "mdhd": {
                    in.seek(body);
                    int version = in.readByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    size[2] = in.readInt();
                    break;
                }
                case "tkhd":
                    in.seek(at + length - 8);
                    size[0] = in.readInt() >> 16;
                    size[1] = in.readInt() >> 16;
                    break;
                case "hdlr":
                    in.seek(body + 8);
                    byte[] kind = new byte[4];
                    in.readFully(kind);
                    String handler = new String(kind, "ISO-8859-1");
                    if ("vide".equals(handler)) {
                        info.hasVideo = true;
                        info.width = size[0];
                        info.height = size[1];
                    } else if ("soun".equals(handler)) {
                        info.hasAudio = true;
                        info.audioSampleRate = size[2];
                    }
                    break;
                default:
                    break;
            }
            at += length;
        }
    }

    /** Writes [inputs] one after another into [out]; false when one can't be read or out not written. */
    public static boolean concat(List<String> inputs, String out) {
        // The inputs' bytes are laid end to end, not remuxed into one movie as the engine joins
        // videos. When read walks such a file it passes through each input's top-level boxes in
        // turn. A later moov's mvhd therefore overwrites durationMs, so the joined file reports
        // the last input's duration and size, not their sum.
        File target = new File(out);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(target)) {
            for (String input : inputs) {
                Files.copy(new File(input).toPath(), os);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** A black frame of [width] x [height] (at least 1 x 1): what a picture of a video is with no decoder. */
    public static Bitmap blackFrame(int width, int height) {
        return Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.RGB_565);
    }

    /** Runs [r] on the main thread after what is already queued there, as the engine's callbacks arrive. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** Drops [r] where it waits to run on the main thread. */
    public static void remove(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /** Runs [r] on the main thread after [delayMs] of its clock. */
    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }
}
