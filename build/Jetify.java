/*
 * Rewrites each jar given as an argument in place. Class entries go through an ASM ClassRemapper
 * driven by the MAP prefixes, and other entries are copied byte for byte. Everything is written to
 * JAR.tmp, which then replaces the jar. An exception ends the run before the current jar is
 * replaced.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Rewrites the Support Library names in a jar's classes to their androidx names, as the Android build's Jetifier does for
 * AARs that were built against the Support Library (SmartRefreshLayout, daimajia SwipeLayout). Usage: java Jetify.java JAR...
 */
public class Jetify {
    /**
     * Order matters: map returns the first row whose prefix matches, so whole-class rows come
     * before the package rows that would also match them, as ViewPager does before
     * android/support/v4/view/.
     */
    static final String[][] MAP = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/view/", "androidx/core/view/"},
            {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
            {"android/support/v4/widget/ViewDragHelper", "androidx/customview/widget/ViewDragHelper"},
            {"android/support/v4/widget/CursorAdapter", "androidx/cursoradapter/widget/CursorAdapter"},
            {"android/support/v4/widget/SimpleCursorAdapter", "androidx/cursoradapter/widget/SimpleCursorAdapter"},
            {"android/support/v4/app/", "androidx/fragment/app/"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP) {
                    // Example: android/support/v4/view/ViewCompat matches no earlier row and
                    // becomes androidx/core/view/ViewCompat. The kept suffix carries nested names,
                    // so RecyclerView$ViewHolder keeps its $ViewHolder.
                    if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                }
                // Names with no matching prefix, such as java/ or androidx/ ones, pass through
                // unchanged.
                return name;
            }
        };
        for (String jar : args) {
            Path in = Paths.get(jar), out = Paths.get(jar + ".tmp");
            try (ZipFile zip = new ZipFile(in.toFile()); ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    byte[] data;
                    try (InputStream is = zip.getInputStream(e)) {
                        data = is.readAllBytes();
                    }
                    if (e.getName().endsWith(".class")) {
                        // With flags 0, frames and max stack sizes are copied from the reader as
                        // they are; renaming types does not change any method's code.
                        ClassWriter cw = new ClassWriter(0);
                        new ClassReader(data).accept(new ClassRemapper(cw, remapper), 0);
                        data = cw.toByteArray();
                    }
                    zos.putNextEntry(new ZipEntry(e.getName()));
                    zos.write(data);
                    zos.closeEntry();
                }
            }
            // Reached only after both streams close, so the temp file is complete;
            // REPLACE_EXISTING overwrites the input jar.
            Files.move(out, in, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
