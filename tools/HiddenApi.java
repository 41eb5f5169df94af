import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Run by the build before javac: android-all holds the platform's hidden API too, and its hidden
 * Context.getUser() (returning a UserHandle) clashes with the activities' own getUser(), which
 * the public SDK lets compile. This writes Context and ContextWrapper without that method into the
 * given folder (the compiler's output folder, first on its classpath); the build deletes them again
 * before the tests run, so at run time the platform's classes are used as they are.
 * Usage: java -cp asm.jar tools/HiddenApi.java ANDROID_ALL_JAR OUT_DIR
 */
public class HiddenApi {
    public static void main(String[] args) throws Exception {
        try (ZipFile jar = new ZipFile(args[0])) {
            for (String name : new String[] {"android/content/Context", "android/content/ContextWrapper"}) {
                ClassReader reader = new ClassReader(jar.getInputStream(jar.getEntry(name + ".class")));
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                    @Override
                    public MethodVisitor visitMethod(int access, String method, String desc, String signature, String[] exceptions) {
                        if (method.equals("getUser") && desc.equals("()Landroid/os/UserHandle;")) {
                            return null;
                        }
                        return super.visitMethod(access, method, desc, signature, exceptions);
                    }
                }, 0);
                File out = new File(args[1], name + ".class");
                out.getParentFile().mkdirs();
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    stream.write(writer.toByteArray());
                }
            }
        }
    }
}
