/*
 * Moves the simulated device clock forward. advance adds the elapsed milliseconds to a system
 * property and idles Robolectric's main looper for the same time. The first call runs attachAgent,
 * which writes an agent jar and starts main in a helper JVM to load it into this process.
 * agentmain then rewrites Date's no-argument constructor to add the property to the current time.
 * The property also marks the agent as loaded: agentmain sets it to 0, so an unset property means
 * no attach has happened yet.
 */
package no.vg.android.pent;

import android.os.Looper;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.time.Duration;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host glue: the device's clock. Time passing moves Robolectric's clock (SystemClock, the main
 * looper) and the wall clock that {@code new java.util.Date()} reads. Robolectric does not move
 * the latter, so a Java agent (attached once, from a helper JVM) makes Date's no-argument
 * constructor add the time passed so far (system property pent.clock.offset, in ms).
 */
public final class DeviceClock {
    /**
     * The test runner resets this to 0 between tests, and the rewritten constructor reads it on
     * every Date() call.
     */
    static final String OFFSET = "pent.clock.offset";

    /** Time passes on the device. */
    public static void advance(Duration time) throws Exception {
        if (System.getProperty(OFFSET) == null) {
            attachAgent();
        }
        // Offsets add up: two 11-minute advances leave 1320000 ms.
        System.setProperty(OFFSET, Long.toString(Long.getLong(OFFSET, 0) + time.toMillis()));
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static void attachAgent() throws Exception {
        File jar = File.createTempFile("pent-clock", ".jar");
        jar.deleteOnExit();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Agent-Class", DeviceClock.class.getName());
        manifest.getMainAttributes().putValue("Can-Retransform-Classes", "true");
        // The jar holds only a manifest that names this class as the agent.
        new JarOutputStream(new FileOutputStream(jar), manifest).close();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The attach runs in a separate JVM because a JVM by default refuses to attach to itself.
        // The helper is given this process's pid and the jar path.
        Process attach = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), DeviceClock.class.getName(),
                Long.toString(ProcessHandle.current().pid()), jar.getPath()).inheritIO().start();
        // loadAgent in the helper returns only after agentmain has run here, so a missing property
        // means the agent did not start.
        if (attach.waitFor() != 0 || System.getProperty(OFFSET) == null) {
            throw new IllegalStateException("Could not attach the clock agent");
        }
    }

    /** In the helper JVM: load the agent into the JVM that runs the app. */
    public static void main(String[] args) throws Exception {
        com.sun.tools.attach.VirtualMachine vm = com.sun.tools.attach.VirtualMachine.attach(args[0]);
        vm.loadAgent(args[1]);
        vm.detach();
    }

    /** In the JVM that runs the app: Date() becomes Date(System.currentTimeMillis() + offset). */
    public static void agentmain(String args, Instrumentation instrumentation) throws Exception {
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> type, ProtectionDomain domain, byte[] bytes) {
                // Returning null leaves every other class unchanged.
                if (!"java/util/Date".equals(name)) {
                    return null;
                }
                // COMPUTE_MAXS recomputes the stack depth, which grows by the pushed string and
                // long.
                ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
                new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9, writer) {
                    @Override
                    public MethodVisitor visitMethod(int access, String method, String desc, String signature, String[] exceptions) {
                        MethodVisitor visitor = super.visitMethod(access, method, desc, signature, exceptions);
                        // Only Date() is rewritten; Date(long) and the other constructors keep the
                        // time they are given.
                        if (!method.equals("<init>") || !desc.equals("()V")) {
                            return visitor;
                        }
                        return new MethodVisitor(Opcodes.ASM9, visitor) {
                            @Override
                            public void visitMethodInsn(int opcode, String owner, String called, String calledDesc, boolean itf) {
                                // The original call runs first, leaving its long on the stack.
                                // Long.getLong(OFFSET, 0L).longValue() is then pushed and LADD
                                // adds the two. For example, a clock of 1000 ms with an offset of
                                // 660000 gives 661000.
                                super.visitMethodInsn(opcode, owner, called, calledDesc, itf);
                                if (called.equals("currentTimeMillis")) {
                                    super.visitLdcInsn(OFFSET);
                                    super.visitInsn(Opcodes.LCONST_0);
                                    super.visitMethodInsn(Opcodes.INVOKESTATIC, "java/lang/Long", "getLong", "(Ljava/lang/String;J)Ljava/lang/Long;", false);
                                    super.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/lang/Long", "longValue", "()J", false);
                                    super.visitInsn(Opcodes.LADD);
                                }
                            }
                        };
                    }
                }, 0);
                return writer.toByteArray();
            }
        }, true);
        // Date is already loaded, so retransforming is needed for the transformer, registered with
        // retransform enabled, to apply.
        instrumentation.retransformClasses(java.util.Date.class);
        // The property is set last, after the rewrite is in place.
        System.setProperty(OFFSET, "0");
    }
}
