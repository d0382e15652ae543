/*
 * Runs an installer jar found beside this program, then copies player list arrays from
 * combatradar/players.json into combatradar/config.json. The installer runs only when an argument
 * is given. A nonzero installer exit ends the JVM with that code before the merge. Merge errors
 * are printed and never change the exit status.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Prelaunch {
    static final String[] KEYS = new String[]{"allyPlayers", "enemyPlayers"};

    public static void main(String[] args) throws Exception {
        // The directory that holds the jar or class folder this class was loaded from, so paths do
        // not depend on the working directory.
        Path gameDir = Paths.get(Prelaunch.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();

        // Run the packwiz installer bootstrap with the first argument and stop on failure
        if (args.length > 0) {
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            int exit = new ProcessBuilder(java, "-jar",
                    gameDir.resolve("packwiz-installer-bootstrap.jar").toString(),
                    args[0])
                    .directory(gameDir.toFile())
                    .inheritIO()
                    .start()
                    .waitFor();

            if (exit != 0) System.exit(exit);
        }

        try {
            mergeLists(gameDir.resolve("combatradar"));
        } catch (Exception e) {
            System.err.println("CombatRadar lists not updated: " + e);
        }
    }

    static void mergeLists(Path configDir) throws IOException {
        Path cfg = configDir.resolve("config.json");
        Path player = configDir.resolve("players.json");
        // If either file is absent, nothing is merged or reported.
        if (!Files.exists(cfg) || !Files.exists(player)) return;

        String cfgStr = new String(Files.readAllBytes(cfg), StandardCharsets.UTF_8);
        String playerStr = new String(Files.readAllBytes(player), StandardCharsets.UTF_8);
        String out = cfgStr;

        // Copy each player list array from players.json over the same array in config.json
        for (String key : KEYS) {
            // The array body is everything up to the first closing bracket.
            Pattern p = Pattern.compile("\"" + key + "\"\\s*:\\s*\\[[^\\]]*\\]");
            Matcher srcM = p.matcher(playerStr);
            Matcher outM = p.matcher(out);
            // Only the first match in each file is used; a key missing from either file is
            // skipped.
            if (srcM.find() && outM.find())
                out = out.substring(0, outM.start()) + srcM.group() + out.substring(outM.end());
        }

        // The file is written only if a substitution changed its text.
        if (!out.equals(cfgStr)) Files.write(cfg, out.getBytes(StandardCharsets.UTF_8));
    }
}
