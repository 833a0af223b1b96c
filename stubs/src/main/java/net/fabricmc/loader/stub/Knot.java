// Stand-in for Fabric Loader: a Mixin service, and a class loader that weaves the mods' mixins and starts the server.
package net.fabricmc.loader.stub;

import com.google.gson.*;

import java.io.*;
import java.net.URL;
import java.util.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.logging.*;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

public class Knot extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService {
    public static final List<String> MAIN_ENTRYPOINTS = new ArrayList<>();
    private static final ClassLoader PARENT = Knot.class.getClassLoader();
    private static final Map<IPropertyKey, Object> properties = new HashMap<>();
    private static IConsumer<Phase> phase;
    // Mixin allows one transformer a JVM; each fresh class loader reuses it.
    private static IMixinTransformer transformer;

    private record Key(String name) implements IPropertyKey { }

    public static void main(String[] args) throws Exception {
        if (transformer == null) {
            MixinBootstrap.init();
            for (URL url : Collections.list(PARENT.getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream())) {
                    JsonObject mod = new JsonParser().parse(in).getAsJsonObject();
                    // Each mixins entry and each main entrypoint must be a plain string here.
                    // Fabric Loader also accepts objects: a mixin config with an environment, or
                    // an entrypoint with an adapter.
                    mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
                    mod.getAsJsonObject("entrypoints").getAsJsonArray("main").forEach(e -> MAIN_ENTRYPOINTS.add(e.getAsString()));
                }
            }
            // Nothing is woven before the DEFAULT phase.
            phase.accept(Phase.DEFAULT);
            transformer = ((Knot) MixinService.getService()).getInternal(IMixinTransformerFactory.class)
                .createTransformer();
        }
        new ClassLoader(PARENT) {
            // Child first, but for the JDK, Mixin, its libraries and this loader.
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                Class<?> c = findLoadedClass(name);
                if (c == null && !name.matches("(java|org\\.spongepowered|org\\.objectweb|com\\.google|net\\.fabricmc\\.loader)\\..*")
                        && PARENT.getResource(name.replace('.', '/') + ".class") != null) {
                    byte[] bytes = transformer.transformClassBytes(name, name, classBytes(name));
                    c = defineClass(name, bytes, 0, bytes.length);
                }
                return c != null ? c : super.loadClass(name, resolve);
            }
        }.loadClass("net.minecraft.server.MinecraftServer").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    private static byte[] classBytes(String name) throws ClassNotFoundException {
        try (InputStream in = PARENT.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in.readAllBytes();
        } catch (Exception e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    public String getName() { return "Knot stand-in"; }
    public boolean isValid() { return true; }
    /**
     * No class provider is given, whereas Fabric Loader's Mixin service acts as its own.
     */
    public IClassProvider getClassProvider() { return null; }
    public IClassBytecodeProvider getBytecodeProvider() { return this; }
    public ITransformerProvider getTransformerProvider() { return null; }
    public IClassTracker getClassTracker() { return null; }
    public IMixinAuditTrail getAuditTrail() { return null; }
    public Collection<String> getPlatformAgents() { return List.of(); }
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    public InputStream getResourceAsStream(String name) { return PARENT.getResourceAsStream(name); }
    // The default logger hides why an injection failed.
    protected ILogger createLogger(String name) { return new LoggerAdapterConsole(name); }

    public void wire(Phase current, IConsumer<Phase> setPhase) {
        super.wire(current, setPhase);
        phase = setPhase;
    }

    public ClassNode getClassNode(String name) throws ClassNotFoundException { return getClassNode(name, true, 0); }
    public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException { return getClassNode(name, transform, 0); }

    /**
     * The transform flag is ignored, and the bytes always come untransformed from the parent
     * loader. Fabric Loader can run its own transformers first.
     */
    public ClassNode getClassNode(String name, boolean transform, int readerFlags) throws ClassNotFoundException {
        ClassNode node = new ClassNode();
        new ClassReader(classBytes(name)).accept(node, readerFlags);
        return node;
    }

    public IPropertyKey resolveKey(String name) { return new Key(name); }
    public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
    public void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }
    public String getPropertyString(IPropertyKey key, String defaultValue) { return getProperty(key, defaultValue); }

    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) properties.getOrDefault(key, defaultValue); }
}
