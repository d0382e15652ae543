/*
 * Tests Prelaunch.mergeLists, which copies allyPlayers and enemyPlayers from players.json over the
 * same keys in config.json in one folder. They also test a full Prelaunch run in a separate JVM
 * against an instance folder. That run must exit 1 and leave config.json untouched when the pack
 * path is missing. Given a real pack, it must exit 0, with the pack's config merged with the
 * players.
 */
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrelaunchTest {
    static final String EMPTY = "{\"allyPlayers\": [], \"enemyPlayers\": []}";
    static final String PLAYERS = "{\"allyPlayers\": [\"Ann\", \"Bob\"], \"enemyPlayers\": [\"Eve\", \"Max\"]}";
    static final String CONFIG = "{\"on\": 1, \"allyPlayers\": [\"Al\"], \"enemyPlayers\": []}";
    /**
     * substring(1) drops the brace of PLAYERS, giving {"on": 1, "allyPlayers": ["Ann", "Bob"],
     * "enemyPlayers": ["Eve", "Max"]}; the exact text is compared, so key order and spacing must
     * hold.
     */
    static final String MERGED = "{\"on\": 1, " + PLAYERS.substring(1);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(Path file) throws Exception {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    @Test
    public void mergeCopiesBothListsOverConfig() throws Exception {
        Path dir = tmp.getRoot().toPath();
        write(dir.resolve("config.json"), CONFIG);
        write(dir.resolve("players.json"), PLAYERS);
        Prelaunch.mergeLists(dir);
        assertEquals(MERGED, read(dir.resolve("config.json")));
    }

    @Test
    public void mergeSkipsAbsentPlayersFileAndMissingKey() throws Exception {
        Path cfg = tmp.newFile("config.json").toPath();
        write(cfg, CONFIG);
        Prelaunch.mergeLists(cfg.getParent());
        assertEquals(CONFIG, read(cfg));
        write(cfg.resolveSibling("players.json"), "{\"enemyPlayers\": [\"Eve\"]}");
        Prelaunch.mergeLists(cfg.getParent());
        // players.json has no allyPlayers, so ["Al"] stays; only the empty enemy list becomes
        // ["Eve"].
        assertEquals(CONFIG.replace("[]", "[\"Eve\"]"), read(cfg));
    }

    @Test
    public void installerRunsBeforeMergeAndItsFailureStopsTheRun() throws Exception {
        Path classes = tmp.newFolder("instance", "classes").toPath();
        // The child JVM's classpath holds just this copied Prelaunch.class.
        Files.copy(Paths.get(Prelaunch.class.getResource("Prelaunch.class").toURI()), classes.resolve("Prelaunch.class"));
        Path instance = classes.getParent();
        String jar = instance.resolve("packwiz-installer-bootstrap.jar").toString();
        assertEquals(0, new ProcessBuilder("sh", "stubs/make-jar.sh", jar).start().waitFor());
        Path cfg = instance.resolve("combatradar/config.json");
        write(cfg, EMPTY);
        write(cfg.resolveSibling("players.json"), PLAYERS);
        write(tmp.getRoot().toPath().resolve("pack/combatradar/config.json"), CONFIG);

        // Pack path does not exist, so the run exits 1 and config.json keeps EMPTY.
        assertEquals(1, run(classes, tmp.getRoot() + "/missing"));
        assertEquals(EMPTY, read(cfg));
        assertEquals(0, run(classes, tmp.getRoot() + "/pack"));
        assertEquals(MERGED, read(cfg));
    }

    static int run(Path classes, String pack) throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // waitFor returns the child's exit code; inheritIO shows its output in the test log.
        return new ProcessBuilder(java, "-cp", classes.toString(), "Prelaunch", pack).inheritIO().start().waitFor();
    }
}
