/*
 * Checks that running the key-change tool with a new key rewrites conf/customer-config.xml under
 * server.home. Every entry named ECTag or OldECTag should get the encrypted key, other entries
 * should stay unchanged, and an ECTag entry should be appended when none exists. A failed change
 * should leave the file byte-for-byte intact, and a missing file should throw
 * FileNotFoundException.
 */
package com.zoho.mickey.tools.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zoho.framework.utils.crypto.CryptoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SdpECTagPrePostHandlerTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private File config(String entries) throws Exception {
        // server.home is a JVM-wide property that outlives each test, so every test points it at
        // its own temporary root before the tool resolves the config path.
        System.setProperty("server.home", home.getRoot().getPath());
        File file = new File(home.newFolder("conf"), "customer-config.xml");
        Files.writeString(file.toPath(), "<config>" + entries + "</config>");
        return file;
    }

    private Element[] changeKey(File file, String newKey) throws Exception {
        ECTagModifierUtil.main(new String[] {newKey});
        // The file is parsed again after the tool has run. The returned elements keep document
        // order, so the indices match the order the entries were written.
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("configuration");
        Element[] entries = new Element[nodes.getLength()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = (Element) nodes.item(i);
        }
        return entries;
    }

    @Test
    public void overwritesEveryECTagEntry() throws Exception {
        Element[] entries = changeKey(config("<configuration name=\"ECTag\" value=\"a\"/>"
                + "<configuration name=\"OldECTag\" value=\"b\"/><configuration name=\"Port\" value=\"8080\"/>"), "k1");
        assertEquals(3, entries.length);
        // The expected value is computed with the same encrypt call and crypto.key setting, so the
        // test never hard-codes ciphertext.
        assertEquals(CryptoUtil.encrypt("k1"), entries[0].getAttribute("value"));
        assertEquals(CryptoUtil.encrypt("k1"), entries[1].getAttribute("value"));
        assertEquals("8080", entries[2].getAttribute("value"));
    }

    @Test
    public void appendsECTagWhenNoneIsPresent() throws Exception {
        Element[] entries = changeKey(config("<configuration name=\"Port\" value=\"8080\"/>"), "k1");
        assertEquals(2, entries.length);
        assertEquals("ECTag", entries[1].getAttribute("name"));
        assertEquals(CryptoUtil.encrypt("k1"), entries[1].getAttribute("value"));
    }

    @Test
    public void failedChangeLeavesFileAsItWas() throws Exception {
        File file = config("<configuration name=\"ECTag\" value=\"a\"/>");
        byte[] before = Files.readAllBytes(file.toPath());
        // An empty key makes the tool report the change as failed through postHandle(false).
        changeKey(file, "");
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
    }

    @Test(expected = FileNotFoundException.class)
    public void missingConfigThrows() throws Exception {
        // No conf folder is created here, so the config file is absent.
        System.setProperty("server.home", home.getRoot().getPath());
        ECTagModifierUtil.main(new String[] {"k1"});
    }
}
