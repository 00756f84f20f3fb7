/*
 * Checks Config through the mod's own start-up. Each test writes skinlayers3d.cfg in a fresh
 * temporary folder, or leaves it out, then runs pre-init through Example.start. It then compares
 * the file left on disk with the static Config fields. Because those fields are static, every
 * start overwrites what the previous test loaded.
 */
package com.github.calbetec;

import static com.github.calbetec.client.SkinMeshBuilderTest.skin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {

    @Rule
    public final TemporaryFolder configDir = new TemporaryFolder();

    /** Writes {@code cfg} (unless null), starts the mod and returns the file as it left it. */
    private String start(String cfg) throws IOException {
        // The same name that Example.start passes to pre-init, so the test reads back the very
        // file Config loaded.
        File file = new File(configDir.getRoot(), "skinlayers3d.cfg");
        if (cfg != null) Files.write(file.toPath(), cfg.getBytes(StandardCharsets.UTF_8));
        Example.start(configDir.getRoot());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void missingFileIsWrittenWithTheDefaults() throws IOException {
        String written = start(null);
        assertTrue(written.contains("general {\n"));
        for (String line : new String[] {"B:enabled=true", "D:maxDistance=16.0", "D:thicknessScale=1.0",
                "D:layerBrightness=1.0"}) {
            assertTrue(line, written.contains("    " + line + "\n"));
        }
        assertTrue(Config.enabled);
        // The squared form of the default 16.0: 16 × 16 = 256.
        assertEquals(256.0, Config.maxDistanceSq, 0);
    }

    @Test
    public void editedValuesAreReadBackAndMissingOnesAdded() throws IOException {
        String written = start("general {\n    B:enabled=false\n    D:maxDistance=8.5\n"
                + "    D:layerBrightness=2.5\n}\n");
        assertFalse(Config.enabled);
        // 8.5 × 8.5 = 72.25, so the squared distance follows the edited value.
        assertEquals(72.25, Config.maxDistanceSq, 0);
        assertEquals(2.5f, Config.layerBrightness, 0);
        assertTrue(written.contains("B:enabled=false"));
        // thicknessScale was absent from the input, yet the rewritten file holds it at its
        // default.
        assertTrue(written.contains("D:thicknessScale=1.0"));
    }

    @Test
    public void negativeDistanceBecomesZeroAndTurnsThe3DLayersOff() throws IOException {
        start("general {\n    D:maxDistance=-5.0\n}\n");
        assertEquals(0, Config.maxDistance, 0);
        assertEquals(0, Config.maxDistanceSq, 0);
        // A player at distance 0 with a fully opaque skin: with a zero range even this one is
        // neither hidden nor drawn.
        Example.Frame frame = Example.frame(Example.player("near", skin(64, 64, -1, -1), 0), Example.renderer(false));
        assertTrue(frame.hidden.isEmpty());
        assertTrue(frame.calls.isEmpty());
    }
}
