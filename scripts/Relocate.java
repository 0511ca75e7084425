/*
 * Reads the input jar entry by entry and writes each one to the output jar under the same name,
 * passing only .class entries through relocate first. relocate parses the constant pool just far
 * enough to learn each entry's size and rewrites Utf8 entries with replace, first with the slashed
 * prefixes and then with their dotted form from dotted. It copies everything else byte for byte.
 * The rest of a class file refers to the pool only by index, so changing string contents leaves
 * those references intact.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.zip.*;

/**
 * Copies a jar, renaming one package prefix (slashed and dotted) in every class file's constant pool:
 * the build turns the shaded Compose compiler plugin into one for the unshaded compiler that
 * kotlin-maven-plugin runs. Usage: java Relocate.java IN.jar OUT.jar FROM/PREFIX TO/PREFIX
 */
public class Relocate {
    public static void main(String[] args) throws IOException {
        byte[] from = args[2].getBytes(StandardCharsets.UTF_8), to = args[3].getBytes(StandardCharsets.UTF_8);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) data = relocate(data, from, to);
                // Only the name is carried over, so entries are written with ZipOutputStream's
                // default method rather than the input entry's settings.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
            }
        }
    }

    static byte[] relocate(byte[] c, byte[] from, byte[] to) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
        ByteArrayOutputStream buf = new ByteArrayOutputStream(c.length);
        DataOutputStream out = new DataOutputStream(buf);
        out.write(in.readNBytes(8));
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1 -> {
                    // Every Utf8 entry is rewritten, string literal text included, and its length
                    // is taken from the rewritten bytes.
                    byte[] s = in.readNBytes(in.readUnsignedShort());
                    s = replace(s, from, to);
                    s = replace(s, dotted(from), dotted(to));
                    out.writeShort(s.length);
                    out.write(s);
                }
                case 3, 4, 9, 10, 11, 12, 17, 18 -> out.write(in.readNBytes(4));
                // Long and Double occupy two pool slots, so the index skips one; without that the
                // loop would read past the pool's end.
                case 5, 6 -> { out.write(in.readNBytes(8)); i++; }
                case 7, 8, 16, 19, 20 -> out.write(in.readNBytes(2));
                case 15 -> out.write(in.readNBytes(3));
                default -> throw new IOException("constant pool tag " + tag);
            }
        }
        out.write(in.readAllBytes());
        return buf.toByteArray();
    }

    static byte[] dotted(byte[] s) {
        byte[] d = s.clone();
        for (int i = 0; i < d.length; i++) if (d[i] == '/') d[i] = '.';
        return d;
    }

    /**
     * Replaces non-overlapping matches left to right and resumes after each one: with from p/q and
     * to x/y, p/q/R becomes x/y/R.
     */
    static byte[] replace(byte[] s, byte[] from, byte[] to) {
        ByteArrayOutputStream r = new ByteArrayOutputStream(s.length);
        for (int i = 0; i < s.length; ) {
            if (i + from.length <= s.length && java.util.Arrays.equals(s, i, i + from.length, from, 0, from.length)) {
                r.write(to, 0, to.length);
                i += from.length;
            } else r.write(s[i++]);
        }
        return r.toByteArray();
    }
}
