/*
 * Stand-in for packwiz-installer-bootstrap.jar, which Prelaunch runs. The real one downloads the
 * pack at a URL; this one copies every file under a local pack folder into the working directory.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

public class Installer {
    public static void main(String[] args) throws IOException {
        Path pack = Paths.get(args[0]);
        if (!Files.isDirectory(pack)) {
            System.err.println("Pack folder not found: " + pack.toAbsolutePath());
            System.exit(1);
        }

        try (Stream<Path> files = Files.walk(pack)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path target = pack.relativize(file).toAbsolutePath();
                Files.createDirectories(target.getParent());
                Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
