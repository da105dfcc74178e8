/*
 * Checks the body filter of IdGeneratorFilter. On the last chunk, an empty choreographyId element
 * is replaced with the chunk's own hash code and the status is 200. An earlier chunk with no
 * placeholder comes back as null, null and the same text.
 */
package eu.bellelio.ee.loadbalance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import nginx.clojure.java.NginxJavaRequest;

import org.junit.Test;

public class IdGeneratorFilterTest {
	/**
	 * Each call builds a new IdFilter and a new request, and hands the chunk over as UTF-8 bytes.
	 */
	static Object[] filter(String chunk, boolean is_last) throws IOException {
		return new IdGeneratorFilter.IdFilter().filter(new NginxJavaRequest(),
				new ByteArrayInputStream(chunk.getBytes(StandardCharsets.UTF_8)), is_last);
	}

	@Test
	public void lastChunkGetsIdFromItsHash() throws IOException {
		String chunk = "<e><choreographyId/></e>";
		Object[] result = filter(chunk, true);
		assertEquals(200, result[0]);
		String body = (String) result[2];
		assertTrue(body.contains("<choreographyId>" + chunk.hashCode() + "</choreographyId>"));
		assertFalse(body.contains("<choreographyId/>"));
	}

	@Test
	public void earlierChunkWithoutPlaceholderPassesUnchanged() throws IOException {
		// The é only comes back intact if the chunk's bytes are decoded as UTF-8.
		assertArrayEquals(new Object[] {null, null, "<e>é</e>"}, filter("<e>é</e>", false));
	}
}
