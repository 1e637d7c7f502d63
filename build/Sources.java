import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Lays out the main source set for Maven: every file of the given source roots, less the
 * first-commit files named in the not-yet-built list (one path a line, from the project's root;
 * '#' starts a comment). Unchanged files keep their copy, files gone from the set are removed.
 *
 * usage: java build/Sources.java <out> <not-yet-built list> <root>...
 */
public class Sources {
  public static void main(String[] args) throws IOException {
    Path out = Paths.get(args[0]);
    Set<String> notYetBuilt = new HashSet<>();
    for (String line : Files.readAllLines(Paths.get(args[1]))) {
      String l = line.replaceAll("#.*", "").trim();
      if (!l.isEmpty()) notYetBuilt.add(l);
    }
    Set<Path> wanted = new HashSet<>();
    int skipped = 0;
    for (int i = 2; i < args.length; i++) {
      Path root = Paths.get(args[i]);
      if (!Files.isDirectory(root)) continue;
      List<Path> files;
      try (Stream<Path> s = Files.walk(root)) {
        files = s.filter(Files::isRegularFile).collect(Collectors.toList());
      }
      for (Path f : files) {
        if (notYetBuilt.contains(f.toString().replace('\\', '/'))) { skipped++; continue; }
        Path t = out.resolve(root.relativize(f).toString());
        wanted.add(t);
        if (Files.exists(t) && Files.size(t) == Files.size(f)
            && Files.getLastModifiedTime(t).equals(Files.getLastModifiedTime(f))) continue;
        Files.createDirectories(t.getParent());
        Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
      }
    }
    if (Files.isDirectory(out)) {
      List<Path> old;
      try (Stream<Path> s = Files.walk(out)) {
        old = s.filter(Files::isRegularFile).filter(p -> !wanted.contains(p)).collect(Collectors.toList());
      }
      for (Path p : old) Files.delete(p);
    }
    System.out.printf("[sources] %d files in the build, %d not yet%n", wanted.size(), skipped);
  }
}
