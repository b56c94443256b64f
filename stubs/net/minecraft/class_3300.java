// Stand-in of the host: Minecraft 1.20.1 ResourceManager (intermediary class_3300). The resource packs are the classpath
// entries: a resource <ns>:<path> is the file assets/<ns>/<path> in a directory or jar of the classpath.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class class_3300 {
    private final class_3264 type;

    public class_3300(class_3264 type) {
        this.type = type;
    }

    private String file(class_2960 id) {
        return type.method_14413() + "/" + id.method_12836() + "/" + id.method_12832();
    }

    private static ClassLoader loader() {
        return Thread.currentThread().getContextClassLoader();
    }

    public Optional<class_3298> method_14486(class_2960 id) {
        List<class_3298> all = method_14489(id);
        return all.isEmpty() ? Optional.empty() : Optional.of(all.get(all.size() - 1));
    }

    // Lowest priority first, as Minecraft's resource stack: the last classpath entry that has the file comes first here.
    public List<class_3298> method_14489(class_2960 id) {
        List<class_3298> out = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader().getResources(file(id));
            while (urls.hasMoreElements()) out.add(new class_3298(urls.nextElement()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Collections.reverse(out);
        return out;
    }

    public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> out = new TreeMap<>();
        String root = type.method_14413() + "/";
        List<URL> roots;
        try {
            roots = Collections.list(loader().getResources(root));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (URL url : roots) {
            // The classpath entry that holds the root: a directory, or the jar of a jar: URL.
            String u = url.toString();
            File f = new File(URI.create(u.startsWith("jar:") ? u.substring(4, u.indexOf("!/")) : u.substring(0, u.length() - root.length())));
            try {
                if (f.isDirectory()) {
                    Path base = f.toPath();
                    if (!Files.isDirectory(base.resolve(root))) continue;
                    try (Stream<Path> walk = Files.walk(base.resolve(root))) {
                        for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                            add(out, base.relativize(p).toString().replace(File.separatorChar, '/'), startingPath, filter, p.toUri().toURL());
                        }
                    }
                } else if (f.isFile()) {
                    try (ZipFile zip = new ZipFile(f)) {
                        for (ZipEntry e : Collections.list(zip.entries())) {
                            if (!e.isDirectory()) add(out, e.getName(), startingPath, filter, new URL("jar:" + f.toURI() + "!/" + e.getName()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    private void add(Map<class_2960, class_3298> out, String name, String startingPath, Predicate<class_2960> filter, URL url) {
        String root = type.method_14413() + "/";
        if (!name.startsWith(root)) return;
        int slash = name.indexOf('/', root.length());
        if (slash < 0) return;
        String path = name.substring(slash + 1);
        if (!path.startsWith(startingPath + "/")) return;
        class_2960 id = class_2960.method_43902(name.substring(root.length(), slash), path);
        // A path that is not a valid identifier is skipped silently; Minecraft logs a warning for
        // it.
        if (id != null && filter.test(id)) out.putIfAbsent(id, new class_3298(url));
    }
}
