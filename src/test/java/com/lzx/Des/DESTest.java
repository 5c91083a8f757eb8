/*
 * Mixed Chinese and ASCII text checks that multi-byte characters survive the round trip, and the
 * ciphertext must differ from the input.
 */
package com.lzx.Des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.zalneno.crazy.GameTestBase;

import org.junit.Test;

public class DESTest extends GameTestBase {

	@Test
	public void decryptGivesTheTextBack() {
		String text = "电影超人 Movie Expert 12345";
		String secret = DES.encrypt(text);
		assertNotEquals(text, secret);
		assertEquals(text, DES.decrypt(secret));
		// 解不开时返回 null
		assertNull(DES.decrypt("bm90IGNpcGhlcg=="));
	}
}
