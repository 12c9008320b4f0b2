/*
 * Checks that MSData.create reads a map-source descriptor file and exposes what it parsed through
 * its getters. Each test writes descriptor text to a file in a temporary folder and passes the
 * file's absolute path to create. It then checks validity, the type code, the URLs, the zoom mask
 * and the other fields. Before each test, initialize sets up GLMapManager with the Robolectric
 * application.
 */
package com.garvobex.galileo.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import globus.glmap.GLMapManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Map-source descriptors (.ms/.xml) as DataSourceFactory hands their paths to MSData. */
@RunWith(RobolectricTestRunner.class)
public class MSDataTest {
    /**
     * TemporaryFolder gives each test a fresh directory that is removed afterwards, so files named
     * topo.xml or broken.ms never meet a leftover from another test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void initialize() {
        // Runs before every test method, so each call to MSData.create finds GLMapManager already
        // set up with the test application.
        GLMapManager.Initialize(RuntimeEnvironment.getApplication(), "", null);
    }

    /**
     * Creates the named file in the test's folder, writes the text as UTF-8 bytes and returns the
     * absolute path, which is the form MSData.create is given; newFile fails if the name was
     * already used in the same test.
     */
    private String write(String name, String text) throws IOException {
        File file = dir.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    @Test
    public void customMapSourceXmlGivesARasterUrlSource() throws IOException {
        // The XML gives a zoom range of 2 to 5, a 512 tile size, an overlay flag and one URL
        // template with a {$serverpart} placeholder; serverParts lists two parts separated by a
        // space.
        MSData data = MSData.create(write("topo.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<customMapSource>\n  <name>Topo</name>\n  <minZoom>2</minZoom>\n  <maxZoom>5</maxZoom>\n"
                + "  <tileSize>512</tileSize>\n  <overlay>true</overlay>\n"
                + "  <url>https://{$serverpart}.tile.example.org/{$z}/{$x}/{$y}.png</url>\n"
                + "  <serverParts>a b</serverParts>\n</customMapSource>\n"));
        assertTrue(data.isValid());
        assertEquals("Topo", data.getDisplayName());
        assertEquals(2, data.getType());
        // Each server part is put in place of {$serverpart}, giving one URL per part in the order
        // a, b; the {$z}, {$x} and {$y} placeholders are left as they are.
        assertArrayEquals(new String[]{"https://a.tile.example.org/{$z}/{$x}/{$y}.png",
                "https://b.tile.example.org/{$z}/{$x}/{$y}.png"}, data.getUrls());
        // Zooms 2 to 5 set bits 2, 3, 4 and 5: 4 + 8 + 16 + 32 = 60, which is 0b111100.
        assertEquals(0b111100, data.getValidZoomMask());
        assertEquals(512, data.getTileSize());
        assertTrue(data.isOverlay());
    }

    /** Style and objects URLs without tile URLs make a vector source; an inline GeoJSON object is kept. */
    @Test
    public void jsonDescriptorWithStyleAndObjectsGivesAVectorSource() throws IOException {
        MSData data = MSData.create(write("huts.ms", "{\"name\": \"Huts\", \"styleURL\": \"https://e.org/huts.mapcss\","
                + " \"styleUpdateInterval\": 3600, \"objectsURL\": \"https://e.org/huts.geojson\","
                + " \"objectsUpdateInterval\": 600.5, \"geojson\": {\"type\": \"FeatureCollection\", \"features\": []}}"));
        assertTrue(data.isValid());
        assertEquals(4, data.getType());
        assertEquals("https://e.org/huts.mapcss", data.getStyleURL());
        assertEquals(3600, data.getStyleUpdateInterval(), 0);
        assertEquals("https://e.org/huts.geojson", data.getObjectsURL());
        assertEquals(600.5, data.getObjectsUpdateInterval(), 0);
        assertTrue(data.getGeojson().contains("FeatureCollection"));
        // With no zoom range in the JSON, the mask is (1 << 21) - 1 = 2097151, bits 0 through 20
        // all set.
        assertEquals((1 << 21) - 1, data.getValidZoomMask());
        assertFalse(data.isOverlay());
    }

    /** DataSourceFactory reports an unreadable descriptor through isValid and the error text. */
    @Test
    public void brokenDescriptorIsInvalidAndNamesTheFile() throws IOException {
        MSData data = MSData.create(write("broken.ms", "{\"name\": "));
        assertFalse(data.isValid());
        // An invalid descriptor reports type 0, unlike 2 for the raster source and 4 for the
        // vector source above.
        assertEquals(0, data.getType());
        // The error text is also the assertion message, so a failing run prints it; it must begin
        // with the bare file name, not the full path.
        assertTrue(data.getError(), data.getError().startsWith("broken.ms"));
    }
}
