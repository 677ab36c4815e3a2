/*
 * Checks that DeliveryRepositoryPluginUtils.writeDelivery overwrites an existing file with exactly
 * the bytes read from a stream.
 */
package com.zenriza.engine.core.repository;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeliveryRepositoryPluginUtilsTest {

	@Test
	void writesTheStreamToTheFile(@TempDir Path dir) throws Exception {
		byte[] data = new byte[5000];
		// The cast keeps the low eight bits, so the values run 0..127, then -128..127 and so on,
		// covering every byte value.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		File file = dir.resolve("d.deliv").toFile();
		Files.writeString(file.toPath(), "previous content that is longer than nothing");
		DeliveryRepositoryPluginUtils.writeDelivery(file, new ByteArrayInputStream(data));
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
	}
}
